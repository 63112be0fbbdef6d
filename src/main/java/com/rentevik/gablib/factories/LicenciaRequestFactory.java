/*
 * Builds and reads a "LicenciaRequest" NAT document that sends a user entity to the common server
 * for a licence check. setMessage adopts an incoming document, and getRentevikUserEntity reads the
 * user back from the inherited _document.
 */
package com.rentevik.gablib.factories;

import com.rentevik.gablib.basic.RentevikBlackBoard;
import com.rentevik.gablib.basic.RentevikDocument;
import com.rentevik.gablib.basic.RentevikDocumentFactory;
import com.rentevik.gablib.basic.RentevikDocumentParameter;
import com.rentevik.gablib.basic.RentevikException;
import com.rentevik.gablib.entities.RentevikUserEntity;

public class LicenciaRequestFactory extends RentevikDocumentFactory {

	public boolean setMessage(final RentevikDocument aRentevikDocument) {
		if ( aRentevikDocument.getName().equalsIgnoreCase("LicenciaRequest") ) { 
			_document = aRentevikDocument; 
			return true;
		} else { 
			return false;
		}
	}

	/**
	 * Creates a request document, marks it as NAT, and targets the common server from
	 * configuration.
	 */
	public RentevikDocument buildNatDocument(RentevikUserEntity aRentevikUserEntity) throws RentevikException { 
		createRequestDocument();
		setNatDocument();
		_document.setName("LicenciaRequest");
		// The port comes from "commonNatServer", and the address is
		// "commonServerIp:commonRmiPort".
		_document.setDestinationPort(RentevikBlackBoard.getRentevikConfigurationPropertie("commonNatServer"));
		_document.setIdDestination(RentevikBlackBoard.getRentevikConfigurationPropertie("commonServerIp") + ":" + 
				   				   RentevikBlackBoard.getRentevikConfigurationPropertie("commonRmiPort") );
		// The parameter name is "usuario", and getRentevikUserEntity must look it up under the same
		// name.
		_document.getDocumentContent().addRentevikDocumentParameter(new RentevikDocumentParameter("usuario", "java.lang.Object", aRentevikUserEntity));
		return _document; 
	}
	
	/**
	 * Casts the stored value to RentevikUserEntity, so it throws ClassCastException if another
	 * type was stored under that name.
	 */
	public RentevikUserEntity getRentevikUserEntity () throws RentevikException { 
		return (RentevikUserEntity)_document.getDocumentContent().getRentevikDocumentParameter("usuario").getValue();
	} 
}
