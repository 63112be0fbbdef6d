<?xml version="1.0" encoding="ISO-8859-1"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="ISO-8859-1"/>
  <xsl:template match="/">
    <html>
      <head><title>WorkFlows Metrics</title></head>
      <body>
        <h2>WorkFlows Metrics</h2>
        <table border="1">
          <tr><th>WorkFlowRing</th><th>WorkFlow</th><th>Total</th><th>Counter</th><th>Max number</th><th>Finish OK</th><th>Finish error</th><th>State</th><th>Media time</th><th>Max time</th><th>Min time</th><th>Media wait</th></tr>
          <xsl:for-each select="MetricCommitted/workFlowRingDataEntityTable/WorkFlowRingDataEntity/WorkFlowDataEntity">
          <tr>
          <td><xsl:value-of select="../workFlowRingName"/></td>
          <td><xsl:value-of select="workFlowName"/></td>
          <td><xsl:value-of select="total"/></td>
          <td><xsl:value-of select="counter"/></td>
          <td><xsl:value-of select="maxNumber"/></td>
          <td><xsl:value-of select="finishOk"/></td>
          <td><xsl:value-of select="finishError"/></td>
          <td></td><td></td><td></td><td></td><td></td>
          </tr>
          <xsl:for-each select="state">
          <tr>
          <td></td><td></td><td></td><td></td><td></td><td></td><td></td>
          <td><xsl:value-of select="value"/></td>
          <td><xsl:value-of select="time"/></td>
          <td><xsl:value-of select="maximo"/></td>
          <td><xsl:value-of select="minimo"/></td>
          <td><xsl:value-of select="esperaMedia"/></td>
          </tr>
          </xsl:for-each>
          </xsl:for-each>
        </table>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
