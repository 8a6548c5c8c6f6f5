package com.jallevio.iteamzplus;

import android.util.Base64;

import java.io.IOException;

/** Decodes base64 text, as the service sends pictures. */
public class Base64Decoder {

	public static byte[] decode(byte[] encoded) throws IOException {
		try {
			return Base64.decode(encoded, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			throw new IOException("bad base64", e);
		}
	}
}
