package com.rentevik.gablib.utils.coder;

import java.io.IOException;
import java.util.Base64;

/**
 * Decodes standard Base64 text. Line breaks are ignored; any other character outside the Base64
 * alphabet is a CEFormatException.
 */
public class BASE64Decoder {

	private Base64.Decoder _decoder = Base64.getDecoder();

	public BASE64Decoder() {
	}

	public byte[] decodeBuffer(String text) throws IOException {
		try {
			// Only CR and LF are removed, so spaces or tabs still reach the decoder and are
			// rejected. A null text throws NullPointerException.
			return _decoder.decode(text.replace("\r", "").replace("\n", ""));
		} catch (IllegalArgumentException e) {
			throw new CEFormatException(e.getMessage());
		}
	}
}
