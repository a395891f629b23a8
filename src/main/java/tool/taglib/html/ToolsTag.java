/*
 * Writes the configuration value named by the tag body, as returned by Utility.config, once the
 * body is complete.
 */
package tool.taglib.html;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import tool.basic.Utility;

public class ToolsTag extends BodyTagSupport{
  public int doEndTag() throws JspException {
	String tag_body = bodyContent.getString();
	// A body containing "(" produces no output.
	if(tag_body.indexOf("(")==-1)
	    try {
			pageContext.getOut().write(Utility.config(tag_body));
		} catch (IOException e) {
			e.printStackTrace();
		}
	return EVAL_PAGE;
  }
}
