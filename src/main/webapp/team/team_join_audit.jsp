<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,tool.dao.BizObject" %>
<%@ include file="/WEB-INF/team_h.jspf" %>
<% String ctx = request.getContextPath(); BizObject t = (BizObject) request.getAttribute("obj"); %>
<html><head><title>审核申请</title></head><body>
<h3>审核加入 <a href="<%= ctx %>/basic.TeamAH.showOne?teamid=<%= h(t.getId()) %>"><%= h(t.getString("teamname")) %></a> 的申请</h3>
<table border="1"><tr><th>用户</th><th>姓名</th><th></th></tr>
<% for (BizObject a : (List<BizObject>) request.getAttribute("applyList")) { BizObject u = a.getBizObj("userid");
	String q = "?teamid=" + h(t.getId()) + "&userid=" + h(a.getString("userid")); %>
<tr><td><%= h(a.getString("userid")) %></td><td><%= h(u == null ? "" : u.getString("username")) %></td>
<td><a href="<%= ctx %>/basic.TeamAH.acceptUser<%= q %>">接收</a> <a href="<%= ctx %>/basic.TeamAH.refuseUser<%= q %>">拒绝</a></td></tr>
<% } %>
</table>
</body></html>
