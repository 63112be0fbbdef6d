/*
 * Builds and reads the "CheckUpdateResponse" NAT document, which answers an update check. It
 * carries the server's update entry, a list of client update entries, a done flag and an error
 * cause. The responder builds the document addressed to the requester, and the requester adopts
 * the received document with setMessage. Both paths leave it in the inherited _document field,
 * which the getters read by parameter name.
 */
package com.rentevik.gablib.factories;

import com.rentevik.gablib.basic.RentevikDocument;
import com.rentevik.gablib.basic.RentevikDocumentFactory;
import com.rentevik.gablib.basic.RentevikDocumentParameter;
import com.rentevik.gablib.basic.RentevikException;
import com.rentevik.gablib.entities.VersionProductoEntity;

import java.util.ArrayList;

public class CheckUpdateResponseFactory extends RentevikDocumentFactory { 

	public boolean setMessage(final RentevikDocument aRentevikDocument) {
		if ( aRentevikDocument.getName().equalsIgnoreCase("CheckUpdateResponse") ) { 
			_document = aRentevikDocument; 
			return true;
		} else { 
			return false;
		}
	}
	
	/**
	 * Unlike the request builders, this one takes its destination and ticket from the caller
	 * rather than from configuration, so the response can be routed back to the requester.
	 */
	public RentevikDocument buildNatResponseDocument (final String aIdDestino, 
													  final Boolean aDone,
													  final String aTicket, 
													  final String aErrorCause, 
											  final VersionProductoEntity aUpdateServer,
											  final ArrayList<VersionProductoEntity> aUpdatesClientList) throws RentevikException { 
		createResponseDocument();
		setNatDocument();
		_document.setName("CheckUpdateResponse");
		_document.setTicket(aTicket);
		_document.setIdDestination(aIdDestino);
		_document.getDocumentContent().addRentevikDocumentParameter(new RentevikDocumentParameter("updateServer", "java.lang.Object", aUpdateServer));
		// The list is declared as java.util.ArrayList, and getUpdatesClientList returns it as a
		// raw ArrayList whose elements are the VersionProductoEntity values passed in here.
		_document.getDocumentContent().addRentevikDocumentParameter(new RentevikDocumentParameter("updatesClientList", "java.util.ArrayList", aUpdatesClientList));
		_document.getDocumentContent().addRentevikDocumentParameter(new RentevikDocumentParameter("done", "java.lang.Boolean", aDone));
		_document.getDocumentContent().addRentevikDocumentParameter(new RentevikDocumentParameter("errorCause", "java.lang.String", aErrorCause));
		
		return _document; 
	}

	public VersionProductoEntity getUpdateServer () throws RentevikException {
		return (VersionProductoEntity)_document.getDocumentContent().getRentevikDocumentParameter("updateServer").getValue(); 
	}
	
	public ArrayList getUpdatesClientList () throws RentevikException { 
		return (ArrayList)_document.getDocumentContent().getRentevikDocumentParameter("updatesClientList").getValue(); 
	}
	
	/**
	 * Returns the Boolean wrapper as stored, so it may be null if the builder was given null.
	 */
	public Boolean isDone () throws RentevikException {
		return (Boolean)_document.getDocumentContent().getRentevikDocumentParameter("done").getValue(); 
	}
	
	public String getErrorCause () throws RentevikException { 
		return (String)_document.getDocumentContent().getRentevikDocumentParameter("errorCause").getValue(); 
	}
}
