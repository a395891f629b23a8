<%@ page contentType="text/html; charset=UTF-8" import="com.mongodb.DBObject,org.apache.commons.lang.StringEscapeUtils" %>
<html><head><title>操作日志</title></head><body>
<h3>操作日志</h3>
<table border="1">
<% DBObject obj = (DBObject) request.getAttribute("obj");
if (obj != null) for (String k : obj.keySet()) { %>
<tr><th><%=k%></th><td><%=StringEscapeUtils.escapeHtml(String.valueOf(obj.get(k)))%></td></tr>
<% } %>
</table>
<a href="javascript:history.back()">返回</a>
</body></html>
