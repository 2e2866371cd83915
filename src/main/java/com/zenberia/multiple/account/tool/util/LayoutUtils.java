/*
 * Reports whether the default locale lays text out right to left, and flips horizontal offsets to
 * match.
 */
package com.zenberia.multiple.account.tool.util;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

public class LayoutUtils {

    public static boolean isLayoutRtl() {
        // The locale direction lookup exists from API 17 onward; older releases count as left to
        // right.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return false;
        }
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    public static int mirrorForLayout(int padding) {
        return LayoutUtils.isLayoutRtl() ? -padding : padding;
    }
}
