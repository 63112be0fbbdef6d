<?xml version="1.0" encoding="ISO-8859-1"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="ISO-8859-1"/>
  <xsl:template match="/">
    <html>
      <head><title>Databases Metrics</title></head>
      <body>
        <h2>Databases Metrics</h2>
        <table border="1">
          <tr><th>Database</th><th>Size (MB)</th></tr>
          <xsl:for-each select="MetricCommitted/photoMetricDataEntity/databaseInfo/database">
          <tr>
          <td><xsl:value-of select="databaseName"/></td>
          <td><xsl:value-of select="databaseSize"/></td>
          </tr>
          </xsl:for-each>
        </table>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
