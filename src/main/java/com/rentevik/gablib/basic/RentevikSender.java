/*
 * Central dispatcher that queues outgoing documents by their own priority. On its worker thread it
 * forwards each one to the protocol sender registered for the protocol in its header. The
 * protocol-to-sender table is built once in the constructor from configuration/sender.xml under
 * the program path; each entry names a protocol and a class that is instantiated by reflection. A
 * document whose protocol has no sender, or whose forwarding fails, is reported back through its
 * workflow sender as an error.
 */
package com.rentevik.gablib.basic;

import com.rentevik.gablib.basic.RentevikDocumentHeader.RentevikDocumentProtocolSend;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * <p> RentevikSender hands each document to the sender of its protocol
 */
public class RentevikSender extends RentevikProducerThread {
	
	/**
	 * Constructor
	 * @throws RentevikException 
	 */
	public RentevikSender() throws RentevikException {
		// Starts the worker thread from RentevikProducerThread; the sender table below is created
		// and filled afterwards in the same constructor.
		super();
		_logger.trace("RentevikSender created");
		_rentevikSenderTable = new Hashtable<RentevikDocumentProtocolSend, RentevikProtocolSender>();
		// Any parse, reflection or duplicate-protocol error reaches the caller as a
		// RentevikException, so the sender is not constructed.
		loadSenderConfigurationXml();
    }

	/**
	 * Load the sender configuration XML file
	 */
	private void loadSenderConfigurationXml() throws RentevikException {
    	try {
    		_logger.trace("Loading configuration from path: " + RentevikActivator.getProgramPath() + "/configuration/sender.xml");
    		// Passing false turns off DTD validation, so the file only has to be well-formed.
    		SAXBuilder builder = new SAXBuilder(false);
    		org.jdom.Document xmldocument = (org.jdom.Document) builder.build(new File(RentevikActivator.getProgramPath() + "/configuration/sender.xml"));
    		Element root = xmldocument.getRootElement();
    		List rentevikDatasourceTypeNodes = root.getChildren("RentevikProtocolSender");
    		for (int testCounter = 0; testCounter < rentevikDatasourceTypeNodes.size(); testCounter++) {
    			// getChild returns null when className or protocol is missing, so getText then
    			// throws and the whole load fails.
    			String className = ((Element) rentevikDatasourceTypeNodes.get(testCounter)).getChild("className").getText();
    			String txtProtocol = ((Element) rentevikDatasourceTypeNodes.get(testCounter)).getChild("protocol").getText();
    			RentevikDocumentProtocolSend protocol = null;
       			// The text is compared case-insensitively with each constant's toString, so letter
       			// case in the file does not matter; any other text aborts the load.
       			if (txtProtocol.equalsIgnoreCase(RentevikDocumentProtocolSend.PROTOCOL_RMI.toString())) {
       				protocol = RentevikDocumentProtocolSend.PROTOCOL_RMI;
    			} else if (txtProtocol.equalsIgnoreCase(RentevikDocumentProtocolSend.PROTOCOL_SOCKET.toString())) {
       				protocol = RentevikDocumentProtocolSend.PROTOCOL_SOCKET;
    			} else if (txtProtocol.equalsIgnoreCase(RentevikDocumentProtocolSend.PROTOCOL_NAT.toString())) {
       				protocol = RentevikDocumentProtocolSend.PROTOCOL_NAT;
    			} else if (txtProtocol.equalsIgnoreCase(RentevikDocumentProtocolSend.PROTOCOL_XML_RPC.toString())) {
       				protocol = RentevikDocumentProtocolSend.PROTOCOL_XML_RPC;
    			} else {
    			throw new RentevikException("Unknow protocol");
    			}
    			addRentevikProtocolSender(protocol, className);
   		    }
    	} catch (Exception e) {
    		_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
    		throw new RentevikException(e.toString());
    	}
	}
	
