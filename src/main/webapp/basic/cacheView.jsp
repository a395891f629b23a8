<%@ include file="/template/basic/cacheView.jsp" %>
