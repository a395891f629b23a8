<%@ page contentType="text/html; charset=UTF-8" import="tool.dao.BizObject" %>
<% String ctx = request.getContextPath(); BizObject o = (BizObject) request.getAttribute("obj"); %>
<html><head><title>前置服务</title></head><body>
<% if (o != null) { %>
<table border="1">
<tr><td>状态</td><td><%=o.getString("status")%></td></tr>
<tr><td>端口</td><td><%=o.getString("port")%></td></tr>
<tr><td>TPDU</td><td><%=o.getString("haveTpdu")%></td></tr>
<tr><td>转发</td><td><%=o.getString("enableTransfer")%></td></tr>
<tr><td>传输目标</td><td><%=o.getString("target")%></td></tr>
<tr><td>收到</td><td><%=o.getString("received")%></td></tr>
<tr><td>发出</td><td><%=o.getString("sent")%></td></tr>
</table>
<% } %>
<form method="post" action="<%=ctx%>/GeneralHandleSvt">
<input type="hidden" name="reqType" value="basic.FrontAH.start">
端口 <input name="port" value="<%=o == null ? "" : o.getString("port")%>">
<input type="checkbox" name="haveTpdu" value="1">带 TPDU
传输目标 <input name="target" value="<%=o == null ? "" : o.getString("target")%>">
<input type="checkbox" name="enableTransfer" value="1">转发
<input type="submit" value="启动">
</form>
<a href="<%=ctx%>/GeneralHandleSvt?reqType=basic.FrontAH.stop">停止</a>
<a href="<%=ctx%>/GeneralHandleSvt?reqType=basic.FrontAH.restart">重启</a>
<a href="<%=ctx%>/GeneralHandleSvt?reqType=basic.FrontAH.showStatus">刷新</a>
<form method="post" action="<%=ctx%>/GeneralHandleSvt">
<input type="hidden" name="reqType" value="basic.FrontAH.sendTest">
NII <input name="nii" size="4"> <input type="submit" value="发送测试报文">
</form>
</body></html>
