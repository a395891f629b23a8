<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,tool.dao.BizObject" %>
<%@ taglib uri="/WEB-INF/sand.tld" prefix="html" %>
<% String ah = request.getServletPath().startsWith("/basic/") ? "task.TaskActionHandler" : "task.TaskAH";
	String svt = request.getContextPath() + "/GeneralHandleSvt", go = svt + "?reqType=" + ah;
	String rundate = request.getParameter("rundate"); %>
<html><head><title>任务运行日志</title></head><body>
<h3>任务运行日志</h3>
<form name="form1" method="post" action="<%= svt %>">
<input type="hidden" name="reqType" value="<%= ah %>.listTaskLog"/>
<input type="hidden" name="taskid" value="<%= request.getAttribute("taskid") %>"/>
运行日期 (yyyy-mm-dd) <input name="rundate" value="<%= rundate == null ? "" : rundate %>"/> <input type="submit" value="查询"/>
<table border="1">
<tr><th>运行时间</th><th>耗时(ms)</th><th>结果</th><th>说明</th></tr>
<% List objList = (List) request.getAttribute("objList"); if (objList != null) for (Object o : objList) { BizObject l = (BizObject) o; %>
<tr><td><% if (ah.endsWith("Handler")) { %><a href="<%= go %>.viewTaskLog&objId=<%= l.getId() %>"><%= l.getString("rundate") %></a><% } else { %><%= l.getString("rundate") %><% } %></td>
<td><%= l.getString("usetime") %></td><td><%= "1".equals(l.getString("result")) ? "成功" : "失败" %></td><td><%= l.getString("remark") %></td></tr>
<% } %>
</table>
<html:page action="<%= svt %>" value="1"/>
</form>
<a href="<%= go %>.listTask">返回</a>
</body></html>
