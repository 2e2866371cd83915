/*
 * Wraps the JDK's MD5 and AES in string helpers. Hashes come back as hex. encrypt and decrypt run
 * bytes through crypt with one key and IV, and encode and decode turn those bytes into hex and
 * back for transport.
 */
package com.zenberia.multiple.account.framework.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Hashes, and the cipher of the module API: its "data" field is AES/CBC/PKCS5Padding under the fixed
 * key and IV below, written as lower-case hex.
 */
public final class CryptoUtils {
    private static final String CIPHER = "AES/CBC/PKCS5Padding";
    /**
     * An MD5 digest is 16 bytes, so the key is AES-128 and the IV fills exactly one AES block.
     */
    private static final byte[] KEY = md5Digest().digest("module-api-key".getBytes(StandardCharsets.UTF_8));
    private static final byte[] IV = md5Digest().digest("module-api-iv".getBytes(StandardCharsets.UTF_8));

    private CryptoUtils() {
    }

    /**
     * A new digest is fetched on every call because a MessageDigest keeps state and is not shared
     * between threads here.
     */
    private static MessageDigest md5Digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xf drops the sign extension of negative bytes, so (byte) 0xAF gives
            // 'a' then 'f'. forDigit always writes lower case.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    /** Lower-case hex MD5. */
    public static String md5(byte[] data) {
        return hex(md5Digest().digest(data));
    }

    public static String md5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    /** MD5 of the file's content, or null when it can't be read. */
    public static String md5(File file) {
        MessageDigest digest = md5Digest();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            return hex(digest.digest());
        } catch (IOException e) {
            // A missing file also ends up here, because FileNotFoundException is an IOException.
            return null;
        }
    }

    private static byte[] crypt(int mode, byte[] data) {
        try {
            // A fresh Cipher is made on each call because a Cipher holds state between init and
            // doFinal.
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            // On decrypt, data of the wrong length or with bad padding comes out as this unchecked
            // exception.
            throw new IllegalStateException(e);
        }
    }

    public static byte[] encrypt(String text) {
        // PKCS5 padding always adds 1 to 16 bytes, so a 5-byte text becomes 16 bytes and a 16-byte
        // text becomes 32.
        return crypt(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8));
    }

    /** The text encrypt was given; throws IllegalStateException when the data wasn't made by it. */
    public static String decrypt(byte[] data) {
        return new String(crypt(Cipher.DECRYPT_MODE, data), StandardCharsets.UTF_8);
    }

    public static String encode(byte[] data) {
        return hex(data);
    }

    /** The bytes of hex text; throws IllegalArgumentException on anything else. */
    public static byte[] decode(String text) {
        if (text.length() % 2 != 0) {
            throw new IllegalArgumentException("odd length");
        }
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Character.digit also accepts upper-case digits, so "0AFF" and "0aff" both give
            // {0x0a, (byte) 0xff}. An empty string gives an empty array.
            int high = Character.digit(text.charAt(2 * i), 16);
            int low = Character.digit(text.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("not hex");
            }
            bytes[i] = (byte) (high << 4 | low);
        }
        return bytes;
    }
}
