/*
 * Binds a list of menu entries to rows, each showing an icon, a title and an optional VIP badge,
 * with every resource looked up from the application context. A null list yields zero rows. The
 * list is stored by reference rather than copied.
 */
package com.zenberia.multiple.account.tool.zenberia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenberia.multiple.account.framework.utils.AppContext;
import com.zenberia.multiple.account.tool.R;
import com.zenberia.multiple.account.tool.zenberia.model.MenuItemModel;

import java.util.List;

public class PopupMenuAdapter extends BaseAdapter {
    List<MenuItemModel> items;

    public PopupMenuAdapter(List<MenuItemModel> items) {
        this.items = items;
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
        MenuItemModel item = items.get(position);
        ViewHolder holder;
        if (convertView == null) {
            // Passing parent with attachToRoot false applies the parent's layout params to the row
            // without adding it, so the adapter view can attach it itself.
            convertView = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.popup_menu_item,
                    parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.bind(item);
        return convertView;
    }

    private final class ViewHolder {
        View itemView;
        ImageView icon;
        TextView title;
        ImageView vipBadge;

        private ViewHolder(View itemView) {
            this.itemView = itemView;
            icon = itemView.findViewById(R.id.iv_icon);
            title = itemView.findViewById(R.id.tv_title);
            vipBadge = itemView.findViewById(R.id.iv_vip);
        }

        public void bind(MenuItemModel item) {
            // iconId and titleId are resource ids, resolved again on every bind.
            icon.setImageDrawable(AppContext.getContext().getResources().getDrawable(item.iconId));
            title.setText(AppContext.getContext().getResources().getString(item.titleId));
            // Visibility is set both ways, so a recycled row never keeps the badge of a previous
            // entry.
            vipBadge.setVisibility(item.isVip ? View.VISIBLE : View.GONE);
        }
    }
}
