package com.rentevik.gablib.basic;

import org.apache.log4j.Logger;

/**
 * RentevikServer is a singleton class that passes received documents to the manager
 */
public class RentevikServer {
	/**
	 * Log4j logger
	 */
	private Logger _logger;
	
	/**
	 * instanse of RentevikServer - Singleton pattern
	 */
	private static RentevikServer _instance = null;
	
   /**
    * Constructor of the RentevikServer
    */
	private RentevikServer() throws Exception {
		 _logger = Logger.getLogger(RentevikServer.class);
		_logger.trace("RentevikServer created");
	}

	/**
	 * Singleton pattern - instance of the class RentevikServer 
	 * @return the instance of the RentevikServer class
	 */
	public static RentevikServer getInstance() throws Exception {
			// The instance is created on first use and reused after that.
			if (_instance == null) {
				_instance = new RentevikServer();
			}
			return _instance;
	}
	
	/**
	 * Manage the new document arrived
	 * @param gabDocument
	 * @throws RentevikException
	 */
	public void newProtocolDocument(RentevikDocument gabDocument) throws RentevikException {
		// Only forwards to the RentevikManager singleton; no state is kept here.
		RentevikManager.getInstance().addDocument(gabDocument);
	}

}
