package com.rentevik.gablib.basic;

import java.io.Serializable;

import org.jdom.Element;
import org.jdom.output.XMLOutputter;

/**
 * Routing header. The enum names are written to XML as-is, so renaming a constant changes the wire
 * format.
 */
public class RentevikDocumentHeader implements IRentevikSerializable, Serializable {

	public enum RentevikDocumentType {
		TYPE_DEFAULT,
		TYPE_INTERNAL,
		TYPE_REQUEST,
		TYPE_RESPONSE
	};

	public enum RentevikDocumentProtocolSend{
		PROTOCOL_RMI,
		PROTOCOL_SOCKET,
		PROTOCOL_NAT,
		PROTOCOL_XML_RPC,
		PROTOCOL_UNKNOW
	};

	private static final long serialVersionUID = 1L;
	private RentevikDocumentType _type;
	private Integer _priority;
	private String _idSender;
	private String _senderPort;
	private String _ticket;
	private String _name;
	private String _idDestination;
	private String _destinationPort;
	private RentevikDocumentProtocolSend _protocol;
	/**
	 * Transient, so it is not kept through Java serialization. It is also not written to the XML,
	 * so it is always false after either form of deserialization.
	 */
	private transient boolean _serverToServer;
	
	
	public RentevikDocumentHeader(){
		_serverToServer=false;
		// Default priority is 5.
		_priority=5;
	}
	
	// utility method to parse the Ticket
	private String parseTicket(){
		if (_ticket!=null){
			return _ticket;
		}
		else{
			return "";
		}
	}
	
	public String getTicket(){
		return _ticket;
	}
	
	// utility method to parse the transmision protocol
	private String parseProtocol(){
		if (_protocol!=null){
			return _protocol.toString();
		}
		else{
			return RentevikDocumentProtocolSend.PROTOCOL_UNKNOW.toString();
		}
	}
	
	public RentevikDocumentProtocolSend getProtocol(){
		return  _protocol;
	}
	
	public void setProtocol(RentevikDocumentProtocolSend protocol){
		_protocol=protocol;
	}
	
	/**
	 * RMI, SOCKET, NAT and XML_RPC are accepted. UNKNOW, which serialization writes for a
	 * missing protocol, throws here.
	 */
	public void setProtocolAsString(String protocol) throws RentevikException{
		if (protocol.equalsIgnoreCase(RentevikDocumentProtocolSend.PROTOCOL_RMI.toString())){
			_protocol=RentevikDocumentProtocolSend.PROTOCOL_RMI;
		}
		else if(protocol.equalsIgnoreCase(RentevikDocumentProtocolSend.PROTOCOL_SOCKET.toString())){
			_protocol=RentevikDocumentProtocolSend.PROTOCOL_SOCKET;
		}
		else if(protocol.equalsIgnoreCase(RentevikDocumentProtocolSend.PROTOCOL_NAT.toString())){
			_protocol=RentevikDocumentProtocolSend.PROTOCOL_NAT;
		}
		else if(protocol.equalsIgnoreCase(RentevikDocumentProtocolSend.PROTOCOL_XML_RPC.toString())){
			_protocol=RentevikDocumentProtocolSend.PROTOCOL_XML_RPC;
		}
		else throw new RentevikException("Unknow protocol");
	}
	
	public void setTicket(String ticket){
		_ticket=ticket;
	}
	
	// utility method to parse the name of the document
	private String parseName(){
		if (_name!=null){
			return _name;
		}
		else{
			return "";
		}
	}
	
	public String getName(){
		return _name;
	}
	
	public void setName(String name){
		_name=name;
	}
	
	public int getPriority(){
		return _priority;
	}
	
	public void setPriority(int priority){
		_priority=priority;
	}
	
	/**
	 * Throws NumberFormatException on a non-numeric value, e.g. an empty priority tag.
	 */
	public void setPriorityAsString(String priority){
		_priority=Integer.parseInt(priority);
	}
	
	// utility method to parse the type of the document
	private String parseType(){
		if (_type!=null){
			return _type.toString();
		}
		else{
			return RentevikDocumentType.TYPE_DEFAULT.toString();
		}
	}
	
	public RentevikDocumentType getType(){
		return _type;
	}
	
	public void setType(RentevikDocumentType type) throws RentevikException{
		_type=type;		
	}
	
	/**
	 * REQUEST, RESPONSE and INTERNAL are recognised. Any other value falls back to TYPE_DEFAULT.
	 */
	public void setTypeAsString(String type) throws RentevikException{
		if (type.equalsIgnoreCase(RentevikDocumentType.TYPE_REQUEST.toString())){
			_type=RentevikDocumentType.TYPE_REQUEST;
		}
		else if (type.equalsIgnoreCase(RentevikDocumentType.TYPE_RESPONSE.toString())){
			_type=RentevikDocumentType.TYPE_RESPONSE;
		}
		else if (type.equalsIgnoreCase(RentevikDocumentType.TYPE_INTERNAL.toString())){
			_type=RentevikDocumentType.TYPE_INTERNAL;
		}
		else _type=RentevikDocumentType.TYPE_DEFAULT;
	}
		
	// utility method to parse the idDestination of the document
	private String parseIdDestination(){
		if (_idDestination!=null){
			return _idDestination;
		}
		else{
			return "";
		}
	}
	
