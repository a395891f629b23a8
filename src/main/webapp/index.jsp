<%@ page contentType="text/html; charset=UTF-8" %>
<html><head><title>depot</title></head><body>
<h3>登录</h3>
<% Object errMsg = request.getAttribute("errMsg") != null ? request.getAttribute("errMsg") : request.getParameter("errMsg"); %>
<% if (errMsg != null) { %><p style="color:red"><%= errMsg %></p><% } %>
<form method="post" action="<%= request.getContextPath() %>/TmsLoginSvt">
用户 <input name="userId"> 密码 <input type="password" name="userPasswd">
<input type="hidden" name="nextURL" value="<%= request.getParameter("nextURL") == null ? "" : request.getParameter("nextURL") %>">
<input type="submit" value="登录">
</form>
</body></html>
