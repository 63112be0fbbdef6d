<?xml version="1.0" encoding="ISO-8859-1"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="ISO-8859-1"/>
  <xsl:template match="/">
    <html>
      <head><title>Photo Metrics</title></head>
      <body>
        <h2>Photo Metrics</h2>
        <table border="1">
          <tr><th>Photos</th><th>Last photo</th><th>Max threads</th><th>Min threads</th><th>Media threads</th><th>Max memory used</th><th>Min memory used</th><th>Media memory used</th><th>Total memory</th><th>Max memory</th></tr>
          <xsl:for-each select="MetricCommitted/photoMetricDataEntity">
          <tr>
          <td><xsl:value-of select="numeroPhotos"/></td>
          <td><xsl:value-of select="ultimaPhoto"/></td>
          <td><xsl:value-of select="maximoNumeroThreads"/></td>
          <td><xsl:value-of select="minimoNumeroThreads"/></td>
          <td><xsl:value-of select="mediaNumeroThreads"/></td>
          <td><xsl:value-of select="maximoMemoriaUsada"/></td>
          <td><xsl:value-of select="minimaMemoriaUsada"/></td>
          <td><xsl:value-of select="mediaMemoriaUsada"/></td>
          <td><xsl:value-of select="totalMemory"/></td>
          <td><xsl:value-of select="maxMemory"/></td>
          </tr>
          </xsl:for-each>
        </table>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
