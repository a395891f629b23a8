/*
 * Holds the attributes shared by form tags and renders the common parts of an HTML input as
 * attribute strings that subclasses splice into their own markup. Each prepare method returns
 * either an empty string or a run of attributes, each starting with a space and quoted with ch, so
 * the pieces can be joined in any order.
 */
package tool.taglib.html;

import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.log4j.Logger;

/**
 * 表单标签的基类：name、value 属性，以及输入框共用的 HTML 属性（id、disabled、style、class、事件）
 */
public class BasicHTMLTag extends BodyTagSupport {
	static Logger logger = Logger.getLogger(BasicHTMLTag.class);
	protected String ch = "\"";	//属性值的引号，子类用单引号拼 HTML 时改为 '
	protected String otherhtml = "";	//原样输出的其他属性
	protected String name;
	protected Object value;
	protected String disabled;
	protected String style;
	protected String styleClass;
	protected String onclick;
	protected String onchange;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Object getValue() {
		return value;
	}
	public void setValue(Object value) {
		this.value = value;
	}
	public void setOtherhtml(String otherhtml) {
		// Null is stored as "", so subclasses can append it without a check.
		this.otherhtml = otherhtml == null ? "" : otherhtml;
	}
	public void setDisabled(String disabled) {
		this.disabled = disabled;
	}
	public void setStyle(String style) {
		this.style = style;
	}
	public void setStyleClass(String styleClass) {
		this.styleClass = styleClass;
	}
	public void setOnclick(String onclick) {
		this.onclick = onclick;
	}
	public void setOnchange(String onchange) {
		this.onchange = onchange;
	}

	/**
	 * 按 page、request、session、application 的顺序找属性
	 */
	protected Object findObj(String name) {
		return pageContext.findAttribute(name);
	}

	private String attr(String attr, String v) {
		// E.g. attr("style", "color:red") gives  style="color:red"; a null value adds nothing.
		return v == null ? "" : " " + attr + "=" + ch + v + ch;
	}

	protected String prepareInputField() {
		// Only a case-insensitive "true" adds disabled, as a bare attribute; the id comes from the
		// tag's id attribute.
		return attr("id", getId()) + ("true".equalsIgnoreCase(disabled) ? " disabled" : "");
	}

	protected String prepareStyles() {
		return attr("style", style) + attr("class", styleClass);
	}

	protected String prepareEventHandlers() {
		return attr("onclick", onclick) + attr("onchange", onchange);
	}
}
