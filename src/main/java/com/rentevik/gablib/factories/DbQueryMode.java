/*
 * Short codes for database query modes: add is 0, delete is 1, update is 2.
 */
package com.rentevik.gablib.factories;

public class DbQueryMode { 
	public static short MODE_ADD = 0; 
	public static short MODE_DELETE = 1; 
	public static short MODE_UPDATE = 2; 
}
