<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,tool.dao.BizObject" %>
<%! String rows(Object list, String[] cols) {
	StringBuilder sb = new StringBuilder("<table border=\"1\"><tr>");
	for (String c : cols) sb.append("<th>").append(c).append("</th>");
	sb.append("</tr>");
	if (list != null) for (Object o : (List) list) {
		sb.append("<tr>");
		for (String c : cols) sb.append("<td>").append(((BizObject) o).getString(c)).append("</td>");
		sb.append("</tr>");
	}
	return sb.append("</table>").toString();
} %>
<html><head><title>软件部首页</title></head><body>
<h3>新任务单 (<%= request.getAttribute("newMis_size") %>)</h3>
<%= rows(request.getAttribute("newMis"), new String[] { "ID", "NUM_PRO", "DATE_ASK_BEGIN", "needtime" }) %>
<h3>待分配任务单 (<%= request.getAttribute("waiting_size") %>)</h3>
<%= rows(request.getAttribute("waiting"), new String[] { "ID", "NUM_PRO", "DATE_ASK_BEGIN", "needtime", "tag" }) %>
<h3>等待入库 (<%= request.getAttribute("pcode_size") %>)</h3>
<%= rows(request.getAttribute("pcode"), new String[] { "ID", "NUM_PRO", "FINDAY", "misId" }) %>
<h3>我的开发中项目 (<%= request.getAttribute("report_size") %>)</h3>
<%= rows(request.getAttribute("report"), new String[] { "ID", "NUM_PRO", "FINDAY", "total_day" }) %>
<h3>工作进度 (<%= request.getAttribute("workRate_size") %>)</h3>
<%= rows(request.getAttribute("workRate"), new String[] { "ID", "NUM_PRO", "begin_day", "total_day", "doDay", "finPec", "lefPec" }) %>
<a href="<%= request.getContextPath() %>/menu.jsp">返回</a>
</body></html>
