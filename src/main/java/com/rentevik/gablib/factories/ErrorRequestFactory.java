/*
 * Builds and reads an "ErrorRequest" NAT document that sends an ErrorEntity to the common server.
 * setMessage adopts an incoming document, and getErrorEntity reads its "error" parameter back.
 */
package com.rentevik.gablib.factories;

import com.rentevik.gablib.basic.RentevikBlackBoard;
import com.rentevik.gablib.basic.RentevikDocument;
import com.rentevik.gablib.basic.RentevikDocumentFactory;
import com.rentevik.gablib.basic.RentevikDocumentParameter;
import com.rentevik.gablib.basic.RentevikException;
import com.rentevik.gablib.entities.ErrorEntity;

public class ErrorRequestFactory extends RentevikDocumentFactory { 

	public boolean setMessage(final RentevikDocument aRentevikDocument) {
		if ( aRentevikDocument.getName().equalsIgnoreCase("ErrorRequest") ) { 
			_document = aRentevikDocument; 
			return true;
		} else { 
			return false;
		}
	}
	
	/**
	 * Creates a request document, marks it as NAT, and addresses it to the common server, using
	 * "commonServerIp" and "commonRmiPort" joined with a colon.
	 */
	public RentevikDocument buildNatDocument (final ErrorEntity error) throws RentevikException {
		createRequestDocument();
		setNatDocument();
		_document.setName("ErrorRequest");
		_document.setDestinationPort(RentevikBlackBoard.getRentevikConfigurationPropertie("commonNatServer"));
		_document.setIdDestination(RentevikBlackBoard.getRentevikConfigurationPropertie("commonServerIp") + ":" +  
								   RentevikBlackBoard.getRentevikConfigurationPropertie("commonRmiPort") );
		_document.getDocumentContent().addRentevikDocumentParameter(new RentevikDocumentParameter("error", "java.lang.Object", error));
		
		return _document; 
	}
	
	/**
	 * Casts the "error" parameter to ErrorEntity, which matches the type passed to
	 * buildNatDocument.
	 */
	public ErrorEntity getErrorEntity () throws RentevikException { 
		return (ErrorEntity)_document.getDocumentContent().getRentevikDocumentParameter("error").getValue(); 
	}
}
