<%@ page contentType="text/html; charset=UTF-8" %>
<html><head><title>提示</title></head><body>
<p id="tipInfo"><%= request.getAttribute("tipInfo") != null ? request.getAttribute("tipInfo") : (request.getParameter("tipInfo") == null ? "" : request.getParameter("tipInfo")) %></p>
<a href="<%= request.getContextPath() %>/menu.jsp">返回</a>
</body></html>
