<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.net.URLEncoder,tool.dao.BizObject" %>
<%@ taglib uri="/WEB-INF/sand.tld" prefix="html" %>
<% String ctx = request.getContextPath(); String path = request.getAttribute("path") == null ? "." : (String) request.getAttribute("path"); %>
<html><head><title>svn 目录</title></head><body>
<html:location/>
<form method="post" action="<%=ctx%>/GeneralHandleSvt">
<input type="hidden" name="reqType" value="basic.SvnAH.listPath">
路径 <input name="path" value="<%=path%>"> <input type="submit" value="浏览">
<a href="<%=ctx%>/GeneralHandleSvt?reqType=basic.SvnAH.list">日志</a>
</form>
<table border="1">
<tr><th>名称</th><th>版本</th><th>提交人</th><th>时间</th><th>大小</th><th></th></tr>
<% List<BizObject> objList = (List<BizObject>) request.getAttribute("objList");
if (objList != null) for (BizObject b : objList) {
	boolean file = b.getString("kind").equals("1");
	String p = URLEncoder.encode(file ? b.getString("path") + "/" + b.getString("name") : b.getString("path"), "UTF-8"); %>
<tr><td><a href="<%=ctx%>/GeneralHandleSvt?reqType=basic.SvnAH.<%=file ? "view" : "listPath"%>&path=<%=p%>"><%=b.getString("name")%><%=file ? "" : "/"%></a></td>
<td><%=b.getString("revision")%></td><td><%=b.getString("author")%></td><td><%=b.getString("date")%></td><td><%=file ? b.getString("size") : ""%></td>
<td><a href="<%=ctx%>/GeneralHandleSvt?reqType=basic.SvnAH.viewlog&path=<%=p%>">历史</a></td></tr>
<% } %>
</table>
</body></html>
