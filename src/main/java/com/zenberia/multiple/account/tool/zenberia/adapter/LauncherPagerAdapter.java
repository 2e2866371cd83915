/*
 * Splits a flat app list into pages of columns × rows tiles and shows each page as a DragGridView
 * backed by its own AppGridAdapter. Grid views are cached in pages by page index and reused when
 * the pager asks for the same page again. setItems clears that cache so every page is rebuilt from
 * the new list. Set the click and drag listeners before pages are created, because each grid
 * receives them only when it is first inflated.
 */
package com.zenberia.multiple.account.tool.zenberia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zenberia.multiple.account.tool.R;
import com.zenberia.multiple.account.tool.zenberia.model.AppItemModel;
import com.zenberia.multiple.account.tool.ui.DragGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import androidx.viewpager.widget.PagerAdapter;

public class LauncherPagerAdapter extends PagerAdapter {
    private static final String TAG = "LauncherPagerAdapter";
    private LayoutInflater inflater;
    private Context context;
    /**
     * With columns and rows at 3, a page holds 9 tiles. setColumns changes the page size without
     * notifying, so the change takes effect on the next count or page build.
     */
    private int columns = 3;
    private int rows = 3;
    private ArrayList<AppItemModel> items = new ArrayList<>();
    public HashMap<Integer, DragGridView> pages;
    private AdapterView.OnItemClickListener itemClickListener;
    private DragGridView.DragMoveListener dragMoveListener;

    public LauncherPagerAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        pages = new HashMap<Integer, DragGridView>();
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setDragMoveListener(DragGridView.DragMoveListener dragMoveListener) {
        this.dragMoveListener = dragMoveListener;
    }

    public void setItems(List<AppItemModel> apps) {
        pages.clear();
        items.clear();
        items.addAll(apps);
        notifyDataSetChanged();
    }

    public int getPageSize() {
        return columns * rows;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    @Override
    public int getCount() {
        if (items == null || items.size() == 0) {
            return 0;
        }
        double size = items.size();
        // Rounds up so a partly filled last page still counts. For example, 10 items at 9 per page
        // give ceil(10/9) = 2 pages.
        return (int) (Math.ceil(size * 1.0 / getPageSize()));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and re-instantiate every page after
        // notifyDataSetChanged, so each page picks up the new item list.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        DragGridView pageItem;
        int allCount = items.size();
        int from = position * getPageSize();
        // Each page gets the slice [from, to). With 10 items and 9 per page, page 0 is [0,9) and
        // page 1 is [9,10), since only 1 item remains past from = 9.
        int to = (allCount - from) > getPageSize() ? (getPageSize() + from) : allCount;
        List<AppItemModel> currentItems = items.subList(from, to);
        // A cached grid gets the fresh slice copied into its adapter, and the same view is then
        // added to the container again below.
        if (pages.containsKey(position)) {
            pageItem = pages.get(position);
            AppGridAdapter gridAdapter = (AppGridAdapter) pageItem.getAdapter();
            gridAdapter.setItems(currentItems);
        } else {
            pageItem = (DragGridView) inflater.inflate(R.layout.grid_view_folder, null);
            pages.put(position, pageItem);
            pageItem.setId(position);
            AppGridAdapter gridAdapter = new AppGridAdapter(context, currentItems);
            pageItem.setAdapter(gridAdapter);
            pageItem.setOnItemLongClickListener(gridAdapter);
            pageItem.setOnItemClickListener(itemClickListener);
            pageItem.setDragMoveListener(dragMoveListener);
        }
        container.addView(pageItem);
        return pageItem;
    }
}
