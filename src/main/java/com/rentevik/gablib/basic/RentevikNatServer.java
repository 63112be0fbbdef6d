/*
 * Remote object exported on the port read from the localRmiPort configuration property. It
 * receives an encrypted byte array, decrypts it back into a RentevikDocument and hands it to the
 * RentevikServer singleton. When metric mode is on, it also records the document's name and type
 * and its receipt from the sending id.
 */
package com.rentevik.gablib.basic;

import com.rentevik.gablib.metrics.MetricCommitted;
import com.rentevik.gablib.utils.DesEncrypter;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.UnknownHostException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Calendar;

import org.apache.log4j.Logger;

public class RentevikNatServer extends UnicastRemoteObject implements IRentevikNatServer, Serializable {
	private static final long serialVersionUID = 1L;
	private static transient Logger _logger = null;
	
	public RentevikNatServer() throws UnknownHostException, Exception {
		// The port text goes through Integer.parseInt before the superclass constructor runs, so a
		// non-numeric value fails construction before the object is exported.
		super(Integer.parseInt(RentevikBlackBoard.getRentevikConfigurationPropertie("localRmiPort")));
		_logger = Logger.getLogger(RentevikNatServer.class);
		_logger.trace("RentevikNatServer created");
	}

	/**
	 * Receives an encrypted document and passes it to the server
	 */
	public boolean newNatDocument(byte[] document) throws RemoteException, Exception {
		RentevikDocument gabDocument;
		try {
			// If the decrypted object is not a RentevikDocument the cast throws; like any other
			// failure here, it is logged and rethrown to the remote caller.
			gabDocument = (RentevikDocument) DesEncrypter.getInstance().decryptObject(document);
			RentevikServer.getInstance().newProtocolDocument(gabDocument);
	    	if (MetricCommitted.getInstance().isMetricMode()) {
	    		MetricCommitted.getInstance().addDocument(gabDocument.getName(), gabDocument.getType());
	    		MetricCommitted.getInstance().recibeMessage(gabDocument.getName(), gabDocument.getIdSender());
	    	}
	    	return true;
        } catch (Exception e) {
        	_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
        	throw e;
        }
	}
}
