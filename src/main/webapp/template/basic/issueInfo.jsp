<%@ page contentType="text/html; charset=UTF-8" import="sand.actionhandler.system.ActionHandler" %>
<html><head><title>公告</title></head><body>
<h3>公告</h3>
<p id="content"><%= request.getAttribute("content") != null ? request.getAttribute("content") : (ActionHandler.getPublicINFO() == null ? "" : ActionHandler.getPublicINFO()) %></p>
<form method="post" action="<%= request.getContextPath() %>/GeneralHandleSvt">
<input type="hidden" name="reqType" value="system.AdminAH.issue">
<textarea name="content"></textarea> <input type="submit" value="发布">
</form>
<a href="<%= request.getContextPath() %>/menu.jsp">返回</a>
</body></html>
