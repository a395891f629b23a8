<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.net.URLEncoder,tool.dao.BizObject,org.apache.commons.lang.StringEscapeUtils" %>
<%@ taglib uri="/WEB-INF/sand.tld" prefix="html" %>
<% String ctx = request.getContextPath(); %>
<html><head><title>svn 日志</title></head><body>
<html:location/>
<form name="form1" method="post" action="<%=ctx%>/GeneralHandleSvt">
<input type="hidden" name="reqType" value="basic.SvnAH.list">
问题号 <input name="issueid" value="<%=request.getAttribute("issueid")%>">
提交人 <input name="committer" value="<%=request.getAttribute("committer")%>">
<input type="submit" value="查询"> <a href="<%=ctx%>/GeneralHandleSvt?reqType=basic.SvnAH.listPath&path=.">目录</a>
<table border="1">
<tr><th>版本</th><th>提交人</th><th>时间</th><th>说明</th><th>文件</th></tr>
<% List<BizObject> objList = (List<BizObject>) request.getAttribute("objList");
if (objList != null) for (BizObject b : objList) { %>
<tr><td><%=b.getString("revision")%></td><td><%=b.getString("author")%></td><td><%=b.getString("date")%></td>
<td><%=StringEscapeUtils.escapeHtml(b.getString("message"))%></td><td>
<% for (String p : b.getString("paths").split(" ")) if (!p.equals("")) { %><a href="<%=ctx%>/GeneralHandleSvt?reqType=basic.SvnAH.viewlog&path=<%=URLEncoder.encode("." + p, "UTF-8")%>"><%=p%></a><br><% } %>
</td></tr>
<% } %>
</table>
<html:page value="1" action='<%=ctx + "/GeneralHandleSvt"%>'/>
</form>
</body></html>
