/*
 * Static date helpers for Spanish text. Indexes map to Spanish day names (Monday first) and month
 * names, in a lowercase form and a capitalized display form. Dates are parsed and formatted with
 * fixed shared patterns, or with a caller's pattern under the Spanish locale.
 */
package com.rentevik.gablib.utils;

import com.rentevik.gablib.basic.RentevikException;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RentevikDateUtilities {

	/**
	 * Shared by all callers. The patterns are day/month/four-digit year, 24-hour time, both
	 * together, and both with seconds.
	 */
	private static transient SimpleDateFormat _formatterDay = new SimpleDateFormat("dd/MM/yyyy");
	private static transient SimpleDateFormat _formatterTime = new SimpleDateFormat("HH:mm");
	private static transient SimpleDateFormat _formatterDateTime = new SimpleDateFormat("dd/MM/yyyy HH:mm");
	private static transient SimpleDateFormat _formatterDateTimeWithSeconds = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	
	//Idioma y pais usados para formatear fechas a strings
	public final static String language = "es";
	public final static String pais = "ES";

	/**
	 * 0 is Monday through 6, Sunday; any other value gives "". Calendar.DAY_OF_WEEK values (Sunday
	 * = 1) must be shifted first, e.g. Calendar.MONDAY (2) needs index 0.
	 */
	public static String getDayWeekDatabaseEnum(int day) {
		String name = "";
		switch (day) {
		case 0:
			name = "lunes";
			break;
		case 1:
			name = "martes";
			break;
		case 2:
			name = "miércoles";
			break;
		case 3:
			name = "jueves";
			break;
		case 4:
			name = "viernes";
			break;
		case 5:
			name = "sabado";
			break;
		case 6:
			name = "domingo";
			break;
		}
		return name;
	}
	
	/**
	 * Same indexes as getDayWeekDatabaseEnum, capitalized for display; out of range gives "".
	 */
	public static String getDayWeek(int day) {
		String name = "";
		switch (day) {
		case 0:
			name = "Lunes";
			break;
		case 1:
			name = "Martes";
			break;
		case 2:
			name = "Miércoles";
			break;
		case 3:
			name = "Jueves";
			break;
		case 4:
			name = "Viernes";
			break;
		case 5:
			name = "Sabado";
			break;
		case 6:
			name = "Domingo";
			break;
		}
		return name;
	}
	
	/**
	 * 0 is January through 11, December, the same numbering as Calendar.MONTH; any other value
	 * gives "".
	 */
	public static String getNameMonthDatabaseEnum(int numeroMes) {
		String nombreMes = "";
		switch (numeroMes) {
		case 0:
			nombreMes = "enero";
			break;
		case 1:
			nombreMes = "febrero";
			break;
		case 2:
			nombreMes = "marzo";
			break;
		case 3:
			nombreMes = "abril";
			break;
		case 4:
			nombreMes = "mayo";
			break;
		case 5:
			nombreMes = "junio";
			break;
		case 6:
			nombreMes = "julio";
			break;
		case 7:
			nombreMes = "agosto";
			break;
		case 8:
			nombreMes = "septiembre";
			break;
		case 9:
			nombreMes = "octubre";
			break;
		case 10:
			nombreMes = "noviembre";
			break;
		case 11:
			nombreMes = "diciembre";
			break;
		}
		return nombreMes;
	}
	
	/**
	 * Null or empty input returns null instead of failing, and a parse error is rethrown as a
	 * RentevikException.
	 */
	public static Date parseDateTimeWithSeconds(String input) throws RentevikException {
		try {
			if (input == null)
				return null;
			else
				if (input.equalsIgnoreCase(""))
					return null;
			// Text not matching the pattern throws ParseException, which is wrapped below. Parsing
			// is lenient by default, so an out-of-range day rolls into the next month instead of
			// failing.
			return _formatterDateTimeWithSeconds.parse(input);
		} catch (Exception ex) {
			throw new RentevikException(ex.toString());
		}
	}
	
	public static String formatDateTimeWithSeconds(Date input) throws RentevikException {
		try {
			// Null gives "", mirroring parseDateTimeWithSeconds returning null.
			if (input == null)
				return "";
			return _formatterDateTimeWithSeconds.format(input);
		} catch(Exception ex) {
			throw new RentevikException(ex.toString());
		}
	}
	
	public static String convDateToStr(Date date, String format) {
		try {
			if (date == null)
				return "";
			// A new formatter is made on each call with the caller's pattern. An invalid pattern
			// throws, which is caught and returns null, while a null date returns "".
			Locale myLocale = new Locale(RentevikDateUtilities.language, RentevikDateUtilities.pais);
			SimpleDateFormat formateador = new SimpleDateFormat(format, myLocale);
			return formateador.format(date);
		} catch(Exception ex) {
			return null;
		}
	}
	
	public static String formatDateTime(Date value){
		// Null is not mapped to "" here, unlike formatDateTimeWithSeconds.
		return _formatterDateTime.format(value);
	}

	/**
	 * ParseException reaches the caller unwrapped.
	 */
	public static Date parseDateTime(String value) throws ParseException{
		return _formatterDateTime.parse(value);
	}

	public static String formatTime(Date value){
		return _formatterTime.format(value);
	}
	
	public static String formatDay(Date value){
		return _formatterDay.format(value);
	}

	public static Date parseDay(String value) throws ParseException{
		return _formatterDay.parse(value);
	}
	
	public static String convTimestampToStr(Timestamp timestamp) {
		// Only the millisecond value is copied, and formatDay then shows just the day part, so
		// time and nanoseconds are dropped.
		Date fecha = new Date();
		fecha.setTime(timestamp.getTime());
		return formatDay(fecha);
	}
}
