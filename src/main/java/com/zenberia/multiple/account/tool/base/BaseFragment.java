/*
 * Base fragment that keeps the context it was first attached with until it is detached.
 * getAppContext returns null before attach and after detach.
 */
package com.zenberia.multiple.account.tool.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;

public class BaseFragment extends Fragment {

    private Context context;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        setAppContext(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only the first non-null context is kept. For example, once attached to activity A, a call
     * with B is ignored. After onDetach clears the field, the next attach stores a new one.
     */
    public void setAppContext(Context context) {
        if (this.context == null && context != null) {
            this.context = context;
        }
    }

    public Context getAppContext() {
        return context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
