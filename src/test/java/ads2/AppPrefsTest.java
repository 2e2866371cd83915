/*
 * Checks that the stored update version reads back as a long, whether the preference holds an int
 * or a long.
 */
package ads2;

import static org.junit.Assert.assertEquals;

import com.zenberia.multiple.account.framework.utils.AppContext;
import com.zenberia.multiple.account.tool.util.pref.PrefHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppPrefsTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void whatsappVersionStoredAsIntIsStillRead() {
        // With nothing stored, the getter returns -1.
        assertEquals(-1L, AppPrefs.getUpdateWhatsappVersion());
        PrefHelper.putInt("key_update_whatsapp_version", 12);
        assertEquals(12L, AppPrefs.getUpdateWhatsappVersion());
        // 3000000000 is larger than Integer.MAX_VALUE, so this value survives only if the setter
        // stores a long.
        AppPrefs.setUpdateWhatsappVersion(3000000000L);
        assertEquals(3000000000L, AppPrefs.getUpdateWhatsappVersion());
    }
}
