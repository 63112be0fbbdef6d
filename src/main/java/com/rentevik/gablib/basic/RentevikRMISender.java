/*
 * Protocol sender that delivers each queued RentevikDocument by looking up a remote server object
 * over RMI at the document's destination and passing it the encrypted document. Success or failure
 * is reported back through the document's workflow sender. When metric mode is on, the instance
 * registers itself with MetricCommitted during construction.
 */
package com.rentevik.gablib.basic;

import com.rentevik.gablib.metrics.MetricCommitted;
import com.rentevik.gablib.utils.DesEncrypter;

import java.rmi.Naming;
import java.util.Calendar;

/**
 * <p> RentevikRMISender sends documents through RMI
 */
public class RentevikRMISender extends RentevikProtocolSender implements IRentevikMetricCommited {
	
	/**
	 * Constructor
	 * @throws RentevikException 
	 */
	public RentevikRMISender() throws RentevikException {
		// The superclass constructor creates the queue and starts the worker thread, so the thread
		// is already running before the metric registration below.
		super();
		_logger.trace("RentevikRMIServer created");
    	if (MetricCommitted.getInstance().isMetricMode()) {
    		MetricCommitted.getInstance().addRentevikProducerThread(this);
    	}
    }

	/**
	* Process the next object to process
	*/
	protected void processObject(Object object) {
		// Get the first document to process
		try {
			if (object instanceof RentevikDocument) { // Process only RentevikDocuments
				RentevikDocument document = (RentevikDocument) object;
		    	  	try {
			   	  		((IRentevikRMIServer) Naming.lookup("rmi://" + document.getIdDestination() + "/" + 
		    	  	 	document.getDestinationPort())).newDocument(DesEncrypter.getInstance().encryptObject(document));
		    	  	// Reached only after newDocument returns without throwing; a lookup,
		    	  	// encryption or remote failure goes to documentSentError instead.
		    	  	document.getWorkFlowSender().documentSentOK(document);
		    	  	} catch (Exception e2) {
		    	  		_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e2.toString());
		    	  		document.getWorkFlowSender().documentSentError(document, new RentevikException(e2.toString()));
		    	  	}
	   	  	} else {
	   		_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + "Can't process " + object.getClass().getName());
			}
		} catch (Exception e) {
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
		}
	}

	/**
	 * Retrieve an unique Id string to identify the class.
	 */
	public String getMetricCommittedName() {
		return this.getClass().getName();
	}
}
