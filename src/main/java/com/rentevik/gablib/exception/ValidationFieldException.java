/*
 * Signals a field that fails validation; a RentevikException subtype that carries only a message.
 */
package com.rentevik.gablib.exception;

import com.rentevik.gablib.basic.RentevikException;

public class ValidationFieldException extends RentevikException {

	private static final long serialVersionUID = 1L;

	public ValidationFieldException(final String aMessage) {
		super(aMessage);
	}
}
