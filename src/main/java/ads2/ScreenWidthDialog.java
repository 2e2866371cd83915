/*
 * Dialog base that widens its window to a fraction of the display width each time it is shown.
 * show calls the base show first and then sets the window width to 80% of the display.
 */
package ads2;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.zenberia.multiple.account.tool.R;

public class ScreenWidthDialog extends Dialog {
    public static final float WIDTH_RATIO = 0.8F;

    public ScreenWidthDialog(@NonNull Context context) {
        super(context, R.style.dialog);
    }

    public ScreenWidthDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Returns without change if the window manager or the window is missing. Only the width is
     * set; the height stays as laid out. Example: a 1080-pixel-wide display gives (int)(1080 ×
     * 0.8) = 864 pixels.
     */
    protected void applyWidthRatio(@FloatRange(from = 0.5D, to = 0.8999999761581421D) float ratio) {
        WindowManager windowManager = (WindowManager) getContext().getSystemService("window");
        if (windowManager == null) {
            return;
        }

        Display display = windowManager.getDefaultDisplay();
        Window window = getWindow();
        if (window == null) {
            return;
        }

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (display.getWidth() * ratio);
        window.setAttributes(params);
    }

    @Override
    public void show() {
        super.show();
        applyWidthRatio(WIDTH_RATIO);
    }
}
