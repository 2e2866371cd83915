/*
 * Tests the update prompt on the main screen. Each test puts an update config on the
 * ReplacementServer and has ModuleClient fetch it through UpdateHelper's callback. It then opens
 * MainActivity and checks the UpdateDialog shown and the intent started by its update button. The
 * config type chooses the action: the store page for this app, launching or finding another
 * package, or installing a downloaded APK through the FileProvider.
 */
package ads2;

import static ads2.UpdateShareTestSupport.lastStarted;
import static ads2.UpdateShareTestSupport.openMain;
import static ads2.UpdateShareTestSupport.showing;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zenberia.multiple.account.tool.MainActivity;
import com.zenberia.multiple.account.tool.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import server.MainLooperPoll;

/** The update prompt of the main screen, with the config the servers' replacement gives. */
@RunWith(RobolectricTestRunner.class)
public class UpdatePromptFlowTest {
    private static final String SELF = "com.zenberia.multiple.account.tool";
    private static final String APK_URL = "https://downloads.example/hw/download/update.apk";

    @Rule
    public UpdateShareTestSupport support = new UpdateShareTestSupport();

    /**
     * Builds the module body. interval is interval_time and appVersion is the offered version,
     * compared against the app's 88. The two update_info lines are expected in the dialog joined
     * by a newline.
     */
    private static JSONObject updateConfig(int type, boolean force, int interval, int appVersion, String pkg) throws Exception {
        return new JSONObject().put("enable", true).put("force_update", force).put("interval_time", interval)
                .put("type", type).put("appver", appVersion).put("jumpurl", APK_URL).put("packageName", pkg)
                .put("update_info", new JSONArray().put("Faster start").put("Fewer crashes"));
    }

    /** Fetches the update config from the servers' replacement as the app's config refresh does. */
    private void fetch(JSONObject config) throws Exception {
        // The server answers the getGuojiUpdateConfig module with this config, and postModules
        // must report success.
        support.startServer(new JSONObject().put("getGuojiUpdateConfig", config));
        assertTrue(ModuleClient.getInstance().postModules(
                Collections.<ModuleRequest>singletonList(new UpdateHelper.UpdateConfigCallback())));
        // Clearing the in-memory copy makes the next UpdateHelper read use what this fetch stored.
        UpdateHelper.cachedConfig = null;
    }

    private static void tapUpdate(UpdateDialog dialog) {
        // Drains activities started earlier, so that lastStarted after the tap returns only what
        // the tap started.
        lastStarted();
        dialog.findViewById(R.id.btn_update).performClick();
    }

    @Test
    public void aNewerVersionIsPromptedOncePerIntervalAndUpdateOpensTheMarket() throws Exception {
        // Version 89 is above the app's 88, the update is not forced, and the interval is 60.
        fetch(updateConfig(UpdateHelper.UPDATE_TIPS_TYPE, false, 60, 89, SELF));
        MainActivity main = openMain().get();
        UpdateDialog dialog = showing(UpdateDialog.class);
        assertEquals("Faster start\nFewer crashes",
                ((TextView) dialog.findViewById(R.id.tv_update_info)).getText().toString());
        // An update that is not forced offers a cancel button.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_update_cancel).getVisibility());

        tapUpdate(dialog);
        assertFalse(dialog.isShowing());
        // The store link for this app carries the self-update source as its referrer.
        assertEquals("market://details?id=" + SELF + "&referrer=utm_source%3D" + UpdateHelper.SOURCE_SELF_UPDATE,
                lastStarted().getDataString());

        // Reopening the main screen within the interval shows no prompt, because one was already
        // shown.
        main.finish();
        openMain();
        assertNull(showing(UpdateDialog.class));
    }

    @Test
    public void aForcedUpdateHasNoWayOutAndIsNotHeldByTheInterval() throws Exception {
        fetch(updateConfig(UpdateHelper.UPDATE_TIPS_TYPE, true, 60, 89, SELF));
        // Marking the dialog as just shown would hold back a normal prompt for the interval, but a
        // forced one appears anyway.
        AppPrefs.markUpdateDialogShown();
        openMain();
        UpdateDialog dialog = showing(UpdateDialog.class);
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_update_cancel).getVisibility());

        // A full back press, down then up, does not close the dialog, and neither does tapping
        // update afterwards.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        tapUpdate(dialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void noPromptWithoutConfigOrForTheSameVersion() throws Exception {
        // Before any fetch there is no config, so no prompt appears.
        openMain();
        assertNull(showing(UpdateDialog.class));
        // With the same version as the app, 88, shouldUpdate is false even though the update is
        // forced and has no interval.
        fetch(updateConfig(UpdateHelper.UPDATE_TIPS_TYPE, true, 0, 88, SELF));
        assertFalse(UpdateHelper.shouldUpdate(UpdateHelper.getConfig()));
    }

    @Test
    public void otherAppIsLaunchedWhenInstalledElseItsStorePageOpens() throws Exception {
        String other = "com.example.newapp";
        // JUMP_APP_TYPE names another package; while that package is not installed, the button
        // opens its store page with the zenberia source.
        fetch(updateConfig(UpdateHelper.JUMP_APP_TYPE, false, 0, 89, other));
        MainActivity main = openMain().get();
        tapUpdate(showing(UpdateDialog.class));
        assertEquals("market://details?id=" + other + "&referrer=utm_source%3D" + UpdateHelper.SOURCE_ZENBERIA,
                lastStarted().getDataString());
        main.finish();

        // Giving the package a launcher activity makes the same button start it instead, and the
        // main screen then finishes.
        ComponentName launcher = new ComponentName(other, other + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(launcher, filter);
        main = openMain().get();
        tapUpdate(showing(UpdateDialog.class));
        assertEquals(launcher, lastStarted().getComponent());
        assertTrue(main.isFinishing());
    }

    @Test
    public void directInstallDownloadsTheApkAndInstallsItThroughTheFileProvider() throws Exception {
        byte[] apk = "not really an apk".getBytes();
        // The file is written into the served downloads folder before the fetch, because the
        // direct-install download awaited below follows that fetch.
        Files.write(new File(support.downloads(), "update.apk").toPath(), apk);
        fetch(updateConfig(UpdateHelper.DIRECT_INSTALL_TYPE, false, 60, 89, SELF));
        File local = new File(UpdateHelper.getLocalApkPath(APK_URL));
        // The download finishes in the background, so the test waits for the local file before
        // opening the main screen.
        MainLooperPoll.until(local::exists);

        openMain();
        tapUpdate(showing(UpdateDialog.class));
        Intent install = lastStarted();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent grants read access to the content URI so the receiving installer can
        // open it.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("content://com.zenberia.multiple.account.tool.fileprovider.share.img/files_update_apk/update.apk",
                install.getDataString());
        // The stored self-update path is the downloaded file, and its bytes match those the server
        // served.
        assertEquals(local.getPath(), AppPrefs.getSelfUpdateApkPath());
        assertArrayEquals(apk, Files.readAllBytes(local.toPath()));
    }
}
