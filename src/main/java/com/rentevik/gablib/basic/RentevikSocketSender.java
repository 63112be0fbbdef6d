/*
 * Protocol sender that writes each queued RentevikDocument over a fresh TCP connection to the
 * destination host and port in its header, then closes that connection. The document is serialized
 * in the RentevikXML form and encoded as ISO-8859-1 bytes. The outcome goes to the document's
 * workflow sender. In metric mode the instance registers with MetricCommitted.
 */
package com.rentevik.gablib.basic;

import com.rentevik.gablib.metrics.MetricCommitted;

import java.io.OutputStream;
import java.net.Socket;
import java.util.Calendar;

/**
 * <p> RentevikSocketSender sends documents through sockets
 */
public class RentevikSocketSender extends RentevikProtocolSender implements IRentevikMetricCommited {
	
	/**
	 * Constructor
	 * @throws RentevikException 
	 */
	public RentevikSocketSender() throws RentevikException {
		super();
		_logger.trace("RentevikSocketSender created");
    	if (MetricCommitted.getInstance().isMetricMode()) {
    		MetricCommitted.getInstance().addRentevikProducerThread(this);
    	}
    }
	
    /**
     * These hold only the connection of the document currently being sent; each call overwrites
     * them.
     */
    private Socket _socket;
    private OutputStream _socketOutputStream;
	/**
	 * Sends the document over a new connection that is closed afterwards.
	 */
	protected void processObject(Object object) {
		// Get the first document to process
		try {
			if (object instanceof RentevikDocument) { // Process only RentevikDocuments
				RentevikDocument document = (RentevikDocument) object;
		      	try {
		      		String strDocument = document.serialize("RentevikXML");
		      		// ISO-8859-1 maps each char to one byte, matching the decoding in
		      		// RentevikSocketServer; characters outside that set become '?'.
		      		byte[] bytesDocument = new String(strDocument).getBytes("ISO-8859-1");
			    		// A port header that is not numeric throws here and is reported as a send
			    		// error.
			    		_socket = new Socket(document.getDocumentHeader().getIdDestination(), Integer.parseInt(document.getDocumentHeader().getDestinationPort()));
			    		_socketOutputStream = _socket.getOutputStream();
		    		_socketOutputStream.write(bytesDocument, 0, bytesDocument.length);
		    		// Closing the stream ends the connection, which the receiver needs because it
		    		// reads until end of stream.
		    		_socketOutputStream.close();
		    		_socket.close();
		    		document.getWorkFlowSender().documentSentOK(document);
		    		// Pauses 50 ms after each successful send before the next document is taken.
		    		Thread.sleep(50);
		      	} catch (Exception e2) {
		      		_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e2.toString());
		      		document.getWorkFlowSender().documentSentError(document, new RentevikException(e2.toString()));
		      	}
			} else {
				_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + "Can't process " + object.getClass().getName());
			}
		} catch (Exception e) {
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
		}
	}

	/**
	 * Return the name of the metric
	 */
	public String getMetricCommittedName() {
		return this.getClass().getName();
	}
}
