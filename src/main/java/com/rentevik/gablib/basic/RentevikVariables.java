package com.rentevik.gablib.basic;

import java.util.Locale;

public class RentevikVariables {

	/**
	 * Variable para determinar si los formatos de conversion son del 
	 * estilo americano.
	 */
	public static Boolean _formatoAmericano = false;
	
	/**
	 * Default locale is Spanish (Spain).
	 */
	public static Locale _currentLocale = new Locale("es","ES");
	
}
