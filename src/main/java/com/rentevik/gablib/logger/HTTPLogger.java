/*
 * Serves a small HTTP viewer for the program's log4j XML log files and memory metrics on the port
 * given by the logport setting, handling one connection at a time on a thread the constructor
 * starts. For each request, readHtmlPage sets shared fields (credential flag, severity level,
 * filter mode, day offset, metric choice) and returns an opening xsl:for-each tag. run then writes
 * a 200 header and, based on those fields, sends the login form, the MetricCommitted metrics, or
 * the log page. The log page is an XSLT stylesheet built as text around that tag and applied to
 * the chosen log file wrapped in a root element. When the accept loop ends, run closes the server
 * socket and starts itself again on a new thread.
 */
package com.rentevik.gablib.logger;

import com.rentevik.gablib.basic.RentevikActivator;
import com.rentevik.gablib.basic.RentevikBlackBoard;
import com.rentevik.gablib.metrics.MetricCommitted;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URLDecoder;
import java.util.Calendar;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Logger;

/**
 * All request state lives in instance fields that readHtmlPage writes and the page writers read.
 * Requests are handled one after another, so a value this code does not reset carries over into
 * the next request.
 */
public class HTTPLogger implements Runnable
  {
    /**
     * Shared by every instance for the trace, error and fatal messages written while serving.
     */
    static Logger  _logger      = Logger.getLogger(HTTPLogger.class);

    // Filter modes
    static final int MODE_FILTER_NONE = 0;
    /** This  modes show all events with severity equals to the selected and upper */
    static final int MODE_FILTER_SEVERITY_TREE = 1;
    /** This  modes show ONLY events with severity equals to the selected  */
    static final int MODE_FILTER_SEVERITY_ONLY_ONE = 2;

    /**
     * Day offset chosen in the form: 0 and 1 read the current log.xml, and n from 2 to 7 reads the
     * dated file from n-1 days before today. readHtmlPage sets it on each request.
     */
    private int _dayToViewLog = 0;

    /**
     * Shown in the title bar of the login page.
     */
    private String _title      = "Logger by Example Software";

    /** IP of the HTTPLogger */
    private String _localIP    = "Unknown";

    /** DateTime when the HTTPLogger was started */
    private Calendar _startedDateTime;

    /** DateTime when the HTTPLogger recives a request */
    private Calendar _conexionDateTime;

    /** Port of HTTPLogger */
    private int    _port       = 8080;

    /**
     * Directory, ending in a slash, that holds log.xml and its dated copies; set in the
     * constructor.
     */
    private String _xmlPath;

    /** Logger filter mode */
    private int _filterMode = MODE_FILTER_NONE;

    /**
     * Metric chosen in the memory form. 0 means show the log page; any other value is passed to
     * MetricCommitted by readEntitiesXML. readHtmlPage resets it on each request.
     */
    private int _blackBoardSelection = 0;

    /** The level the form selects first, used by a filter sent with no level */
    private String _logLevel = "Debug";

    /** If the u&p are OK */
    private boolean _LoginPasswordOK = false;

    /**
     * Expected login, compared with the login query parameter of each request.
     */
    private String _keyLogin;
    /**
     * Expected password, compared with the password query parameter of each request.
     */
    private String _keyPassword;

    /** Login of the Viewer */
    private String _login = "example_user";

    /** Password of the Viewer */
    private String _password = "PASSWORD_PLACEHOLDER";

    /**
     * Create a HTTPServer at the port read from the configuration
     */
    public HTTPLogger() throws Exception
      {
        _logger.trace("HTTPLogger created");
        // The trailing slash lets writeHtmlLogs append file names such as log.xml directly.
        _xmlPath = RentevikActivator.getProgramPath()+"/configuration/logs/";
        _keyLogin = "example_user";
        _keyPassword = "PASSWORD_PLACEHOLDER";
        _title = "Logger by Example Software";
        // Integer.parseInt throws NumberFormatException if the logport value is not a decimal
        // integer (null also throws), so the constructor fails before any thread starts.
        _port = Integer.parseInt(RentevikBlackBoard.getRentevikConfigurationPropertie("logport"));
        _localIP = RentevikBlackBoard.getLocalIp();
        // run reads the fields assigned above, so they are all set before the thread starts.
        new Thread(this).start();
      }

    /**
     * Accepts HTTP requests and answers with the login form, the log view or the metrics
     */
    public void run()
      {
        // Declared outside the loop so the SocketException handler can close the socket of the
        // request that failed.
        Socket s = null;
        InputStream is = null;
        OutputStream os = null;
        ServerSocket ss = null;
        boolean ok = true;
        try
          {
            // Waits one second before binding; this also delays each restart started at the end of
            // run.
            Thread.sleep(1000);
            // If binding fails, the fatal message is logged and this thread ends without starting
            // another.
            ss = new ServerSocket(_port);
            ok = true;
            // Start time shown on the log page; reset each time the server socket is bound again.
            _startedDateTime = Calendar.getInstance();
            _logger.trace("HTTPLogger start at port " + _port);
          }
        catch (Exception e)
          {
            _logger.fatal(Calendar.getInstance().getTime().toString() + " Can't start HTTPLogger at port >>> " + e.toString());
            return;
          }

        // ok turns false only when closing a failed socket throws, or on any exception other than
        // SocketException; the loop then ends.
        while (ok)
          {
            try
              {
                // Blocks until a client connects; each request is served in full before the next
                // accept.
                s = ss.accept();
                if (s.isConnected())
                  {
                    // Base time for tiempoCarga, so the processing time shown counts from the
                    // accept of this connection.
                    _conexionDateTime = Calendar.getInstance();

                    // This 100 ms pause comes before the request is read and is included in the
                    // time tiempoCarga reports.
                    Thread.sleep(100);

                    is = s.getInputStream();
                    os = s.getOutputStream();
                    // Must run before the branches below: it sets the login flag, the metric
                    // selection and the filter fields they read, and returns the xsl:for-each
                    // opening passed to writeHtmlLogs.
                    String page = readHtmlPage(is);
                    // Every answer, the login form included, gets this HTTP/1.0 200 status line
                    // with an HTML content type.
                    os.write("HTTP/1.0 200 OK\r\nContent-Type: text/html\r\n\r\n".getBytes("ISO-8859-1"));

                    // The flag is recomputed from each request's query, so a request without
                    // matching login and password parameters gets the login form.
                    if (_LoginPasswordOK)
                      {
                        // A nonzero value means the memory form was submitted; the else branch
                        // covers 0, which shows the log page.
                        if (_blackBoardSelection != 0)
                          {
                            this.readEntitiesXML(os, _blackBoardSelection);
                          }
                        else if (_blackBoardSelection == 0)
                          {
                            this.writeHtmlLogs(os, page);
                          }
                      }
                    else
                      {
                        // Sent when the credentials are absent or do not match the expected pair.
                        this.writeLoginPasswordForm(os);
                      }

                    // With no Content-Length header, the client finds the end of the body when the
                    // output side of the connection is shut.
                    s.shutdownOutput();
                    s.shutdownInput();
                    s.close();
                  }
              }
            catch (SocketException e)
              {
                // A SocketException ends only this request; the loop keeps accepting unless
                // closing the socket also fails.
                _logger.error(Calendar.getInstance().getTime().toString() + " >>> HTTPLogger error can not process HTTP Request: " + e.toString());
                try
                  {
                    s.shutdownOutput();
                    s.shutdownInput();
                    s.close();
                  }
                catch (IOException e1)
                  {
                    _logger.error(Calendar.getInstance().getTime().toString() + e1.toString());
                    ok = false;
                  }
              }
            catch (Exception e)
              {
                // Any other exception, such as one rethrown by readHtmlPage when a parameter is
                // not a digit, stops the loop.
                _logger.error(Calendar.getInstance().getTime().toString() + " >>> " + "HTTPLogger error can not process HTTP Request: " + e.toString());
                ok = false;
              }
          }
        try
          {
            // Closes the listening socket so the thread started below can bind the same port.
            ss.close();
          }
        catch (IOException e)
          {
            _logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
          }
        // Restarts serving on a fresh thread with this same instance, so the shared fields keep
        // their values across the restart.
        new Thread(this).start();
      }

    /**
     * Writes the login page in three ISO-8859-1 chunks (banner header, credential form, footer),
     * then flushes so the page leaves before run shuts the socket.
     */
    public void writeLoginPasswordForm(OutputStream os) throws IOException
      {
        StringBuffer sbHTML = new StringBuffer("");
        byte[] bytes;

        // Cabecera HTML
        sbHTML.append("<HTML><head><title>" + _title +"</title></head><BODY>");
        sbHTML.append("<table width=\"100%\"  border=\"0\" cellpadding=\"0\" cellspacing=\"0\">");
        sbHTML.append("<tr><td><table width=\"100%\" height=\"71\"  border=\"0\" cellpadding=\"0\" cellspacing=\"0\" bgcolor=\"#626262\"><tr><td width=\"201\"><div align=\"center\"><img src=\"http://www.vendor.example/imagenes/logotipo_naranja_blanco.gif\" alt=\"Pagina de inicio Example Software\" width=\"160\" height=\"46\" border=\"0\"></img></div></td>");
        sbHTML.append("<td width=\"15\"></td>");
        sbHTML.append("<td width=\"605\" align=\"left\" valign=\"middle\" class=\"textoblanco\">");
        sbHTML.append("</td><td></td></tr></table></td></tr>");
        sbHTML.append("<tr><td><table width=\"100%\" height=\"3\"  border=\"0\" cellpadding=\"0\" cellspacing=\"0\" bgcolor=\"#D48E36\">");
        sbHTML.append("<tr><td></td></tr></table></td></tr> </table><br/><br/>");

        bytes = (new String(sbHTML.toString())).getBytes("ISO-8859-1");
        os.write(bytes,0,bytes.length);

        // A GET form with no action resubmits to the same URL, putting login, password and Enter
        // in the query that getQueryParameter reads.
        bytes = (new String("<table cellpadding=\"2\" cellspacing =\"15\" align=\"center\" height=\"30%\"><form method=\"get\" name=\"formEnter\"><tr height=\"80%\"></tr><tr height=\"10%\"><td align=\"center\"> Login: </td><td><INPUT TYPE=\"TEXT\" name=\"login\"></INPUT></td></tr><tr height=\"10%\"><td align=\"center\"> Password: </td><td><INPUT TYPE=\"PASSWORD\" name=\"password\" ></INPUT></td></tr><tr height=\"10%\"><td align=\"center\"><p align ='center'><input type=\"submit\" name=\"Enter\" value =\"Enter\"></input></p></td></tr></form></table>")).getBytes("ISO-8859-1");
        os.write(bytes,0,bytes.length);
        sbHTML = new StringBuffer();

        //Pie de la pagina
        sbHTML.append("<br/><br/><br/><table width=\"100%\" height=\"3\"  border=\"0\" cellpadding=\"0\" cellspacing=\"0\" bgcolor=\"#D48E36\"><tr><td></td></tr></table><table width=\"100%\"  border=\"0\" cellspacing=\"0\" cellpadding=\"6\"><tr><td width =\"100%\" style=\"BORDER-TOP: #B5B5B5 1px outset;\"><div align=\"center\"><span class=\"textopequeno\">2001-2007 EXAMPLE SOFTWARE, S.L. - Tel. 000 000 000 - <a class='tipog' href=\"mailto:comercial@vendor.example\">comercial@vendor.example</a></span></div></td><td width=\"20\"></td></tr></table>");

        sbHTML.append("</BODY></HTML>");

        bytes = sbHTML.toString().getBytes("ISO-8859-1");
        os.write(bytes,0,bytes.length);
        os.flush();
      }

    /**
     * Builds an XSLT stylesheet as text, with a template for the root that writes the whole log
     * page. The xsl argument, the xsl:for-each opening from readHtmlPage, is spliced in as the
     * per-event row loop, and the matching close tag follows the row cells. The stylesheet is then
     * applied to the chosen log file and the result streamed to os. Nothing is written to os
     * before the transform, so if the file cannot be opened or the stylesheet cannot be compiled,
     * the error is logged and the response holds only the header run wrote.
     */
    public void writeHtmlLogs(OutputStream os, String xsl) throws IOException
      {
        StringBuffer sbHTML = new StringBuffer("");

        //creates the xsl
        sbHTML.append("<xsl:stylesheet id=\"stylesheet\" version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"  xmlns:log4j=\"http://jakarta.apache.org/log4j\">");
        // All page markup sits in the template matching /, so it is written once per transform;
        // only the event rows repeat, inside the for-each spliced in later.
        sbHTML.append("<xsl:template match=\"xsl:stylesheet\" /><xsl:template match=\"/\">");
        // Cabecera HTML
        sbHTML.append("<HTML><head><title>EXAMPLE SOFTWARE, 2006</title></head><BODY><table><tr>");
        sbHTML.append("<table width=\"100%\"  border=\"0\" cellpadding=\"0\" cellspacing=\"0\">");
        sbHTML.append("<tr><td><table width=\"100%\" height=\"71\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" bgcolor=\"#626262\"><tr><td width=\"201\"><div align=\"center\"><img src=\"http://www.vendor.example/imagenes/logotipo_naranja_blanco.gif\" alt=\"Pagina de inicio Example Software\" width=\"160\" height=\"46\" border=\"0\"></img></div></td>");
        sbHTML.append("<td width=\"15\"></td>");
        sbHTML.append("<td width=\"605\" align=\"left\" valign=\"middle\" class=\"textoblanco\">");
        sbHTML.append("</td><td></td></tr></table></td></tr>");
        sbHTML.append("<tr><td><table width=\"100%\" height=\"3\"  border=\"0\" cellpadding=\"0\" cellspacing=\"0\" bgcolor=\"#D48E36\">");
        sbHTML.append("<tr><td></td></tr></table></td></tr></table><br/><br/>");
        // The memory form sends CommittedOptions (1 to 8) and View. The hidden login and password
        // fields carry the accepted credentials so the next request passes the check in
        // readHtmlPage.
        sbHTML.append("</tr><tr><table  border=\"0\" style=\"border:1px solid black\" width=\"100%\"><tr><td width=\"20%\" style=\"border-right:1px solid black\" valign =\"top\" align=\"center\"><br/><p align=\"center\">Select data of the Memory</p><br/><p align=\"center\"><form method=\"get\" name=\"CommittedOptions\"> <select name=\"CommittedOptions\"><option value=\"1\">WorkFlows Metrics</option><option value=\"2\">ProducerConsumer Metrics</option><option value=\"3\">Documents Recibed Metrics</option><option value=\"4\">Documents Sended Metrics</option><option value=\"5\">Recibed Metrics</option><option value=\"6\">Sended Metrics</option><option value=\"7\">Photo Metrics</option><option value=\"8\">Databases Metrics</option></select>" +
            "<br/><br/><br/><br/>" +
            "<input type=\"submit\" name=\"View\" value=\"View\"></input><br/><br/><INPUT TYPE=\"hidden\" name=\"login\" value=\""+_login+"\"></INPUT><INPUT TYPE=\"hidden\" name=\"password\" value=\""+_password+"\"></INPUT></form></p></td><td>");

        // Date parts are not zero-padded, so a minute of 7 prints as 7, not 07. Calendar months
        // are 0-based, hence the +1.
        int yearNow = Calendar.getInstance().get(Calendar.YEAR);
        int monthNow = Calendar.getInstance().get(Calendar.MONTH) +1;
        int dayNow = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        int hourNow = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int minutesNow = Calendar.getInstance().get(Calendar.MINUTE);
        int secondsNow = Calendar.getInstance().get(Calendar.SECOND);
        // run sets _startedDateTime before any request is accepted, so it is set whenever this
        // method runs.
        int yearStarted = _startedDateTime.get(Calendar.YEAR);
        int monthStarted = _startedDateTime.get(Calendar.MONTH)+1;
        int dayStarted = _startedDateTime.get(Calendar.DAY_OF_MONTH);
        int hourStarted = _startedDateTime.get(Calendar.HOUR_OF_DAY);
        int minutesStarted = _startedDateTime.get(Calendar.MINUTE);
        int secondsStarted = _startedDateTime.get(Calendar.SECOND);

        sbHTML.append("<table border=\"0\" width=\"100%\"><tr><td width=\"25%\"><p align=\"right\"><b>Server Started at </b></p></td>");
        sbHTML.append("<td width=\"25%\">"+dayStarted+"-"+monthStarted+"-"+yearStarted+"//"+hourStarted+":"+minutesStarted+":"+secondsStarted+"</td>");
        sbHTML.append("<td width=\"25%\"><p align=\"right\"><b>Now Time</b></p></td>");
        sbHTML.append("<td width=\"25%\">"+dayNow+"-"+monthNow+"-"+yearNow+"//"+hourNow+":"+minutesNow+":"+secondsNow+"</td></tr>");
        sbHTML.append("<tr><td width=\"25%\"><p align=\"right\"><b>IP</b></p></td>");
        sbHTML.append("<td width=\"25%\">"+_localIP+"</td>");
        sbHTML.append("<td width=\"25%\"><p align=\"right\"><b>Current Filter</b></p></td>");
        sbHTML.append("<td width=\"25%\">"+this.getFilterModeAsString()+"</td></tr>");
        sbHTML.append("<tr><td width=\"25%\"><p align=\"right\"><b>Memory used</b></p></td>");
        // Memory used is taken from the MetricCommitted singleton at the moment the page is built.
        sbHTML.append("<td width=\"25%\">"+ MetricCommitted.getInstance().getMemoryUsed()+"</td></tr>");
        sbHTML.append("</table>");
        sbHTML.append("<table border=\"0\" width=\"100%\"><tr><td width=\"100%\" bgcolor=\"#626262\"><font color=\"#FFFFFF\"><b>OPTIONS</b></font></td></tr>");
        sbHTML.append("<tr align=\"center\"><form method=\"get\" name=\"formulary\">");
        // All three buttons send seleccion and datetosearch. View All sends neither filter button
        // name, so readHtmlPage leaves the filter mode at none and every event is listed.
        sbHTML.append("<td height=\"75px\"><input type=\"submit\" name=\"ViewAll\" value=\"View All\"> </input> <select name=\"seleccion\"><option value=\"1\">Debug</option><option value=\"2\">Trace</option><option value=\"3\">Info</option><option value=\"4\">Warning</option><option value=\"5\">Error</option><option value=\"6\">Fatal</option></select> <select name=\"datetosearch\">" +
            "<option value=\"1\">Today</option>" +
            "<option value=\"2\">1 Ago</option>" +
            "<option value=\"3\">2 Ago</option>" +
            "<option value=\"4\">3 Ago</option>" +
            "<option value=\"5\">4 Ago</option>" +
            "<option value=\"6\">5 Ago</option>" +
            "<option value=\"7\">6 Ago</option>" +
            "</select><input type=\"submit\" name=\"FilterSeverityTree\" value=\"Filter Tree\"></input><input type=\"submit\" name=\"FilterSeverityOnlyOne\" value=\"Filter Only One\"></input></td>");
        // The same hidden credentials as in the memory form, so a filter request does not fall
        // back to the login page.
        sbHTML.append("<td><input type=\"hidden\" name=\"login\" value=\""+_login+"\"></input><input type=\"hidden\" name=\"password\" value=\""+_password+"\"></input></td>");
        sbHTML.append("</form></tr><tr><td width=\"100%\" bgcolor=\"#626262\"><font color=\"#FFFFFF\"><b></b></font></td></tr>") ;

        // Header row of the event table; each selected event later adds one row with these six
        // columns.
        sbHTML.append("<table border=\"1\" align=\"center\"><tr bgcolor=\"#9acd32\"><th align=\"center\">Level</th>");
        sbHTML.append("<th align=\"center\">Thread</th><th align=\"center\">File</th><th align=\"center\">Method</th><th align=\"center\">Line</th>");
        sbHTML.append("<th align=\"center\">Message</th></tr>");

        //-----------------------------------------------------------------

        sbHTML.append(xsl);
        // At most one of these six xsl:if tests matches, and it gives the Level cell its color. An
        // event with any other level gets no Level cell.
        sbHTML.append("<tr><xsl:if test=\"@level='DEBUG'\"><td align=\"center\" bgcolor=\"#99CC66\"><xsl:value-of select=\"@level\"/></td></xsl:if>");
        sbHTML.append("<xsl:if test=\"@level='TRACE'\"><td align=\"center\" bgcolor=\"#66CCCC\"><xsl:value-of select=\"@level\"/></td></xsl:if>");
        sbHTML.append("<xsl:if test=\"@level='INFO'\"><td align=\"center\" bgcolor=\"#FFFF00\"><xsl:value-of select=\"@level\"/></td></xsl:if>");
        sbHTML.append("<xsl:if test=\"@level='WARN'\"><td align=\"center\" bgcolor=\"#FF00FF\"><xsl:value-of select=\"@level\"/></td></xsl:if>");
        sbHTML.append("<xsl:if test=\"@level='ERROR'\"><td align=\"center\" bgcolor=\"#FFCC66\"><xsl:value-of select=\"@level\"/></td></xsl:if>");
        sbHTML.append("<xsl:if test=\"@level='FATAL'\"><td align=\"center\" bgcolor=\"#FF3366\"><xsl:value-of select=\"@level\"/></td></xsl:if>");
        sbHTML.append("<td align=\"center\"><xsl:value-of select=\"@thread\"/></td>");
        // The location columns read the log4j:locationInfo child and stay empty for events that
        // lack it.
        sbHTML.append("<td align=\"center\"><xsl:value-of select=\"log4j:locationInfo/@file\"/>");
        sbHTML.append("</td><td align=\"center\"><xsl:value-of select=\"log4j:locationInfo/@method\"/></td><td align=\"center\">");
        sbHTML.append("<xsl:value-of select=\"log4j:locationInfo/@line\"/>");
        // Closes the xsl:for-each opened by the spliced xsl text, then closes the event table.
        sbHTML.append("</td><td align=\"center\"><xsl:value-of select=\"log4j:message\"/></td></tr></xsl:for-each></table>");

        //-----------------------------------------------------------------
        sbHTML.append("<table align=\"center\" border=\"0\" width=\"75%\" height=\"23\"><tr>");
        // Legend of the level colors, from Fatal to Debug, matching the Level cell colors above.
        sbHTML.append("<td width=\"5%\" bgcolor=\"#FF3366\" height=\"19\"></td>");
        sbHTML.append("<td width=\"5%\" height=\"19\">Fatal</td>");
        sbHTML.append("<td width=\"6%\" height=\"19\"></td>");
        sbHTML.append("<td width=\"6%\" bgcolor=\"#FFCC66\" height=\"19\"></td>");
        sbHTML.append("<td width=\"6%\" height=\"19\">Error</td>");
        sbHTML.append("<td width=\"6%\" height=\"19\"></td>");
        sbHTML.append("<td width=\"6%\" bgcolor=\"#FF00FF\" height=\"19\"></td>");
        sbHTML.append("<td width=\"6%\" height=\"19\">Warning</td>");
        sbHTML.append("<td width=\"6%\" height=\"19\"></td>");
        sbHTML.append("<td width=\"6%\" bgcolor=\"#FFFF00\" height=\"19\"></td>");
        sbHTML.append("<td width=\"6%\" height=\"19\">Info</td>");
        sbHTML.append("<td width=\"6%\" height=\"19\"></td>");
        sbHTML.append("<td width=\"6%\" bgcolor=\"#66CCCC\" height=\"19\"></td>");
        sbHTML.append("<td width=\"6%\" height=\"19\">Trace</td>");
        sbHTML.append("<td width=\"6%\" height=\"19\"></td>");
        sbHTML.append("<td width=\"6%\" height=\"19\" bgcolor=\"#99CC66\"></td>");
        sbHTML.append("<td width=\"6%\" height=\"19\">Debug</td></tr></table>");

        //-----------------------------------------------------------------
        sbHTML.append("<table border=\"0\" width=\"100%\"><tr><td width=\"25%\"></td>");
        sbHTML.append("<td width=\"25%\"></td>");
        sbHTML.append("<td width=\"25%\"><p align=\"right\"><b>Time to process = </b></p></td>");
        // tiempoCarga runs while the stylesheet is still being built, before the log file is read
        // and transformed, so the time shown excludes that work.
        sbHTML.append("<td width=\"25%\">"+tiempoCarga()+" Milliseconds </td></tr></table>");

        //-----------------------------------------------------------------
        sbHTML.append("<br/><br/><br/><table width=\"100%\" height=\"3\"  border=\"0\" cellpadding=\"0\" cellspacing=\"0\" bgcolor=\"#D48E36\">");
        sbHTML.append("<tr><td></td></tr></table>");
        sbHTML.append("<table width=\"100%\"  border=\"0\" cellspacing=\"0\" cellpadding=\"6\">");
        sbHTML.append("<tr><td width =\"100%\" style=\"BORDER-TOP: #B5B5B5 1px outset;\">");
        sbHTML.append("<div align=\"center\"><span class=\"textopequeno\">");
        sbHTML.append("2001-2007 EXAMPLE SOFTWARE, S.L. - Tel. 000 000 000 - <a class='tipog' href=\"mailto:comercial@vendor.example\">comercial@vendor.example</a></span></div></td>");
        sbHTML.append("<td width=\"20\"></td></tr></table></table></td></tr></table></tr></table></BODY></HTML>");
        // Closes the template and the stylesheet, completing the document compiled below.
        sbHTML.append("</xsl:template></xsl:stylesheet>");

        try {

            String aAux1="";
            String aAux2="";
            FileInputStream fis;
            // Values 0 and 1 both read the current log.xml; only 2 to 7 pick a dated file.
            if(_dayToViewLog>1){
              Calendar cal = Calendar.getInstance();
              // Goes back _dayToViewLog - 1 days; for example 3 moves the calendar back 2 days,
              // and Calendar handles month and year rollover.
              cal.add(Calendar.DAY_OF_MONTH, -1 * (_dayToViewLog -1));
              int month = cal.get(Calendar.MONTH) + 1;
              int day = cal.get(Calendar.DAY_OF_MONTH);
              // Month and day are padded to two digits, so month 4 and day 9 give a file name
              // ending in -04-09 after the year.
              if (month < 10) {
                aAux1 = "0" + Integer.toString(month);
              } else {
                aAux1 = Integer.toString(month);
              }
              if (day < 10) {
                aAux2 = "0" + Integer.toString(day);
              } else {
                aAux2 = Integer.toString(day);
              }
              fis = new java.io.FileInputStream(_xmlPath+"log.xml." + cal.get(Calendar.YEAR) + "-" + aAux1 + "-" + aAux2);
            } else {
              fis = new java.io.FileInputStream(_xmlPath+"log.xml");
            }
            InputStreamReader isr = null;
            // The file is read as ISO-8859-1 and later encoded the same way, so its bytes reach
            // the parser unchanged.
            isr = new InputStreamReader(fis,"ISO-8859-1");
            BufferedReader br = new BufferedReader(isr);
            StringBuffer xmlDocument = new StringBuffer("");
            // The joined lines go inside a rentevik root that declares the log4j prefix with the
            // same URI as the stylesheet, which the for-each path rentevik/log4j:event expects.
            xmlDocument.append("<rentevik xmlns:log4j=\"http://jakarta.apache.org/log4j\">");

            String linea = null;
            // Lines are joined without separators, so the file's line breaks are dropped.
            while ((linea = br.readLine()) != null)
              {
                xmlDocument.append(linea);
              }

            xmlDocument.append("</rentevik>");
            fis.close();
            isr.close();
            br.close();
            // The stylesheet and the wrapped log are turned back into byte streams for the
            // transformer.
            StreamSource stream1 = new StreamSource(new ByteArrayInputStream(sbHTML.toString().getBytes("ISO-8859-1")));
            StreamSource stream2 = new StreamSource(new ByteArrayInputStream(xmlDocument.toString().getBytes("ISO-8859-1")));
            StreamResult streamResult = new StreamResult(os);
            TransformerFactory tf = TransformerFactory.newInstance();

            // Compiling the built text fails here if the spliced for-each tag or any other markup
            // is not well-formed.
            Transformer serializer = tf.newTransformer(stream1);

            // The transformer writes its result straight to the socket stream.
            serializer.transform(stream2, streamResult);
          }
        catch (Exception e)
          {
            // Errors are only logged; the client still receives the header run already wrote.
            _logger.error(Calendar.getInstance().getTime().toString() + " >>> "  + e.toString());
          }
      }

    /**
     * Reads the request head, cuts out the request line, and sets the shared fields from it:
     * _logLevel, _dayToViewLog, _filterMode, the credential flag with _login and _password, and
     * _blackBoardSelection. Returns the xsl:for-each opening tag that decides which log4j events
     * writeHtmlLogs lists. Parameters are found by substring search, and at most two characters
     * after a name's = sign are read. Any exception is logged and rethrown to run.
     */
    private String readHtmlPage(InputStream is) throws Exception
      {
        String SELECTION = "seleccion";
        String DATESELECTION = "datetosearch";
        String COMMITED = "CommittedOptions";
        String VIEW = "View";

        try
        {
          String pageRequest = "";
          int c;
          // Reads one byte at a time, cast to char, until the text ends with a blank line (LF LF
          // or LF CR LF) or the stream ends; any request body is left unread.
          while (!pageRequest.endsWith("\n\n") && !pageRequest.endsWith("\n\r\n") && (c = is.read()) != -1)
            {
              pageRequest += (char) c;
            }

          // For GET /?a=1 HTTP/1.0 the text from GET up to HTTP is GET /?a=1 plus a space, so the
          // headers are not searched. If GET is absent, the whole head is kept and searched.
          int partIni = pageRequest.indexOf("GET");
          int partFin = pageRequest.indexOf("HTTP");

          if (partIni >= 0)
            {
              if (partFin >= 0)
                {
                  pageRequest = pageRequest.substring(partIni, partFin);
                }
              else
                {
                  pageRequest = pageRequest.substring(partIni, pageRequest.length());
                }
            }

          // Default loop over every event, used when neither filter button was sent.
          String stringEncontrada = "<xsl:for-each select=\"rentevik/log4j:event\">";

          int pos;
          String aux;
          if ((pos = pageRequest.indexOf(SELECTION)) >= 0)
            {
              // Reads the single character after the = sign, so seleccion=4 gives Warning. A
              // non-digit makes parseInt throw. A digit outside 1 to 6 leaves _logLevel at its
              // value from an earlier request.
              aux = String.valueOf(pageRequest.charAt(pos + SELECTION.length() + 1));
              switch (Integer.parseInt(aux))
                {
              case 1:
                _logLevel = "Debug";
                break;
              case 2:
                _logLevel = "Trace";
                break;
              case 3:
                _logLevel = "Info";
                break;
              case 4:
                _logLevel = "Warning";
                break;
              case 5:
                _logLevel = "Error";
                break;
              case 6:
                _logLevel = "Fatal";
                break;
                }
            }

          if ((pos = pageRequest.indexOf(DATESELECTION)) >= 0)
          {
            // The same one-character read: datetosearch=3 sets 3, which writeHtmlLogs turns into
            // the file from 2 days before today.
            aux = String.valueOf(pageRequest.charAt(pos + DATESELECTION.length() + 1));
            switch (Integer.parseInt(aux))
              {
            case 1:
              _dayToViewLog = 1;
              break;
            case 2:
              _dayToViewLog = 2;
              break;
            case 3:
              _dayToViewLog = 3;
              break;
            case 4:
              _dayToViewLog = 4;
              break;
            case 5:
              _dayToViewLog = 5;
              break;
            case 6:
              _dayToViewLog = 6;
              break;
            case 7:
              _dayToViewLog = 7;
              break;
            // Digits 0, 8 and 9 fall back to 0, the current log.
            default:
              _dayToViewLog = 0;
              break;
              }
          }
          else
          {
            // Without the parameter the current log is shown, unlike _logLevel, which keeps its
            // last value.
            _dayToViewLog = 0;
          }

          // Select a Filter Mode
          int filterTree = pageRequest.indexOf("FilterSeverityTree");
          // A browser sends only the clicked submit button's name, so a form request carries at
          // most one of these two names.
          int filterOnlyOne = pageRequest.indexOf("FilterSeverityOnlyOne");
          // Reset so a request with neither button name is reported as mode none and lists every
          // event.
          _filterMode = this.MODE_FILTER_NONE;

          //Do filter between the arbor
          if (filterTree > 0)
            {
              _filterMode = this.MODE_FILTER_SEVERITY_TREE;
              // Tree mode keeps the chosen level and each more severe one; for Info the predicate
              // lists INFO, WARN, ERROR and FATAL. Both sides of the | are the same path, so the
              // union selects each matching event once.
              if (_logLevel.equals("Debug"))
                {
                  stringEncontrada = "<xsl:for-each select=\"rentevik/log4j:event[@level='DEBUG' or @level='TRACE' or @level='INFO' or @level='WARN' or @level='ERROR' or @level='FATAL']|rentevik/log4j:event[@level='DEBUG' or @level='TRACE' or @level='INFO' or @level='WARN' or @level='ERROR' or @level='FATAL']\">";
                }
              else if (_logLevel.equals("Trace"))
                {
                  stringEncontrada = "<xsl:for-each select=\"rentevik/log4j:event[@level='TRACE' or @level='INFO' or @level='WARN' or @level='ERROR' or @level='FATAL']|rentevik/log4j:event[@level='TRACE' or @level='INFO' or @level='WARN' or @level='ERROR' or @level='FATAL']\">";
                }
              else if (_logLevel.equals("Info"))
                {
                  stringEncontrada = "<xsl:for-each select=\"rentevik/log4j:event[@level='INFO' or @level='WARN' or @level='ERROR' or @level='FATAL']|rentevik/log4j:event[@level='INFO' or @level='WARN' or @level='ERROR' or @level='FATAL']\">";
                }
              else if (_logLevel.equals("Warning"))
                {
                  stringEncontrada = "<xsl:for-each select=\"rentevik/log4j:event[@level='WARN' or @level='ERROR' or @level='FATAL']|rentevik/log4j:event[@level='WARN' or @level='ERROR' or @level='FATAL']\">";
                }
              else if (_logLevel.equals("Error"))
                {
                  stringEncontrada = "<xsl:for-each select=\"rentevik/log4j:event[@level='ERROR' or @level='FATAL']|rentevik/log4j:event[@level='ERROR' or @level='FATAL']\">";
                }
              else if (_logLevel.equals("Fatal"))
                {
                  stringEncontrada = "<xsl:for-each select=\"rentevik/log4j:event[@level='FATAL']|rentevik/log4j:event[@level='FATAL']\">";
                }
            }

          //Do filter of only one level
          if (filterOnlyOne > 0)
            {
              // This block runs after the tree block, so if both names occur this exact-level loop
              // replaces the tree one.
              _filterMode = this.MODE_FILTER_SEVERITY_ONLY_ONE;
              // Only-one mode keeps events whose level attribute equals the chosen level, using
              // the uppercase names the stylesheet tests (Warning maps to WARN).
              if (_logLevel.equals("Debug"))
                {
                  stringEncontrada = "<xsl:for-each select=\"rentevik/log4j:event[@level='DEBUG']|rentevik/log4j:event[@level='DEBUG']\">";
                }
              else if (_logLevel.equals("Trace"))
                {
                  stringEncontrada = "<xsl:for-each select=\"rentevik/log4j:event[@level='TRACE']|rentevik/log4j:event[@level='TRACE']\">";
                }
              else if (_logLevel.equals("Info"))
                {
                  stringEncontrada = "<xsl:for-each select=\"rentevik/log4j:event[@level='INFO']|rentevik/log4j:event[@level='INFO']\">";
                }
              else if (_logLevel.equals("Warning"))
                {
                  stringEncontrada = "<xsl:for-each select=\"rentevik/log4j:event[@level='WARN']|rentevik/log4j:event[@level='WARN']\">";
                }
              else if (_logLevel.equals("Error"))
                {
                  stringEncontrada = "<xsl:for-each select=\"rentevik/log4j:event[@level='ERROR']|rentevik/log4j:event[@level='ERROR']\">";
                }
              else if (_logLevel.equals("Fatal"))
                {
                  stringEncontrada = "<xsl:for-each select=\"rentevik/log4j:event[@level='FATAL']|/rentevik/log4j:event[@level='FATAL']\">";
                }
            }

          int pos2;
          // Cleared first so a missing or wrong login on this request denies access even if an
          // earlier request succeeded.
          _LoginPasswordOK = false;
          // Values are URL-decoded, and a missing parameter gives null, which equals never
          // matches.
          String requestLogin = getQueryParameter(pageRequest, "login");
          String requestPassword = getQueryParameter(pageRequest, "password");
          if (_keyLogin.equals(requestLogin) && _keyPassword.equals(requestPassword))
            {
              // The accepted pair is stored for the hidden fields written into the next page.
              _login = _keyLogin;
              _password = _keyPassword;
              _LoginPasswordOK = true;
            }

          // Reset each request, so the log page is shown unless this request names a metric.
          _blackBoardSelection = 0;
          // indexOf(VIEW) also matches inside ViewAll; the CommittedOptions check below is what
          // selects the metrics path.
          if ((pos = pageRequest.indexOf(VIEW)) >= 0)
            {
              if ((pos2 = pageRequest.indexOf(COMMITED)) >= 0)
                {
                  //The selected metric may have one or two digits
                  int posWF = Integer.parseInt(String.valueOf(pageRequest.charAt(pos2 + COMMITED.length() + 1)));
                  // If the character after the first digit is not &, it is taken as a second
                  // digit: CommittedOptions=3&View gives 3 and CommittedOptions=12&View gives 12.
                  String pos3 = String.valueOf(pageRequest.charAt(pos2 + COMMITED.length() + 2));
                  if (pos3.indexOf("&") == -1)
                    {
                      pos3 = String.valueOf(pageRequest.charAt(pos2 + COMMITED.length() + 2));
                      _blackBoardSelection = posWF * 10 + Integer.parseInt(pos3);
                    }
                  else
                    _blackBoardSelection = posWF;
                }
            }

          // run passes the returned tag to writeHtmlLogs as its xsl argument.
          return stringEncontrada;
        }
        catch (Exception er)
          {
            // Rethrowing sends the error to run's generic handler, which stops the accept loop.
            _logger.error(Calendar.getInstance().getTime().toString() + " >>> " + " HTTPLogger ReadEntitiesXML");
            throw er;
          }
      }

    /**
     * Returns the URL-decoded value of the first query pair with this key, or null when there is
     * no ?, no such pair, or the value has a bad escape. For GET /?login=a%20b&password=x the
     * query is cut at the first space, split on &, and login gives a b. A pair with no = yields an
     * empty string. The declared IOException comes from URLDecoder's UnsupportedEncodingException
     * for the named charset.
     */
    private static String getQueryParameter(String request, String name) throws IOException
      {
        int start = request.indexOf('?');
        if (start < 0)
          {
            return null;
          }
        // trim removes the trailing space left where readHtmlPage cut the line before HTTP.
        String query = request.substring(start + 1).trim();
        // Any remaining space ends the query, so text after it is never treated as parameters.
        int end = query.indexOf(' ');
        if (end >= 0)
          {
            query = query.substring(0, end);
          }
        String[] pairs = query.split("&");
        for (int i = 0; i < pairs.length; i++)
          {
            int eq = pairs[i].indexOf('=');
            // Keys must match exactly, so login does not match a pair named loginX.
            String key = (eq >= 0) ? pairs[i].substring(0, eq) : pairs[i];
            if (key.equals(name))
              {
                try
                  {
                    // URLDecoder also turns + into a space and decodes %xx escapes as ISO-8859-1.
                    return URLDecoder.decode((eq >= 0) ? pairs[i].substring(eq + 1) : "", "ISO-8859-1");
                  }
                catch (IllegalArgumentException e)
                  {
                    // A malformed escape, such as a lone %, is treated as if the parameter were
                    // absent.
                    return null;
                  }
              }
          }
        return null;
      }

    /**
     * Text for the Current Filter cell: None, or Severity with the last chosen level followed by
     * Tree or Only One (for example Severity Info Tree). Any other mode value gives Unkown.
     */
    public String getFilterModeAsString()
    {
      switch (_filterMode)
        {
      case MODE_FILTER_NONE:
        return "None";
      case MODE_FILTER_SEVERITY_TREE:
        return "Severity " + _logLevel + " Tree";
      case MODE_FILTER_SEVERITY_ONLY_ONE:
          return "Severity " + _logLevel + " Only One";
        }
      return ("Unkown");
    }

    /**
     * Passes os and the nonzero metric number to XMLRead of the MetricCommitted singleton; run
     * writes nothing more than the header for this case.
     */
    private void readEntitiesXML(OutputStream os, int posWF) throws Exception
      {
        MetricCommitted.getInstance().XMLRead(os,posWF);
      }

    /**
     * Milliseconds from the accept of the current connection, stored in _conexionDateTime by run,
     * to the moment of the call; an accept at 1000 ms and a call at 1150 ms give 150.
     */
    public String tiempoCarga()
      {
        return(Long.toString(Calendar.getInstance().getTimeInMillis()-_conexionDateTime.getTimeInMillis()));
      }
  }