	/**
	* Process the next document to process
	*/
	protected void processObject(Object object) {
	// Get the first document to process
		if (object instanceof RentevikDocument) { // Process only RentevikDocuments
			RentevikDocument document = (RentevikDocument) object;
			// The document keeps its own priority in the protocol sender's queue; an unregistered
			// protocol throws from getRentevikProtocolSender and is reported as a send error.
			try {
				// Process object
				getRentevikProtocolSender(document.getDocumentHeader().getProtocol()).addObject(object, document.getPriority());
			} catch (Exception e) {
				_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
				document.getWorkFlowSender().documentSentError(document, new RentevikException(e.toString()));
			}
		} else {
		_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + "Can't process " + object.getClass().getName());
		}
	}
	
	/**
	 * Hashtable contains all singleton RentevikProtocolSender
	 */
    private Hashtable<RentevikDocumentProtocolSend, RentevikProtocolSender> _rentevikSenderTable;
    
    /**
     * Addd a RentevikProtocolSender to the table, ONLY ONE by protocol
     * @param protocol to bind the class
     * @param className of the class that needs to bind to the protocol
     * @throws RentevikException
     */
	private void addRentevikProtocolSender(RentevikDocumentProtocolSend protocol, String className) throws RentevikException {
		// Keeps null keys out of the table; Hashtable would reject a null key with a
		// NullPointerException anyway.
		if ((protocol == null) || (className == null)) {
			throw new RentevikException("Can't add a null parameters pease read your sender configuration xml");
		}
		try {
			Class classToCreate = Class.forName(className);
			// Requires a public no-argument constructor; when the class is a
			// RentevikProtocolSender, creating it also starts its worker thread.
			Constructor construc = classToCreate.getConstructor(null);
			Object o = construc.newInstance(null);
			// An object of any other type is dropped without an error, so its protocol stays
			// unregistered.
			if (o instanceof RentevikProtocolSender) {
				RentevikProtocolSender gMO = (RentevikProtocolSender) o;
				_logger.trace("Adding RentevikProtocolSender " + className + ", with protocol " + protocol.toString());
				synchronized (_rentevikSenderTable) {
					// A second entry for the same protocol aborts the whole load instead of
					// replacing the first, which keeps one sender per protocol.
					if (_rentevikSenderTable.containsKey(protocol)) {
						throw new RentevikException("Duplicate key protocol " + protocol);
					} else {
						_rentevikSenderTable.put(protocol, gMO);
					}
				}
			}
		} catch (RentevikException e1) {
			// Rethrown unchanged so the duplicate or null-argument message survives; other
			// failures, such as ClassNotFoundException, are wrapped below.
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e1.toString());
			throw e1;
		} catch (Exception e) {
		     _logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
		     throw new RentevikException(e.toString());
		}
	}
	
	/**
	 * Retrieve the correct RentevikProtocolSender from table
	 * @param protocol protocol
	 * @return the correct RentevikProtocolSender or throw an exception
	 * @throws RentevikException
	 */
	private RentevikProtocolSender getRentevikProtocolSender(RentevikDocumentProtocolSend protocol) throws RentevikException {
		if (protocol == null) {
			throw new RentevikException("Can't get from null protocol");
		}
		try {
			synchronized (_rentevikSenderTable) {
				if (_rentevikSenderTable.containsKey(protocol)) {
					return _rentevikSenderTable.get(protocol);
				} else {
		 			throw new RentevikException("Key not found" + protocol);
				}
			}
	    } catch (RentevikException e1) {
	    	_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e1.toString());
			throw e1;
		} catch (Exception e) {
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
			throw new RentevikException(e.toString());
		}
	}
	
	/**
	 * Adds a document to send with its own priority
	 */
	public void addDocument(RentevikDocument document) throws RentevikException {
		// The document's own priority sets its place in this dispatcher's queue and is reused when
		// it is forwarded.
		addObject(document, document.getPriority());
	}
}
