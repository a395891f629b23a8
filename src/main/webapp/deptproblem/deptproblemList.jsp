<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,tool.dao.BizObject" %>
<%@ taglib uri="/WEB-INF/sand.tld" prefix="html" %>
<% List objList = (List) request.getAttribute("objList"); String svt = request.getContextPath() + "/GeneralHandleSvt";
	String[] cols = objList == null || objList.isEmpty() ? new String[0] : ((BizObject) objList.get(0)).getColumns(); %>
<html><head><title>部门问题</title></head><body>
<h3>部门问题</h3>
<form name="form1" method="post" action="<%= svt %>">
<input type="hidden" name="reqType" value="task.TaskActionHandler.listDeptProblem"/>
<table border="1">
<tr><% for (String c : cols) { %><th><%= c %></th><% } %></tr>
<% if (objList != null) for (Object o : objList) { BizObject b = (BizObject) o; %>
<tr><% for (String c : cols) { %><td><%= b.getString(c) %></td><% } %></tr>
<% } %>
</table>
<html:page action="<%= svt %>" value="1"/>
</form>
<a href="<%= request.getContextPath() %>/menu.jsp">返回</a>
</body></html>
