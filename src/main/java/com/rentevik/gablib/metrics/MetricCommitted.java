/*
 * Collects runtime metrics in one shared instance and renders them as XML, as XSLT output, or as
 * SQL INSERT text. The metrics cover workflow rings, documents, producer/consumer threads, and
 * periodic thread and memory snapshots. Configuration flags are read once in the constructor, and
 * each recording method returns at once while its flag is off. Ring and document entries live in
 * hashtables keyed by name, and each recording call locks the table it changes. A ring exists only
 * after addWorkFlow has created it, and the other workflow calls need it to exist. Snapshots come
 * from a clock alarm that newClockAlarm re-arms after each one.
 */
package com.rentevik.gablib.metrics;

import com.rentevik.gablib.basic.RentevikBlackBoard;
import com.rentevik.gablib.basic.RentevikDocumentHeader;
import com.rentevik.gablib.basic.RentevikException;
import com.rentevik.gablib.basic.IRentevikMetricCommited;
import com.rentevik.gablib.logger.HTTPLogger;
import com.rentevik.gablib.utils.RentevikClockAlarmManager;
import com.rentevik.gablib.utils.IRentevikClockAlarmListener;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Logger;

/**
 * Esta classe é a responsável pela coleta de todas métricas
 */
public class MetricCommitted implements IRentevikClockAlarmListener {

    /* o mode de metricas está ativado ? */
    private boolean _isMetricMode = false;

    /* logger */
    private Logger _logger;
    
    /* o singleton */
    private static MetricCommitted _instance = null;

    /* opcoes de criar métricas */
    private boolean metricasUsuario = false;
    /**
     * Each flag stays false unless metricMode is true and its own property parses as true;
     * recibeMessage and sendMessage need both metricasDocument and metricasUsuario.
     */
    private boolean metricasWorkFlow = false;
    private boolean metricasDocument = false; 
    private boolean metricasProducerConsumer = false;
    private boolean metricasPhoto = false;
    /**
     * Interval passed to the clock alarm for photo snapshots; it stays 60000 when metric mode is
     * off or when the metricasTimer property cannot be parsed.
     */
    private int metricasTimer = 60000;
    
    /* tabila que guarda os workFlowRings */
    private Hashtable<String, WorkFlowRingDataEntity> _workFlowRingDataEntityTable = new Hashtable<String, WorkFlowRingDataEntity>();
    /* numero de mensagens processadas por cada documento desde que inicia o servidor */
    private Hashtable<String, DocumentDataEntity> _documentDataEntityTable = new Hashtable<String, DocumentDataEntity>();
    /* threads consumidoras e produtoras */
    private ArrayList<IRentevikMetricCommited> _producerList = new ArrayList<IRentevikMetricCommited>();
    
    /* informações das fotos do servidor e sua memória */
    private PhotoMetricDataEntity _photoMetricDataEntity = new PhotoMetricDataEntity();
    
    /* ficheiros XSL para processar as métricas */
    private String workFlowsXSL = "/com/rentevik/gablib/metrics/scriptWorkFlowsbegin.xsl";
    /**
     * XMLRead selects these classpath stylesheets by gStylesheet code, 1 to 8 in declaration
     * order, so workFlowsXSL is 1 and databasesXSL is 8.
     */
    private String producerConsumerXSL = "/com/rentevik/gablib/metrics/scriptProducerConsumerbegin.xsl";
    private String recibedDocumentsXSL = "/com/rentevik/gablib/metrics/scriptRecibedDocumentsbegin.xsl";
    private String sendedDocumentsXSL = "/com/rentevik/gablib/metrics/scriptSendedDocumentsbegin.xsl";
    private String usersRecibedXSL = "/com/rentevik/gablib/metrics/scriptUsersRecibedbegin.xsl";
    private String usersSendedXSL = "/com/rentevik/gablib/metrics/scriptUsersSendedbegin.xsl";
    private String photosXSL = "/com/rentevik/gablib/metrics/scriptPhotosbegin.xsl";
    private String databasesXSL = "/com/rentevik/gablib/metrics/scriptDatabasesbegin.xsl";

