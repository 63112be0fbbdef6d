/*
 * Callback for clock alarms: it receives the alarm's key and a Calendar, and may throw
 * RentevikException.
 */
package com.rentevik.gablib.utils;

import com.rentevik.gablib.basic.RentevikException;

import java.util.Calendar;

public interface IRentevikClockAlarmListener  {

	public void newClockAlarm(String key, Calendar calendar) throws RentevikException;
}
