/*
 * Builds and reads an "AppLoggedRequest" RMI document that carries a user entity, an application
 * name, an installation path and a version number to the local daemon. A sender either builds the
 * document, or a receiver adopts an incoming one through setMessage. Both paths leave it in the
 * inherited _document field, which the getters then read by parameter name. The getters therefore
 * need _document to hold a document first.
 */
package com.rentevik.gablib.factories;

import com.rentevik.gablib.basic.RentevikBlackBoard;
import com.rentevik.gablib.basic.RentevikDocument;
import com.rentevik.gablib.basic.RentevikDocumentFactory;
import com.rentevik.gablib.basic.RentevikDocumentParameter;
import com.rentevik.gablib.basic.RentevikException;
import com.rentevik.gablib.entities.RentevikUserEntity;

public class AppLoggedRequestFactory extends RentevikDocumentFactory {

	/**
	 * Adopts the document only if its name matches case-insensitively; on false, _document keeps
	 * whatever it held before.
	 */
	public boolean setMessage(final RentevikDocument aRentevikDocument) {
		if ( aRentevikDocument.getName().equalsIgnoreCase("AppLoggedRequest") ) { 
			_document = aRentevikDocument;
			return true;
		} else { 
			return false;
		}
	}
	
	/**
	 * Creates a fresh request document, marks it as RMI, and then fills the addressing and
	 * parameters on that new document.
	 */
	public RentevikDocument buildRMIDocument(final RentevikUserEntity aRentevikUserEntity,
											final String aInstalationPath,
											final Long aVersion,
											final String aNombreApp	) throws RentevikException { 
		createRequestDocument();
		setRMIDocument();
		// Sender and destination are both on localhost, with ports taken from the "localRmiPort"
		// and "daemonRmiPort" configuration properties.
		_document.setIdSender("localhost:" + RentevikBlackBoard.getRentevikConfigurationPropertie("localRmiPort"));
		_document.setName("AppLoggedRequest");
		_document.setDestinationPort(RentevikBlackBoard.getRentevikConfigurationPropertie("daemonRMIServer"));
		_document.setIdDestination("localhost:" + RentevikBlackBoard.getRentevikConfigurationPropertie("daemonRmiPort"));
		// These parameter names are the keys the getters below look up, so any rename must change
		// both places.
		_document.getDocumentContent().addRentevikDocumentParameter(new RentevikDocumentParameter("user", "java.lang.Object", aRentevikUserEntity));
		_document.getDocumentContent().addRentevikDocumentParameter(new RentevikDocumentParameter("nombreApp", "java.lang.String", aNombreApp));
		_document.getDocumentContent().addRentevikDocumentParameter(new RentevikDocumentParameter("instalationPath", "java.lang.String", aInstalationPath));
		_document.getDocumentContent().addRentevikDocumentParameter(new RentevikDocumentParameter("version", "java.lang.Long", aVersion));
		
		return _document; 
	}
	
	public RentevikUserEntity getRentevikUserRequest () throws RentevikException { 
		return (RentevikUserEntity)_document.getDocumentContent().getRentevikDocumentParameter("user").getValue();
	}
	
	public String getNombreApp() throws RentevikException { return (String)_document.getDocumentContent().getRentevikDocumentParameter("nombreApp").getValue(); }
	public String getInstalationPath() throws RentevikException { return (String)_document.getDocumentContent().getRentevikDocumentParameter("instalationPath").getValue(); }
	public Long getVersion() throws RentevikException { return (Long)_document.getDocumentContent().getRentevikDocumentParameter("version").getValue(); }
}
