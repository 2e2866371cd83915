package ads2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import com.zenberia.multiple.account.tool.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class UpdatePromptFlowTest {
    private static final String SELF = "com.zenberia.multiple.account.tool";
    private static final String APK_URL = "https://downloads.example/hw/download/update.apk";

    @Rule
    public UpdateShareTestSupport support = new UpdateShareTestSupport();

    private static JSONObject updateConfig(int type, boolean force, int appVersion, String pkg) throws Exception {
        return new JSONObject().put("enable", true).put("force_update", force).put("interval_time", 60)
                .put("type", type).put("appver", appVersion).put("jumpurl", APK_URL).put("packageName", pkg)
                .put("update_info", new JSONArray().put("Faster start").put("Fewer crashes"));
    }

    /** Fetches the update config from the servers' replacement as the app's config refresh does. */
    private UpdateConfig fetch(JSONObject config) throws Exception {
        support.startServer(new JSONObject().put("getGuojiUpdateConfig", config));
        assertTrue(ModuleClient.getInstance().postModules(
                Collections.<ModuleRequest>singletonList(new UpdateHelper.UpdateConfigCallback())));
        UpdateHelper.cachedConfig = null;
        return UpdateHelper.getConfig();
    }

    /** Builds the dialog as MainActivity.showUpdateDialog does and shows it. */
    private static UpdateDialog showDialog(Activity activity, View.OnClickListener update) {
        UpdateDialog dialog = new UpdateDialog(activity, 0);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelClickListener(v -> dialog.dismiss());
        dialog.setOnUpdateClickListener(update);
        dialog.show();
        return dialog;
    }

    @Test
    public void newerVersionPromptsOncePerIntervalAndOpensTheMarket() throws Exception {
        UpdateConfig config = fetch(updateConfig(UpdateHelper.UPDATE_TIPS_TYPE, false, 89, SELF));
        assertTrue(UpdateHelper.shouldUpdate(config));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateDialog dialog = showDialog(activity,
                v -> UpdateHelper.openUpdateTarget(activity, config.type, config.packageName));
        AppPrefs.markUpdateDialogShown();
        assertEquals("Faster start\nFewer crashes",
                ((TextView) dialog.findViewById(R.id.tv_update_info)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_update_cancel).getVisibility());
        assertFalse(UpdateHelper.shouldUpdate(UpdateHelper.getConfig()));

        dialog.findViewById(R.id.btn_update).performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + SELF + "&referrer=utm_source%3D" + UpdateHelper.SOURCE_SELF_UPDATE,
                market.getDataString());
    }

    @Test
    public void forcedUpdateHasNoWayOutAndIsNotHeldByTheInterval() throws Exception {
        UpdateConfig config = fetch(updateConfig(UpdateHelper.UPDATE_TIPS_TYPE, true, 89, SELF));
        AppPrefs.markUpdateDialogShown();
        assertTrue(UpdateHelper.shouldUpdate(config));

        UpdateDialog dialog = showDialog(Robolectric.buildActivity(Activity.class).setup().get(), v -> { });
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_update_cancel).getVisibility());
    }

    @Test
    public void noPromptWithoutConfigOrForTheSameVersion() throws Exception {
        assertFalse(UpdateHelper.shouldUpdate(UpdateHelper.getConfig()));
        assertFalse(UpdateHelper.shouldUpdate(fetch(updateConfig(UpdateHelper.UPDATE_TIPS_TYPE, true, 88, SELF))));
    }

    @Test
    public void otherAppIsLaunchedWhenInstalledElseItsStorePageOpens() throws Exception {
        String other = "com.example.newapp";
        UpdateConfig config = fetch(updateConfig(UpdateHelper.JUMP_APP_TYPE, false, 89, other));
        assertTrue(UpdateHelper.shouldUpdate(config));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        assertFalse(UpdateHelper.launchApp(activity, other));
        UpdateHelper.openUpdateTarget(activity, config.type, config.packageName);
        assertEquals("market://details?id=" + other + "&referrer=utm_source%3D" + UpdateHelper.SOURCE_ZENBERIA,
                shadowOf(activity).getNextStartedActivity().getDataString());

        installLauncherApp(other);
        assertTrue(UpdateHelper.launchApp(activity, other));
        assertEquals(new ComponentName(other, other + ".Main"), shadowOf(activity).getNextStartedActivity().getComponent());
    }

    private static void installLauncherApp(String pkg) {
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    @Test
    public void directInstallDownloadsTheApkAndInstallsItThroughTheFileProvider() throws Exception {
        byte[] apk = "not really an apk".getBytes();
        Files.write(new File(support.downloads(), "update.apk").toPath(), apk);
        UpdateConfig config = fetch(updateConfig(UpdateHelper.DIRECT_INSTALL_TYPE, false, 89, SELF));
        File local = new File(UpdateHelper.getLocalApkPath(APK_URL));
        UpdateShareTestSupport.awaitMain(local::exists);
        assertTrue(UpdateHelper.shouldUpdate(config));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateHelper.installApk(activity, config.jumpUrl);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("content://com.zenberia.multiple.account.tool.fileprovider.share.img/files_update_apk/update.apk",
                install.getDataString());
        assertEquals(local.getPath(), AppPrefs.getSelfUpdateApkPath());
        assertArrayEquals(apk, Files.readAllBytes(local.toPath()));
    }
}
