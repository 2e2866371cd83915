/*
 * Dialog listing share targets in a paged view with a page indicator. Tapping a target sets
 * channelSelected, sends a statistics event and hands the target to ShareManager.shareToChannel.
 * The dialog itself stays open.
 */
package ads2;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import androidx.viewpager.widget.ViewPager;

import com.zenberia.multiple.account.tool.R;
import com.zenberia.multiple.account.tool.zenberia.adapter.SharePagerAdapter;
import com.zenberia.multiple.account.tool.zenberia.custom.PageIndicaor;
import com.zenberia.multiple.account.tool.zenberia.custom.TabIndicatorView;

public class ShareDialog extends BaseDialog {
    private SharePagerAdapter adapter;

    @ViewById(value = R.id.view_pager)
    ViewPager viewPager;
    @ViewById(value = R.id.share_indicator)
    PageIndicaor indicator;

    /**
     * Set when any target is tapped and never cleared here, so it stays true for the life of this
     * dialog.
     */
    public boolean channelSelected = false;

    public ShareDialog(Context context) {
        super(context);
    }

    /**
     * The layout must be set before injectViews fills viewPager and indicator from it. The adapter
     * and its click listener are created only once. The sorted channels are then loaded, and the
     * indicator is refreshed after the items are in place.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.dialog_share_channel);
        ViewInjector.injectViews(this);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        if (adapter == null) {
            adapter = new SharePagerAdapter(getContext());
            adapter.setItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    channelSelected = true;
                    StatisticsManager.getInstance().sendNormal("SHARE", "fixed_entrance_channel_click", false);
                    ShareManager.getInstance().shareToChannel((ShareChannel) parent.getAdapter().getItem(position));
                }
            });
        }
        viewPager.setAdapter(adapter);

        indicator.setIndicatorEnabled(true).setIndicatorClass(TabIndicatorView.class).setViewPager(viewPager);

        adapter.setItems(ShareManager.getInstance().getSortedChannels());
        indicator.refresh();
    }


}
