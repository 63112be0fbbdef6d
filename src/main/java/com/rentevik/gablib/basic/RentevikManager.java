/*
 * Routes each incoming document to a workflow according to its name, and relays outgoing documents
 * to a transport. The single instance comes from getInstance, and its constructor reads
 * managerInit.xml. That file maps message names to a workflow class name plus a ring group name.
 * The constructor then adds the built-in library mappings, creates one RentevikWorkFlowRing per
 * group and starts the rings. addDocument passes documents with their priority to the inherited
 * addObject. processObject sends a response document to its group's ring and starts or reuses a
 * workflow for any other document. sendDocument chooses between the NAT polling server and the
 * configured RentevikSender.
 */
package com.rentevik.gablib.basic;

import com.rentevik.gablib.metrics.MetricCommitted;

import java.io.File;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class RentevikManager extends RentevikProducerThread implements IRentevikMetricCommited, IRentevikDocumentSender{

	/**
	 * Ring per workflow group, keyed by group name. It is filled only while configuration loads
	 * and is read under its own lock when documents are routed.
	 */
	private Hashtable<String,RentevikWorkFlowRing> _workFlowRingTable;
	/**
	 * Maps a document name to the workflow class and ring group that handle it. A repeated name is
	 * rejected rather than overwritten.
	 */
	private Hashtable<String,WorkFlowNameWFRingAssociation> _documentWorkFlowAssociation;
	private static RentevikManager _instance = null;
	/**
	 * Association found for the document most recently handled by processObject. It is overwritten
	 * for every document and read only within that same call.
	 */
	private WorkFlowNameWFRingAssociation _processDocumentWFNameWFRingAssociation;
	/**
	 * Transport for documents not held for NAT polling. It stays null until setSender is called.
	 */
	private RentevikSender _sender;
	
	/**
	 * Pair of a workflow class name, which addWorkFlow instantiates by reflection, and the name of
	 * the ring group that runs it. Both are set once in the constructor.
	 */
	private class WorkFlowNameWFRingAssociation{
		
		public WorkFlowNameWFRingAssociation(String workFlowName,String workFlowGroupName){
			this._workFlowName = workFlowName;
			this._workFlowGroupName = workFlowGroupName;
		}
		
		public String getWorkFlowGroupName(){
			return _workFlowGroupName;
		}
		
		public String getWorkFlowName(){
			return _workFlowName;
		}
		
		private String _workFlowName;
		private String _workFlowGroupName;
	}
		
	/**
	 * Loads the configuration and starts the rings before returning, so the first getInstance call
	 * does all of that work. In metric mode the manager also registers itself with
	 * MetricCommitted.
	 */
	private RentevikManager(){
		super();
		_logger.trace("RentevikManager created!");
		_workFlowRingTable = new Hashtable<String,RentevikWorkFlowRing>();
		_documentWorkFlowAssociation = new Hashtable<String,WorkFlowNameWFRingAssociation>();
		loadManagerConfigurationXml();
		if (MetricCommitted.getInstance().isMetricMode()){
			MetricCommitted.getInstance().addRentevikProducerThread(this);
		}
	}
	
	public static RentevikManager getInstance(){
		if (_instance != null){
			return _instance;
		}
		_instance = new RentevikManager();
		return _instance;
	}
	
	public void setSender(RentevikSender sender){
		this._sender = sender;
	}
	
	@SuppressWarnings("unchecked")
	private void loadManagerConfigurationXml(){
		
		try{
			_logger.trace("Loading configuration from path: "+RentevikActivator.getProgramPath()+"/"+"configuration"+"/"+"managerInit.xml");
			SAXBuilder builder = new SAXBuilder(false);
			// The file is read from the program path at configuration/managerInit.xml by a
			// non-validating parser.
			Document document = builder.build(new File(RentevikActivator.getProgramPath()+"/"+"configuration"+"/"+"managerInit.xml"));
			Element rootNode = document.getRootElement();
			List workFlowGroupList = rootNode.getChildren("workFlowGroup");
			String groupName = null;
			List elementList = null;
			String messageName,workFlowName;
			// Each workFlowGroup supplies a name attribute and element children that carry
			// messageName and workFlowName text. For example, a group "G" with two elements yields
			// two associations pointing at "G" and then one ring named "G".
			for (int i=0;i<workFlowGroupList.size();i++){
				 groupName = ((Element)workFlowGroupList.get(i)).getAttributeValue("name");
				 elementList = ((Element)workFlowGroupList.get(i)).getChildren("element");
				 for (int j=0; j< elementList.size();j++){
					messageName = ((Element)elementList.get(j)).getChild("messageName").getText();
				    workFlowName= ((Element)elementList.get(j)).getChild("workFlowName").getText();
				    addDocumentWorkFlowAssociation(messageName,new WorkFlowNameWFRingAssociation(workFlowName,groupName)); // directamente la asociación con el grupo de ringworkflow
				 }
				 // The ring is created only after its group's associations. A duplicate message
				 // name, or a group without a name, therefore throws before the ring exists, and
				 // the catch below abandons the remaining groups, the library mappings and ring
				 // start-up.
				 addRentevikWorkFlowRing(groupName);
			}
			
			// The library mappings come after the XML ones, so a message name already listed in
			// managerInit.xml makes the library registration stop at that name.
			loadRentevikLibraryAssociations();
			
			startRentevikWorkFlowRings();
			
		}
		catch (Exception e){
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
		}
	}
	
	/**
	 * Registers the built-in document names under the fixed group RentevikLibraryWorkFlowRing,
	 * then creates that group's ring. The workflows are chosen by the localRmiServer property,
	 * server mode and isModoMonopuesto.
	 */
	private void loadRentevikLibraryAssociations(){
		
		try{
			
			String workFlowGroupName = "RentevikLibraryWorkFlowRing";
			
			String localRmi = RentevikBlackBoard.getRentevikConfigurationPropertie("localRmiServer");
			
			// If the property lookup returns null, equalsIgnoreCase throws, and the catch below
			// skips every library mapping and the library ring.
			if (!(localRmi.equalsIgnoreCase("CentralServicesRmiServer"))){
				// CheckUpdate
				addDocumentWorkFlowAssociation("CheckUpdateRequest",new WorkFlowNameWFRingAssociation("com.rentevik.gablib.workflows.CheckUpdateWorkFlow",workFlowGroupName));
				addDocumentWorkFlowAssociation("CheckUpdateResponse",new WorkFlowNameWFRingAssociation("com.rentevik.gablib.workflows.CheckUpdateWorkFlow",workFlowGroupName));
			}
				
			addDocumentWorkFlowAssociation("DownloadRequest",new WorkFlowNameWFRingAssociation("com.rentevik.gablib.workflows.DownloadWorkFlow",workFlowGroupName));
			
			// Server mode maps UpdateLicencia and the server-side RecordarPassword workflow.
			// Otherwise the client set is mapped, and RecordarPassword uses the server workflow
			// only when isModoMonopuesto holds.
			if(RentevikBlackBoard.getServerMode()){
			
				// UpdateLicencia
				addDocumentWorkFlowAssociation("UpdateLicenciaRequest",new WorkFlowNameWFRingAssociation("com.rentevik.gablib.workflows.UpdateLicenciaWorkFlow",workFlowGroupName));
				// RecordarPassword Server
				addDocumentWorkFlowAssociation("RecordarPasswordRequest",new WorkFlowNameWFRingAssociation("com.rentevik.gablib.workflows.RecordarPasswordServerWorkFlow",workFlowGroupName));
				addDocumentWorkFlowAssociation("RecordarPasswordResponse",new WorkFlowNameWFRingAssociation("com.rentevik.gablib.workflows.RecordarPasswordServerWorkFlow",workFlowGroupName));
			}
			else{
				if (!(localRmi.equalsIgnoreCase("DaemonRMIServer"))){
					// AppLogged 
					addDocumentWorkFlowAssociation("AppLoggedRequest",new WorkFlowNameWFRingAssociation("com.rentevik.gablib.workflows.AppLoggedWorkFlow",workFlowGroupName));
				}
				// Error
				addDocumentWorkFlowAssociation("ErrorRequest",new WorkFlowNameWFRingAssociation("com.rentevik.gablib.workflows.ErrorWorkFlow",workFlowGroupName));
				// Licencia
				addDocumentWorkFlowAssociation("LicenciaRequest",new WorkFlowNameWFRingAssociation("com.rentevik.gablib.workflows.LicenciaWorkFlow",workFlowGroupName));
				addDocumentWorkFlowAssociation("LicenciaResponse",new WorkFlowNameWFRingAssociation("com.rentevik.gablib.workflows.LicenciaWorkFlow",workFlowGroupName));
				// RecordarPassword
				if (RentevikBlackBoard.isModoMonopuesto()){
					addDocumentWorkFlowAssociation("RecordarPasswordRequest",new WorkFlowNameWFRingAssociation("com.rentevik.gablib.workflows.RecordarPasswordServerWorkFlow",workFlowGroupName));
					addDocumentWorkFlowAssociation("RecordarPasswordResponse",new WorkFlowNameWFRingAssociation("com.rentevik.gablib.workflows.RecordarPasswordServerWorkFlow",workFlowGroupName));
				}
				else{
					addDocumentWorkFlowAssociation("RecordarPasswordRequest",new WorkFlowNameWFRingAssociation("com.rentevik.gablib.workflows.RecordarPasswordClienteWorkFlow",workFlowGroupName));
					addDocumentWorkFlowAssociation("RecordarPasswordResponse",new WorkFlowNameWFRingAssociation("com.rentevik.gablib.workflows.RecordarPasswordClienteWorkFlow",workFlowGroupName));
				}	
				// SMS
				addDocumentWorkFlowAssociation("SmsRequest",new WorkFlowNameWFRingAssociation("com.rentevik.gablib.workflows.SmsWorkFlow",workFlowGroupName));
				addDocumentWorkFlowAssociation("SmsResponse",new WorkFlowNameWFRingAssociation("com.rentevik.gablib.workflows.SmsWorkFlow",workFlowGroupName));
			}
			
			// Runs only if every mapping above succeeded. If it is skipped, documents mapped to
			// this group later fail in getRentevikWorkFlowRing with Key not found. A group of the
			// same name in managerInit.xml makes this call throw as a duplicate.
			addRentevikWorkFlowRing(workFlowGroupName);
		}
		catch (Exception e){
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
		}
	}
	
	/**
	 * Starts the rings in Hashtable key order, which is not defined. If one startThread throws,
	 * the remaining rings stay unstarted and the error is rethrown.
	 */
	private void startRentevikWorkFlowRings() throws RentevikException{
	
		try{
			_logger.trace("Starting  WorkFlowRings");
			synchronized(_workFlowRingTable){
				Enumeration<String> enumeration = _workFlowRingTable.keys();
				while(enumeration.hasMoreElements()){
					RentevikWorkFlowRing ring = _workFlowRingTable.get(enumeration.nextElement());
					ring.startThread();
				}	
			}
		}
		catch (Exception e){
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
			throw new RentevikException(e.toString());
		}
	}
	
    /**
     * Creates a ring bound to this manager under a new group name. A duplicate name is logged and
     * rethrown. A null name throws without being logged here.
     */
    private void addRentevikWorkFlowRing(String workFlowGroupName) throws RentevikException{
    
    	if (workFlowGroupName != null){
    		try{
    			_logger.trace("Adding WorkFlowRing with name "+workFlowGroupName);
    			synchronized (_workFlowRingTable){
    				if (!_workFlowRingTable.containsKey(workFlowGroupName)){
    					_workFlowRingTable.put(workFlowGroupName,new RentevikWorkFlowRing(this,workFlowGroupName));
    				}
    				else{
    					throw new RentevikException("Duplicate key workFlowGroupName "+workFlowGroupName);
    				}
    			}
    		}
    		catch (RentevikException e){
    			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
    			throw e;
    		}
    		catch (Exception e1){
    			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e1.toString());
    			throw new RentevikException(e1.toString());
    		}
    	}
    	else{
    		throw new RentevikException("Can't add a null workFlowGroupName");
    	}
    }
    
    /**
     * Returns an existing ring and never null, because Hashtable holds no null values. An unknown
     * or null name throws instead.
     */
    private RentevikWorkFlowRing getRentevikWorkFlowRing(String workFlowGroupName) throws RentevikException{
  
    	RentevikWorkFlowRing ring = null;
    	if (workFlowGroupName != null){
    		try{
    			synchronized(_workFlowRingTable){
    				
    				if (_workFlowRingTable.containsKey(workFlowGroupName)){
    					ring = _workFlowRingTable.get(workFlowGroupName);
    				}
    				else{
    					throw new RentevikException("Key not found "+workFlowGroupName);
    				}
    			}
    			return ring;
    		}
    		catch (RentevikException e){
    			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
    			throw e;
    		}
    		catch (Exception e1){
    			_logger.error(Calendar.getInstance().getTime().toString() + " >>> "+e1.toString());
    			throw new RentevikException(e1.toString());
    		}
    	}
    	else{
    		throw new RentevikException("Can't get from null workFlowGroupName");
    	}
    }
    
    /**
     * Rejects a null workflow or group name without logging. A null document name instead fails
     * inside Hashtable.containsKey with a NullPointerException, which is logged and wrapped.
     */
    private void addDocumentWorkFlowAssociation(String RentevikDocumentName, WorkFlowNameWFRingAssociation workFlowNameWFRingAssociation)throws RentevikException{
        
    	if ((workFlowNameWFRingAssociation.getWorkFlowGroupName() != null)&&(workFlowNameWFRingAssociation.getWorkFlowName() != null)){
    		try{
    			_logger.trace("Adding DocumentWorkFlowAssociation : key-documentName = "+RentevikDocumentName+", value-WorkFlowNameWFRingAssociation  workFlowGroupName "+workFlowNameWFRingAssociation._workFlowGroupName+" workFlowName"+workFlowNameWFRingAssociation._workFlowName);
    			synchronized(_documentWorkFlowAssociation){
    				if (!_documentWorkFlowAssociation.containsKey(RentevikDocumentName)){
    					
    					this._documentWorkFlowAssociation.put(RentevikDocumentName, workFlowNameWFRingAssociation);
    				}
    				else{
    					throw new RentevikException("Duplicate key RentevikDocumentName "+RentevikDocumentName);
    				}
    			}
    		}
    		catch (RentevikException e){
    			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
    			throw e;
    		}
    		catch (Exception e1){
    			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e1.toString());
    			throw new RentevikException(e1.toString());
    		}
    	}
    	else{
    		throw new RentevikException("Can't add a with null parameters");
    	}
    }
    
    /**
     * Does not log and leaves that to callers. A document name with no mapping throws, so
     * processObject logs the error and drops the document.
     */
    private WorkFlowNameWFRingAssociation getWorkFlowNameWFRingAssociation(String RentevikDocumentName)throws RentevikException{
        
    	WorkFlowNameWFRingAssociation workFlowNameWFRingAssociation = null;
    	if (RentevikDocumentName != null){
    		try{
    			if (_documentWorkFlowAssociation.containsKey(RentevikDocumentName)){    				
    				workFlowNameWFRingAssociation = _documentWorkFlowAssociation.get(RentevikDocumentName);
    			}
    			else{
    				throw new RentevikException("No association between "+RentevikDocumentName+" and a WorkFlow");
    			}
    			return workFlowNameWFRingAssociation;
    		}
    		catch (RentevikException e){
    			throw e;
    		}
    		catch (Exception e1){
    			throw new RentevikException(e1.toString());
    		}
    	}
    	else{
    		throw new RentevikException("Can't get from null workFlowGroupName");
    	}
    }
 
    /**
     * Hands the document and its priority to the inherited addObject of the producer-thread base.
     * No routing is done in this method.
     */
    public void addDocument(RentevikDocument document) throws RentevikException{
    	
    	addObject(document,new Integer(document.getPriority()));
    }
    
	/**
	 * Response documents go to the existing ring of their group, and any other document gets a
	 * workflow of the mapped class. A non-document object is only warned about. Any exception is
	 * logged and the object is dropped, so nothing propagates to the caller.
	 */
	protected void processObject(Object object){
		
		try{
			
			if (object instanceof RentevikDocument){
			
				_processDocumentWFNameWFRingAssociation = getWorkFlowNameWFRingAssociation(((RentevikDocument)object).getName());
				
				if (((RentevikDocument)object).isResponse()){
					addResponseDocument(_processDocumentWFNameWFRingAssociation.getWorkFlowGroupName(),((RentevikDocument)object));
				}
				else{
					addWorkFlow(_processDocumentWFNameWFRingAssociation.getWorkFlowName(),_processDocumentWFNameWFRingAssociation.getWorkFlowGroupName(),(RentevikDocument)object);
				}
			}
			else{
				_logger.warn(Calendar.getInstance().getTime().toString() + " >>> "+ "Can't process a "+object.getClass().getName());
			}
		}
		catch (Exception e){
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
		}
	}
	
	
	
	/**
	 * An unknown group surfaces as a RentevikException from getRentevikWorkFlowRing, which is
	 * logged again here and rewrapped.
	 */
	private void addResponseDocument(String workFlowGroupName,RentevikDocument RentevikDocument) throws RentevikException{
	
		try{
			
			
			_logger.debug("RentevikManager procesando Document >>>  Name: "+RentevikDocument.getName()+", Type: "+RentevikDocument.getType()+", IdSender: "+RentevikDocument.getIdSender());
			
			getRentevikWorkFlowRing(workFlowGroupName).addResponseDocument(RentevikDocument);
			
		}
		catch (Exception e){
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
			throw new RentevikException(e.toString());
		}
	}
	
	protected void addWorkFlow(String workFlowName,String workFlowGroupName,RentevikDocument RentevikDocument) throws RentevikException{
		
		RentevikWorkFlow rentevikWorkFlow;
		try{
			
			_logger.debug("RentevikManager procesando Document >>>  Name: "+RentevikDocument.getName()+", Type: "+RentevikDocument.getType()+", IdSender: "+RentevikDocument.getIdSender());
			
			// The ring is asked for an idle workflow of this class so that instances are reused. A
			// new instance is built only when it returns null.
			rentevikWorkFlow = getRentevikWorkFlowRing(workFlowGroupName).getEmptyWorkFlow(workFlowName);
			
			if (rentevikWorkFlow == null){
				// Reflection needs an accessible no-argument constructor and a class implementing
				// RentevikWorkFlow. Otherwise the exception is logged and rethrown as
				// RentevikException.
				rentevikWorkFlow = (RentevikWorkFlow)Class.forName(workFlowName).newInstance();
			}
			
			getRentevikWorkFlowRing(workFlowGroupName).addWorkFlow(rentevikWorkFlow,RentevikDocument);
		}
		catch (Exception e){
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
			throw new RentevikException(e.toString());
		}
	}

	/**
	 * A NAT-protocol document is held for polling by RentevikNatRequestTesterServer only in server
	 * mode and only when it is not server-to-server. Every other document goes to _sender.
	 * Failures, including a null _sender before setSender, are reported through the document's
	 * workflow sender.
	 */
	public void sendDocument(RentevikDocument document){
		try{
			if(document.getProtocol() == RentevikDocumentHeader.RentevikDocumentProtocolSend.PROTOCOL_NAT && 
					(RentevikBlackBoard.getServerMode()) && !document.isServerToServer())
				RentevikNatRequestTesterServer.getInstance().sendDocument(document);	
			else
				_sender.addDocument(document);
		}catch (Exception ex){
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + ex.toString());
			document.getWorkFlowSender().documentSentError(document, new RentevikException(ex.toString()));
		}
	}

	/**
	 * Uses the runtime class name, so a subclass reports its own name.
	 */
	public String getMetricCommittedName(){
		return this.getClass().getName();
	}	

}
