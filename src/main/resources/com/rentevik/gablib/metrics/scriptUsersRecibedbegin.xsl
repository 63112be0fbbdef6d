<?xml version="1.0" encoding="ISO-8859-1"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="ISO-8859-1"/>
  <xsl:template match="/">
    <html>
      <head><title>Recibed Metrics</title></head>
      <body>
        <h2>Recibed Metrics</h2>
        <table border="1">
          <tr><th>Document</th><th>User</th><th>Recibed</th></tr>
          <xsl:for-each select="MetricCommitted/documentDataEntityTable/documentDataEntity/userRecibed">
          <tr>
          <td><xsl:value-of select="../documentName"/></td>
          <td><xsl:value-of select="idRecibed"/></td>
          <td><xsl:value-of select="recibed"/></td>
          </tr>
          </xsl:for-each>
        </table>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
