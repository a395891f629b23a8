/*
 * Renders hidden form inputs that carry the current filter and query-parameter values into the
 * next request. doStartTag looks up hardcoreFilter, dateColumn, startDate, endDate and qryParam
 * with findObj, HTML-escapes every name and value, and appends one input per value to a single
 * string. That string is written to the page output once, at the end. Any exception is logged and
 * swallowed, and the tag body is always evaluated.
 */
package tool.taglib.html;

import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.jsp.JspException;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

import tool.dao.BizObject;
import tool.dao.JDO;

public class SetQryParamTag extends BasicHTMLTag {
	static Logger logger = Logger.getLogger(SetQryParamTag.class);
	String table;
	BizObject bizobj;
	String id;
	private String type;
	public int doStartTag() throws JspException {
		try {
			// Inputs collect here and are written only at the end, so an exception part-way writes
			// nothing.
			String content = "";
			String dateColumn="";
			String startDate="";
			String endDate="";
			String hardcoreFilter="";
			Object o=findObj("hardcoreFilter");
			if(o!=null){
				hardcoreFilter=o.toString();
				content += "\n" + "<input type=hidden name=\"hardcoreFilter\" value=\"" +StringEscapeUtils.escapeHtml(hardcoreFilter) + "\" />";
			}
			o=findObj("dateColumn");
			if(o!=null){
				dateColumn=o.toString();
				content += "\n" + "<input type=hidden name=\"dateColumn\" value=\"" +StringEscapeUtils.escapeHtml(dateColumn) + "\" />";
			}
			o=findObj("startDate");
			if(o!=null){
				startDate=o.toString();
				content += "\n" + "<input type=hidden name=\"startDate\" value=\"" +StringEscapeUtils.escapeHtml(startDate) + "\" />";
			}
			o=findObj("endDate");
			if(o!=null){
				endDate=o.toString();
				content += "\n" + "<input type=hidden name=\"endDate\" value=\"" + StringEscapeUtils.escapeHtml(endDate) + "\" />";
			}
			Object qryParamObj = findObj("qryParam");
			BizObject[] params = null;
			// Returning here skips the write at the end, so when qryParam is absent no input is
			// emitted, including the filter inputs gathered above.
			if (qryParamObj == null)
				return EVAL_BODY_INCLUDE;
			// A single BizObject is wrapped in a one-element array so both shapes go through the
			// same loop.
			if (qryParamObj.getClass().isArray())
				params = (BizObject[]) qryParamObj;
			else {
				params = new BizObject[1];
				params[0] = (BizObject) qryParamObj;
			}
			for (int i = 0; i < params.length; i++) {
				BizObject param = params[i];
				String[] cols = param.getColumns();
				// A named parameter takes its columns from getColumns() in order, and each input
				// is named name$column, for example "emp$dept".
				if (param.getName() != null
						&& !param.getName().equals("NULL")) {
					for (int j = 0; j < cols.length; j++) {
						// Columns with a null value produce no input.
						if (param.getObject(cols[j]) != null) {
							// This test is true when the value is a String[], which becomes one
							// input per value.
							if (param.getObject(cols[j]).getClass().isInstance(
									new String[1])) {

								String[] values = (String[]) param
										.getObject(cols[j]);
								// The map serves as a set of values already written. Empty strings
								// are skipped, so {"a","","a","b"} yields inputs for "a" and "b"
								// only.
								HashMap cache = new HashMap();
								for (int k = 0; k < values.length; k++) {

									if (!cache.containsKey(values[k])
											&& !values[k].equals("")) {
										content += "\n"
												+ "<input type=hidden name=\""
												+ StringEscapeUtils.escapeHtml(param.getName()) + "$"
												+ StringEscapeUtils.escapeHtml(param.getColumns()[j])
												+ "\" value=\"" + StringEscapeUtils.escapeHtml(values[k])
												+ "\" />";
										cache.put(values[k], "");

									}

								}

								
							}
							else {
								// Any other value is written once, using the string form that
								// getString returns.
								content += "\n" + "<input type=hidden name=\""
										+ StringEscapeUtils.escapeHtml(param.getName()) + "$"
										+ StringEscapeUtils.escapeHtml(param.getColumns()[j])
										+ "\" value=\""
										+ StringEscapeUtils.escapeHtml(param.getString(param.getColumns()[j]))
										+ "\" />";
						    }

						}
					}
				} else {
					// A parameter with no name, or named "NULL", uses its key set instead, and the
					// literal prefix gives names such as "qryParam$status".
					Iterator colIter = param.keySet().iterator();
					while (colIter.hasNext()) {
						String col = (String) colIter.next();
						if (param.getObject(col) != null) {
							if (param.getObject(col).getClass().isInstance(
									new String[1])) {

								String[] values = (String[]) param.getObject(col);
								HashMap cache = new HashMap();
								for (int k = 0; k < values.length; k++) {

									if (!cache.containsKey(values[k])
											&& !values[k].equals("")) {
										content += "\n"
												+ "<input type=hidden name=\""
												+ "qryParam" + "$"+StringEscapeUtils.escapeHtml(col)
												+ "\" value=\"" + StringEscapeUtils.escapeHtml(values[k])
												+ "\" />";
										cache.put(values[k], "");

									}

								}

								
							}
							else {
								content += "\n" + "<input type=hidden name=\""
										+ "qryParam" + "$"+StringEscapeUtils.escapeHtml(col)
										+ "\" value=\""
										+ StringEscapeUtils.escapeHtml(param.getString(col))
										+ "\" />";
						    }

						}
					}
				}
			}
			pageContext.getOut().write(content);
		} catch (Exception e) {
			// The error is logged and printed, and the page still renders because the method falls
			// through to EVAL_BODY_INCLUDE.
			logger.error(JDO.getStackTrace(e));
			e.printStackTrace();
		}
		return EVAL_BODY_INCLUDE;
	}

	public int doEndTag() throws JspException {
		return EVAL_PAGE;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
