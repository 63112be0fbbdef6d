/*
 * Collects runtime statistics for one named workflow: how many instances are running now, how many
 * were ever started, the running peak, and how many finished OK or with an error. It also keeps,
 * per state, the mean, maximum and minimum execution time and the mean wait time. Callers feed it
 * through the add methods, and it reports either as an XML fragment or as a string of SQL-style
 * value tuples, one per state that has execution data. Each per-state map is updated under its own
 * lock, so a mean and its sample count stay consistent, while the int counters are not
 * synchronized in this class.
 */
package com.rentevik.gablib.metrics;

import com.rentevik.gablib.basic.RentevikException;

import java.util.Enumeration;
import java.util.Hashtable;

public class WorkFlowDataEntity{
    /**
     * Name written into the XML and into every query tuple; set only by the constructor.
     */
    private String _workFlowName;		
    /**
     * Number of addToCounter calls ever made; removeToCounter never lowers it.
     */
    private int _total = 0;	
    /**
     * Instances currently counted as running: raised by addToCounter, lowered by removeToCounter.
     */
    private int _counter = 0;
    /**
     * Highest value _counter has reached, but never below its starting value 1, since it is only
     * replaced when _counter exceeds it.
     */
    private int _maxNumber = 1;
    /**
     * Per-state mean wait time; each key has a matching count in _waitSampleCounter, and both
     * change under this map's lock.
     */
    private Hashtable<Short,Double> _waitMediaCounter = new Hashtable();  
    /**
     * Per-state mean execution time; its key set decides which states appear in the XML and in the
     * query output.
     */
    private Hashtable<Short,Double> _stateMediaCounter = new Hashtable(); 
    /**
     * Per-state largest execution time seen, kept by addStateData.
     */
    private Hashtable<Short,Double> _stateMaxCounter = new Hashtable(); 
    private Hashtable<Short,Double> _stateMinCounter = new Hashtable();   
    /**
     * Number of wait samples averaged into each _waitMediaCounter entry.
     */
    private Hashtable<Short,Integer> _waitSampleCounter = new Hashtable();
    /**
     * Number of execution samples averaged into each _stateMediaCounter entry.
     */
    private Hashtable<Short,Integer> _stateSampleCounter = new Hashtable();
    private int _finishOKCounter = 0;
    private int _finishErrorCounter = 0;       
    

    
    public WorkFlowDataEntity(String workFlowName){
        super();       
        this._workFlowName = workFlowName;
    }
    
    
    /**
     * Counts one more running instance and raises the peak when needed, e.g. counter 1 with peak 1
     * goes to 2, so the peak becomes 2.
     */
    public void addToCounter() {
        this._counter++;
        this._total++;
        if (_counter > _maxNumber)
            {_maxNumber = _counter;}
    }
    
    /**
     * Only the current count falls; total and peak keep their values.
     */
    public void removeToCounter() {
        this._counter--;
    }
    
    public void addToFinishErrorCounter() {
        this._finishErrorCounter++;
    }
    
    public void addToFinishOKCounter() {
        this._finishOKCounter++;                
    }

    
    /**
     * Keeps a running mean per state, weighted by the samples seen for that state.
     */
    public void addWaitTimeData(short state, double waitTime) throws RentevikException {
        try {
            synchronized(_waitMediaCounter){
                // The first sample for a state is stored as the mean itself with count 1; later
                // samples are blended in.
                if (_waitMediaCounter.containsKey(state)){
                    // new = waitTime/n + (n-1)*old/n, where n is the samples for this state.
                    int n = _waitSampleCounter.get(state) + 1;
                    // Worked example: mean 10 over 1 sample and a new wait of 20 give n = 2, 20/2
                    // = 10, plus 1*10/2 = 5, so 15 is stored with count 2.
                    double accumuledWaitTime = waitTime/n;
                    accumuledWaitTime = accumuledWaitTime + (n-1) * _waitMediaCounter.get(state)/n;
                    _waitMediaCounter.put(state, accumuledWaitTime);
                    _waitSampleCounter.put(state, n);
                }
                else {_waitMediaCounter.put(state, waitTime); _waitSampleCounter.put(state, 1);}
            }           
        }        
        catch (Exception ex){     
            // Any failure is rethrown as RentevikException with only the original text.
            throw new RentevikException(ex.toString());
        }  
       
       
    }
     
    
    // actualiza el tiempo medio, el máximo y el mínimo de un estado
    public void addStateData(short state, double executionTime) throws RentevikException {        
        // Mean, maximum and minimum are updated in that order, each under its own map's lock; the
        // first sample for a state seeds all three with the same value.
        try {
            synchronized(_stateMediaCounter){
                if (_stateMediaCounter.containsKey(state)){
                    // Same per-state sample-weighted mean as in addWaitTimeData.
                    int n = _stateSampleCounter.get(state) + 1;
                    double accumuledTime = executionTime/n;
                    accumuledTime = accumuledTime + (n-1) * _stateMediaCounter.get(state)/n;
                    _stateMediaCounter.put(state, accumuledTime);
                    _stateSampleCounter.put(state, n);
                }
                else {_stateMediaCounter.put(state, executionTime); _stateSampleCounter.put(state, 1);}
            }
            synchronized(_stateMaxCounter){ 
                if (_stateMaxCounter.containsKey(state)){
                    // Strict comparison, so an equal time leaves the stored maximum as it is.
                    if(_stateMaxCounter.get(state)<executionTime){                       
                        _stateMaxCounter.put(state, executionTime);
                    }                   
                }
                else {_stateMaxCounter.put(state, executionTime);} 
            }
            synchronized(_stateMinCounter){ 
                if (_stateMinCounter.containsKey(state)){
                    if(_stateMinCounter.get(state)>executionTime){                        
                        _stateMinCounter.put(state, executionTime);
                    }                   
                }
                else {_stateMinCounter.put(state, executionTime);} 
            }
        }        
        catch (Exception ex){  
            // As in addWaitTimeData, any failure surfaces as RentevikException carrying only
            // ex.toString().
            throw new RentevikException(ex.toString());
        }  
    }

