/*
 * Keeps running statistics from periodic snapshots of the live thread count and heap use, and
 * renders them as bare XML elements that MetricCommitted wraps in its photoMetricDataEntity
 * section. takePhoto updates the count, the time, and the minimum, maximum and mean of threads and
 * used memory. toRentevikXml formats the memory figures and can append per-schema sizes read from
 * the database.
 */
package com.rentevik.gablib.metrics;

import com.rentevik.gablib.basic.RentevikBlackBoard;
import com.rentevik.gablib.basic.RentevikException;
import com.rentevik.gablib.utils.DatabaseController;
import com.rentevik.gablib.utils.RentevikDateUtilities;
import com.rentevik.gablib.utils.RentevikStatement;

import java.sql.ResultSet;
import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Esta classe é a responsável pela coleta das informações das fotos
 * @see MetricCommitted
 */
public class PhotoMetricDataEntity {
    
    /* query das informaçoes das databases */
    private String query = "SELECT table_schema \'database\', sum( data_length + index_length ) / 1024 / 1024  \'Size(MB)\' FROM information_schema.tables GROUP BY table_schema;";
    
    /* numero de fotos tiradas */
    private int _numeroPhotos = 0;
    /* ultima foto tirada */
    private Date _ultimaPhoto = new Date();
    /* maximo,minimo e media de threads */
    private int _maximoNumeroThreads = 0,_minimoNumeroThreads = 999999, _mediaNumeroThreads = 0;
    /* soma das threads de todas as fotos */
    private long _somaNumeroThreads = 0;
    /* maximo, minimo e media de memória usada */
    private float _maximoMemoriaUsada = 0, _minimaMemoriaUsada = Runtime.getRuntime().totalMemory(), _mediaMemoriaUsada = 0;
    /* memoria total usada e memoria maxima que pode usar */
    private float _totalMemory = Runtime.getRuntime().totalMemory(), _maxMemory = Runtime.getRuntime().maxMemory();
    
     /* calculando o formato da memoria */
    private float divisor = MetricCommitted.KB;
    /**
     * Scratch text that formatMemory overwrites on each call.
     */
    private String sremain = null;

    public void takePhoto() {
        _numeroPhotos++;
        _ultimaPhoto = new Date();

        _totalMemory = Runtime.getRuntime().totalMemory();
        _maxMemory = Runtime.getRuntime().maxMemory();

        // Thread.getAllStackTraces has one entry per live thread, so its size is the thread count
        // at this moment.
        int numeroThreads = Thread.getAllStackTraces().size();
        // The mean is computed from the running sum of all samples and rounded to the nearest integer.
        _somaNumeroThreads += numeroThreads;
        // Example: samples of 10, 12 and 15 threads give a sum of 37, and 37 / 3 = 12.33 rounds to
        // 12.
        _mediaNumeroThreads = (int) Math.round((double) _somaNumeroThreads / _numeroPhotos);
        
        // Max starts at 0 and min at 999999, so the first sample sets both.
        if (_maximoNumeroThreads < numeroThreads) _maximoNumeroThreads = numeroThreads;
        if (_minimoNumeroThreads > numeroThreads) _minimoNumeroThreads = numeroThreads;

        float memoriaTemp = _totalMemory - Runtime.getRuntime().freeMemory();
        // Running mean: new = x/n + (n-1)*old/n. Example: an old mean of 100 over one sample and a
        // new value of 200 give 200/2 + 100/2 = 150.
        _mediaMemoriaUsada = memoriaTemp/_numeroPhotos + ((_numeroPhotos-1)*_mediaMemoriaUsada)/_numeroPhotos;

        if (_maximoMemoriaUsada < memoriaTemp) _maximoMemoriaUsada = memoriaTemp;
        // The minimum starts at the total memory when the object was built, so any first sample
        // below that replaces it.
        if (_minimaMemoriaUsada > memoriaTemp) _minimaMemoriaUsada = memoriaTemp;    
    }

