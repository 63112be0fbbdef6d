<?xml version="1.0" encoding="ISO-8859-1"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="ISO-8859-1"/>
  <xsl:template match="/">
    <html>
      <head><title>Documents Recibed Metrics</title></head>
      <body>
        <h2>Documents Recibed Metrics</h2>
        <table border="1">
          <tr><th>Document</th><th>Server mode</th><th>Type</th><th>Total</th><th>Recibed</th></tr>
          <xsl:for-each select="MetricCommitted/documentDataEntityTable/documentDataEntity">
          <tr>
          <td><xsl:value-of select="documentName"/></td>
          <td><xsl:value-of select="mode"/></td>
          <td><xsl:value-of select="type"/></td>
          <td><xsl:value-of select="total"/></td>
          <td><xsl:value-of select="sum(userRecibed/recibed)"/></td>
          </tr>
          </xsl:for-each>
        </table>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