    /**
     * Appends in a fixed order: name, total, current counter, peak, OK and error finishes, then
     * one state element per key of the mean-execution map.
     */
    public String toRentevikXml() throws RentevikException{               
        StringBuffer workFlowXmlTmp = new StringBuffer("");
        workFlowXmlTmp.append("<WorkFlowDataEntity>");
            workFlowXmlTmp.append("<workFlowName>");
                workFlowXmlTmp.append(this._workFlowName);
            workFlowXmlTmp.append("</workFlowName>");
            workFlowXmlTmp.append("<total>");
                workFlowXmlTmp.append(this._total);
            workFlowXmlTmp.append("</total>");
            workFlowXmlTmp.append("<counter>");
                workFlowXmlTmp.append(_counter);
            workFlowXmlTmp.append("</counter>");
            workFlowXmlTmp.append("<maxNumber>");
                workFlowXmlTmp.append(this._maxNumber);
            workFlowXmlTmp.append("</maxNumber>");
            workFlowXmlTmp.append("<finishOk>");
                workFlowXmlTmp.append(this._finishOKCounter);
            workFlowXmlTmp.append("</finishOk>");
            workFlowXmlTmp.append("<finishError>");
                workFlowXmlTmp.append(this._finishErrorCounter);
            workFlowXmlTmp.append("</finishError>");          
            // State order follows Hashtable enumeration, which is not the order in which states
            // were added.
            Enumeration<Short> keys = this._stateMediaCounter.keys();
            Short state = 0;
            while (keys.hasMoreElements()){
                state = keys.nextElement();
                workFlowXmlTmp.append("<state>");
                    workFlowXmlTmp.append("<value>");
                        workFlowXmlTmp.append(state.toString());
                    workFlowXmlTmp.append("</value>");
                    workFlowXmlTmp.append("<time>");
                        workFlowXmlTmp.append(this._stateMediaCounter.get(state));
                    workFlowXmlTmp.append("</time>");
                    workFlowXmlTmp.append("<maximo>");
                        // Max and min exist for every key of the mean map because addStateData
                        // writes all three; they are written as truncated longs, e.g. 12.9 becomes
                        // 12, while the means keep their double form.
                        workFlowXmlTmp.append(this._stateMaxCounter.get(state).longValue());
                    workFlowXmlTmp.append("</maximo>");
                    workFlowXmlTmp.append("<minimo>");
                        workFlowXmlTmp.append(this._stateMinCounter.get(state).longValue());
                    workFlowXmlTmp.append("</minimo>");
                    workFlowXmlTmp.append("<esperaMedia>");
                    // A state with execution data but no wait samples gets the literal NoData
                    // instead of a number.
                    if (_waitMediaCounter.containsKey(state)){                 
                        workFlowXmlTmp.append(this._waitMediaCounter.get(state));
                    }
                    else{
                        workFlowXmlTmp.append("NoData");
                    }  
                    workFlowXmlTmp.append("</esperaMedia>");
                workFlowXmlTmp.append("</state>");                
            }            
        workFlowXmlTmp.append("</WorkFlowDataEntity>");
        return(workFlowXmlTmp.toString());
    }
        
     /**
      * Returns one tuple per state, each ending in "),", e.g. ring R, workflow W, counter 2, peak
      * 3, 5 OK, 1 error and states 1 and 4 give
      * ('R','W','2','3','5','1','1','<mean>'),('R','W','2','3','5','1','4','<mean>'),; with no
      * states it returns an empty string. Total, wait means, max and min are not included.
      */
     public String workFlowDataQuery(String ringName) throws RentevikException {   
        String queryInsert = "";
        Enumeration<Short> keys = this._stateMediaCounter.keys();
        Short state = 0;
        
       // The workflow-level part is built once and repeated in front of each state's values.
       String queryPrefix = "('" + ringName + "','" + this._workFlowName + "','" + this._counter + "','" + this._maxNumber + "','" + this._finishOKCounter + "','" + this._finishErrorCounter + "',";
       
        while (keys.hasMoreElements()){        
            state = keys.nextElement();            
            queryInsert = queryInsert + queryPrefix + "'" + state.toString() + "','" + this._stateMediaCounter.get(state) + "')," ;              
        }            
        
        return(queryInsert);
    }
}