	public String getIdDestination(){
		return _idDestination;
	}
	
	public void setIdDestination(String idDestination){
		_idDestination=idDestination;
	}
	
	// utility method to parse the destinationPort of the document
	private String parseDestinationPort(){
		if (_destinationPort!=null){
			return _destinationPort;
		}
		else{
			return "";
		}	
	}
	
	public String getDestinationPort(){
		return _destinationPort;
	}
	
	public void setDestinationPort(String destinationPort){
		_destinationPort=destinationPort;
	}
	
	// utility method to parse the senderPort of the document
	private String parseSenderPort(){
		if (_senderPort!=null){
			return _senderPort;
		}
		else{
			return "";
		}	
	}
	
	public String getSenderPort(){
		return _senderPort;
	}
	
	public void setSenderPort(String idSenderPort){
		_senderPort=idSenderPort;
	}
	
	// utility method to parse the idSender of the document
	private String parseIdSender(){
		if (_idSender!=null){
			return _idSender;
		}
		else{
			return "";
		}	
	}
	
	public String getIdSender(){
		return _idSender;
	}
	
	public void setIdSender(String idSender){
		_idSender=idSender;
	}
	
	@Override
	public String serialize(String type) throws RentevikException {
		if (type.equals("RentevikXML")) {
			return RentevikDocumentHeaderSerializationToXML();
		}
		else{
			throw new RentevikException("Unreconized Serialization Type");
		}				
	}
	
	@Override
	public void deserialize(Element root,String type)
			throws RentevikException {
		if (type.equals("RentevikXML")) {
			RentevikDocumentHeaderDeserializationFromXML(root);
		}
		else{
			throw new RentevikException("Unreconized Deserialization Type");
		}
		
	}


    //-----------------Private methods for the Serialization Mechanism----------------------------------------------------//
    // utility method to read a RentevikDocumentHeader from a XML element
    private void RentevikDocumentHeaderDeserializationFromXML(Element root) throws RentevikException{

    	try{
			// Every child tag must be present, or getChild returns null and the call throws. That
			// is wrapped as RentevikException. Empty tags become "", not null.
			this.setName(root.getChild("name").getText());
			
			this.setTypeAsString(root.getChild("type").getText());
			
			this.setPriorityAsString(root.getChild("priority").getText());
	
			this.setTicket(root.getChild("ticket").getText());
			
			String protocol=root.getChild("protocol").getText();
			if (protocol.equalsIgnoreCase(RentevikDocumentProtocolSend.PROTOCOL_UNKNOW.toString())){
				this.setProtocol(null);
			}
			else{
				this.setProtocolAsString(protocol);
			}

			this.setIdSender(root.getChild("idSender").getText());
						
			this.setSenderPort(root.getChild("senderPort").getText());

			this.setIdDestination(root.getChild("idDestination").getText());
			
			this.setDestinationPort(root.getChild("destinationPort").getText());
			
			this.setDestinationPort(root.getChild("destinationPort").getText());
		}
		catch (Exception e) {
    		throw new RentevikException(e.toString()+". Can't deserialize");
    	}
		
    }      
	 
	// utility method to write a XML String from a RentevikDocumentHeader
	private String RentevikDocumentHeaderSerializationToXML() throws RentevikException{
		StringBuffer documentHeaderString=new StringBuffer("");
		XMLOutputter outputter=new XMLOutputter();
		// Text fields are written with XML escaping, and the write order differs from the read
		// order. Reading goes by tag name, so the order does not matter.
		documentHeaderString.append("<com.rentevik.gablib.basic.RentevikDocumentHeader>");
			documentHeaderString.append("<name>"); documentHeaderString.append(outputter.escapeElementEntities(this.parseName())); documentHeaderString.append("</name>");
			documentHeaderString.append("<type>"); documentHeaderString.append(this.parseType()); documentHeaderString.append("</type>");
			documentHeaderString.append("<protocol>"); documentHeaderString.append(this.parseProtocol()); documentHeaderString.append("</protocol>");
			documentHeaderString.append("<priority>"); documentHeaderString.append(Integer.toString(this.getPriority())); documentHeaderString.append("</priority>");	
			documentHeaderString.append("<ticket>"); documentHeaderString.append(outputter.escapeElementEntities(this.parseTicket())); documentHeaderString.append("</ticket>");
			documentHeaderString.append("<idSender>"); documentHeaderString.append(outputter.escapeElementEntities(this.parseIdSender())); documentHeaderString.append("</idSender>");
			documentHeaderString.append("<senderPort>"); documentHeaderString.append(outputter.escapeElementEntities(this.parseSenderPort())); documentHeaderString.append("</senderPort>");
			documentHeaderString.append("<idDestination>"); documentHeaderString.append(outputter.escapeElementEntities(this.parseIdDestination())); documentHeaderString.append("</idDestination>");
			documentHeaderString.append("<destinationPort>"); documentHeaderString.append(outputter.escapeElementEntities(this.parseDestinationPort())); documentHeaderString.append("</destinationPort>");
		documentHeaderString.append("</com.rentevik.gablib.basic.RentevikDocumentHeader>");
		return documentHeaderString.toString();
	}

	public boolean isServerToServer() {
		return _serverToServer;
	}
	public void setServerToServer(boolean _serverToServer) {
		this._serverToServer = _serverToServer;
	}
}
