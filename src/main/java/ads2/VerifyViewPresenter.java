/*
 * Hooks that the verify activity calls on its presenter: to build the header and footer views, to
 * set up the screen in init order, and to report each kind of failed check.
 */
package ads2;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * The verify screen's own views and reactions, driven by the verify activity.
 */
public interface VerifyViewPresenter {
    View createHeaderView(RelativeLayout header);

    View createFooterView(RelativeLayout footer);

    void initData();

    void initViews();

    void initListeners();

    void onCreate();

    void onDestroy();

    void onTooManyFailures();

    void onPatternFailed();

    void onAuthenticationError();
}
