/*
 * Checks ConfigParser and JsonConfigParser against the same JSON given as is and in the encrypted
 * hex form that encrypt builds. It also checks that each parser gives null for input it cannot
 * read.
 */
package spread.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import ads.config.JsonConfigParser;
import bs.settings.FormatConfig;

/** Both config parsers read plain and encrypted config, and refuse a broken one. */
@RunWith(RobolectricTestRunner.class)
public class AdConfigFormatTest {

    /** The config format's encryption under the (blank) config key. */
    private static String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The AES key is the MD5 digest of zero bytes, which is 16 bytes long, so this is AES-128
        // in ECB mode with PKCS5 padding.
        byte[] key = MessageDigest.getInstance("MD5").digest(new byte[0]);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
            // Each byte becomes two lowercase hex digits, with negative bytes read as unsigned, so
            // a byte of -1 gives ff and the text is twice as long as the ciphertext.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    @Test
    public void theSpreadParserReadsPlainAndEncryptedMapsAndRefusesBrokenOnes() throws Exception {
        String json = "{\"rate\":\"5\",\"nested\":{\"a\":\"b\"}}";
        ConfigParser parser = new ConfigParser();
        assertEquals("5", parser.parseMap(json).get("rate"));
        // The same JSON, encrypted, is read as a map of maps.
        Map<String, Map<String, String>> nested = parser.parseNestedMaps(encrypt(json));
        assertEquals("b", nested.get("nested").get("a"));
        assertNull(parser.parseMap("{broken"));
        // This is valid hex, but only three bytes, short of one 16-byte AES block.
        assertNull(parser.parseNestedMaps("0a1b2c"));
    }

    @Test
    public void theSettingsParserReadsPlainAndEncryptedConfigAndRefusesBrokenOnes() throws Exception {
        JsonConfigParser parser = new JsonConfigParser();
        assertTrue(parser.parse("", "{\"\":1}") instanceof FormatConfig);
        assertNotNull(parser.parse("", encrypt("{\"\":1}")));
        assertNull(parser.parse("", "not a config"));
    }
}
