/*
 * A single shared registry of clock alarms, keyed by string. startClockAlarm builds an alarm for a
 * listener, registers it under its key, and only then starts it. A duplicate key is rejected
 * before anything starts. stopClockAlarm and stopAllClockAlarms stop alarms and drop them from the
 * table, and newClockAlarm drops the key of an alarm that has fired. Every change to the table
 * holds the table's own monitor.
 */
package com.rentevik.gablib.utils;

import com.rentevik.gablib.basic.RentevikException;

import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.log4j.Logger;

public class RentevikClockAlarmManager implements IRentevikClockAlarmListener {

	private Logger _logger;
	/**
	 * Alarms that are still live, by key. Entries leave only through the stop methods or
	 * newClockAlarm.
	 */
	private Hashtable<String, RentevikClockAlarm> _clockAlarmTable = new Hashtable<String, RentevikClockAlarm>();
	//SINGLETON
	static RentevikClockAlarmManager _instance = null;
	//******************************************************************************************************************
	//******************************************************************************************************************
	//EL PROGRAMA SIEMPRE DEBE TENER UNA INSTANCIA
	//******************************************************************************************************************
	//******************************************************************************************************************
	public static RentevikClockAlarmManager getInstance() throws RentevikException {
		// Made on the first call; later calls return the same object.
		if (_instance == null)
			_instance = new RentevikClockAlarmManager();
		return _instance;
	}

	//******************************************************************************************************************
	//******************************************************************************************************************
	//CONSTRUCTOR
	//******************************************************************************************************************
	//******************************************************************************************************************
	private RentevikClockAlarmManager() {
		_logger = Logger.getLogger(RentevikClockAlarmManager.class);
		_logger.debug("RentevikClockAlarmManager created");
	}

	/**
	 * Rejects a null key, a null alarm or a key already present with a logged RentevikException.
	 * The returned previous value is always null, because a present key throws before put.
	 */
	private RentevikClockAlarm addClockAlarm(String key, RentevikClockAlarm clockObject) throws RentevikException {
		if (key == null) {
			RentevikException ex = new RentevikException("Can't add a null key");
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + ex.toString());
			throw ex;
		}
		if (clockObject == null) {
			RentevikException ex = new RentevikException("Can't add a null RentevikClockAlarm");
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + ex.toString());
			throw ex;
		}
		RentevikClockAlarm old = null;
		try {
			_logger.debug("Adding clock alarm: key " + key);
			// The check and the put share one lock, so two callers can't both add the same key.
			synchronized (_clockAlarmTable) {
				if (_clockAlarmTable.containsKey(key))
					throw new RentevikException("Duplicate key");
				old = _clockAlarmTable.put(key, clockObject);
			}
		} catch (RentevikException ex) {
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + ex.toString());
			throw ex;
		} catch (Exception ex) {
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + ex.toString());
			throw new RentevikException(ex.toString());
		}
		return old;
	}
	
	public RentevikClockAlarm startClockAlarm(String key, long wait, IRentevikClockAlarmListener newListener) throws RentevikException {
			RentevikClockAlarm clockAlarm = new RentevikClockAlarm(key, wait, newListener);
			//Agrego el objeto a la tabla
			addClockAlarm(key, clockAlarm);
			// Starts only once the table holds the alarm, so a duplicate key throws before any
			// alarm runs.
			clockAlarm.startClockAlarm(wait);
			return clockAlarm;
	}

	public void stopClockAlarm(String key) throws RentevikException {
		try {
			synchronized(_clockAlarmTable) {
				if (_clockAlarmTable.containsKey(key)) {
					// The alarm is stopped before it is removed; an unknown key is only logged at
					// debug level.
					_clockAlarmTable.get(key).stopClockAlarm();
					_clockAlarmTable.remove(key);
				} else
					_logger.debug("table doesn't contains the key " + key);
			}
		} catch (Exception ex) {
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " +ex.toString());
			// Any failure is rethrown as a RentevikException carrying the original's text.
			throw new RentevikException(ex.toString());
		}
	}
	
	public void stopAllClockAlarms() throws RentevikException {
		try {
			_logger.debug("Stopping all clock alarms");
			synchronized(_clockAlarmTable) {
				// Each alarm is stopped, then removed. If a stop throws, the loop ends and the
				// error is rethrown wrapped, leaving the remaining entries in place.
				Enumeration<String> enumerator = _clockAlarmTable.keys();
				while (enumerator.hasMoreElements()) {
					String key = enumerator.nextElement();
					_clockAlarmTable.get(key).stopClockAlarm();
					_clockAlarmTable.remove(key);
				}
			}
		} catch (Exception ex) {
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " +ex.toString());
			throw new RentevikException(ex.toString());
		}
	}

	public boolean containsClockAlarm(String key) {
		// Takes no explicit lock, but Hashtable methods synchronize on the table itself, the same
		// monitor the other methods lock.
		return _clockAlarmTable.containsKey(key);
	}
	
	@Override
	public void newClockAlarm(String key, Calendar calendar) throws RentevikException {
		try {
			// An unknown key is logged as an error and not thrown, so callers never see it. The
			// calendar is not used.
			synchronized(_clockAlarmTable) {
				//La alarma ya disparada se elimina de la tabla
				if (_clockAlarmTable.containsKey(key))
					_clockAlarmTable.remove(key);
				else
					throw new RentevikException("Table doesn't contains key: " + key);
			}
		} catch (Exception ex) {
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " +ex.toString());
		}
	}
}
