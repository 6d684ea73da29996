<%@ taglib uri="/WEB-INF/jpeg.tld" prefix="jpeg" %>
<jpeg:jpeg width="40" height="30" target='<%= request.getParameter("target") %>'><%
    graphics.setColor(java.awt.Color.RED);
    graphics.fillRect(0, 0, 40, 30);
%></jpeg:jpeg>