    /**
     * These are floats so that the byte counts divided by them in getMemoryUsed and formatMemory
     * keep a fractional part.
     */
    public static final float KB = 1024;
    public static final float MB = 1024 * 1024;
    public static final String SKB = " KB";
    public static final String SMB = " MB";
    public static final String SLASH = " / ";

    /**
     * Scratch fields for getMemoryUsed, which overwrites each of them before reading it, so these
     * starting values never reach its output.
     */
    private float heap = Runtime.getRuntime().freeMemory();
    private float total = Runtime.getRuntime().totalMemory();
    private float divisor = KB,
            remain = KB;
    private String sufix = null, sremain = null, stotal = null;

    /**
     * Retorna um singleton da classe
     * @return MetricCommitted
     */
    public static MetricCommitted getInstance()
    {
        // The first call runs the private constructor, which reads the configuration and may arm
        // the photo alarm; later calls return that same object.
        if (_instance == null) {
            _instance = new MetricCommitted();
        }
        return _instance;
    }

    /**
     * <P>void <B>MetricCommitted</B>()</P>
     * <P>Construtor da classe</P>
     */
    private MetricCommitted() {
        _logger = Logger.getLogger(MetricCommitted.class);
        _logger.debug("MetricCommitted created");
        try
        {
            // Boolean.parseBoolean gives true only for "true" in any letter case, so a null or
            // other value leaves metric mode and all the option flags off.
            _isMetricMode = Boolean.parseBoolean(RentevikBlackBoard.getRentevikConfigurationPropertie("metricMode"));
            if (_isMetricMode) {
                new HTTPLogger();
                metricasUsuario = Boolean.parseBoolean(RentevikBlackBoard.getRentevikConfigurationPropertie("metricasUsuario"));
                metricasWorkFlow = Boolean.parseBoolean(RentevikBlackBoard.getRentevikConfigurationPropertie("metricasWorkFlow"));
                metricasDocument = Boolean.parseBoolean(RentevikBlackBoard.getRentevikConfigurationPropertie("metricasDocument"));
                metricasProducerConsumer = Boolean.parseBoolean(RentevikBlackBoard.getRentevikConfigurationPropertie("metricasProducerConsumer"));
                metricasPhoto = Boolean.parseBoolean(RentevikBlackBoard.getRentevikConfigurationPropertie("metricasPhoto"));
                // Integer.valueOf throws on a null or non-numeric value; the catch below then
                // keeps the flags already set, but metricasTimer stays 60000 and the photo alarm
                // is not armed.
                metricasTimer = Integer.valueOf(RentevikBlackBoard.getRentevikConfigurationPropertie("metricasTimer"));
                // Arms the first snapshot; every later one is armed from newClockAlarm.
                if (metricasPhoto)
                    RentevikClockAlarmManager.getInstance().startClockAlarm("metricsPhotos", metricasTimer, this);
            }
        }
        catch (Exception e)
        {
            // Construction never fails outward: the error is only logged and the instance keeps
            // whatever flags were set before the failure.
            _logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
        }
    }

    /**
     * <P>boolean <B>isMetricMode</B>()</P>
     * <P>Retorna se está em modo métricas</P>
     * @return boolean
     */
    public boolean isMetricMode() {
        return this._isMetricMode;
    }

    /**
     * <P>void <B>addDocument</B>()</P>
     * <P>Se adiciona um novo documento. Estes (documentos) correspondem aos estados
     * dentro de cada WOrkFlowRing.</P>
     * @param String documentName
     * @param RentevikDocumentType type
     * @return void
     */
    public void addDocument(String documentName, RentevikDocumentHeader.RentevikDocumentType type)
    {
        try {
            // Each call adds one to the count for its document name; the type is used only when
            // the entry is first created. Example: addDocument("A", t) twice gives one entry and
            // two addToCounter calls.
            if (!metricasDocument) return;
            if (documentName == null) throw new RentevikException("Can't add a null documentName");
            synchronized (_documentDataEntityTable)
            {
                if (_documentDataEntityTable.containsKey(documentName)) {
                    DocumentDataEntity documentDataEntity = _documentDataEntityTable.get(documentName);
                    documentDataEntity.addToCounter();
                }
                else
                {
                    DocumentDataEntity documentDataEntity = new DocumentDataEntity(documentName, type);
                    documentDataEntity.addToCounter();
                    _documentDataEntityTable.put(documentName, documentDataEntity);
                }
            }
        }
        catch (Exception e)
        {
             _logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
        }
    }

