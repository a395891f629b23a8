<%@ include file="/template/basic/task/taskList.jsp" %>
