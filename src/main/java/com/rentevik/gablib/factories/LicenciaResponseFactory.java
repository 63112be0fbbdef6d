/*
 * Builds and reads the "LicenciaResponse" NAT document, which answers a licence request. It
 * carries an error text, a done flag, the number of days left and the licence entity. The
 * responder builds the document addressed to the requester, and the requester adopts it with
 * setMessage. Four getters then read those parameters from the inherited _document by name.
 */
package com.rentevik.gablib.factories;

import com.rentevik.gablib.basic.RentevikDocument;
import com.rentevik.gablib.basic.RentevikDocumentFactory;
import com.rentevik.gablib.basic.RentevikDocumentParameter;
import com.rentevik.gablib.basic.RentevikException;
import com.rentevik.gablib.entities.RentevikLicenciaEntity;

public class LicenciaResponseFactory extends RentevikDocumentFactory { 

	public boolean setMessage(final RentevikDocument aRentevikDocument) {
		if ( aRentevikDocument.getName().equalsIgnoreCase("LicenciaResponse") ) { 
			_document = aRentevikDocument; 
			return true;
		} else { 
			return false;
		}
	}
	
	/**
	 * Destination and ticket come from the caller, and all four parameters are added even when
	 * their values are null.
	 */
	public RentevikDocument buildNatResponseDocument (final String aIdDestino, 
														final Boolean aIsDone,
														final String aTicket, 
														final String aError,
														final Integer aDiasQueQuedan, 
														final RentevikLicenciaEntity aLicencia) throws RentevikException { 
		createResponseDocument();
		setNatDocument();
		_document.setName("LicenciaResponse");
		_document.setTicket(aTicket);
		_document.setIdDestination(aIdDestino);
		_document.getDocumentContent().addRentevikDocumentParameter(new RentevikDocumentParameter("error", "java.lang.String", aError));
		_document.getDocumentContent().addRentevikDocumentParameter(new RentevikDocumentParameter("isDone", "java.lang.Boolean", aIsDone));
		// The days-left count is stored as an Integer and read back by diasQueQuedan with the same
		// key.
		_document.getDocumentContent().addRentevikDocumentParameter(new RentevikDocumentParameter("diasQueQuedan", "java.lang.Integer", aDiasQueQuedan));
		_document.getDocumentContent().addRentevikDocumentParameter(new RentevikDocumentParameter("licencia", "java.lang.Object", aLicencia));
		
		return _document; 
	}

	/**
	 * Each accessor casts the stored value to the type it was added with, and throws
	 * ClassCastException if a document uses another type under that key.
	 */
	public RentevikLicenciaEntity getLicenciaEntity () throws RentevikException { return (RentevikLicenciaEntity)_document.getDocumentContent().getRentevikDocumentParameter("licencia").getValue(); }
	public Integer diasQueQuedan () throws RentevikException { return (Integer)_document.getDocumentContent().getRentevikDocumentParameter("diasQueQuedan").getValue(); }
	public String getError () throws RentevikException { return (String)_document.getDocumentContent().getRentevikDocumentParameter("error").getValue(); }
	public Boolean isDone () throws RentevikException { return (Boolean)_document.getDocumentContent().getRentevikDocumentParameter("isDone").getValue(); }
}