    /**
     * <P>void <B>recibeMessage</B>()</P>
     * <P>Uma mensagem foi recibida pelo documento</P>
     * @param String documentName
     * @param String from
     * @return void
     */
    public void recibeMessage(String documentName, String from)
    {
        try {
            if (!metricasDocument) return;
            // Message tracking by user needs both document and user metrics switched on.
            if (!metricasUsuario) return;
            if (documentName == null) throw new RentevikException("Can't add a null documentName");
            synchronized (_documentDataEntityTable)
            {
                // A message for a name that addDocument has never registered is dropped without a
                // log entry.
                if (_documentDataEntityTable.containsKey(documentName)) {
                    DocumentDataEntity documentDataEntity = _documentDataEntityTable.get(documentName);
                    documentDataEntity.recibeMessage(from);
                }
            }
        }
        catch (Exception e)
        {
             _logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
        }
    }

    /**
     * <P>void <B>sendMessage</B>()</P>
     * <P>Uma mensagem foi enviada pelo documento</P>
     * @param String documentName
     * @param String to
     * @return void
     */
    public void sendMessage(String documentName, String to)
    {
        try {
            if (!metricasDocument) return;
            if (!metricasUsuario) return;
            if (documentName == null) throw new RentevikException("Can't add a null documentName");
            synchronized (_documentDataEntityTable)
            {
                // As in recibeMessage, an unregistered document name is ignored here.
                if (_documentDataEntityTable.containsKey(documentName)) {
                    DocumentDataEntity documentDataEntity = _documentDataEntityTable.get(documentName);
                    documentDataEntity.sendMessage(to);
                }
            }
        }
        catch (Exception e)
        {
             _logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
        }
    }
    
    /**
     * <P>void <B>addRentevikProducerThread</B>()</P>
     * <P>Se adiciona um novo producer.</P>
     * @param IRentevikMetricCommited commited
     * @return void
     */
    public void addRentevikProducerThread(IRentevikMetricCommited commited)
    {
        try {
            // Registered producers are later read by toRentevikXml and producerListQuery for their
            // name and pending-object count.
            if (!metricasProducerConsumer) return;
            if (commited == null) throw new RentevikException("Can't add a null rentevikProducer");
            synchronized (_producerList)
            {
                // contains compares with equals, so registering the same producer twice keeps a
                // single entry.
                if (!_producerList.contains(commited)) _producerList.add(commited);
            }
        }
        catch (Exception e)
        {
             _logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
        }
    }

    /**
     * <P>void <B>addData</B>()</P>
     * <P>Cada WorkFlow tem um WorkFLowRing que representa o grupo de fases ou processos. Atravez deste se consegue
     * medir o tempo de execução, o numero de instância desse processo, etc</P>
     * @param String workFlowRingName
     * @param String workFlowName
     * @param short workFlowState
     * @param long timeExecuted
     * @return void
     */
    public void addData(String workFlowRingName, String workFlowName, short workFlowState, long timeExecuted)
    {
        try {
            // The ring must already exist, because only addWorkFlow creates rings; an unknown ring
            // name becomes a logged exception and the data is discarded.
            if (!metricasWorkFlow) return;
            if (workFlowRingName == null) throw new RentevikException("Can't add a null workFlowRingName");
            synchronized (_workFlowRingDataEntityTable)
            {
                if (_workFlowRingDataEntityTable.containsKey(workFlowRingName)) {
                    WorkFlowRingDataEntity workFlowRingDataEntity = _workFlowRingDataEntityTable.get(workFlowRingName);
                    workFlowRingDataEntity.addData(workFlowName, workFlowState, timeExecuted);
                }
                else
                {
                    throw new RentevikException("workFlowRingDataEntityTable doesn't contains workFlowRing with name " + workFlowRingName);
                }
            }
        }
        catch (Exception e)
        {
             _logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
        }
    }

