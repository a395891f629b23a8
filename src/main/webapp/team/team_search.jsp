<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,tool.dao.BizObject" %>
<%@ taglib uri="/WEB-INF/sand.tld" prefix="html" %>
<%@ include file="/WEB-INF/team_h.jspf" %>
<%! static final String[] STATES = {"已拒绝", "申请中", "成员", "邀请中"}; %>
<% String ctx = request.getContextPath(); BizObject p = (BizObject) request.getAttribute("qryParam"); %>
<html><head><title>搜索团队</title></head><body>
<h3>搜索团队</h3>
<form name="form1" method="post" action="<%= ctx %>/GeneralHandleSvt">
<input type="hidden" name="reqType" value="basic.TeamAH.search">
团队名称 <input name="team$teamname" value="<%= h(p == null ? "" : p.getString("teamname")) %>">
<input type="submit" value="搜索">
<html:page value="" action='<%= ctx + "/GeneralHandleSvt" %>'/>
</form>
<table border="1"><tr><th>团队</th><th>团长</th><th>成员</th><th>宗旨</th><th></th></tr>
<% for (BizObject t : (List<BizObject>) request.getAttribute("objList")) { BizObject leader = t.getBizObj("leader");
	String joined = t.getString("joined"); %>
<tr><td><a href="<%= ctx %>/basic.TeamAH.showOne?teamid=<%= h(t.getId()) %>"><%= h(t.getString("teamname")) %></a></td>
<td><%= h(leader == null ? "" : leader.getString("username")) %></td><td><%= h(t.getString("teamusersum")) %></td>
<td><%= h(t.getString("purpose")) %></td>
<td><% if (joined.equals("-1")) { %>
<form method="post" action="<%= ctx %>/GeneralHandleSvt">
<input type="hidden" name="reqType" value="basic.TeamAH.joinTeam">
<input type="hidden" name="re_team_user$teamid" value="<%= h(t.getId()) %>">
<input type="submit" value="申请加入"></form>
<% } else if (!joined.equals("")) { %><%= STATES[Integer.parseInt(joined) + 1] %><% } %></td></tr>
<% } %>
</table>
</body></html>
