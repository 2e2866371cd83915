/*
 * ViewListener whose attach, update and detach callbacks all do nothing, usable wherever a
 * listener is required but no reaction is wanted.
 */
package bs.view;

import android.view.View;

public class EmptyViewListener implements ViewListener {

    @Override
    public void onViewAttached(View view) {
    }

    @Override
    public void onViewUpdated(View view) {
    }

    @Override
    public void onViewDetached(View view) {
    }
}
