<%@ page contentType="text/html; charset=UTF-8" import="tool.dao.BizObject" %>
<% String g = request.getContextPath() + "/GeneralHandleSvt?reqType="; BizObject loginUser = (BizObject) session.getAttribute("user"); %>
<html><head><title>菜单</title></head><body>
<p>当前用户: <%= loginUser == null ? "未登录" : loginUser.getString("username") + " (" + loginUser.getId() + ")" %> <a href="index.jsp">重新登录</a></p>
<h4>系统管理</h4>
<a href="<%= g %>system.AdminAH.debugOn">开启 debug</a> | <a href="<%= g %>system.AdminAH.debugOff">关闭 debug</a> |
<a href="<%= g %>system.AdminAH.systemGc">GC</a> | <a href="<%= g %>system.AdminAH.issueInfo">公告</a> |
<a href="<%= g %>system.AdminAH.viewConn">连接池</a> | <a href="<%= g %>system.AdminAH.viewSnapConn">连接池快照</a> |
<a href="<%= g %>system.AdminAH.statCache">缓存状态</a> | <a href="<%= g %>system.AdminAH.clearCache">清除 picklist 缓存</a> |
<a href="<%= g %>system.AdminAH.clearBizCache">清除 BizObject 缓存</a> | <a href="<%= g %>system.AdminAH.unLock">解锁</a> |
<a href="<%= g %>system.AdminAH.noticeSee">公告板</a> | <a href="<%= g %>system.AdminAH.issueSee">软件部首页</a>
<h4>定时任务</h4>
<a href="<%= g %>task.TaskActionHandler.listTask">任务列表</a> | <a href="<%= g %>task.TaskActionHandler.showTask">新建任务</a> |
<a href="<%= g %>task.TaskActionHandler.listActiveTask">运行中的任务</a> |
<a href="<%= g %>task.TaskActionHandler.quartzStatus">调度状态 (XML)</a> | <a href="<%= g %>task.TaskActionHandler.listDeptProblem">部门问题</a>
<h4>操作日志</h4>
<a href="<%= g %>basic.ErpLogAH.listErpLog">操作日志</a> | <a href="<%= g %>basic.ErpLogAH.statErpLog">调用统计</a>
<h4>团队</h4>
<a href="<%= g %>basic.TeamAH.showTeam">团队首页</a> | <a href="<%= g %>basic.TeamAH.createTeam">注册团队</a> | <a href="<%= g %>basic.TeamAH.search">搜索团队</a>
<h4>工具</h4>
<a href="<%= g %>basic.SvnAH.listPath&path=.">SVN 浏览</a> | <a href="<%= g %>basic.SvnAH.list">SVN 日志</a> |
<a href="<%= g %>basic.PoiAH.test">导出员工 (xls)</a> | <a href="template/basic/testImport.jsp">导入 xls</a> |
<a href="<%= g %>basic.FrontAH.showStatus">前置服务</a> | <a href="<%= g %>basic.TemplateAH.listTemplate">模板</a>
</body></html>
