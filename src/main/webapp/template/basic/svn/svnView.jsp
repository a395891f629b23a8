<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/sand.tld" prefix="html" %>
<html><head><title>文件内容</title></head><body>
<html:location/>
<pre><%=request.getAttribute("content")%></pre>
</body></html>
