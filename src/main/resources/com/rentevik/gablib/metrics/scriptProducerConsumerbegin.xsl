<?xml version="1.0" encoding="ISO-8859-1"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="ISO-8859-1"/>
  <xsl:template match="/">
    <html>
      <head><title>ProducerConsumer Metrics</title></head>
      <body>
        <h2>ProducerConsumer Metrics</h2>
        <table border="1">
          <tr><th>Name</th><th>Elements to process</th></tr>
          <xsl:for-each select="MetricCommitted/producerList/producerConsumer">
          <tr>
          <td><xsl:value-of select="name"/></td>
          <td><xsl:value-of select="elementsToProcess"/></td>
          </tr>
          </xsl:for-each>
        </table>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
