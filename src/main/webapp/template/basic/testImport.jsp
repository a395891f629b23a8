<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,tool.dao.BizObject,org.apache.commons.lang.StringEscapeUtils" %>
<% String ctx = request.getContextPath(); %>
<html><head><title>Excel 导入</title></head><body>
<form method="post" action="<%=ctx%>/GeneralHandleSvt" enctype="multipart/form-data">
<input type="hidden" name="reqType" value="basic.PoiAH.test2">
<input type="file" name="file"> <input type="submit" value="导入">
<a href="<%=ctx%>/GeneralHandleSvt?reqType=basic.PoiAH.test">导出员工</a>
</form>
<table border="1">
<% List<BizObject> objList = (List<BizObject>) request.getAttribute("objList");
if (objList != null) for (BizObject b : objList) { if (b.keySet().isEmpty()) continue; %>
<tr><% for (Object k : b.keySet()) { %><td><%=StringEscapeUtils.escapeHtml(k + ": " + b.getString(k.toString()))%></td><% } %></tr>
<% } %>
</table>
</body></html>
