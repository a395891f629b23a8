<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,tool.dao.BizObject" %>
<%@ include file="/WEB-INF/team_h.jspf" %>
<% String ctx = request.getContextPath();
	BizObject t = (BizObject) request.getAttribute("obj");
	if (t == null) t = new BizObject("team");
	List<BizObject> classes = (List<BizObject>) request.getAttribute("classes"); %>
<html><head><title><%= t.getId().equals("") ? "创建团队" : "修改团队" %></title></head><body>
<h3><%= t.getId().equals("") ? "创建团队" : "修改团队 " + h(t.getString("teamname")) %></h3>
<form name="form1" method="post" enctype="multipart/form-data" action="<%= ctx %>/GeneralHandleSvt">
<input type="hidden" name="reqType" value="basic.TeamAH.saveTeam">
<input type="hidden" name="teamid" value="<%= h(t.getId()) %>">
<input type="hidden" name="team$id" value="<%= h(t.getId()) %>">
<input type="hidden" name="team$photoid" value="<%= h(t.getString("photoid")) %>">
<input type="hidden" name="team$oldpurpose" value="<%= h(t.getString("purpose")) %>">
<input type="hidden" name="team$oldsignature" value="<%= h(t.getString("signature")) %>">
团队名称 <input name="team$teamname" value="<%= h(t.getString("teamname")) %>"><br>
团队宗旨 <input name="team$purpose" value="<%= h(t.getString("purpose")) %>"><br>
团队描述 <textarea name="team$signature"><%= h(t.getString("signature")) %></textarea><br>
团队图片 <input type="file" name="photo"><br>
关注:
<% for (BizObject c : classes) { %>
<br><b><%= h(c.getString("name")) %></b>
<% for (BizObject cc : (List<BizObject>) c.get("children")) { %>
<label><input type="checkbox" name="c<%= h(cc.getId()) %>$concern$taskclassid" value="<%= h(cc.getId()) %>"
<%= cc.getString("checked").equals("") ? "" : "checked" %>><%= h(cc.getString("name")) %></label>
<% } } %>
<br><input type="submit" value="保存">
</form>
</body></html>
