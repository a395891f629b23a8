/*
 * Custom JSP tag that writes an HTML checkbox input in the start tag and a closing input tag in
 * the end tag. The checkbox is pre-checked when its checkValue attribute equals the tag's current
 * value.
 */
package tool.taglib.html;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

import tool.dao.BizObject;
import tool.dao.JDO;

public class CheckBoxTag extends BasicHTMLTag {
  static Logger logger = Logger.getLogger(CheckBoxTag.class);
  String checkValue;
  BizObject bizobj;
  String id;
  private String type;
  private String required;
  public String getCheckValue() {
    return checkValue;
  }
  public void setCheckValue(String checkValue) {
    this.checkValue = checkValue;
  }
  public int doStartTag() throws JspException {
    try {
      // A null value is written as value="" and then matches only a checkValue of "".
      String value = "";
      if (getValue()!=null)
        value = getValue().toString();
      String checked = "";
      if (getCheckValue()!=null && getCheckValue().equals(value))
        checked = " checked ";
      // After the checked marker come the inherited input-field, style and event-handler fragments
      // and any otherhtml text.
      String outputText1 = (new StringBuilder()).append("<input type=\"checkbox\" name=\"").append(
          getName()).append("\" value=\"").append(value)
          .append("\"").append(checked).append(prepareInputField()).append(prepareStyles())
          .append(" ").append(prepareEventHandlers()).append(" ").append(otherhtml).append(" >")
          .toString();
      pageContext.getOut().write(outputText1);
    } catch (Exception e) {
      logger.error(JDO.getStackTrace(e));
      e.printStackTrace();
    }
    // 1 is Tag.EVAL_BODY_INCLUDE, so the body is output between the input and its closing tag.
    return 1;
  }

  public int doEndTag() throws JspException {
    try {
      String outputText2 = "</input>";
      pageContext.getOut().write(outputText2);
    } catch (Exception e) {
      e.printStackTrace();
      logger.error(JDO.getStackTrace(e));
    }
    // 6 is Tag.EVAL_PAGE, so the rest of the page is evaluated.
    return 6;
  }
  public String getType() {
    return type;
  }
  public void setType(String type) {
    this.type = type;
  }
  public String getRequired() {
    return required;
  }
  public void setRequired(String required) {
    this.required = required;
  }
}
