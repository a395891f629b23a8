<%@ include file="/template/basic/task/taskLogList.jsp" %>
