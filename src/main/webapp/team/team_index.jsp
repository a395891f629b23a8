<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,tool.dao.BizObject" %>
<%@ include file="/WEB-INF/team_h.jspf" %>
<%! static final String[] STATES = {"已拒绝", "申请中", "成员", "邀请中"}; %>
<% String ctx = request.getContextPath(); List<BizObject> users = (List<BizObject>) request.getAttribute("users"); %>
<html><head><title>我的团队</title></head><body>
<h3>我的团队</h3>
<a href="<%= ctx %>/basic.TeamAH.createTeam">创建团队</a> | <a href="<%= ctx %>/basic.TeamAH.search">搜索团队</a>
<table border="1"><tr><th>团队</th><th>状态</th></tr>
<% for (BizObject u : users) { BizObject t = u.getBizObj("teamid"); %>
<tr><td><a href="<%= ctx %>/basic.TeamAH.showOne?teamid=<%= h(u.getString("teamid")) %>"><%= h(t == null ? "" : t.getString("teamname")) %></a></td>
<td><%= STATES[u.getInt("state", -1) + 1] %></td></tr>
<% } %>
</table>
</body></html>
