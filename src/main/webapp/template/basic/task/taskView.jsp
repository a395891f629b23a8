<%@ page contentType="text/html; charset=UTF-8" import="tool.dao.BizObject" %>
<% String ah = request.getServletPath().startsWith("/basic/") ? "task.TaskActionHandler" : "task.TaskAH";
	String go = request.getContextPath() + "/GeneralHandleSvt?reqType=" + ah;
	BizObject t = (BizObject) request.getAttribute("obj");
	String[][] f = { { "taskname", "任务名" }, { "servername", "服务器" }, { "taskclass", "任务类" }, { "active", "启用" }, { "taskcycle", "周期" },
		{ "tasktime", "时间" }, { "taskdate", "日期" }, { "rundate", "运行日期" }, { "runstatus", "运行中" }, { "percent", "进度%" }, { "result", "结果" },
		{ "consumtime", "耗时(ms)" }, { "param", "参数" }, { "memo", "备注" }, { "modifier", "修改人" }, { "modifydate", "修改时间" } }; %>
<html><head><title>定时任务</title></head><body>
<h3>定时任务</h3>
<% if (t == null) { %>任务不存在<% } else { %>
<table border="1">
<% for (String[] c : f) { %><tr><td><%= c[1] %></td><td><%= t.getString(c[0]) %></td></tr><% } %>
</table>
<a href="<%= go %>.showTask&objId=<%= t.getId() %>">修改</a> <a href="<%= go %>.listTaskLog&taskid=<%= t.getId() %>">运行日志</a>
<% } %>
<a href="<%= go %>.listTask">返回</a>
</body></html>
