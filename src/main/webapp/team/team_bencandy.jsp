<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,tool.dao.BizObject" %>
<%@ include file="/WEB-INF/team_h.jspf" %>
<% String ctx = request.getContextPath();
	BizObject t = (BizObject) request.getAttribute("obj");
	BizObject leader = t.getBizObj("leader");
	String q = "?teamid=" + h(t.getId()); %>
<html><head><title><%= h(t.getString("teamname")) %></title></head><body>
<% if (request.getAttribute("essaymsg") != null) { %><p><%= h(request.getAttribute("essaymsg")) %></p><% } %>
<h3><%= h(t.getString("teamname")) %></h3>
<img src="<%= ctx %>/basic.TeamAH.showTeamPic?photoid=<%= h(t.getString("photoid")) %>" width="120"><br>
团长: <%= h(leader == null ? "" : leader.getString("username")) %><br>
团队宗旨: <%= h(t.getString("purpose")) %><br>
团队描述: <%= h(t.getString("signature")) %><br>
积分 <%= h(t.getString("teamscore")) %>, 任务 <%= h(t.getString("successtask")) %>/<%= h(t.getString("totaltask")) %>, 成员 <%= h(t.getString("teamusersum")) %><br>
关注:
<% for (BizObject c : (List<BizObject>) request.getAttribute("classes"))
	for (BizObject cc : (List<BizObject>) c.get("children"))
		if (!cc.getString("checked").equals("")) { %><%= h(cc.getString("name")) %> <% } %>
<h4>成员</h4>
<% for (BizObject m : (List<BizObject>) request.getAttribute("memberList")) { BizObject u = m.getBizObj("userid"); %>
<%= h(u == null ? m.getString("userid") : u.getString("username")) %><br>
<% } %>
<form method="post" action="<%= ctx %>/GeneralHandleSvt">
<input type="hidden" name="reqType" value="basic.TeamAH.joinTeam">
<input type="hidden" name="re_team_user$teamid" value="<%= h(t.getId()) %>">
<input type="submit" value="申请加入">
</form>
<a href="<%= ctx %>/basic.TeamAH.searchInvite<%= q %>">邀请成员</a> |
<a href="<%= ctx %>/basic.TeamAH.editOne<%= q %>">修改团队</a> |
<a href="<%= ctx %>/basic.TeamAH.listTeamApplys<%= q %>">审核申请</a> |
<a href="<%= ctx %>/basic.TeamAH.search">搜索团队</a> |
<a href="<%= ctx %>/basic.TeamAH.showTeam">我的团队</a>
</body></html>