     /**
     * <P>void <B>addWaitTimeData</B>()</P>
     * <P>Cada WorkFlow pode ficar ativo esperando por uma acção de algum documento, este tempo de espera é
     * o que se coleta nessa função</P>
     * @param String workFlowRingName
     * @param String workFlowName
     * @param short workFlowState
     * @param long timeExecuted
     * @return void
     */
    public void addWaitTimeData(String workFlowRingName, String workFlowName, short workFlowState, long timeExecuted)
    {
        try {
            if (!metricasWorkFlow) return;
            if (workFlowRingName == null) throw new RentevikException("Can't add a null workFlowRingName");
            synchronized (_workFlowRingDataEntityTable)
            {
                if (_workFlowRingDataEntityTable.containsKey(workFlowRingName)) {
                    WorkFlowRingDataEntity workFlowRingDataEntity = _workFlowRingDataEntityTable.get(workFlowRingName);
                    // Wait time goes to a separate accumulator from addData's execution time,
                    // under the same ring lookup rule.
                    workFlowRingDataEntity.addWaitTimeData(workFlowName, workFlowState, timeExecuted);
                }
                else
                {
                    throw new RentevikException("workFlowRingDataEntityTable doesn't contains workFlowRing with name " + workFlowRingName);
                }
            }
        }
        catch (Exception e)
        {
             _logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
        }
    }

    /**
     * <P>void <B>addWorkFlow</B>()</P>
     * <P>Se vai a iniciar um WorkFLow</P>
     * @param String workFlowRingName
     * @param String workFlowName
     * @return void
     */
    public void addWorkFlow(String workFlowRingName, String workFlowName) {
       try {
            // addWorkFlow is the only method that puts a new ring into the table, so it must run
            // before any other workflow call for that ring name.
            if (!metricasWorkFlow) return;
            if (workFlowRingName == null) throw new RentevikException("Can't add a null workFlowRingName");
            synchronized (_workFlowRingDataEntityTable)
            {
                if (_workFlowRingDataEntityTable.containsKey(workFlowRingName)) {
                    WorkFlowRingDataEntity workFlowRingDataEntity = _workFlowRingDataEntityTable.get(workFlowRingName);
                    workFlowRingDataEntity.addWorkFlow(workFlowName);
                }
                else
                {
                    WorkFlowRingDataEntity workFlowRingDataEntity = new WorkFlowRingDataEntity(workFlowRingName);
                    workFlowRingDataEntity.addWorkFlow(workFlowName);
                    _workFlowRingDataEntityTable.put(workFlowRingName, workFlowRingDataEntity);
                }
            }
        }
        catch (Exception e)
        {
             _logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
        }
       }

    /**
     * <P>void <B>removeWorkFlow</B>()</P>
     * <P>Remove un WorkFlow existente</P>
     * @param String workFlowRingName
     * @param String workFlowName
     * @return void
     */
    public void removeWorkFlow(String workFlowRingName, String workFlowName) {
       try {
            if (!metricasWorkFlow) return;
            if (workFlowRingName == null) throw new RentevikException("Can't add a null workFlowRingName");
            synchronized (_workFlowRingDataEntityTable)
            {
                if (_workFlowRingDataEntityTable.containsKey(workFlowRingName)) {
                    WorkFlowRingDataEntity workFlowRingDataEntity = _workFlowRingDataEntityTable.get(workFlowRingName);
                    // Only the workflow inside the ring is removed; the ring entry stays in the
                    // table and keeps appearing in XML and queries.
                    workFlowRingDataEntity.removeWorkFlow(workFlowName);

                }
                else
                {
                    throw new RentevikException("workFlowRingDataEntityTable doesn't contains workFlowRing with name " + workFlowRingName);
               }
            }
        }
        catch (Exception e)
        {
             _logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
        }
     }

