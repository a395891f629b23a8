<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,tool.dao.BizObject,org.apache.commons.lang.StringEscapeUtils" %>
<%@ taglib uri="/WEB-INF/sand.tld" prefix="html" %>
<% String ctx = request.getContextPath(); %>
<html><head><title>文件历史</title></head><body>
<html:location/>
<h3><%=StringEscapeUtils.escapeHtml(request.getParameter("path"))%></h3>
<form method="post" action="<%=ctx%>/GeneralHandleSvt">
<input type="hidden" name="reqType" value="basic.SvnAH.compare">
<input type="hidden" name="path" value="<%=StringEscapeUtils.escapeHtml(request.getParameter("path"))%>">
<table border="1">
<tr><th>比较</th><th>版本</th><th>提交人</th><th>时间</th><th>说明</th></tr>
<% List<BizObject> objList = (List<BizObject>) request.getAttribute("objList");
if (objList != null) for (BizObject b : objList) { %>
<tr><td><input type="checkbox" name="revision" value="<%=b.getString("revision")%>"></td><td><%=b.getString("revision")%></td>
<td><%=b.getString("author")%></td><td><%=b.getString("date")%></td><td><%=StringEscapeUtils.escapeHtml(b.getString("message"))%></td></tr>
<% } %>
</table>
<input type="submit" value="比较选中的两个版本">
</form>
</body></html>
