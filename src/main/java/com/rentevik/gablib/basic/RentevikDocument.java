package com.rentevik.gablib.basic;

import java.io.Serializable;
import java.io.StringReader;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * This class is the document we use to communicate between clients.
 * All the resources needed to work with it are provided. Also it can serialize and
 * deserialize itself.
 *
 */
public final class RentevikDocument implements IRentevikSerializable, Serializable{

	/**
	 * The header, content and serialVersionUID together make up the Java-serialized form. A field
	 * change that breaks it should bump the UID.
	 */
	private static final long serialVersionUID = 1L;
	private RentevikDocumentHeader _documentHeader;
	private RentevikDocumentContent _documentContent;
	/**
	 * Transient: the sender listener is not carried across Java serialization and is null after
	 * it.
	 */
	public transient IRentevikSenderListener _workFlowSender;
	
	/**
	 * A new document always has a non-null header and content. The header defaults to priority 5
	 * and a null type.
	 */
	public RentevikDocument(){
		_documentHeader=new RentevikDocumentHeader();
		_documentContent = new RentevikDocumentContent();
	}

	public RentevikDocumentHeader.RentevikDocumentType getType(){
		return _documentHeader.getType();
	}

	public void setType(RentevikDocumentHeader.RentevikDocumentType type) throws RentevikException{
		_documentHeader.setType(type);
	}

	public RentevikDocumentHeader.RentevikDocumentProtocolSend getProtocol(){
		return _documentHeader.getProtocol();
	}

	public void setProtocol(RentevikDocumentHeader.RentevikDocumentProtocolSend protocol)throws RentevikException{
		_documentHeader.setProtocol(protocol);
	}

	public String getDestinationPort(){
		return _documentHeader.getDestinationPort();
	}

	public void setDestinationPort(String destinationPort){
		_documentHeader.setDestinationPort(destinationPort);
	}

	public String getIdDestination(){
		return _documentHeader.getIdDestination();
	}

	public void setIdDestination(String idDestination){
		_documentHeader.setIdDestination(idDestination);
	}

	public String getIdSender(){
		return _documentHeader.getIdSender();
	}

	public void setIdSender(String idSender){
		_documentHeader.setIdSender(idSender);
	}

	public String getSenderPort(){
		return _documentHeader.getSenderPort();
	}

	public void setSenderPort(String senderPort){
		_documentHeader.setSenderPort(senderPort);
	}

	public String getTicket(){
		return _documentHeader.getTicket();
	}

	public void setTicket(String ticket){
		_documentHeader.setTicket(ticket);
	}

	public int getPriority(){
		return _documentHeader.getPriority();		
	}
	public void setPriority(int priority){
		_documentHeader.setPriority(priority);		
	}

	public String getName(){
		return _documentHeader.getName();
	}

	public void setName(String name){
		_documentHeader.setName(name);
	}

	public boolean isServerToServer(){
		return _documentHeader.isServerToServer();
	}

	public void setServerToServer(boolean serverToServer){
		_documentHeader.setServerToServer(serverToServer);
	}
	
	/**
	 * The three is* checks compare the header type. A null or TYPE_DEFAULT type makes all three
	 * false.
	 */
	public boolean isResponse(){
		return (_documentHeader.getType()==RentevikDocumentHeader.RentevikDocumentType.TYPE_RESPONSE);		
	}

	public boolean isRequest(){
		return (_documentHeader.getType()==RentevikDocumentHeader.RentevikDocumentType.TYPE_REQUEST);		
	}

	public boolean isInternal(){
		return (_documentHeader.getType()==RentevikDocumentHeader.RentevikDocumentType.TYPE_INTERNAL);		
	}

	public RentevikDocumentContent getDocumentContent(){
		return _documentContent;
	}

	public RentevikDocumentHeader getDocumentHeader(){
		return _documentHeader;
	}

	@Override
	public String serialize(String type) throws RentevikException {
		// "RentevikXML" is the only supported format. A null type throws NullPointerException, not
		// RentevikException.
		if (type.equals("RentevikXML")) {
			return RentevikDocumentSerializationToXML();
		}
		else{
			throw new RentevikException("Unreconized Serialization Type");
		}				
	}

	/**
	 * Builds a new document from an XML string. Any parse or structure failure is rethrown as
	 * RentevikException, so callers see a single exception type.
	 */
	public static RentevikDocument createRentevikDocumentFromString(String sdocument, String type) throws RentevikException {
		try{
			// Non-validating parser. External general and parameter entities are turned off below,
			// so the parsed string cannot pull in outside files.
			SAXBuilder parser = new SAXBuilder(false);
			// external entities are never resolved
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			RentevikDocument gdocument = new RentevikDocument();
			// The type is passed through to deserialize, so any type other than "RentevikXML" also
			// fails, wrapped.
			gdocument.deserialize(parser.build(new StringReader(sdocument)).getRootElement(), type);
			return gdocument;
		}
		catch (Exception e) {
			throw new RentevikException(e.toString()+". Can't deserialize");	
		}

	}
	
	@Override
	public void deserialize(Element document, String type)
			throws RentevikException {
		if (type.equals("RentevikXML")) {
			RentevikDocumentDeserializationFromXML(document);
		}
		else{
			throw new RentevikException("Unreconized Deserialization Type");
		}				
	}
	
	//-----------------Private methods for the Serialization Mechanism----------------------------------------------------//
	// utility method to write a RentevikDocument into a XML string
	private String RentevikDocumentSerializationToXML() throws RentevikException{
		StringBuffer elementString=new StringBuffer("");
		elementString.append("<com.rentevik.gablib.basic.RentevikDocument>");
		elementString.append(_documentHeader.serialize("RentevikXML"));
		elementString.append(_documentContent.serialize("RentevikXML"));
		elementString.append("</com.rentevik.gablib.basic.RentevikDocument>");
		return elementString.toString();
	}
	
	private RentevikDocument RentevikDocumentDeserializationFromXML(Element document) throws RentevikException{
		try{
			// read the header of the RentevikDocument
			Element root=document.getChild("com.rentevik.gablib.basic.RentevikDocumentHeader");
			_documentHeader.deserialize(root, "RentevikXML");

			// read the content of the RentevikDocument
			Element content=document.getChild("com.rentevik.gablib.basic.RentevikDocumentContent");
			_documentContent.deserialize(content, "RentevikXML");

		}
		catch (Exception e) {
    		throw new RentevikException(e.toString()+". Can't deserialize");
    	}
		
		return this;
	}
	
	// Getter/Setters
	public IRentevikSenderListener getWorkFlowSender() {
		return _workFlowSender;
	}

	public void setWorkFlowSender(IRentevikSenderListener sender) {
		_workFlowSender = sender;
	}
	
	
	
}