    /**
     * <P>void <B>workFlowFinishOK</B>()</P>
     * <P>A execução do WorkFlow terminou correctamente</P>
     * @param String workFlowRingName
     * @param String workFlowName
     * @return void
     * @throws RentevikException
     */
    public void workFlowFinishOK(String workFlowRingName, String workFlowName) throws RentevikException
    {
        // The method declares RentevikException but catches every failure and only logs it, so
        // callers never see an exception.
        try {
            if (!metricasWorkFlow) return;
            if (workFlowRingName == null) throw new RentevikException("Can't add a null workFlowRingName");
            synchronized (_workFlowRingDataEntityTable)
            {
                if (_workFlowRingDataEntityTable.containsKey(workFlowRingName)) {
                    WorkFlowRingDataEntity workFlowRingDataEntity = _workFlowRingDataEntityTable.get(workFlowRingName);
                    workFlowRingDataEntity.workFlowFinishOK(workFlowName);
                }
                else
                {
                    throw new RentevikException("workFlowRingDataEntityTable doesn't contains workFlowRing with name " + workFlowRingName);
                }
            }
        }
        catch (Exception e)
        {
             _logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
        }
    }

     /**
     * <P>void <B>workFlowFinishError</B>()</P>
     * <P>A execução do WorkFlow terminou com erro</P>
     * @param String workFlowRingName
     * @param String workFlowName
     * @return void
     * @throws RentevikException
     */
    public void workFlowFinishError(String workFlowRingName, String workFlowName) throws RentevikException
    {
         try {
            if (!metricasWorkFlow) return;
            if (workFlowRingName == null) throw new RentevikException("Can't add a null workFlowRingName");
            synchronized (_workFlowRingDataEntityTable)
            {
                if (_workFlowRingDataEntityTable.containsKey(workFlowRingName)) {
                    WorkFlowRingDataEntity workFlowRingDataEntity = _workFlowRingDataEntityTable.get(workFlowRingName);
                    // Same lookup rule as workFlowFinishOK: the ring must exist, or the call is
                    // only logged.
                    workFlowRingDataEntity.workFlowFinishError(workFlowName);
                }
                else
                {
                    throw new RentevikException("workFlowRingDataEntityTable doesn't contains workFlowRing with name " + workFlowRingName);
                }
            }
        }
        catch (Exception e)
        {
             _logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
        }
    }    

    /**
     * <P>String <B>toRentevikXml</B>()</P>
     * <P>Devolve em fomato Xml todas as propiedades das métricas</P>
     * @param boolean includeDatabaseInfo
     * @return String
     * @throws RentevikException
     */
    public String toRentevikXml(boolean includeDatabaseInfo) throws RentevikException
    {
        // Builds one MetricCommitted root with four sections in fixed order (rings, documents,
        // producers, photo data), which is the tree the XSL stylesheets read.
        StringBuffer infoEntity = new StringBuffer("");
        infoEntity.append("<MetricCommitted>");
        {
            infoEntity.append("<workFlowRingDataEntityTable>");

            // Hashtable key enumeration has no defined order, so ring and document elements may
            // appear in any order.
            Enumeration e = _workFlowRingDataEntityTable.keys();

            while (e.hasMoreElements())
            {
                WorkFlowRingDataEntity wf = (WorkFlowRingDataEntity)_workFlowRingDataEntityTable.get(e.nextElement());
                infoEntity.append(wf.toRentevikXml());
            }

            infoEntity.append("</workFlowRingDataEntityTable>");

            infoEntity.append("<documentDataEntityTable>");

            Enumeration d = _documentDataEntityTable.keys();

            while (d.hasMoreElements())
            {
                DocumentDataEntity dt = (DocumentDataEntity)_documentDataEntityTable.get(d.nextElement());
                infoEntity.append(dt.toRentevikXml());
            }

            infoEntity.append("</documentDataEntityTable>");

            infoEntity.append("<producerList>");

            // Each producer reports its name and its pending-object count as of this call.
            for (IRentevikMetricCommited producerItem : _producerList) {
                infoEntity.append("<producerConsumer>");
                {
                    infoEntity.append("<name>");
                    infoEntity.append(producerItem.getMetricCommittedName());
                    infoEntity.append("</name>");

                    infoEntity.append("<elementsToProcess>");
                    infoEntity.append(producerItem.getNumberOfObjectToProcess());
                    infoEntity.append("</elementsToProcess>");
                }
                infoEntity.append("</producerConsumer>");
            }

            infoEntity.append("</producerList>");

            infoEntity.append("<photoMetricDataEntity>");
            {
                // The database section is requested only when includeDatabaseInfo is true, which
                // XMLRead sets only for stylesheet code 8.
                infoEntity.append(_photoMetricDataEntity.toRentevikXml(includeDatabaseInfo));
            }
            infoEntity.append("</photoMetricDataEntity>");
        }
        infoEntity.append("</MetricCommitted>");

        return infoEntity.toString();
    }

