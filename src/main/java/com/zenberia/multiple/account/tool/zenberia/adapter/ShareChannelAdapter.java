/*
 * Shows one page of share channels in a grid, each as a label and an icon. The constructor copies
 * only the slice of the channel list that belongs to the given page, so the adapter holds at most
 * SharePagerAdapter.ITEMS_PER_PAGE entries. It implements the drag-grid callbacks with empty
 * bodies, so swap, hide and remove requests leave the list unchanged.
 */
package com.zenberia.multiple.account.tool.zenberia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenberia.multiple.account.tool.R;
import com.zenberia.multiple.account.tool.ui.DragGridView;

import java.util.ArrayList;
import java.util.List;

import ads2.ShareChannel;

public class ShareChannelAdapter extends BaseAdapter implements DragGridView.DragGridAdapter {
    private List<ShareChannel> items = new ArrayList<ShareChannel>();
    private LayoutInflater inflater;

    public ShareChannelAdapter(List<ShareChannel> channels, int startIndex) {
        int pageSize = SharePagerAdapter.ITEMS_PER_PAGE;
        // startIndex is a page number. With 8 per page and 10 channels, page 1 covers positions 8
        // to 15, but the loop stops at the end of the list, giving channels 8 and 9.
        int startPosition = startIndex * pageSize;
        int endPosition = startPosition + pageSize;
        for (int i = startPosition; i < channels.size(); i++) {
            if (i < endPosition) {
                this.items.add(channels.get(i));
            } else {
                break;
            }
        }
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ShareChannel item = items.get(position);
        ViewHolder holder;
        if (convertView == null) {
            if (inflater == null) {
                // The inflater comes from the first parent's context and is reused for later rows.
                inflater = LayoutInflater.from(parent.getContext());
            }
            convertView = inflater.inflate(R.layout.item_share_channel, null);
            holder = new ViewHolder();
            holder.name = convertView.findViewById(R.id.tv_app_name);
            holder.icon = convertView.findViewById(R.id.img_app_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(item.label);
        holder.icon.setImageDrawable(item.icon);
        return convertView;
    }

    @Override
    public void swapItems(int startPosition, int newPosition) {

    }

    @Override
    public void hideItem(int position) {

    }

    @Override
    public void removeItem(int position) {

    }

    class ViewHolder {
        public TextView name;
        public ImageView icon;
    }

}
