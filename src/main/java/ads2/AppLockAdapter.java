/*
 * Shows a list of AppLockItem as ItemSettingView rows. getView picks each row's description and
 * right icon from the item's viewType. The caller's list is used as given, not copied, so later
 * changes to it show in the rows.
 */
package ads2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenberia.multiple.account.tool.R;
import com.zenberia.multiple.account.tool.ui.widget.ItemSettingView;

import java.util.List;

/**
 * Rows of the lock settings list, each an ItemSettingView filled by the item's viewType.
 */
public class AppLockAdapter extends BaseAdapter {
    private final List<AppLockItem> items;

    public AppLockAdapter(List<AppLockItem> items) {
        this.items = items;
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
        // The position serves as the id, so an id stays stable only while the list keeps its
        // order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row still carries the previous item's description and icon, so the steps
        // below set both every time, even to null.
        ItemSettingView row = convertView != null ? (ItemSettingView) convertView : new ItemSettingView(parent.getContext());
        AppLockItem item = items.get(position);
        row.setTitle(item.title);
        // Only viewType 3 shows the value as the description; a type 1 item that has a value still
        // gets null here.
        row.setDesc(item.viewType == 3 ? item.value : null);
        if (item.viewType == 1) {
            row.setRightIcon(item.checked ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
        } else if (item.viewType == 2) {
            row.setRightIcon(R.drawable.icon_arrow_right);
        } else {
            row.setRightIcon(null);
        }
        return row;
    }
}
