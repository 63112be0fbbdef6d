/*
 * Listens on the localSocketPort configuration port on a thread that its own constructor starts.
 * For each connection it reads every byte until the peer closes, decodes them as ISO-8859-1 text,
 * builds a RentevikDocument with the protocol given at construction, and hands it to the
 * RentevikServer singleton. Connections are served one at a time on that thread.
 */
package com.rentevik.gablib.basic;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Calendar;

import org.apache.log4j.Logger;

public class RentevikSocketServer implements Runnable, Serializable {
	private static final long serialVersionUID = 1L;

	private Logger _logger = Logger.getLogger(RentevikSocketServer.class);
	
	private Integer _socketPort;
	
	private String _defaultDeserializeProtocol;

	public RentevikSocketServer(String defaultDeserializeProtocol) throws NumberFormatException, RentevikPropertiesConfigurationException {
		_logger.trace("RentevikSocketServer created");
		_socketPort = Integer.parseInt(RentevikBlackBoard.getRentevikConfigurationPropertie("localSocketPort"));
		_defaultDeserializeProtocol = defaultDeserializeProtocol;
		// The thread starts before the constructor returns, so both fields above must be set
		// first.
		new Thread(this).start();
	}

	/**
	 * Opens the server socket once and then accepts incoming documents
	 */
	public void run() {
		String strDocument = null;
		Socket socket = null;
  	 	ServerSocket servSocket = null;
  	 	InputStream byteArrayInputStream = null;
  	 	boolean endServerCreation = false;
  	 	try {
  	 		servSocket = new ServerSocket(_socketPort.intValue());
			endServerCreation = true;
 			_logger.trace("ServerSocket start at port " + _socketPort);
  	 	} catch (IOException e) {
  			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
  		}
		// If the port could not be bound, the flag stays false and run returns at once without
		// accepting anything.
		while (endServerCreation) {
 			try {
 				socket = servSocket.accept();
 				if (socket.isConnected()) {
 					byteArrayInputStream = socket.getInputStream();
 					// readAllBytes blocks until the sender closes its side, so a slow sender holds
 					// up every later connection.
 					strDocument = new String(byteArrayInputStream.readAllBytes(), "ISO-8859-1");
 					socket.shutdownOutput();
 					socket.shutdownInput();
 					socket.close();
 					// process a new document that arrived to the system
 					try {
 						RentevikDocument gabDocument = RentevikDocument.createRentevikDocumentFromString(strDocument, _defaultDeserializeProtocol);
 						RentevikServer.getInstance().newProtocolDocument(gabDocument);
 					} catch (Exception e) {
 						_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
 					}
	 			}
 			} catch (Exception e) {
 				_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
 			}
		}
	}
}
