<%@ include file="/template/basic/opensessionView.jsp" %>
