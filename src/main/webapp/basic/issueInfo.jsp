<%@ include file="/template/basic/issueInfo.jsp" %>
