package com.rentevik.gablib.basic;

import org.apache.log4j.Logger;

public class RentevikTicket {

	private Logger _logger;
	
	/**
	 * instanse of RentevikTicket - Singleton pattern
	 */
	private static RentevikTicket _rentevikTicket = null;
	
	/**
	 * Singleton pattern - instance of the class RentevikTicket
	 * @return the instance of the RentevikTicket class
	 */
	public static RentevikTicket getInstance() {
		if (_rentevikTicket == null) {
			_rentevikTicket = new RentevikTicket();
		}
		return _rentevikTicket;			
	}

	/**
	 * Private constructor of the class
	 * Singleton program pattern
	 */
	private RentevikTicket() {
		 _logger = Logger.getLogger(RentevikTicket.class);
		_logger.trace("RentevikTicket created");
	}
	
	/**
	 * Tickets start at 1 and rise by one per call; the counter lives only in memory.
	 */
	private long _counter = 1;
	
	/**
	 * Synchronized so concurrent callers never receive the same number.
	 */
	public synchronized String getNextTicket() {
		long next = _counter;
		_counter++;
		return Long.toString(next);
	}
	
    public String toString() {
        StringBuffer objectSerialized = new StringBuffer("");
        objectSerialized.append("<com.rentevik.gablib.basic.RentevikTicket>");
        // toString consumes a ticket: each call advances the counter.
        objectSerialized.append("<counter>" + getNextTicket() + "</counter>");
        objectSerialized.append("</com.rentevik.gablib.basic.RentevikTicket>");
        return objectSerialized.toString();
    }
}
