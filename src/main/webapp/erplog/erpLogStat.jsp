<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,tool.dao.BizObject,org.apache.commons.lang.StringEscapeUtils" %>
<%@ taglib uri="/WEB-INF/sand.tld" prefix="html" %>
<% String ctx = request.getContextPath(), usemethod = request.getParameter("usemethod"); %>
<html><head><title>调用统计</title></head><body>
<h3>调用统计</h3>
<form name="form1" method="post" action="<%=ctx%>/GeneralHandleSvt">
<input type="hidden" name="reqType" value="<%=request.getParameter("reqType")%>">
方法 <input name="usemethod" value="<%=usemethod == null ? "" : StringEscapeUtils.escapeHtml(usemethod)%>">
<input type="submit" value="统计">
<table border="1">
<tr><th>方法</th><th>类</th><th>次数</th><th>平均用时(ms)</th></tr>
<% List<BizObject> objList = (List<BizObject>) request.getAttribute("objList");
if (objList != null) for (BizObject b : objList) { %>
<tr><td><%=b.getString("method")%></td><td><%=b.getString("class")%></td><td><%=b.getString("totalnum")%></td><td><%=b.getString("avgtime")%></td></tr>
<% } %>
</table>
<html:page value="1" action='<%=ctx + "/GeneralHandleSvt"%>'/>
</form>
</body></html>
