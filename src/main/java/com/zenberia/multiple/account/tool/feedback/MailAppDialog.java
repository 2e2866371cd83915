/*
 * Bottom-anchored, full-width dialog that pages mail apps in a ViewPager with a tab-style
 * indicator and passes a tapped app to a single listener. All setup runs in the constructor:
 * window feature, layout, view injection, window attributes, then the pager. Items are taken from
 * MailFeedbackManager.getMailApps at construction time, so queryMailApps must have run before the
 * dialog is created.
 */
package com.zenberia.multiple.account.tool.feedback;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.zenberia.multiple.account.tool.R;
import com.zenberia.multiple.account.tool.zenberia.custom.PageIndicaor;
import com.zenberia.multiple.account.tool.zenberia.custom.TabIndicatorView;

import ads2.ViewById;
import ads2.ViewInjector;

public class MailAppDialog extends Dialog {

    @ViewById(R.id.view_pager)
    ViewPager viewPager;
    @ViewById(R.id.indicator)
    PageIndicaor pageIndicator;

    private FeedbackPagerAdapter mailAppAdapter;
    private OnMailAppSelectedListener listener;

    public MailAppDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        initWindow();
    }

    /**
     * Only one listener is kept, and each call replaces the previous one.
     */
    public void setOnMailAppSelectedListener(OnMailAppSelectedListener mailAppSelectedListener) {
        if (listener != null) {
            listener = null;
        }
        this.listener = mailAppSelectedListener;
    }

    private void initWindow() {
        // Android requires requestFeature before setContentView, otherwise it throws, so this
        // order must stay.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_feedback);
        ViewInjector.injectViews(this);
        // MATCH_PARENT width, WRAP_CONTENT height and bottom gravity pin the dialog to the bottom
        // edge. The transparent window background lets the layout's own background show.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        getWindow().setAttributes(lp);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Both a touch outside and the back key cancel the dialog.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        initPager();
    }

    private void initPager() {
        if (mailAppAdapter == null) {
            mailAppAdapter = new FeedbackPagerAdapter(getContext());
            mailAppAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The item is resolved through the clicked AdapterView's own adapter, so the
                    // position is interpreted by that adapter.
                    MailAppInfo info = (MailAppInfo) parent.getAdapter().getItem(position);
                    if (listener != null) {
                        listener.onMailAppSelected(info);
                    }
                }
            });
        }
        viewPager.setAdapter(mailAppAdapter);
        // The indicator is bound to the pager before the items are set. notifyDataSetChanged
        // afterwards refreshes it for the loaded items.
        pageIndicator.setIndicatorEnabled(true).setIndicatorClass(TabIndicatorView.class).setViewPager(viewPager);
        mailAppAdapter.setItems(MailFeedbackManager.getInstance().getMailApps());
        pageIndicator.notifyDataSetChanged();
    }

    public interface OnMailAppSelectedListener {
        void onMailAppSelected(MailAppInfo appInfo);
    }
}
