<%@ taglib uri="/WEB-INF/jpeg.tld" prefix="jpeg" %>
<html><body>
<h1>JPEG tag</h1>
<jpeg:jpeg width="100" height="60" target="drawn.jpg"><%
    graphics.setColor(java.awt.Color.GREEN);
    graphics.fillRect(10, 10, 80, 40);
%></jpeg:jpeg>
<p>Written to drawn.jpg:</p><img src="drawn.jpg">
<p>Sent by image.jsp:</p><img src="image.jsp">
</body></html>
