/*
 * Builds and reads a "CheckUpdateRequest" NAT document that sends a VersionProductoEntity and a
 * notification email to the common server. setMessage or buildNatRequestDocument fills the
 * inherited _document. The two getters then read its "version" and "emailNotificacion" parameters
 * back.
 */
package com.rentevik.gablib.factories;

import com.rentevik.gablib.basic.RentevikBlackBoard;
import com.rentevik.gablib.basic.RentevikDocument;
import com.rentevik.gablib.basic.RentevikDocumentFactory;
import com.rentevik.gablib.basic.RentevikDocumentParameter;
import com.rentevik.gablib.basic.RentevikException;
import com.rentevik.gablib.entities.VersionProductoEntity;

public class CheckUpdateRequestFactory extends RentevikDocumentFactory {

	public boolean setMessage(final RentevikDocument aRentevikDocument) {
		if ( aRentevikDocument.getName().equalsIgnoreCase("CheckUpdateRequest") ) { 
			_document = aRentevikDocument; 
			return true;
		} else { 
			return false;
		}
	}

	/**
	 * Creates a request document, marks it as NAT, and addresses it to the common server from
	 * configuration.
	 */
	public RentevikDocument buildNatRequestDocument(final VersionProductoEntity aVersionProductoEntity, 
												   final String aEmailNotificacion) throws RentevikException { 
		createRequestDocument();
		setNatDocument();
		_document.setName("CheckUpdateRequest");
		_document.setDestinationPort(RentevikBlackBoard.getRentevikConfigurationPropertie("commonNatServer"));
		_document.setIdDestination(RentevikBlackBoard.getRentevikConfigurationPropertie("commonServerIp") + ":" + 
								   RentevikBlackBoard.getRentevikConfigurationPropertie("commonRmiPort") );
		_document.getDocumentContent().addRentevikDocumentParameter(new RentevikDocumentParameter("version", "java.lang.Object", aVersionProductoEntity));
		_document.getDocumentContent().addRentevikDocumentParameter(new RentevikDocumentParameter("emailNotificacion", "java.lang.String", aEmailNotificacion));
		
		return _document; 
	}
	
	/**
	 * Casts the "version" parameter back to VersionProductoEntity; it throws ClassCastException if
	 * the document holds another type under that name.
	 */
	public VersionProductoEntity getVersionProducto () throws RentevikException { 
		return (VersionProductoEntity)_document.getDocumentContent().getRentevikDocumentParameter("version").getValue();
	}
	
	public String getEmailNotificacion () throws RentevikException { 
		return (String)_document.getDocumentContent().getRentevikDocumentParameter("emailNotificacion").getValue();
	}
}
