<%@ page contentType="text/html; charset=UTF-8" import="tool.dao.BizObject" %>
<%@ taglib uri="/WEB-INF/sand.tld" prefix="html" %>
<% String ah = request.getServletPath().startsWith("/basic/") ? "task.TaskActionHandler" : "task.TaskAH";
	String[] cycles = { "每分钟", "每小时", "每天", "每周(日期填 1-7，1=周日)", "每月(日期填日)", "一次(填运行日期)", "立即" };
	BizObject t = (BizObject) request.getAttribute("obj"); %>
<html><head><title>定时任务</title></head><body>
<h3><%= t.getId().equals("") ? "新建" : "修改" %>定时任务</h3>
<form method="post" action="<%= request.getContextPath() %>/GeneralHandleSvt">
<input type="hidden" name="reqType" value="<%= ah %>.addOrUpdateTask"/>
<html:token/>
<input type="hidden" name="task$id" value="<%= t.getId() %>"/>
<table border="1">
<tr><td>任务名</td><td><input name="task$taskname" value="<%= t.getString("taskname") %>"/></td></tr>
<tr><td>服务器</td><td><input name="task$servername" value="<%= t.getString("servername") %>"/></td></tr>
<tr><td>任务类 (sand.depot.job.)</td><td><input name="task$taskclass" value="<%= t.getString("taskclass") %>"/> 如 ClearCacheJob</td></tr>
<tr><td>启用</td><td><select name="task$active"><option value="0">否</option><option value="1"<%= "1".equals(t.getString("active")) ? " selected" : "" %>>是</option></select></td></tr>
<tr><td>周期</td><td><select name="task$taskcycle"><% for (int i = 0; i < cycles.length; i++) { %><option value="<%= i %>"<%= String.valueOf(i).equals(t.getString("taskcycle")) ? " selected" : "" %>><%= cycles[i] %></option><% } %></select></td></tr>
<tr><td>时间 (HH:mm:ss)</td><td><input name="task$tasktime" value="<%= t.getString("tasktime") %>"/></td></tr>
<tr><td>日期</td><td><input name="task$taskdate" value="<%= t.getString("taskdate") %>"/></td></tr>
<tr><td>运行日期 (yyyy-MM-dd)</td><td><input name="task$rundate" value="<%= t.getFormatedDate("rundate") %>"/></td></tr>
</table>
<input type="submit" value="保存"/>
</form>
<a href="<%= request.getContextPath() %>/GeneralHandleSvt?reqType=<%= ah %>.listTask">返回</a>
</body></html>
