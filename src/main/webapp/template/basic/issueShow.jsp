<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,tool.dao.BizObject" %>
<html><head><title>公告板</title></head><body>
<h3>公告板</h3>
<table border="1">
<tr><th>时间</th><th>内容</th><th></th></tr>
<% List objList = (List) request.getAttribute("objList"); if (objList != null) for (Object o : objList) { BizObject n = (BizObject) o; %>
<tr><td><%= n.getString("TME") %></td><td><%= n.getString("CONTENT") %></td>
<td><a href="<%= request.getContextPath() %>/GeneralHandleSvt?reqType=system.AdminAH.delNotice&objId=<%= n.getId() %>">删除</a></td></tr>
<% } %>
</table>
<a href="<%= request.getContextPath() %>/menu.jsp">返回</a>
</body></html>