    /**
     * <P>String <B>toRentevikXml</B>()</P>
     * <P>Devolve em fomato Xml todas as propiedades das métricas</P>
     * @param boolean incluirDatabases
     * @return String
     * @throws RentevikException
     */
    public String toRentevikXml(boolean incluirDatabases) throws RentevikException
    {
        StringBuffer infoEntity = new StringBuffer("");

        infoEntity.append("<numeroPhotos>");
        infoEntity.append(_numeroPhotos);
        infoEntity.append("</numeroPhotos>");

        infoEntity.append("<ultimaPhoto>");
        // Before any snapshot this shows the object's creation time, with numeroPhotos 0, minimum
        // threads 999999 and maximum 0.
        infoEntity.append(RentevikDateUtilities.formatDateTimeWithSeconds(_ultimaPhoto));
        infoEntity.append("</ultimaPhoto>");

        infoEntity.append("<maximoNumeroThreads>");
        infoEntity.append(_maximoNumeroThreads);
        infoEntity.append("</maximoNumeroThreads>");

        infoEntity.append("<minimoNumeroThreads>");
        infoEntity.append(_minimoNumeroThreads);
        infoEntity.append("</minimoNumeroThreads>");

        infoEntity.append("<mediaNumeroThreads>");
        infoEntity.append(_mediaNumeroThreads);
        infoEntity.append("</mediaNumeroThreads>");

        infoEntity.append("<maximoMemoriaUsada>");
        // All memory figures use a single unit, chosen by formatMemory from the latest
        // _totalMemory.
        infoEntity.append(formatMemory(_maximoMemoriaUsada));
        infoEntity.append("</maximoMemoriaUsada>");

        infoEntity.append("<minimaMemoriaUsada>");
        infoEntity.append(formatMemory(_minimaMemoriaUsada));
        infoEntity.append("</minimaMemoriaUsada>");

        infoEntity.append("<mediaMemoriaUsada>");
        infoEntity.append(formatMemory(_mediaMemoriaUsada));
        infoEntity.append("</mediaMemoriaUsada>");

        infoEntity.append("<totalMemory>");
        infoEntity.append(formatMemory(_totalMemory));
        infoEntity.append("</totalMemory>");

        infoEntity.append("<maxMemory>");
        infoEntity.append(formatMemory(_maxMemory));
        infoEntity.append("</maxMemory>");
        
        // Database sizes are added only when requested, when getServerMode() is true and when
        // isModoMonopuesto() is false.
        if (incluirDatabases && RentevikBlackBoard.getServerMode() && !RentevikBlackBoard.isModoMonopuesto()) {
        infoEntity.append("<databaseInfo>");
            infoEntity.append(getDatabasesInformation());
        infoEntity.append("</databaseInfo>");
        }
        
        return infoEntity.toString();
    }

    public String workFlowDataQuery(String databaseName) throws RentevikException
    {
        // Returns empty text whatever databaseName is.
        return "";
    }

    public String formatMemory(float memory)
    {
        // The unit depends on _totalMemory, not on the value itself. Example: with a total of at
        // least 1 MiB, 157286400 bytes becomes "150.0", cut to one decimal.
        divisor = (_totalMemory < MetricCommitted.MB ? MetricCommitted.KB : MetricCommitted.MB);
        sremain = String.valueOf(memory/divisor);

        return new StringBuffer(sremain.substring(0, sremain.indexOf('.') + 2)).toString();
    }

     /**
      * Runs the information_schema query above and emits one database element per row, holding the
      * schema name and its data-plus-index size in MB.
      */
     public String getDatabasesInformation()
     {
         try {
             StringBuffer sb = new StringBuffer("");
             RentevikStatement gsbatch = DatabaseController.getInstance().createStatement("");

             ResultSet rs = gsbatch.executeQuery(query);                        
             while(rs.next())
             {
                 sb.append("<database>");
                    sb.append("<databaseName>");
                    sb.append(rs.getString("database"));
                    sb.append("</databaseName>");

                    sb.append("<databaseSize>");
                        sb.append(rs.getString("Size(MB)"));
                    sb.append("</databaseSize>");
                 sb.append("</database>");
             }
         rs.close();
         gsbatch.close();
         return sb.toString();
        }
        catch (Exception ex)
        {
            Logger.getLogger(PhotoMetricDataEntity.class).error(Calendar.getInstance().getTime().toString() + " >>> " + ex.toString());
            // On failure the XML is built without database entries, because an empty string is
            // returned.
            return "";
        }
     }
}
