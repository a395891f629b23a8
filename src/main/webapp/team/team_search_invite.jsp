<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,tool.dao.BizObject" %>
<%@ taglib uri="/WEB-INF/sand.tld" prefix="html" %>
<%@ include file="/WEB-INF/team_h.jspf" %>
<%! static final String[] STATES = {"已拒绝", "申请中", "成员", "已邀请"}; %>
<% String ctx = request.getContextPath(); BizObject t = (BizObject) request.getAttribute("obj");
	BizObject p = (BizObject) request.getAttribute("qryParam"); %>
<html><head><title>邀请成员</title></head><body>
<h3>邀请成员加入 <a href="<%= ctx %>/basic.TeamAH.showOne?teamid=<%= h(t.getId()) %>"><%= h(t.getString("teamname")) %></a></h3>
<form name="form1" method="post" action="<%= ctx %>/GeneralHandleSvt">
<input type="hidden" name="reqType" value="basic.TeamAH.searchInvite">
<input type="hidden" name="teamid" value="<%= h(t.getId()) %>">
用户名 <input name="employee$username" value="<%= h(p == null ? "" : p.getString("username")) %>">
<input type="submit" value="搜索">
<html:page value="" action='<%= ctx + "/GeneralHandleSvt" %>'/>
</form>
<table border="1"><tr><th>用户</th><th>姓名</th><th></th></tr>
<% for (BizObject e : (List<BizObject>) request.getAttribute("objList")) { String joined = e.getString("joined"); %>
<tr><td><%= h(e.getId()) %></td><td><%= h(e.getString("username")) %></td>
<td><% if (joined.equals("-1")) { %>
<form method="post" action="<%= ctx %>/GeneralHandleSvt">
<input type="hidden" name="reqType" value="basic.TeamAH.invite">
<input type="hidden" name="teamid" value="<%= h(t.getId()) %>">
<input type="hidden" name="re_team_user$userid" value="<%= h(e.getId()) %>">
<input type="submit" value="邀请"></form>
<% } else { %><%= STATES[Integer.parseInt(joined) + 1] %><% } %></td></tr>
<% } %>
</table>
</body></html>
