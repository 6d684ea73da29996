<%@ taglib uri="/WEB-INF/jpeg.tld" prefix="jpeg" %>
<jpeg:jpeg width="200" height="120"><%
    graphics.setColor(java.awt.Color.BLUE);
    graphics.fillOval(20, 20, 80, 80);
    graphics.setColor(java.awt.Color.RED);
    graphics.fillRect(110, 30, 70, 60);
%></jpeg:jpeg>
