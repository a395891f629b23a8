<%@ page contentType="text/html; charset=UTF-8" %>
<html><head><title>缓存</title></head><body>
<h3>缓存状态</h3>
<p><%= request.getAttribute("tipInfo") %></p>
<table border="1">
<tr><td>BizObject 缓存</td><td><%= request.getAttribute("status1") %></td><td><%= request.getAttribute("status11") %></td></tr>
<tr><td>查询缓存</td><td><%= request.getAttribute("status2") %></td><td><%= request.getAttribute("status22") %></td></tr>
<tr><td>各表命中</td><td colspan="2"><%= request.getAttribute("status5") %></td></tr>
<tr><td>picklist 缓存</td><td colspan="2"><%= request.getAttribute("status3") %></td></tr>
<tr><td>pickmap 缓存</td><td colspan="2"><%= request.getAttribute("status4") %></td></tr>
</table>
<a href="<%= request.getContextPath() %>/menu.jsp">返回</a>
</body></html>