    /**
     * Used memory is total minus free, so heap holds the free amount. The unit is KB when the
     * total is under 1 MiB, otherwise MB, and each figure is cut to one decimal. Example: total
     * 268435456 and free 134217728 bytes give "128.0 / 256.0 MB".
     */
    public String getMemoryUsed()
    {
         String memoria = null;

         heap = Runtime.getRuntime().freeMemory();
         total = Runtime.getRuntime().totalMemory();

         divisor = (total < MB ? KB : MB);
         sufix = (total < MB ? SKB : SMB);

         heap /= divisor;
         total /= divisor;

         remain = total - heap;
         sremain = String.valueOf(remain);
         stotal = String.valueOf(total);

         // The substring up to indexOf('.') + 2 keeps the digits before the point plus one digit
         // after it, without rounding.
         memoria =
             new StringBuffer(sremain.substring(0, sremain.indexOf('.') + 2)).
             append(MetricCommitted.SLASH).
             append(stotal.substring(0, stotal.indexOf('.') + 2)).
             append(sufix).toString();

         return memoria;
    }

    /**
     * Produces text only and does not execute it. Example: for "db" it returns INSERT INTO
     * db.memoryTable (memoryUsed) VALUES ('128.0 / 256.0 MB').
     */
    public String memoryUsedQuery(String databaseName) throws RentevikException
    {
        try {
            StringBuilder query = new StringBuilder();
            query.append("INSERT INTO ");
            query.append(databaseName);
            query.append(".memoryTable (memoryUsed) VALUES ");
            query.append("('");
            query.append(getMemoryUsed());
            query.append("')");
            return query.toString();
        }
        catch (Exception e) {
            _logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
            throw new RentevikException(e.toString());
        }
    }
    
     /**
      * Builds one multi-row INSERT with a quoted tuple per producer. Example: p1 with 3 pending
      * and p2 with 0 gives VALUES ('p1','3'),\n('p2','0'), after the final comma is cut.
      */
     public String producerListQuery(String databaseName) throws RentevikException
     {
        StringBuilder initialquery = new StringBuilder();
        initialquery.append("INSERT INTO ");
        initialquery.append(databaseName);
        initialquery.append(".producer_list (name,elements_to_process) VALUES ");

        StringBuilder fullquery = new StringBuilder();
        fullquery.append("");
     
        for (IRentevikMetricCommited producerItem : _producerList) {
              fullquery.append("('").append(producerItem.getMetricCommittedName()).append("','");
              fullquery.append(producerItem.getNumberOfObjectToProcess()).append("'),").append("\n");
        }
        // The buffer is non-empty only if at least one producer was registered; otherwise "COMMIT"
        // is returned in place of an INSERT with no rows.
        if (fullquery.length() > 0) {
            return new StringBuilder().append(initialquery).append(fullquery.substring(0,fullquery.lastIndexOf(","))).toString();
        }

        return "COMMIT";
    }

