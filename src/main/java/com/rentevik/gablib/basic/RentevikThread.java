package com.rentevik.gablib.basic;

import java.util.Calendar;

import org.apache.log4j.Logger;

/**
 * RentevikThread represents a thread that it can pause and resume
 */
public abstract class RentevikThread implements Runnable {
	
	/**
     * Logger Log4j
     */
    protected static Logger _logger;
	
	/**
	 * The worker thread
	 */
	protected Thread _myThread = null;
	
	/**
	 * Class constructor core class
	 */
	public RentevikThread() {
		_logger = Logger.getLogger(RentevikThread.class);
		_logger.trace("RentevikThread created");
	}
	
	/**
	 * Start the thread
	 */
	public void startThread() {
		try {
			if (_myThread == null) {
				_myThread = new Thread(this);
				_threadSuspended = false;
				_logger.trace("Starting the thread");
				_myThread.start();
				Thread.sleep(0);
			} else {
				// A second start interrupts the running thread and marks it suspended. The
				// exception thrown here is caught below and only logged, so the caller never sees
				// it.
				_myThread.interrupt();
				_threadSuspended = true;
				throw new RentevikException("Thread is not null");
			}
		} catch (Exception e) {
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
		}
	}

	/**
	 * Stop the thread
	 */
	public void stopLoopThread() {
		try {
			if (_myThread != null) {
				if (!_threadSuspended) {
				    _threadSuspended = true;
			        synchronized (this) {
			        	// Returns only after run() clears _myThread once runThread finishes, so
			        	// runThread must return after _threadSuspended turns true.
			        	while (_myThread != null) {
			        		wait();
			        	}
			        }
				}
			    _myThread = null;
			}
		} catch (Exception e) {
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
		}
	}
	
	/**
	 * Retorna el estado del thread. Este estado es true si ya ha arrancado
	 * @return el estado del thread
	 */
	public boolean isActive() {
	    // Return the state of the thread
		if (_myThread != null) {
			return !_threadSuspended;
		}
		return false;
	}
	
	/** Variable for the pausing of the thread */
	protected volatile boolean _threadSuspended = true;
	
	/**
	 * Suspend the thread
	 */
	public void suspendThread() {
		if (_myThread != null) {
			_threadSuspended = true;
		}
	}

	/**
	 * Process the thread
	 */
	public void run() {
		runThread();
		synchronized (this) {
			// Cleared under the same lock that stopLoopThread waits on; notify wakes that waiter.
			_threadSuspended = true;
			_myThread = null;
        	notify();
        }
	}

	/**
	 * Here is the thread work
	 */
	public abstract void runThread();
}
