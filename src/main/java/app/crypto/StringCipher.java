package app.crypto;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * A simple string cipher utility class using Base64 and XOR for decrypting strings.
 * Input strings are Base64 decoded and then XORed with a key.
 */
public final class StringCipher {

    /**
     * Decrypts a Base64 encoded and XOR-encrypted string using the provided key.
     * @param encryptedBase64 The Base64 encoded, XOR-encrypted string
     * @param key The key to use for decryption
     * @return The decrypted plain text string
     */
    public String decrypt(String encryptedBase64, String key) {
        // First, decode from Base64
        byte[] encrypted;
        try {
            encrypted = Base64.decode(encryptedBase64, Base64.NO_WRAP);
            // Apply XOR decryption
            encrypted = xorWithKey(encrypted, key);
            // Convert bytes to UTF-8 string
            return new String(encrypted, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Fallback to default charset if UTF-8 is not supported
            encrypted = Base64.decode(encryptedBase64, Base64.NO_WRAP);
            encrypted = xorWithKey(encrypted, key);
            return new String(encrypted);
        }
    }

    /**
     * Applies XOR operation to a byte array using a key string.
     * The key is applied repeatedly if it's shorter than the data.
     *
     * @param data The data bytes to process
     * @param key The key to use for the XOR operation
     * @return The XOR-processed bytes
     */
    private static byte[] xorWithKey(byte[] data, String key) {
        byte[] result = data; // Modifies the array in place
        final int dataLength = data.length;
        final int keyLength = key.length();
        int keyIndex = 0;

        for (int i = 0; i < dataLength; i++) {
            // Reset key index if we've reached the end of the key
            if (keyIndex >= keyLength) {
                keyIndex = 0;
            }

            // XOR the current byte with the current key character
            result[i] = (byte) (data[i] ^ key.charAt(keyIndex));
            keyIndex++;
        }

        return result;
    }
}
