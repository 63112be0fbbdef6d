/*
 * Checked IOException subtype carrying a caller-supplied message; adds no other state.
 */
package com.rentevik.gablib.utils.coder;

import java.io.IOException;

public class CEFormatException extends IOException {

	private static final long serialVersionUID = 1L;

	public CEFormatException(String message) {
		super(message);
	}
}
