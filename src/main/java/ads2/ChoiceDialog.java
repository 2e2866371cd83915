/*
 * Shows a titled dialog holding a single-choice list of radio-button rows and reports the picked
 * row to a listener. Builder collects settings into ChoiceParams. build creates the dialog,
 * applies the cancel behaviour and the cancel and dismiss listeners, then ChoiceParams.apply sets
 * only the title attributes, items and listener that were given. ChoiceAdapter keeps its own copy
 * of the rows and binds each one to a recycled row view through ViewHolder. A row click calls the
 * listener and then dismisses the dialog.
 */
package ads2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.zenberia.multiple.account.tool.R;

import java.util.ArrayList;
import java.util.List;

public class ChoiceDialog extends Dialog {
    private TextView titleView;
    private ListView listView;
    private ChoiceAdapter adapter;

    /**
     * The content view must be set before the two findViewById lookups, since both views come from
     * that layout.
     */
    public ChoiceDialog(@NonNull Context context) {
        super(context, R.style.custom_dialog);
        setContentView(R.layout.dialog_common_choice);
        titleView = (TextView) findViewById(R.id.tv_title);
        listView = (ListView) findViewById(R.id.listview);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * TextView.setTextSize(float) reads the value as scaled pixels, so passing 16 gives 16sp.
     */
    public void setTitleSize(int size) {
        titleView.setTextSize(size);
    }

    public void setTitleColor(@ColorInt int color) {
        titleView.setTextColor(color);
    }

    /**
     * The handler looks up the clicked row in the adapter that setItems created. The dialog is
     * dismissed right after the listener returns, on every choice.
     */
    public void setOnChoiceClickListener(final OnChoiceListener listener) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onChoose(view, adapter.getChoiceItem(position));
                dismiss();
            }
        });
    }

    /**
     * The first call creates the adapter and attaches it to the list. Later calls only replace its
     * contents, so the list keeps the same adapter.
     */
    public void setItems(List<ChoiceItem> items) {
        if (adapter == null) {
            adapter = new ChoiceAdapter(items, getContext());
            listView.setAdapter(adapter);
        } else {
            adapter.setItems(items);
        }
    }

    /**
     * Unlike setItems, this does nothing until an adapter exists, so calling it before the first
     * setItems leaves the list empty.
     */
    public void updateItems(List<ChoiceItem> items) {
        if (adapter != null) {
            adapter.setItems(items);
        }
    }

    public interface OnChoiceListener {
        void onChoose(View v, ChoiceItem item);
    }

    public static class ChoiceAdapter extends BaseAdapter {
        private List<ChoiceItem> items = new ArrayList<>();
        private Context context;

        public ChoiceAdapter(List<ChoiceItem> items, Context context) {
            // Copies the given rows into its own list, so later changes to the caller's list show
            // only after setItems is called again.
            this.items.addAll(items);
            this.context = context;
        }

        @Override
        public Object getItem(int position) {
            return getChoiceItem(position);
        }

        /**
         * Replaces all rows in place and notifies the list so that it redraws with the new rows.
         */
        public void setItems(List<ChoiceItem> items) {
            this.items.clear();
            this.items.addAll(items);
            this.notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public ChoiceItem getChoiceItem(int position) {
            return items.get(position);
        }

        /**
         * A row is inflated only when no recycled view is offered, and its radio button is cached
         * in a ViewHolder stored as the view's tag. Recycled rows reuse that holder and are
         * rebound to the item at this position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.dialog_choice_item, parent, false);
                holder = new ViewHolder();
                holder.radioButton = (RadioButton) convertView.findViewById(com.caltezo.sunny.R.id.radio);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.bind(getChoiceItem(position));
            return convertView;
        }

        public static class ViewHolder {
            public RadioButton radioButton;

            /**
             * The radio button carries both the checked state and the label, so each row shows one
             * item's selected flag and name.
             */
            public void bind(ChoiceItem item) {
                radioButton.setChecked(item.selected);
                radioButton.setText(item.name);
            }
        }
    }

    /**
     * Holds the builder's settings until a dialog exists. cancelable starts as true; the other
     * fields start as null or zero.
     */
    public static class ChoiceParams {
        public Context context;
        public DialogInterface.OnCancelListener cancelListener;
        public DialogInterface.OnDismissListener dismissListener;
        public boolean cancelable;
        public  List<ChoiceItem> items;
        public OnChoiceListener listener;
        public String title;
        public int titleSize;
        public @ColorInt int titleColor;

        public ChoiceParams(Context context) {
            this.context = context;
            this.cancelable = true;
        }

        /**
         * Null and zero values count as unset and leave the layout's defaults in place. For
         * example, a title color of 0 (fully transparent) is never applied, and a title size of 0
         * is skipped.
         */
        public void apply(ChoiceDialog dialog) {
            if(title != null) {
                dialog.setTitle(title);
            }
            if (isNonZero(titleSize)) {
                dialog.setTitleSize(titleSize);
            }

            if (isNonZero(titleColor)) {
                dialog.setTitleColor(titleColor);
            }

            if (items != null) {
                dialog.setItems(items);
            }

            if(listener != null){
                dialog.setOnChoiceClickListener(listener);
            }
        }

        private boolean isNonZero(int value) {
            return value != 0;
        }
    }

    public static class Builder{
        ChoiceParams params;

        public Builder(Context context) {
            params = new ChoiceParams(context);
        }

        public Builder setTitle(String title) {
            params.title = title;
            return this;
        }

        public Builder setTitleColor(@ColorInt int color) {
            params.titleColor = color;
            return this;
        }

        public Builder setTitleSize(int size){
            params.titleSize = size;
            return this;
        }

        public Builder setItems(List<ChoiceItem> items){
            params.items = items;
            return this;
        }

        public Builder setListener(OnChoiceListener listener){
            params.listener = listener;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            params.cancelListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            params.dismissListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }

        /**
         * The cancelable flag controls both the back key and touches outside the dialog. The
         * cancel and dismiss listeners are set even when they are null.
         */
        public ChoiceDialog build() {
            ChoiceDialog dialog = new ChoiceDialog(params.context);
            dialog.setCancelable(params.cancelable);
            dialog.setCanceledOnTouchOutside(params.cancelable);
            dialog.setOnCancelListener(params.cancelListener);
            dialog.setOnDismissListener(params.dismissListener);
            params.apply(dialog);
            return dialog;
        }

        /**
         * Builds and shows the dialog in one step, then returns it so the caller can dismiss or
         * update it later.
         */
        public ChoiceDialog show() {
            ChoiceDialog dialog = build();
            dialog.show();
            return dialog;
        }

    }
}
