/*
 * Builds and reads the "ErrorResponse" NAT document, which acknowledges an error report with an
 * error text and a done flag. The responder builds the document addressed to the requester, and
 * the receiver adopts it with setMessage. The two getters then read the "error" and "isDone"
 * parameters from the inherited _document.
 */
package com.rentevik.gablib.factories;

import com.rentevik.gablib.basic.RentevikDocument;
import com.rentevik.gablib.basic.RentevikDocumentFactory;
import com.rentevik.gablib.basic.RentevikDocumentParameter;
import com.rentevik.gablib.basic.RentevikException;

public class ErrorResponseFactory extends RentevikDocumentFactory {

	public boolean setMessage(final RentevikDocument aRentevikDocument) {
		if ( aRentevikDocument.getName().equalsIgnoreCase("ErrorResponse") ) { 
			_document = aRentevikDocument; 
			return true;
		} else { 
			return false;
		}
	}
	
	/**
	 * Destination and ticket come from the caller, so the reply can be matched to the original
	 * request.
	 */
	public RentevikDocument buildNatResponseDocument (final String aIdDestino, 
										  			  final Boolean aIsDone,
										  			  final String aTicket, 
										  			  final String aError) throws RentevikException { 
		createResponseDocument();
		setNatDocument();
		_document.setName("ErrorResponse");
		_document.setTicket(aTicket);
		_document.setIdDestination(aIdDestino);
		// Here "error" holds a String message, whereas ErrorRequestFactory stores an ErrorEntity
		// under the same name.
		_document.getDocumentContent().addRentevikDocumentParameter(new RentevikDocumentParameter("error", "java.lang.String", aError));
		_document.getDocumentContent().addRentevikDocumentParameter(new RentevikDocumentParameter("isDone", "java.lang.Boolean", aIsDone));
				
		return _document; 
	}
	
	public String getError () throws RentevikException { return (String)_document.getDocumentContent().getRentevikDocumentParameter("error").getValue(); }
	public Boolean isDone () throws RentevikException { return (Boolean)_document.getDocumentContent().getRentevikDocumentParameter("isDone").getValue(); }
}
