<%@ page contentType="text/html; charset=UTF-8" import="tool.dao.BizObject" %>
<% BizObject l = (BizObject) request.getAttribute("obj"); String go = request.getContextPath() + "/GeneralHandleSvt?reqType=task.TaskActionHandler"; %>
<html><head><title>任务运行日志</title></head><body>
<h3>任务运行日志</h3>
<% if (l == null) { %>日志不存在<% } else { %>
<table border="1">
<tr><td>运行时间</td><td><%= l.getString("rundate") %></td></tr>
<tr><td>耗时(ms)</td><td><%= l.getString("usetime") %></td></tr>
<tr><td>结果</td><td><%= "1".equals(l.getString("result")) ? "成功" : "失败" %></td></tr>
<tr><td>说明</td><td><pre><%= l.getString("remark") %></pre></td></tr>
</table>
<a href="<%= go %>.listTaskLog&taskid=<%= l.getString("taskid") %>">返回</a>
<% } %>
</body></html>
