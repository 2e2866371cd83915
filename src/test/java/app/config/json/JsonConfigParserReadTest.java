/*
 * Checks that JsonConfigParser reads a media config into the same TimingRecord whether it is given
 * as plain JSON or as the hex of its AES encryption. Input that is neither gives null. A second
 * test checks that the banner config's tag list, itself a JSON array held inside a string, drops
 * empty tags.
 */
package app.config.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ads.model.TagListRecord;
import ads.model.TimingRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The field names are hidden strings and stay blank, so every field is read under the key "".
 */
@RunWith(RobolectricTestRunner.class)
public class JsonConfigParserReadTest {

    /**
     * Builds the encrypted form the parser accepts: AES in ECB mode with PKCS5 padding, keyed by a
     * 16-byte MD5 digest, written out as two lowercase hex digits per byte. For example, the
     * 6-byte text {"":1} pads to one 16-byte block, which gives 32 hex characters.
     */
    private static String aesHex(String plain) throws Exception {
        byte[] key = MessageDigest.getInstance("MD5").digest(new byte[0]);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    @Test
    public void plainAndEncryptedConfigGiveTheSameRecord() throws Exception {
        JsonConfigParser parser = new JsonConfigParser();
        // Both inputs must give the same record. The single value 1 fills timing, the enabled
        // flag, the cap and the interval alike, because every field is read under the same key.
        for (String input : new String[] {"{\"\":1}", aesHex("{\"\":1}")}) {
            TimingRecord record = parser.parseMediaConfigJson(input);
            assertEquals(1L, record.getTiming());
            assertTrue(record.isEnabled());
            assertEquals(1, record.getFrequencyCap());
            assertEquals(1L, record.getIntervalMillis());
        }
        assertNull(parser.parseMediaConfigJson("neither json nor a payload"));
    }

    @Test
    public void tagListKeepsTheNonEmptyTags() {
        // The tag array is a string inside the JSON, so its quotes are escaped twice. The empty
        // middle tag is dropped, leaving a and b in their original order.
        TagListRecord record = new JsonConfigParser().parseBannerConfigJson("{\"\":\"[\\\"a\\\",\\\"\\\",\\\"b\\\"]\"}");
        assertEquals(Arrays.asList("a", "b"), record.getTags());
    }
}
