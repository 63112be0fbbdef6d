package com.rentevik.gablib.utils.coder;

import java.util.Base64;

/**
 * Encodes bytes as standard Base64 text in lines of 76 characters separated by CRLF, with no line
 * break after the last line.
 */
public class BASE64Encoder {

	private Base64.Encoder _encoder = Base64.getMimeEncoder();

	public BASE64Encoder() {
	}

	public String encode(byte[] data) {
		// An empty array gives an empty string, and the output is padded with '='.
		return _encoder.encodeToString(data);
	}
}
