package com.rentevik.gablib.utils;

import com.rentevik.gablib.basic.RentevikException;

import java.util.Calendar;

import org.apache.log4j.Logger;

/**
 * One-shot alarm: once started it waits the given milliseconds on its own daemon thread and then
 * rings, telling RentevikClockAlarmManager first (so the key is free again) and then the listener.
 * Once stopped it never rings.
 */
public class RentevikClockAlarm {

	private Logger _logger;
	private String _key;
	private long _wait;
	private IRentevikClockAlarmListener _listener;
	private boolean _stopped = false;

	public RentevikClockAlarm(String key, long wait, IRentevikClockAlarmListener listener) throws RentevikException {
		_logger = Logger.getLogger(RentevikClockAlarm.class);
		_key = key;
		_wait = wait;
		_listener = listener;
	}

	/**
	 * Each call starts a new thread and replaces the wait given to the constructor. After a ring
	 * or a stop, _stopped stays true, so a later start returns without ringing. With two pending
	 * threads, only the first to finish rings.
	 */
	public void startClockAlarm(long wait) throws RentevikException {
		try {
			_wait = wait;
			Thread thread = new Thread(new Runnable() {
				public void run() {
					waitAndRing();
				}
			}, "RentevikClockAlarm_" + _key);
			// A pending alarm must not keep the program alive
			thread.setDaemon(true);
			thread.start();
			_logger.debug("Clock alarm started: key " + _key + ", " + wait + " ms");
		} catch (Exception ex) {
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + ex.toString());
			throw new RentevikException(ex.toString());
		}
	}

	public synchronized void stopClockAlarm() {
		_stopped = true;
		// Wakes the waiting thread so the stop takes effect at once instead of at the timeout.
		notifyAll();
		_logger.debug("Clock alarm stopped: key " + _key);
	}

	private void waitAndRing() {
		synchronized (this) {
			// The deadline is fixed once, so an early wakeup or an interrupt resumes with only the
			// time left. A wait of zero or less skips the loop and rings at once. The left > 0
			// test also keeps wait(0) from blocking forever.
			long end = System.currentTimeMillis() + _wait;
			long left = _wait;
			while (!_stopped && left > 0) {
				try {
					// wait releases this lock, which lets stopClockAlarm set the flag meanwhile.
					wait(left);
				} catch (InterruptedException e) {
					_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
				}
				left = end - System.currentTimeMillis();
			}
			if (_stopped)
				return;
			// Desde aqui la alarma ya ha sonado; un stop posterior no cambia nada
			_stopped = true;
		}
		// Manager and listener are called outside this alarm's lock, so a listener may start or
		// stop alarms from its callback without blocking against the manager.
		Calendar now = Calendar.getInstance();
		try {
			RentevikClockAlarmManager.getInstance().newClockAlarm(_key, now);
		} catch (Exception ex) {
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + ex.toString());
		}
		try {
			_listener.newClockAlarm(_key, now);
		} catch (Exception ex) {
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + ex.toString());
		}
	}
}
