/*
 * Blurs a bitmap with the RenderScript blur intrinsic after halving its size. It returns a new
 * half-size bitmap, or null on platforms below API 17 or on any failure.
 */
package com.zenberia.multiple.account.tool.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import ads2.Logger;

public class BitmapBlurUtils {

    private static final float BLUR_SCALE = 0.5f;

    public static Bitmap blurBitmap(Context context,Bitmap src,float radius){
        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR1){
            return null;
        }
        RenderScript rs = null;
        try {
            // Scaling by 0.5 with Math.round cuts the work about fourfold: a 1080x1921 source
            // becomes 540x961, and the result stays at that size.
            src = Bitmap.createScaledBitmap(src, Math.round(src.getWidth() * BLUR_SCALE),
                    Math.round(src.getHeight() * BLUR_SCALE), false);

            Bitmap dest = Bitmap.createBitmap(src.getWidth(), src.getHeight(),  src.getConfig());

            rs = RenderScript.create(context);
            ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs,Element.U8_4(rs));
            Allocation tmpIn = Allocation.createFromBitmap(rs,src);
            Allocation tmpOut = Allocation.createFromBitmap(rs,dest);
            // The intrinsic accepts radii above 0 and up to 25; any other value throws, which is
            // caught here and yields null.
            theIntrinsic.setRadius(radius);
            theIntrinsic.setInput(tmpIn);
            theIntrinsic.forEach(tmpOut);
            tmpOut.copyTo(dest);

            return dest;
        }catch (Throwable throwable){
            Logger.logError(throwable);
            return null;
        }finally {
            // Runs on both success and failure, so the RenderScript context is always released.
            if (rs != null) {
                rs.destroy();
            }
        }

    }
}
