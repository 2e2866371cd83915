/*
 * Supplies one page of app tiles to a drag-enabled grid, keeping its own copy of the model list so
 * that reordering, hiding or removing a tile changes only this page's data. The grid calls
 * swapItems, hideItem and removeItem during a drag. hideItem makes getView draw the tile at
 * hiddenPosition invisible while drawing the others normally. Long presses go through
 * onItemLongClick, which starts the grid's drag only for real app tiles and never for the add
 * tile.
 */
package com.zenberia.multiple.account.tool.zenberia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenberia.multiple.account.tool.R;
import com.zenberia.multiple.account.tool.zenberia.model.AppItemModel;
import com.zenberia.multiple.account.tool.ui.DragGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppGridAdapter extends BaseAdapter implements AdapterView.OnItemLongClickListener,
        DragGridView.DragGridAdapter {
    private Context context;
    private ArrayList<AppItemModel> items = new ArrayList<AppItemModel>();
    /**
     * Index of the tile drawn invisible; -1 matches no position, so every tile is shown until
     * hideItem sets it.
     */
    public int hiddenPosition = -1;

    public AppGridAdapter(Context context, List<AppItemModel> initialItems) {
        this.context = context;
        // addAll copies the elements, so later changes to the caller's list, such as a subList
        // view, don't reach this adapter, and changes here don't reach the caller.
        items.addAll(initialItems);
    }

    public void setItems(List<AppItemModel> apps) {
        this.items.clear();
        this.items.addAll(apps);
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
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.new_device_rcmd_gird_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.bind(position);
        // INVISIBLE rather than GONE keeps the tile's cell occupied, so the other tiles don't
        // shift while one is hidden. The else branch resets visibility because a recycled view may
        // come from the hidden slot.
        if (position == hiddenPosition) {
            convertView.setVisibility(View.INVISIBLE);
        } else {
            convertView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public void swapItems(int startPosition, int newPosition) {
        // A target outside the list returns without changing anything.
        if (newPosition >= this.items.size() || newPosition < 0) {
            return;
        }
        AppItemModel item = this.items.get(startPosition);
        // Moves the item by swapping neighbours one step at a time, so every item in between
        // shifts by one. For example, moving from 1 to 3 in A,B,C,D swaps (1,2) to give A,C,B,D,
        // then (2,3) to give A,C,D,B.
        if (startPosition < newPosition) {
            for (int i = startPosition; i < newPosition; i++) {
                Collections.swap(this.items, i, i + 1);
            }
        } else if (startPosition > newPosition) {
            for (int i = startPosition; i > newPosition; i--) {
                Collections.swap(this.items, i, i - 1);
            }
        }
        this.items.set(newPosition, item);
    }

    @Override
    public void hideItem(int position) {
        hiddenPosition = position;
        notifyDataSetChanged();
    }

    // Removes the item at the given position.
    @Override
    public void removeItem(int position) {
        if (items != null) {
            // Positions at or past the end leave the list unchanged.
            if (position < items.size()) {
                items.remove(position);
                notifyDataSetChanged();
            }
        }

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= 0 && position < items.size()) {
            // For the add tile this returns false, so the long press is not consumed and no drag
            // starts. Any other tile asks the DragGridView to begin its long-press handling and
            // consumes the event.
            boolean isPlusSign = items.get(position).isAddSymbol;
            if (isPlusSign) {
                return false;
            } else {
                if (parent instanceof DragGridView) {
                    DragGridView gridView = (DragGridView) parent;
                    gridView.postLongPress();
                }

                return true;
            }
        } else {
            return false;
        }
    }

    private final class ViewHolder {
        public ImageView icon;
        public ImageView recommendIcon;
        public TextView title;
        public View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            icon = itemView.findViewById(R.id.iv_appicon);
            recommendIcon = itemView.findViewById(R.id.iv_recommend);
            title = itemView.findViewById(R.id.tv_appname);
        }

        public void bind(int position) {
            AppItemModel item = items.get(position);
            // The badge and the plus-sign tag are reset on every bind because the view may be
            // recycled from a tile of the other kind.
            recommendIcon.setVisibility(View.GONE);
            if (item.isAddSymbol) {
                icon.setImageResource(R.drawable.ic_add_folder);
                title.setVisibility(View.GONE);
                itemView.setTag(R.id.plus_sign_tag, true);
            } else {
                itemView.setTag(R.id.plus_sign_tag, false);
                icon.setImageDrawable(item.getLogoDrawable());
                title.setText(item.getAppName());
                title.setVisibility(View.VISIBLE);
                // The badge shows only for a recommended app that is not yet installed.
                if (!item.installed && item.isRecommend) {
                    recommendIcon.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}
