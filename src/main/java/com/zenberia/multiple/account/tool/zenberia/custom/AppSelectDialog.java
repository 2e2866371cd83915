/*
 * Moves one grid of selectable apps through three states: list loading (showLoading), list shown
 * (setApps) and adding in progress (setLoadingVisible). The adapter owns the items and their
 * checked flags. The dialog only toggles views and, on the add click, collects the checked items
 * and passes them to the listener. setLoadingVisible(true) both shows the overlay and locks
 * selection, so a matching call with false is needed to unlock it.
 */
package com.zenberia.multiple.account.tool.zenberia.custom;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zenberia.multiple.account.tool.R;
import com.zenberia.multiple.account.tool.zenberia.adapter.SelectAppAdapter;
import com.zenberia.multiple.account.tool.zenberia.model.AppItemModel;

import java.util.ArrayList;
import java.util.List;

import ads2.ScreenWidthDialog;

/**
 * The app picker: a checkbox grid of the apps that can be cloned and an add button that hands the
 * checked ones to the listener. While the list loads a spinner stands in for the grid; while the
 * picked apps are added an overlay shows the progress, locks the selection and keeps back from
 * closing the dialog.
 */
public class AppSelectDialog extends ScreenWidthDialog {
    /**
     * Created empty and kept for the dialog's whole life; setApps and clearList swap its items.
     */
    private final SelectAppAdapter adapter;
    private final GridView gridView;
    private final View listLoading;
    private final View installLoading;
    private final TextView progressText;
    private final View addButton;
    private SelectListener selectListener;

    public AppSelectDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_app_select);
        gridView = findViewById(R.id.gv_select_app);
        listLoading = findViewById(R.id.pb_select_loading);
        installLoading = findViewById(R.id.ll_install_loading);
        progressText = findViewById(R.id.tv_install_progress);
        addButton = findViewById(R.id.btn_select_add);
        adapter = new SelectAppAdapter(context, null);
        gridView.setAdapter(adapter);
        // selectListener is not null-checked, so setSelectListener must be called before the
        // button can be pressed.
        addButton.setOnClickListener(v -> selectListener.onAppsSelected(getCheckedApps()));
    }

    /**
     * Walks the adapter in display order, so the result keeps the grid's order; when nothing is
     * checked the result is an empty list.
     */
    private List<AppItemModel> getCheckedApps() {
        List<AppItemModel> checked = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            AppItemModel model = (AppItemModel) adapter.getItem(i);
            if (model.checked) {
                checked.add(model);
            }
        }
        return checked;
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setApps(List<AppItemModel> apps) {
        adapter.setItems(apps);
        listLoading.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);
    }

    public void clearList() {
        // Only empties the adapter; whichever of the grid and the spinner is visible stays as it
        // was.
        adapter.setItems(null);
    }

    public void showLoading() {
        gridView.setVisibility(View.GONE);
        listLoading.setVisibility(View.VISIBLE);
    }

    public void setLoadingVisible(boolean visible) {
        // Resets the overlay text on every call, so any updateProgress calls belong after this
        // one.
        progressText.setText(R.string.app_select_adding);
        installLoading.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Sets the adapter's selectionLocked flag and disables the add button in the same step, so
        // both follow the overlay's visibility.
        adapter.selectionLocked = visible;
        addButton.setEnabled(!visible);
    }

    public void updateProgress(String progress) {
        progressText.setText(progress);
    }

    /** True while apps are being added: back is then taken here and the dialog stays. */
    public boolean handleBackPress() {
        // Based on the overlay's visibility, so it follows setLoadingVisible exactly.
        return installLoading.getVisibility() == View.VISIBLE;
    }

    public interface SelectListener {
        void onAppsSelected(List<AppItemModel> selected);
    }
}
