package com.caltezo.sunny;

import app.crypto.StringCipher;

public final class StringDecoder {
	
	private static final StringCipher decoder = new StringCipher();
	
	public static String decode(String text) {
		return decoder.decrypt(text, "STRING_CIPHER_KEY");
	}
}
