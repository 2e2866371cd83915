/*
 * Adds a switch at the end of an ItemSettingView row, hides the row's right icon and handles taps
 * on the whole row.
 */
package com.zenberia.multiple.account.tool.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Switch;

/**
 * A settings row with a switch on the right. A tap asks the listener for the opposite state; with
 * switchAuto off, the switch moves only when the caller sets it.
 */
public class ItemSettingSwitcher extends ItemSettingView implements View.OnClickListener {

    public interface OnSwitchListener {
        void onSwitchChanged(ItemSettingSwitcher switcher, boolean checked);
    }

    private Switch switchView;
    private OnSwitchListener listener;
    private boolean switchAuto = true;

    public ItemSettingSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        switchView = new Switch(context);
        // The switch takes no clicks itself, so a tap on it falls through to the row's listener in
        // onClick.
        switchView.setClickable(false);
        rightIconView.setVisibility(GONE);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_END);
        params.addRule(CENTER_VERTICAL);
        addView(switchView, params);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The listener receives the opposite of the shown state. With switchAuto on, the switch
        // flips first. With it off, the switch stays put until the caller calls setChecked, for
        // example once it accepts the change.
        boolean checked = !switchView.isChecked();
        if (switchAuto) {
            setChecked(checked);
        }
        if (listener != null) {
            listener.onSwitchChanged(this, checked);
        }
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        this.listener = listener;
    }

    public void setSwitchAuto(boolean switchAuto) {
        this.switchAuto = switchAuto;
    }

    /**
     * Changes only the look; it never calls the OnSwitchListener.
     */
    public void setChecked(boolean checked) {
        switchView.setChecked(checked);
    }
}
