/*
 * A settings row that inflates a fixed layout into itself, binds its title, description and
 * trailing icon views, and fills them from XML attributes when it is built from a layout.
 * Overloaded setters then change each part from text or from resource ids. An empty description
 * collapses its view, and toggling enabled recolors only the title.
 */
package com.zenberia.multiple.account.tool.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.zenberia.multiple.account.tool.R;

public class ItemSettingView extends RelativeLayout {

    /**
     * Assigned once in initView from the inflated layout; every setter dereferences them, so the
     * layout must provide these ids.
     */
    protected TextView titleView;
    protected TextView descView;
    protected ImageView rightIconView;

    public ItemSettingView(Context context) {
        this(context, null);
    }

    public ItemSettingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs inside the constructor, so the child views exist before any setter can be called.
        initView(context, attrs);
    }

    protected void initView(Context context, AttributeSet attrs) {
        // Passing this as the root attaches the layout's children directly to this RelativeLayout.
        LayoutInflater.from(context).inflate(R.layout.layout_item_setting, this);
        titleView = findViewById(R.id.tv_title);
        descView = findViewById(R.id.tv_desc);
        rightIconView = findViewById(R.id.iv_right);

        // Instances built in code pass null attributes and keep whatever text and icon the layout
        // itself defines.
        if (null != attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ItemSettingView);
            // styleable indices: 0 = description, 1 = title, 2 = right icon
            setTitle(typedArray.getString(R.styleable.ItemSettingView_titleText));
            setDesc(typedArray.getString(R.styleable.ItemSettingView_descText));
            setRightIcon(typedArray.getDrawable(R.styleable.ItemSettingView_trailingIcon));
            // Returns the array to the pool; it must not be read after this.
            typedArray.recycle();
        }
    }

    public void setTitle(CharSequence charSequence) {
        titleView.setText(charSequence);
    }

    public void setTitle(@StringRes int resId) {
        // getText keeps any styled spans in the string resource.
        setTitle(getContext().getResources().getText(resId));
    }

    public void setDesc(CharSequence charSequence) {
        // Null or empty text sets GONE, so the row gives up the description's space instead of
        // showing a blank line; a missing descText attribute ends up here.
        if (TextUtils.isEmpty(charSequence)) {
            descView.setVisibility(GONE);
        } else {
            descView.setVisibility(VISIBLE);
            descView.setText(charSequence);
        }
    }

    public void setDesc(@StringRes int resId) {
        setDesc(getContext().getResources().getText(resId));
    }


    public void setRightIcon(@DrawableRes int resId) {
        setRightIcon(ContextCompat.getDrawable(getContext(), resId));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_666666));
        } else {
            titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_CCCCCC));
        }
    }

    public void setRightIcon(Drawable drawable) {
        // A null drawable clears the icon.
        rightIconView.setImageDrawable(drawable);
    }
}
