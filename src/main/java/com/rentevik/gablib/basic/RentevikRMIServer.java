/*
 * Remote object exported on the localRmiPort configuration port that serves two remote calls.
 * newDocument decrypts an incoming byte array into a RentevikDocument and hands it to the
 * RentevikServer singleton. getClientStartingInfo answers a client version check from
 * RentevikBlackBoard. Failures in either call are logged and rethrown to the caller.
 */
package com.rentevik.gablib.basic;

import com.rentevik.gablib.entities.ClientStartingInfoEntity;
import com.rentevik.gablib.entities.VersionProductoEntity;
import com.rentevik.gablib.utils.DesEncrypter;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.UnknownHostException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Calendar;

import org.apache.log4j.Logger;

/**
 * RentevikRMIServer is a launched proxy to recive documents from RentevikSender 
 */
public class RentevikRMIServer extends UnicastRemoteObject implements IRentevikRMIServer, Serializable {
	private static final long serialVersionUID = 1L;
	private static transient Logger _logger = null;
	
	public RentevikRMIServer() throws UnknownHostException, Exception {
		// Exports this object on the configured port; a non-numeric property value makes parseInt
		// throw before export.
		super(Integer.parseInt(RentevikBlackBoard.getRentevikConfigurationPropertie("localRmiPort")));
		_logger = Logger.getLogger(RentevikRMIServer.class);
		_logger.trace("RentevikRMIServer created");
	}

	/**
	 * Receives an encrypted document and passes it to the server
	 */
	public boolean newDocument(byte[] document) throws RemoteException, Exception {
		RentevikDocument gabDocument;
		try {
			// A decrypted object that is not a RentevikDocument makes the cast throw, and the
			// exception is logged and rethrown.
			gabDocument = (RentevikDocument) DesEncrypter.getInstance().decryptObject(document);
			RentevikServer.getInstance().newProtocolDocument(gabDocument);
	    	return true;
        } catch (Exception e) {
        	_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
        	throw e;
        }
	}
	
	/**
	 * Retrieves the starting information for the client software version
	 * @return whether the client is compatible and the newest version
	 */
	public ClientStartingInfoEntity getClientStartingInfo(VersionProductoEntity version) throws RemoteException, Exception {
		try {
			ClientStartingInfoEntity startingInfo = new ClientStartingInfoEntity();
			// Both fields come from the same client version: whether it is accepted, and which
			// version is the newest for it.
			startingInfo.setIsClientCompatible(RentevikBlackBoard.isValidVersion(version));
			startingInfo.setNuevaVersion(RentevikBlackBoard.getNewestVersion(version));
			return startingInfo;
        } catch (Exception e) {
        	_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
        	throw e;
        }
	}
}
