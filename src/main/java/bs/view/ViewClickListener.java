/*
 * Single-method callback that receives the view that was clicked.
 */
package bs.view;

import android.view.View;

public interface ViewClickListener {
    void onViewClicked(View view);
}