    public String workFlowDataQuery(String databaseName) throws RentevikException
    {
        StringBuilder initialquery = new StringBuilder();
        initialquery.append("INSERT INTO ");
        initialquery.append(databaseName);
        initialquery.append(".workflow_data (workflowring_name,workflow_name,counter,max_number,finish_ok,finish_error,state,state_time) VALUES ");

        StringBuilder fullquery = new StringBuilder();
        fullquery.append("");

        // Each ring supplies its own tuple text, which is joined with newlines after the shared
        // column list.
        Enumeration e = _workFlowRingDataEntityTable.keys();

        while( e.hasMoreElements() )
        {
            WorkFlowRingDataEntity wf = (WorkFlowRingDataEntity)_workFlowRingDataEntityTable.get( e.nextElement());
            String query = wf.workFlowDataQuery();
            fullquery.append(query).append("\n");
        }
        // Each ring's workFlowDataQuery text ends with a comma, or is empty when it has no states.
        // The cut at the last comma removes that trailing separator.
        if (fullquery.lastIndexOf(",") >= 0) {
            return new StringBuilder().append(initialquery).append(fullquery.substring(0,fullquery.lastIndexOf(","))).toString();
        }
        
        // Reached when no ring contributed a tuple, including when the table is empty.
        return "COMMIT";
    }

    /**
     * Renders toRentevikXml through the stylesheet that gStylesheet selects and writes the result
     * to out, which is left open. Codes outside 1 to 8 leave stylesheet null and incluirDatabases
     * false.
     */
    public void XMLRead(OutputStream out, int gStylesheet)
    {
        try
        {
            StreamResult result; // sets up output
            StreamSource stylesheet =  null ,gablibxml = null; // sets up stylesheet and XML document
            boolean incluirDatabases = false;

            if (gStylesheet == 1) {
                // A path starting with "/" is resolved from the classpath root, not from this
                // class's package.
                stylesheet = new StreamSource(this.getClass().getResourceAsStream(workFlowsXSL));
            }
            else if (gStylesheet == 2) {
                stylesheet = new StreamSource(this.getClass().getResourceAsStream(producerConsumerXSL));
            }
            else if (gStylesheet == 3) {
                stylesheet = new StreamSource(this.getClass().getResourceAsStream(recibedDocumentsXSL));
            }
            else if (gStylesheet == 4) {
                stylesheet = new StreamSource(this.getClass().getResourceAsStream(sendedDocumentsXSL));
            }
            else if (gStylesheet == 5) {
                stylesheet = new StreamSource(this.getClass().getResourceAsStream(usersRecibedXSL));
            }
            else if (gStylesheet == 6) {
                stylesheet = new StreamSource(this.getClass().getResourceAsStream(usersSendedXSL));
            }
            else if (gStylesheet == 7) {
                stylesheet = new StreamSource(this.getClass().getResourceAsStream(photosXSL));
            }
            else if (gStylesheet == 8) {
                stylesheet = new StreamSource(this.getClass().getResourceAsStream(databasesXSL));
                // Only the databases view asks toRentevikXml for the database size section.
                incluirDatabases = true;
            }
            
            // The XML carries no encoding declaration, so it is encoded as UTF-8, which is the
            // encoding the parser assumes by default.
            gablibxml = new StreamSource(new ByteArrayInputStream(new String(this.toRentevikXml(incluirDatabases)).getBytes("UTF-8")));
            result = new StreamResult(out);
            // A new factory and transformer are built on every call, so nothing from one call
            // carries over to the next.
            TransformerFactory tFactory = TransformerFactory.newInstance();
            Transformer transformer = tFactory.newTransformer(stylesheet); // sets up the engine from the stylesheet
            transformer.transform(gablibxml, result); // runs the transformation
        }
        catch (Exception ex)
        {
            // Any failure, such as a missing stylesheet or a transform error, is only logged; the
            // caller gets no exception.
            _logger.error(Calendar.getInstance().getTime().toString() + " >>> " + ex.toString());
        }
    }
    
     @Override
     public void newClockAlarm(String alarmMessage, Calendar alarmTime) throws RentevikException
     {
         try {
            // Only the "metricsPhotos" alarm is handled, with letter case ignored; a null message
            // throws inside the try and is only logged.
            if (!alarmMessage.equalsIgnoreCase("metricsPhotos")) return;

                if (metricasPhoto) {
                    _photoMetricDataEntity.takePhoto();
                    // Each handled alarm takes one snapshot and arms the next one with the same
                    // interval, which keeps a repeating cycle of period metricasTimer.
                    RentevikClockAlarmManager.getInstance().startClockAlarm("metricsPhotos", metricasTimer, this);
                }

                return;
            
        }
        catch (Exception e)
        {
            _logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
        }
     }

}
