/*
 * Looks up a platform color state list and an app drawable through ColorStateListCache. It checks
 * that the enabled and disabled colors differ and that the default color is the enabled one.
 */
package ui.color;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.res.ColorStateList;

import com.zenberia.multiple.account.tool.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ColorStateListCacheLookupTest {

    @Test
    public void givesTheColorOfEachStateAndTheDrawableOfAnId() {
        Context context = RuntimeEnvironment.getApplication();
        ColorStateList colors = ColorStateListCache.getColorStateList(context, android.R.color.primary_text_light);
        int enabled = colors.getColorForState(new int[] {android.R.attr.state_enabled}, 0);
        // A negated state id asks for the color when that state is absent; the 0 is returned only
        // when no entry matches.
        int disabled = colors.getColorForState(new int[] {-android.R.attr.state_enabled}, 0);
        assertNotEquals(enabled, disabled);
        assertEquals(colors.getDefaultColor(), enabled);
        assertNotNull(ColorStateListCache.getDrawable(context, R.drawable.ic_launcher));
    }
}
