<%@ include file="/template/basic/task/taskView.jsp" %>
