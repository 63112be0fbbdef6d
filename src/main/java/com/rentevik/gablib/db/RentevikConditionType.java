/*
 * Comparison kinds a query condition can hold, written to XML by name.
 */
package com.rentevik.gablib.db;

import java.io.Serializable;

public enum RentevikConditionType implements Serializable{
	MINOR,
	MAJOR,
	MAJOR_OR_MINOR,
	MINOR_AND_EQUALS,
	MAJOR_AND_EQUALS,
	EQUALS,
	IS_NULL,
	IS_NOT_NULL
}
