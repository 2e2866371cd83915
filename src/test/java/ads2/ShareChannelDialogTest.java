/*
 * Checks the share dialog against share targets registered in the Robolectric package manager. The
 * first test shows the dialog, reads the first grid page from its ViewPager, taps a row, then
 * inspects the started ACTION_SEND intent and the JPEG written under the app's files. The second
 * loads the channel list into the pager adapter a second time and checks the page count. The rule
 * nulls the ShareManager singleton before each test, so targets from one test never reach
 * another's channel list.
 */
package ads2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zenberia.multiple.account.tool.R;
import com.zenberia.multiple.account.tool.zenberia.adapter.SharePagerAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ShareChannelDialogTest {
    /**
     * The link expected at the end of the share text: EXTRA_TEXT must equal the share_text_content
     * string followed directly by this value.
     */
    private static final String SHARE_URL = "https://play.google.com/store/apps/details?id=com.zenberia.multiple.account.tool&referrer=utm_source%3DSHARE";

    @Rule
    public UpdateShareTestSupport support = new UpdateShareTestSupport();

    private static void addShareTarget(String pkg, String activity, String label) throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName component = new ComponentName(pkg, activity);
        shadowOf(pm).addActivityIfNotPresent(component).nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("image/*");
        shadowOf(pm).addIntentFilterForActivity(component, filter);
    }

    @Test
    public void dialogListsTheHostsShareAppsAndPickingOneSendsTextAndImage() throws Exception {
        addShareTarget("com.example.notes", "com.example.notes.ShareActivity", "Notes");
        addShareTarget("com.whatsapp", "com.whatsapp.ContactPicker", "WhatsApp");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ShareDialog dialog = new ShareDialog(activity);
        dialog.show();
        // The pager's first child is page one; its adapter should hold both targets registered
        // above.
        GridView page = (GridView) ((ViewPager) dialog.findViewById(R.id.view_pager)).getChildAt(0);
        assertEquals(2, page.getAdapter().getCount());
        TextView first = page.getAdapter().getView(0, null, page).findViewById(R.id.tv_app_name);
        // The second registered target is listed first, so the dialog does not keep registration
        // order; this puts the notes target at position 1.
        assertEquals("WhatsApp", first.getText().toString());

        // Position 1 is the notes target, given the order checked just above.
        page.performItemClick(null, 1, 0);
        assertTrue(dialog.channelSelected);
        Application app = RuntimeEnvironment.getApplication();
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(new ComponentName("com.example.notes", "com.example.notes.ShareActivity"), sent.getComponent());
        assertEquals(app.getString(R.string.share_text_content) + SHARE_URL, sent.getStringExtra(Intent.EXTRA_TEXT));
        Uri image = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image goes out as a content URI under the app's FileProvider authority; the test
        // then reads the matching file, image/zenberia.jpg under the files directory.
        assertEquals("content://com.zenberia.multiple.account.tool.fileprovider.share.img/files_image/zenberia.jpg",
                image.toString());
        byte[] jpeg = Files.readAllBytes(new File(app.getFilesDir(), "image/zenberia.jpg").toPath());
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the written file holds JPEG data.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        // Picking a channel also records that the share dialog has been shown.
        assertTrue(AppPrefs.isShareDialogShow());
    }

    @Test
    public void reloadingTheChannelsReplacesThePagesInsteadOfAddingToThem() throws Exception {
        addShareTarget("com.whatsapp", "com.whatsapp.ContactPicker", "WhatsApp");
        ShareDialog dialog = new ShareDialog(Robolectric.buildActivity(Activity.class).setup().get());
        dialog.show();
        SharePagerAdapter pages = (SharePagerAdapter) ((ViewPager) dialog.findViewById(R.id.view_pager)).getAdapter();

        // The same single target is loaded again; with one channel the pager keeps one page,
        // whereas appending would give 2.
        pages.setItems(ShareManager.getInstance().getSortedChannels());
        assertEquals(1, pages.getCount());
    }
}
