package com.rentevik.gablib.utils;

import java.util.Arrays;

/**
 * Lazy singleton. Its only helper keeps no state, so one shared instance is enough.
 */
public class RentevikArrayUtils {

	private static RentevikArrayUtils _instance = null;

	public static RentevikArrayUtils getInstance() {
		if (_instance == null)
			_instance = new RentevikArrayUtils();
		return _instance;
	}

	private RentevikArrayUtils() {
	}

	/**
	 * Returns a new array, one longer than the given one, holding its elements followed by s; the
	 * given array is left unchanged.
	 */
	public String[] addToArray(String[] array, String s) {
		String[] result = Arrays.copyOf(array, array.length + 1);
		result[array.length] = s;
		return result;
	}
}
