/*
 * Decryption only. Hex text becomes bytes, the key string's MD5 digest becomes a 16-byte AES key,
 * and the whole payload is deciphered in one call.
 */
package ads.storage;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The config format's encryption: the payload is AES/ECB/PKCS5Padding written as hex, under the
 * MD5 of the key string.
 */
public final class AesHexCrypto {

    private AesHexCrypto() {
    }

    /** The plain text, or null when the text is not a payload under this key. */
    public static String decrypt(String key, String hexText) {
        try {
            // Two hex digits per byte, so "0aff" becomes {10, -1}; an odd trailing digit is
            // dropped by the integer division.
            byte[] data = new byte[hexText.length() / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(hexText.substring(2 * i, 2 * i + 2), 16);
            }
            byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
