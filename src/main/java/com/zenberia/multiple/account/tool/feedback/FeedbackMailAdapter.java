/*
 * Adapter for one page of mail apps. The constructor copies a slice of at most four entries for
 * the given page, and getView shows each entry's label and icon through a cached view holder.
 */
package com.zenberia.multiple.account.tool.feedback;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenberia.multiple.account.framework.utils.ThemeUtils;
import com.zenberia.multiple.account.tool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Explain: 反馈邮箱
 */
public class FeedbackMailAdapter extends BaseAdapter {
    /**
     * Holds only the page's slice. The list passed to the constructor is not kept.
     */
    private List<MailAppInfo> items = new ArrayList<>();
    private LayoutInflater inflater;

    // each page shows at most 4 mail apps
    public FeedbackMailAdapter(List<MailAppInfo> data, int page) {
        // With 6 apps, page 1 takes indices 4 and 5. A page past the end gives an empty adapter.
        int beginIndex = page * 4;
        int endIndex = beginIndex + 4;
        for (int i = beginIndex; i < data.size() && i < endIndex; i++) {
            items.add(data.get(i));
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MailAppInfo item = items.get(position);
        ViewHolder holder;
        if (convertView == null) {
            if (inflater == null) {
                // The inflater is created lazily from the parent's context on the first new row.
                inflater = LayoutInflater.from(parent.getContext());
            }
            // Inflating with a null root means the item root's layout params are not resolved
            // against the parent.
            convertView = inflater.inflate(R.layout.item_mail_feedback, null);

            holder = new ViewHolder();
            holder.appNameView = convertView.findViewById(R.id.app_name);
            holder.iconView = convertView.findViewById(R.id.app_icon);

            // The holder is stored in the tag so recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.appNameView.setText(item.appName);
        holder.iconView.setImageDrawable(item.icon);
        // The padding is in raw pixels. It is reset to 0 in the other branch so a recycled row
        // cannot keep padding from a previous item.
        if (ThemeUtils.isNightMode() && item.selected) {
            holder.iconView.setPadding(12, 12, 12, 12);
        } else {
            holder.iconView.setPadding(0, 0, 0, 0);
        }
        return convertView;
    }

    class ViewHolder {
        TextView appNameView;
        ImageView iconView;
    }
}
