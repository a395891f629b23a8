<%@ page contentType="text/html; charset=UTF-8" import="tool.dao.BizObject" %>
<% BizObject loginUser = (BizObject) session.getAttribute("user"); %>
<html><head><title>depot</title></head><body>
<p>当前用户: <%= loginUser == null ? "未登录" : loginUser.getString("username") + " (" + loginUser.getId() + ")" %></p>
<a href="<%= request.getContextPath() %>/menu.jsp">菜单</a>
</body></html>
