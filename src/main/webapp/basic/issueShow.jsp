<%@ include file="/template/basic/issueShow.jsp" %>
