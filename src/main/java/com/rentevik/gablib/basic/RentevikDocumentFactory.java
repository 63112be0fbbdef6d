/*
 * Base class for building outgoing documents in two steps. A subclass first calls one create
 * method, which replaces the protected document with a new one of the chosen type. It then calls
 * one protocol method, which sets the protocol and fills in the sender fields from the
 * blackboard's local IP, client id or configuration properties. The protocol methods dereference
 * the document, so they need a create call first, and getRentevikDocument returns null before one.
 */
package com.rentevik.gablib.basic;

public abstract class RentevikDocumentFactory {

	protected RentevikDocument _document;
	
	protected void createRequestDocument() throws RentevikException{
		_document = new RentevikDocument();
		_document.setType(RentevikDocumentHeader.RentevikDocumentType.TYPE_REQUEST);
	}
	
	protected void createInternalDocument() throws RentevikException{
		_document = new RentevikDocument();
		_document.setType(RentevikDocumentHeader.RentevikDocumentType.TYPE_INTERNAL);		
	}
	
	protected void createResponseDocument() throws RentevikException{
		_document = new RentevikDocument();
		_document.setType(RentevikDocumentHeader.RentevikDocumentType.TYPE_RESPONSE);
	}
		
	protected void setRMIDocument() throws RentevikException{
		_document.setProtocol(RentevikDocumentHeader.RentevikDocumentProtocolSend.PROTOCOL_RMI);
		_document.getDocumentHeader().setIdSender(RentevikBlackBoard.getLocalIp()+":"+RentevikBlackBoard.getRentevikConfigurationPropertie("localRmiPort"));
		_document.getDocumentHeader().setSenderPort(RentevikBlackBoard.getRentevikConfigurationPropertie("localRmiServer"));		
	}
	
	protected void setNatDocument() throws RentevikException{
		_document.setProtocol(RentevikDocumentHeader.RentevikDocumentProtocolSend.PROTOCOL_NAT);
		// Unlike the other protocol methods, this one leaves the sender port unset.
		_document.getDocumentHeader().setIdSender(RentevikBlackBoard.getClientId());		
	}
	
	protected void setSocketDocument() throws RentevikException{
		_document.setProtocol(RentevikDocumentHeader.RentevikDocumentProtocolSend.PROTOCOL_SOCKET);
		_document.getDocumentHeader().setIdSender(RentevikBlackBoard.getLocalIp());
		_document.getDocumentHeader().setSenderPort(RentevikBlackBoard.getRentevikConfigurationPropertie("localSocketPort"));		
	}
	
	protected void setXmlRpcDocument() throws RentevikException{
		_document.setProtocol(RentevikDocumentHeader.RentevikDocumentProtocolSend.PROTOCOL_XML_RPC);
		_document.getDocumentHeader().setIdSender(RentevikBlackBoard.getLocalIp());
		_document.getDocumentHeader().setSenderPort(RentevikBlackBoard.getRentevikConfigurationPropertie("localXmlRpcPort"));		
	}
	  
	public abstract boolean setMessage(RentevikDocument gdocument);

	public RentevikDocument getRentevikDocument() {
		return _document;
	}
}
