/*
 * Callback for three view moments, attached, updated and detached, each receiving the view.
 */
package bs.view;

import android.view.View;

public interface ViewListener {
    void onViewAttached(View view);
    void onViewUpdated(View view);
    void onViewDetached(View view);
}
