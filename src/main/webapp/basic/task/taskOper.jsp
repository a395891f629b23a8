<%@ include file="/template/basic/task/taskOper.jsp" %>
