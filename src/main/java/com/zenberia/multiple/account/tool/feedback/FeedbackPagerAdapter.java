/*
 * Splits a list of mail apps into pages of four and builds each page, a GridView from
 * grid_view_share, only when the pager asks for it. setItems copies the list into the adapter's
 * own list. Because every page reports POSITION_NONE, the pager then rebuilds all pages. Each
 * page's grid gets the shared list, its page index and whatever click listener is set when that
 * page is built.
 */
package com.zenberia.multiple.account.tool.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import com.zenberia.multiple.account.tool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the mail-app picker: a grid of at most four apps a page, built when the pager asks.
 */
public class FeedbackPagerAdapter extends PagerAdapter {
    private static final int APPS_PER_PAGE = 4;

    private final Context context;
    private final List<MailAppInfo> mailApps = new ArrayList<>();
    private AdapterView.OnItemClickListener onItemClickListener;

    public FeedbackPagerAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setItems(List<MailAppInfo> items) {
        mailApps.clear();
        mailApps.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Rounds up: 9 apps give 3 pages, 4 give 1, and an empty list gives none.
        return (mailApps.size() + APPS_PER_PAGE - 1) / APPS_PER_PAGE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // The pages are built again after setItems.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GridView page = (GridView) LayoutInflater.from(context).inflate(R.layout.grid_view_share, container, false);
        page.setAdapter(new FeedbackMailAdapter(mailApps, position));
        page.setOnItemClickListener(onItemClickListener);
        // The page is inflated without attaching and added here. The view itself is the key that
        // isViewFromObject compares by identity.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
