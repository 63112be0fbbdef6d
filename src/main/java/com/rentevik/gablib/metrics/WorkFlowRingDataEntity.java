/*
 * Groups the statistics of several workflows under one ring name, keyed by workflow name in a
 * Hashtable. addWorkFlow registers a workflow or counts one more running instance of it; the other
 * mutators forward to that workflow's WorkFlowDataEntity and throw RentevikException for a name
 * never registered. Each mutator holds the table's lock for both the lookup and the forwarded
 * call, so the entity's unsynchronized counters are changed by one caller at a time when reached
 * through this class. The output methods concatenate each workflow's XML or query text in
 * Hashtable enumeration order.
 */
package com.rentevik.gablib.metrics;

import com.rentevik.gablib.basic.RentevikException;

import java.util.Enumeration;
import java.util.Hashtable;

public class WorkFlowRingDataEntity{
    private String _workFlowRingName;       
    /**
     * Workflow name to its statistics; entries are added by addWorkFlow and never removed, not
     * even by removeWorkFlow.
     */
    private Hashtable<String,WorkFlowDataEntity> _workFlowDataEntityTable = new Hashtable();      
    
    public WorkFlowRingDataEntity (String workFlowRingName){
        super();
        this._workFlowRingName = workFlowRingName;
    }
    
   /**
    * The workflow must first be registered by addWorkFlow, or a RentevikException is thrown.
    */
   public void addData(String workFlowName, short state, long executionTime) throws RentevikException{
       // executionTime arrives as a long and is converted to double by the call to addStateData.
       synchronized(_workFlowDataEntityTable){
            if (_workFlowDataEntityTable.containsKey(workFlowName)){
                _workFlowDataEntityTable.get(workFlowName).addStateData(state, executionTime);
            }
            else throw new RentevikException("workFlowRingDataEntityTable doesn't contains workFlow with name " + workFlowName);
       }
    }
   
   /**
    * Same precondition as addData: an unregistered workflow name raises RentevikException.
    */
   public void addWaitTimeData(String workFlowName, short state, long waitTime) throws Exception {
       synchronized(_workFlowDataEntityTable){
            if (_workFlowDataEntityTable.containsKey(workFlowName)){
                _workFlowDataEntityTable.get(workFlowName).addWaitTimeData(state, waitTime);
            }
            else throw new RentevikException("workFlowRingDataEntityTable doesn't contains workFlow with name " + workFlowName);
       }
   }
    
   public String getWorkFlowRingName (){return(this._workFlowRingName);}
   
   /**
    * Later workFlowDataQuery and toRentevikXml calls read the name at call time, so they use the
    * new one.
    */
   public void setWorkFlowRingName (String workFlowRingName){this._workFlowRingName = workFlowRingName;}
   
   /**
    * The first call for a name creates its entity with counter, total and peak all at 1; later
    * calls add one running instance to the existing entity, so repeated registrations count as
    * concurrent runs.
    */
   public void addWorkFlow (String workFlowName) throws Exception{           
        WorkFlowDataEntity workFlowDataEntityTmp;
        synchronized(_workFlowDataEntityTable){
            if (_workFlowDataEntityTable.containsKey(workFlowName))
            {_workFlowDataEntityTable.get(workFlowName).addToCounter();}
            else{
                workFlowDataEntityTmp = new WorkFlowDataEntity(workFlowName);
                workFlowDataEntityTmp.addToCounter(); 
                _workFlowDataEntityTable.put(workFlowName, workFlowDataEntityTmp);
            }
        }                   
    }
    
    /**
     * Lowers the running count only; the entity stays in the table with its history.
     */
    public void removeWorkFlow (String workFlowName) throws RentevikException{  
        synchronized(_workFlowDataEntityTable){
            if (_workFlowDataEntityTable.containsKey(workFlowName)){
                _workFlowDataEntityTable.get(workFlowName).removeToCounter();
            }
            else throw new RentevikException("workFlowRingDataEntityTable doesn't contains workFlow with name " + workFlowName);
        }
    }
    
    /**
     * Counts one successful finish; the running count is changed only by removeWorkFlow.
     */
    public void workFlowFinishOK(String workFlowName) throws Exception{
        synchronized(_workFlowDataEntityTable){                      
            if (_workFlowDataEntityTable.containsKey(workFlowName)){
                _workFlowDataEntityTable.get(workFlowName).addToFinishOKCounter();
            }
            else throw new RentevikException("workFlowRingDataEntityTable doesn't contains workFlow with name " + workFlowName);
        }
    }
    
    public void workFlowFinishError(String workFlowName) throws RentevikException{
        synchronized(_workFlowDataEntityTable){
           if  (_workFlowDataEntityTable.containsKey(workFlowName)){
                _workFlowDataEntityTable.get(workFlowName).addToFinishErrorCounter();
            }
            else throw new RentevikException("workFlowRingDataEntityTable doesn't contains workFlow with name " + workFlowName);
        }
    }
    
    
    /**
     * Each workflow's own XML is nested inside the ring element, after the ring name.
     */
    public String toRentevikXml() throws RentevikException{                    
        StringBuffer workFlowXmlTmp = new StringBuffer("");      
        workFlowXmlTmp.append("<WorkFlowRingDataEntity>");
            workFlowXmlTmp.append("<workFlowRingName>");
            workFlowXmlTmp.append(this._workFlowRingName.toString());
            workFlowXmlTmp.append("</workFlowRingName>");      
            Enumeration<String> keys = this._workFlowDataEntityTable.keys();
            String workName;
            while (keys.hasMoreElements()){
                workName = keys.nextElement();
                workFlowXmlTmp.append(this._workFlowDataEntityTable.get(workName).toRentevikXml());            
            }                    
        workFlowXmlTmp.append("</WorkFlowRingDataEntity>");                
        return(workFlowXmlTmp.toString());            
    }
    
    
    
     /**
      * Passes this ring's name into every workflow's tuples and joins them; the result keeps the
      * trailing comma of the last tuple and is empty when no workflow has state data.
      */
     public String workFlowDataQuery() throws RentevikException {   
        String queryInsert = "";
        
        Enumeration<String> keys = this._workFlowDataEntityTable.keys();
        String workName = "";
        
        while (keys.hasMoreElements()){
            workName = keys.nextElement();
            queryInsert = queryInsert + this._workFlowDataEntityTable.get(workName).workFlowDataQuery(_workFlowRingName);            
        }    
        return(queryInsert);
    } 
   
   
   

}
