/*
 * Shows apps as checkable tiles and records each choice in the model's checked flag. Tapping
 * anywhere on a tile toggles its checkbox, copies the new state into the model and reports it to
 * the listener, unless selectionLocked is set. setItems stores the given list itself, so the
 * checked flags land on the caller's models.
 */
package com.zenberia.multiple.account.tool.zenberia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenberia.multiple.account.tool.R;
import com.zenberia.multiple.account.tool.zenberia.model.AppItemModel;

import java.util.List;

public class SelectAppAdapter extends BaseAdapter {
    List<AppItemModel> items;
    private final Context context;
    /**
     * While true, taps on tiles are ignored and the checkboxes keep their state.
     */
    public boolean selectionLocked;
    OnSelectListener selectListener;

    public SelectAppAdapter(Context context, List<AppItemModel> items) {
        this.items = items;
        this.context = context;
    }

    public void setItems(List<AppItemModel> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_select_app, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.bind(items.get(position));
        return convertView;
    }

    public void setSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    class ViewHolder {
        public TextView name;
        public ImageView icon;
        public CheckBox checkBox;
        public View itemView;

        private ViewHolder(View itemView) {
            this.itemView = itemView;
            name = itemView.findViewById(R.id.tv_app_name);
            icon = itemView.findViewById(R.id.img_app_icon);
            checkBox = itemView.findViewById(R.id.ck_select_app);
        }

        void bind(AppItemModel item) {
            name.setText(item.getAppName());
            checkBox.setChecked(item.checked);
            icon.setImageDrawable(item.getLogoDrawable());
            // The listener is replaced on every bind, so a recycled tile acts on the item it
            // currently shows rather than the one it first showed.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectionLocked) {
                        return;
                    }
                    // The box is flipped first and the model then reads the box, so model and view
                    // agree after each tap.
                    checkBox.toggle();
                    item.checked = checkBox.isChecked();
                    if (selectListener != null) {
                        // The second argument is the total number of items, not the number
                        // checked.
                        selectListener.onSelectionChanged(checkBox.isChecked(), items.size());
                    }
                }
            });
        }
    }

    /**
     * Fired after each accepted tap, with the tile's new checked state.
     */
    public interface OnSelectListener {
        void onSelectionChanged(boolean checked, int itemCount);
    }
}
