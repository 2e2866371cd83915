/*
 * Splits share channels into pages of eight and builds one four-column GridView per page as soon
 * as setItems is called. After that the pager only adds and removes these prebuilt views, so the
 * page count equals the number of views built. Call setItemClickListener before setItems, because
 * each grid receives the listener only while it is being built.
 */
package com.zenberia.multiple.account.tool.zenberia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zenberia.multiple.account.tool.R;

import java.util.ArrayList;
import java.util.List;

import ads2.ShareChannel;
import androidx.viewpager.widget.PagerAdapter;

public class SharePagerAdapter extends PagerAdapter {
    private static final String TAG = "SharePagerAdapter";
    public static final int ITEMS_PER_PAGE = 8;
    public static final int COLUMNS = 4;

    private Context context;

    private ArrayList<ShareChannel> items = new ArrayList<ShareChannel>();
    private List<GridView> pageViews;
    private AdapterView.OnItemClickListener itemClickListener;

    public SharePagerAdapter(Context context) {
        this.context = context;
        pageViews = new ArrayList<>();
    }

    public void setItems(List<ShareChannel> channels) {
        this.items.clear();
        this.items.addAll(channels);
        populatePages();
        notifyDataSetChanged();
    }

    private void populatePages() {
        pageViews.clear();
        // Rounds up: 8 channels give 1 page, 9 give 2, and an empty list gives 0 pages.
        int pageCount = items.size() % ITEMS_PER_PAGE == 0 ?
                items.size() / ITEMS_PER_PAGE : (items.size() / ITEMS_PER_PAGE) + 1;
        for (int i = 0; i < pageCount; i++) {
            GridView gridView = (GridView) LayoutInflater.from(context)
                    .inflate(R.layout.grid_view_share, null);
            // Each grid adapter receives the shared list and its page index, and copies out only
            // its own slice.
            ShareChannelAdapter gridAdapter = new ShareChannelAdapter(items, i);
            gridView.setNumColumns(COLUMNS);
            gridView.setOnItemClickListener(itemClickListener);
            gridView.setSelector(context.getResources().getDrawable(R.drawable.color_selector));
            gridView.setAdapter(gridAdapter);
            pageViews.add(gridView);
        }
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and re-add its pages after notifyDataSetChanged, so
        // the rebuilt views replace the old ones.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same prebuilt view is added each time. destroyItem removes it from the container so
        // it can be added again later.
        container.addView(pageViews.get(position));
        return pageViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }
}
