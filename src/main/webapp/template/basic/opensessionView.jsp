<%@ page contentType="text/html; charset=UTF-8" import="java.util.*" %>
<html><head><title>连接池</title></head><body>
<h3>数据库连接池</h3>
<p>最大打开 <%= request.getAttribute("maxopen") %>，当前打开 <%= request.getAttribute("Opensession") %>，
活动 <%= request.getAttribute("activenum") %>，空闲 <%= request.getAttribute("idlenum") %>，每次回收检测 <%= request.getAttribute("evictionnum") %></p>
<ol>
<% List cons = (List) request.getAttribute("cons"); if (cons != null) for (Object c : cons) { %><li><pre><%= c %></pre></li><% } %>
</ol>
<a href="<%= request.getContextPath() %>/menu.jsp">返回</a>
</body></html>
