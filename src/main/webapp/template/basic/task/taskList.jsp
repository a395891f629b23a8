<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,tool.dao.BizObject" %>
<%@ taglib uri="/WEB-INF/sand.tld" prefix="html" %>
<% String ah = request.getServletPath().startsWith("/basic/") ? "task.TaskActionHandler" : "task.TaskAH";
	String svt = request.getContextPath() + "/GeneralHandleSvt", go = svt + "?reqType=" + ah;
	String[] cycles = { "每分钟", "每小时", "每天", "每周", "每月", "一次", "立即" };
	BizObject q = (BizObject) request.getAttribute("qryParam"); %>
<html><head><title>定时任务</title></head><body>
<h3>定时任务</h3>
<form name="form1" method="post" action="<%= svt %>">
<input type="hidden" name="reqType" value="<%= ah %>.listTask"/>
任务名 <input name="task$taskname" value="<%= q == null ? "" : q.getString("taskname") %>"/> <input type="submit" value="查询"/>
<a href="<%= go %>.showTask">新建任务</a>
<% if (ah.endsWith("Handler")) { %><a href="<%= go %>.listActiveTask">启用的任务</a> <a href="<%= go %>.quartzStatus">运行状态(XML)</a><% } %>
<table border="1">
<tr><th>任务名</th><th>服务器</th><th>任务类</th><th>启用</th><th>周期</th><th>时间</th><th>上次运行</th><th>运行中</th><th>结果</th><th>耗时(ms)</th><th></th></tr>
<% List objList = (List) request.getAttribute("objList"); if (objList != null) for (Object o : objList) { BizObject t = (BizObject) o; int c = t.getInt("taskcycle", -1); %>
<tr><td><%= t.getString("taskname") %></td><td><%= t.getString("servername") %></td><td><%= t.getString("taskclass") %></td>
<td><%= "1".equals(t.getString("active")) ? "是" : "否" %></td><td><%= c >= 0 && c < cycles.length ? cycles[c] : "" %></td><td><%= t.getString("tasktime") %> <%= t.getString("taskdate") %></td>
<td><%= t.getString("rundate") %></td><td><%= "1".equals(t.getString("runstatus")) ? "运行中 " + t.getInt("percent", 0) + "%" : "" %></td>
<td><%= "1".equals(t.getString("result")) ? "成功" : "0".equals(t.getString("result")) ? "失败" : "" %></td><td><%= t.getString("consumtime") %></td>
<td><a href="<%= go %>.viewTask&objId=<%= t.getId() %>">查看</a> <a href="<%= go %>.showTask&objId=<%= t.getId() %>">修改</a>
<a href="<%= go %>.deleteTask&objId=<%= t.getId() %>" onclick="return confirm('删除任务？')">删除</a> <a href="<%= go %>.listTaskLog&taskid=<%= t.getId() %>">运行日志</a></td></tr>
<% } %>
</table>
<html:page action="<%= svt %>" value="1"/>
</form>
<a href="<%= request.getContextPath() %>/menu.jsp">返回</a>
</body></html>
