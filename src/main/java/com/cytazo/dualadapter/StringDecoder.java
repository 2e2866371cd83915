package com.cytazo.dualadapter;

import app.crypto.StringCipher;

public final class StringDecoder {

    private static final StringCipher decoder = new StringCipher();

    public static String decode(String debser) {
        return decoder.decrypt(debser, "-968139728");
    }

}
