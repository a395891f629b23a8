<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,com.mongodb.DBObject,org.apache.commons.lang.StringEscapeUtils" %>
<%@ taglib uri="/WEB-INF/sand.tld" prefix="html" %>
<% String ctx = request.getContextPath(), reqType = request.getParameter("reqType");
String handler = reqType.substring(0, reqType.lastIndexOf('.')); %>
<html><head><title>操作日志</title></head><body>
<h3>操作日志</h3>
<form name="form1" method="post" action="<%=ctx%>/GeneralHandleSvt">
<input type="hidden" name="reqType" value="<%=reqType%>">
<input type="hidden" name="orderBy" value="createdate desc">
<% for (String f : new String[] { "usemethod", "useclass", "creator" }) { String v = request.getParameter("erplog$" + f); %>
<%=f%> <input name="erplog$<%=f%>" value="<%=v == null ? "" : StringEscapeUtils.escapeHtml(v)%>">
<% } %>
<input type="submit" value="查询"> <a href="<%=ctx%>/GeneralHandleSvt?reqType=<%=handler%>.statErpLog">统计</a>
<table border="1">
<tr><th>方法</th><th>类</th><th>用时(ms)</th><th>用户</th><th>时间</th><th></th></tr>
<% List<DBObject> objList = (List<DBObject>) request.getAttribute("objList");
if (objList != null) for (DBObject o : objList) { %>
<tr><td><%=o.get("usemethod")%></td><td><%=o.get("useclass")%></td><td><%=o.get("usetime")%></td><td><%=o.get("creator")%></td><td><%=o.get("createdate")%></td>
<td><a href="<%=ctx%>/GeneralHandleSvt?reqType=<%=handler%>.viewErpLog&objId=<%=o.get("_id")%>">查看</a></td></tr>
<% } %>
</table>
<% if (request.getAttribute("pageVariable") != null) { %><html:page value="1" action='<%=ctx + "/GeneralHandleSvt"%>'/><% } %>
</form>
</body></html>
