/*
 * Builds and reads a "DownloadRequest" NAT document that carries a product version to download and
 * a flag for restarting the application. It is created as an internal document with no destination
 * set here. setMessage adopts an incoming document, and the getters read parameters from the
 * inherited _document by name. setEmailNotificacion adds a parameter to whichever document is
 * current.
 */
package com.rentevik.gablib.factories;

import com.rentevik.gablib.basic.RentevikDocument;
import com.rentevik.gablib.basic.RentevikDocumentFactory;
import com.rentevik.gablib.basic.RentevikDocumentParameter;
import com.rentevik.gablib.basic.RentevikException;
import com.rentevik.gablib.entities.VersionProductoEntity;

public class DownloadRequestFactory extends RentevikDocumentFactory {

	public boolean setMessage(final RentevikDocument aRentevikDocument) {
		if ( aRentevikDocument.getName().equalsIgnoreCase("DownloadRequest")) { 
			_document = aRentevikDocument; 
			return true;
		} else {
			return false; 
		}
	}
	
	public RentevikDocument buildNatRequestDocument(final VersionProductoEntity aVersionProducto, 
												   final Boolean aReiniciarApp) throws RentevikException { 
		// Creates an internal document rather than a request, so no destination port or id is set.
		createInternalDocument();
		setNatDocument();
		_document.setName("DownloadRequest");
		_document.getDocumentContent().addRentevikDocumentParameter(new RentevikDocumentParameter("version", "java.lang.Object", aVersionProducto));
		_document.getDocumentContent().addRentevikDocumentParameter(new RentevikDocumentParameter("reiniciarApp", "java.lang.Boolean", aReiniciarApp));
		return _document; 
	}
	
	public Long getIdUser () throws RentevikException { 
		return (Long)_document.getDocumentContent().getRentevikDocumentParameter("idUser").getValue(); 
	}
	
	public VersionProductoEntity getVersionProducto () throws RentevikException {
		return (VersionProductoEntity)_document.getDocumentContent().getRentevikDocumentParameter("version").getValue(); }
	
	public Boolean getReiniciarApp () throws RentevikException { return (Boolean)_document.getDocumentContent().getRentevikDocumentParameter("reiniciarApp").getValue(); }
	
	/**
	 * Any exception while reading the parameter, such as it being absent, returns a fixed default
	 * address instead of propagating.
	 */
	public String getEmailNotificacion () throws RentevikException { 
		try {
			return (String)_document.getDocumentContent().getRentevikDocumentParameter("emailNotificacion").getValue();
		} catch ( Exception e ) { 
			return "notify@vendor.example";
		}
	}

	/**
	 * Adds the email to the current _document, so a document must already be built or adopted.
	 */
	public void setEmailNotificacion (final String aEmailNotificacion) throws RentevikException { 
		_document.getDocumentContent().addRentevikDocumentParameter(new RentevikDocumentParameter("emailNotificacion", "java.lang.String", aEmailNotificacion));
	}
}
