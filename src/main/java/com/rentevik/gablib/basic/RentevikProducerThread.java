package com.rentevik.gablib.basic;

import java.util.Calendar;

/**
 * <p> RentevikProducerThread processes the objects of its list one by one in its own thread
 */
public abstract class RentevikProducerThread extends RentevikThread implements IRentevikListListener{
	public RentevikProducerThread() {
		_myRentevikList = new RentevikList();
		_myRentevikList.addListener(this);
		startThread();
	}

	public Integer getDefaultPriority() {
		return _myRentevikList.getDefaultPriority();
	}
	
	public void setDefaultPriority(Integer defaultPriority) {
		_myRentevikList.setDefaultPriority(defaultPriority);
	}
	
	protected void addObject(Object object, Integer priority) throws RentevikException {
		try {
			synchronized (_myRentevikList) {
				_myRentevikList.addObject(object, priority);
			}
		} catch (Exception e) {
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
			throw new RentevikException(e.toString());
		}
	}

	/**
	 * Adds an object to process with the default priority
	 */
	protected void addObject(Object object) throws RentevikException {
		try {
			synchronized (_myRentevikList) {
				_myRentevikList.addObject(object);
			}
		} catch (Exception e) {
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
			throw new RentevikException(e.toString());
		}
	}
	
	public void removeObject(Object object) throws RentevikException {
		try {
			synchronized (_myRentevikList) {
				_myRentevikList.removeObject(object);
			}
		} catch (Exception e) {
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
			throw new RentevikException(e.toString());
		}
	}
	
	public void interruptThread() {
		// Try to suspend the thread
		try {
			if (_myThread != null) {
				_threadSuspended = true;
			}
		} catch (Exception e) {
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
		}
	}
	
	public void wakeUpThread() {
	    // Try to restart the thread that was suspended
		try {
			if (_myThread == null) { 
				// Can't restart a null thread
				throw new RentevikException("Can't restart a null thread"); 
			} else if (_threadSuspended) {
				_threadSuspended = false;
				synchronized(this) {
				   	notify();
			    }
			} else {
			    // Thread is active already
				_logger.warn(Calendar.getInstance().getTime().toString() + " >>> " + "Thread is not suspended");
			}
		} catch (Exception e) {
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
		}
	}

	public void runThread() {
	    try {
	    	
	    	_logger.trace("Thread starts");
            Thread myThread = Thread.currentThread();
            // Will be equals to the thread while we can run
            
            while (_myThread == myThread) {
                // Search for new objects
            	Thread.sleep(10);
            	synchronized (_waitSignal) {
            		_signalPending = false;
            	}
                if (!_myRentevikList.hasObjects()) {
                	synchronized (_waitSignal) {
                        // Wait for a signal, unless an object was added after the check above
                		if (!_signalPending)
                			_waitSignal.wait();
                    }
                }
	            	Object object;
	                // Search for new objects with a semaphore
	                synchronized (_myRentevikList) {
	                	object = _myRentevikList.getFirstObject();
	                }
	                processObject(object);
                // Suspend the thread if _threadSuspended is true
                while (_myThread == myThread && _threadSuspended) {
                    synchronized (this) {
                    	wait();
                    }
                }
            }
        } catch (Exception e) {
            _logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
		} finally {
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + "Fin RentevikProducerThread thread");
		}
	}
	
	public long getNumberOfObjectToProcess() throws RentevikException {
		try {
			synchronized (_myRentevikList) {
				return _myRentevikList.getNumberOfObjects();
			}
		} catch (Exception e) {
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
			throw new RentevikException(e.toString());
		}
	}
	
	/**
	 * List of the objects waiting to be processed
	 * 
	 */
	private RentevikList _myRentevikList;
	
	/** Signal object to wait and notyfy a new object is added */
	private Object _waitSignal = new Object();
	
	/** Set with the signal, so that a signal given before the thread waits is not lost */
	private boolean _signalPending = false;
	
	/**
	* Called by the list when a new object is added.
	* <p> Post new object to semaphore - Gablos thread process
	*/
	public void newObjectAdded(Object object) {
		synchronized (_waitSignal) {
			_signalPending = true;
            _waitSignal.notify();
		}
	}
	
	/**
	* Process the next object to process
	*/
	protected abstract void processObject(Object object);
}
