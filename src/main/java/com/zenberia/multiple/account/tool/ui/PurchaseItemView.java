/*
 * A row view for one subscription option. It inflates item_ad_purchase into itself, keeps the
 * title, price, hot-flag and root views, and setData fills them from a SubscriptionItem. A
 * free-trial item gets the recommended background, a visible hot icon and the VIP text color. Any
 * other item gets the plain background, a hidden flag and white title text.
 */
package com.zenberia.multiple.account.tool.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenberia.multiple.account.tool.R;

import androidx.core.content.res.ResourcesCompat;
import ads2.SubscriptionItem;

public class PurchaseItemView extends LinearLayout {

    private Context context;
    private TextView titleView;
    private TextView priceView;
    private ImageView hotFlagView;
    private RelativeLayout rootLayout;

    public PurchaseItemView(Context context) {
        super(context);
        this.context = context;

        // Focusable and clickable so the row itself takes taps and key focus; inflating with
        // attach set to true makes this LinearLayout the parent of the layout's root.
        setFocusable(true);
        setClickable(true);
        LayoutInflater.from(context).inflate(R.layout.item_ad_purchase, this, true);

        titleView = findViewById(R.id.tv_title);
        priceView = findViewById(R.id.tv_price_desc);
        hotFlagView = findViewById(R.id.iv_hot_flag);
        rootLayout = findViewById(R.id.layout_root);
    }

    public void setData(SubscriptionItem item) {
        titleView.setText(item.title);
        priceView.setText(item.summary);

        // Both branches set the background, flag visibility and title color, so a reused view
        // switched from free trial to paid loses the flag and the VIP color.
        if (item.isFreeTrial) {
            rootLayout.setBackgroundResource(R.drawable.selector_recommend_sku_item_bg);
            hotFlagView.setVisibility(VISIBLE);
            hotFlagView.setImageResource(R.drawable.icon_vip_hot);
            titleView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_vip_text, null));
        } else {
            rootLayout.setBackgroundResource(R.drawable.selector_sku_item_bg);
            hotFlagView.setVisibility(GONE);
            titleView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
        }
    }

}
