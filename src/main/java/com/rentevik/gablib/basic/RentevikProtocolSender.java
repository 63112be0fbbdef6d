package com.rentevik.gablib.basic;

/**
 * <p> RentevikProtocolSender is the base class of the senders of one protocol
 */
public abstract class RentevikProtocolSender extends RentevikProducerThread {
	
	/**
	 * Construction starts the worker thread.
	 */
	protected RentevikProtocolSender() {
		super();
	}
	
	/**
	* Process the next document
	*/
	protected abstract void processObject(Object object);
}
