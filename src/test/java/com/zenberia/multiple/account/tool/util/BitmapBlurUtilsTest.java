/*
 * Records every RenderScript context created during the test through a shadow that wraps
 * Robolectric's own. It then blurs a 40 by 20 ARGB bitmap at radius 25 and checks that the first
 * context recorded has been destroyed afterwards.
 */
package com.zenberia.multiple.account.tool.util;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.RenderScript;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowRenderScript;

import java.util.ArrayList;
import java.util.List;

/** The wallpaper blur, with the RenderScript contexts it makes kept to be looked at. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BitmapBlurUtilsTest.MadeRenderScripts.class)
public class BitmapBlurUtilsTest {

    @Implements(RenderScript.class)
    public static class MadeRenderScripts extends ShadowRenderScript {
        /**
         * A static list shared across tests, and it is never cleared.
         */
        static final List<RenderScript> made = new ArrayList<>();

        @Implementation
        protected static RenderScript internalCreate(Context context, int sdkVersion, RenderScript.ContextType type, int flags) {
            // Delegates to the stock shadow so the context behaves as usual, then keeps it.
            RenderScript rs = ShadowRenderScript.internalCreate(context, sdkVersion, type, flags);
            made.add(rs);
            return rs;
        }
    }

    @Test
    public void aBlurReleasesTheRenderScriptItMade() {
        Bitmap wallpaper = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        BitmapBlurUtils.blurBitmap(RuntimeEnvironment.getApplication(), wallpaper, 25f);

        // Shadow.extract reaches the shadow behind the real RenderScript to read whether it was
        // destroyed.
        assertTrue(((ShadowRenderScript) Shadow.extract(MadeRenderScripts.made.get(0))).isDestroyed());
    }
}
