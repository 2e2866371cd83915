/*
 * Base for dialogs whose content is built in a subclass hook that runs from onCreate.
 */
package ads2;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;

/**
 * A dialog at 80% of the screen width, without a title, that builds its views in initView when it
 * is first shown.
 */
public abstract class BaseDialog extends ScreenWidthDialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before any content is set, which is why
        // initView runs only after it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView();
    }

    protected abstract void initView();
}
