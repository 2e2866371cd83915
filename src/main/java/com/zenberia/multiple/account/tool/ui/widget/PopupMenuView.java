/*
 * Content view of a popup menu that inflates a list, fills it with six fixed entries through a
 * PopupMenuAdapter and sizes itself to the widest entry plus padding. Item clicks reach the
 * registered listener as list positions. A touch release, an outside touch or the back key instead
 * ask the listener to dismiss. With no listener set, clicks and dismiss gestures are ignored.
 */
package com.zenberia.multiple.account.tool.ui.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zenberia.multiple.account.framework.utils.AppContext;
import com.zenberia.multiple.account.tool.R;
import com.zenberia.multiple.account.tool.zenberia.adapter.PopupMenuAdapter;
import com.zenberia.multiple.account.tool.zenberia.model.MenuItemModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import ads2.Logger;

public class PopupMenuView extends RelativeLayout implements View.OnKeyListener, AdapterView.OnItemClickListener {
    private static final String TAG = "PopupMenu";

    /**
     * These values equal the positions at which initViews adds the entries, so a position from
     * onItemSelected can be compared with them directly.
     */
    public static final int ITEM_PASSWORD_LOCK = 0;
    public static final int ITEM_FEEDBACK = 1;
    public static final int ITEM_FIVE_STAR = 2;
    public static final int ITEM_SHARE = 3;
    public static final int ITEM_PRIVACY_POLICY = 4;
    public static final int ITEM_TERM_OF_SERVER = 5;


    private List<MenuItemModel> menuItems = new ArrayList<>();
    private PopupMenuAdapter menuAdapter;
    private ListView listView;

    public PopupMenuView(Context context) {
        super(context);
        // Lets the view take focus, which it needs for back-key events to reach onKey.
        setFocusableInTouchMode(true);
        initViews(context);
    }

    void initViews(Context context) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.window_popup_menu, this);

        listView = v.findViewById(R.id.list);

        // The order here defines the positions; only the password lock entry is flagged VIP.
        menuItems.add(createMenuItem(R.drawable.icon_menu_lock, R.string.password_lock, true));
        menuItems.add(createMenuItem(R.drawable.icon_feedback, R.string.feedback, false));
        menuItems.add(createMenuItem(R.drawable.icon_five_star, R.string.five_star_praise, false));
        menuItems.add(createMenuItem(R.drawable.icon_share, R.string.share, false));
        menuItems.add(createMenuItem(R.drawable.icon_privacy, R.string.privacy_policy, false));
        menuItems.add(createMenuItem(R.drawable.icon_term_server, R.string.term_of_server, false));

        menuAdapter = new PopupMenuAdapter(menuItems);
        listView.setAdapter(menuAdapter);
        listView.setOnItemClickListener(this);
        setOnKeyListener(this);

    }

    private MenuItemModel createMenuItem(int iconId, int titleId, boolean isVip) {
        MenuItemModel item = new MenuItemModel();
        item.iconId = iconId;
        item.titleId = titleId;
        item.isVip = isVip;
        return item;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is forced to exactly the widest item plus 60dp, whatever the parent allows: a
        // widest item of 200 px at density 2.0 gives 200 + 120 = 320 px. Height passes through
        // unchanged.
        int maxWidth = getMaxItemWidth() + dpToPx(60);
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public int getMaxItemWidth() {
        int width = 0;
        View itemView = null;
        // Each pass hands the previous view back as convertView so the adapter can reuse it, and
        // measure(0, 0) asks for the unconstrained natural size; an empty adapter gives 0.
        for (int i = 0; i < menuAdapter.getCount(); i++) {
            itemView = menuAdapter.getView(i, itemView, this);
            itemView.measure(0, 0);
            if (itemView.getMeasuredWidth() > width) {
                width = itemView.getMeasuredWidth();
            }
        }
        return width;
    }

    private int dpToPx(float dp) {
        // Uses the application context's density and rounds to nearest: 60dp at density 1.5 gives
        // 90.5, truncated to 90.
        DisplayMetrics displayMetrics = AppContext.getContext().getResources().getDisplayMetrics();
        return (int) (dp * displayMetrics.density + 0.5f);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Logger.log(TAG, "onItemClick position=" + position);
        if (listener != null)
            listener.onItemSelected(position);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger.log(TAG, "onTouchEvent", event.getAction());
        // ACTION_OUTSIDE arrives only if the hosting window watches outside touches; ACTION_UP
        // covers a release on this view's area that the list didn't consume. Both return true, so
        // the gesture stops here.
        if (MotionEvent.ACTION_OUTSIDE == event.getAction() || MotionEvent.ACTION_UP == event.getAction()) {
            if (listener != null)
                listener.onDismissRequested();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Back is consumed whether or not a listener exists; any other key returns false and keeps
        // normal handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (listener != null)
                listener.onDismissRequested();
            return true;
        }
        return false;
    }

    // -------------------------- 内部接口
    private PopupMenuListener listener;

    public void setListener(PopupMenuListener listener) {
        // Replaces any earlier listener; passing null turns callbacks off.
        this.listener = listener;
    }

    public interface PopupMenuListener {
        void onDismissRequested();

        void onItemSelected(int position);
    }


    @Retention(RetentionPolicy.SOURCE)
    public @interface PopupMenuFlag {
    }
}
