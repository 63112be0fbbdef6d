/*
 * Checked IOException subtype with no message constructor or extra state.
 */
package com.rentevik.gablib.utils.coder;

import java.io.IOException;

public class CEStreamExhausted extends IOException {

	private static final long serialVersionUID = 1L;

}
