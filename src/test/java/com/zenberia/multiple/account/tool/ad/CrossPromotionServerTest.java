/*
 * Tests the cross-promotion ads that the replacement server supplies, from config download to the
 * shown ad and its jump link. Before each test, setUp writes a 64×32 PNG into a downloads folder
 * and writes a modules file that gives the same two-app list to both the `maininsert` and `banner`
 * keys. It then starts `ReplacementServer` over those folders and requests the service config. It
 * blocks until the insert's custom JSON is stored and the promo image is cached. Each test then
 * restricts a scene to source "1004", shows the ad and checks that it targets the second app's
 * jump URL. The server is stopped after every test.
 */
package com.zenberia.multiple.account.tool.ad;

import static com.zenberia.multiple.account.tool.ad.AdConfig.AdScene.SCENE_MAIN_BANNER;
import static com.zenberia.multiple.account.tool.ad.AdConfig.AdScene.SCENE_MAIN_INSERT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenberia.multiple.account.framework.utils.DensityUtils;
import com.zenberia.multiple.account.framework.utils.FileUtils;
import com.zenberia.multiple.account.tool.R;
import com.zenberia.multiple.account.tool.base.AppInstallStats;
import com.zenberia.multiple.account.tool.ui.activity.ZenberiaInsertActivity;
import com.zenberia.multiple.account.tool.util.pref.PrefHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import ads2.AppPrefs;
import ads2.SubscribePrefs;
import ads2.VipTestSupport;
import server.MainLooperPoll;
import server.ReplacementServer;

/**
 * Cross-promotion from the servers' replacement: the config batch brings the apps to promote, and
 * their images download from it.
 */
@RunWith(RobolectricTestRunner.class)
public class CrossPromotionServerTest {
    /**
     * Must equal the second `img_urls_ex` entry, and its last path segment matches the `promo.png`
     * written into the downloads folder; setUp waits until this exact URL is cached.
     */
    private static final String PROMO_IMAGE = "https://files.example/rcmd/promo.png";

    @Rule
    public VipTestSupport vip = new VipTestSupport();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(null); // the app's CrashHandler would exit
        app = RuntimeEnvironment.getApplication();
        // Moves the install time a day back, which puts it well past the new-user window. In
        // OwnAdStackTest, an install five minutes old blocks every ad.
        PrefHelper.putLong(AppInstallStats.KEY_INSTALL_TIME, System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1), AppInstallStats.PREF_FILE_APP);
        File downloads = folder.newFolder();
        // The image is a real PNG, not an empty file, so the promo screen later has something to
        // decode into the `iv_bg` drawable.
        ImageIO.write(new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB), "png", new File(downloads, "promo.png"));
        // The first app is this one, installed: the other is promoted although it weighs nothing.
        String apps = "{pkg_names: ['" + app.getPackageName() + "', 'com.example.promo'],"
                + " img_urls_ex: ['https://files.example/rcmd/own.png', '" + PROMO_IMAGE + "'],"
                + " jump_urls: ['', 'https://promo.example/get'], probs: [100, 0]}";
        File modules = folder.newFile();
        // The lenient literal, with unquoted keys and single quotes, is parsed by `JSONObject`,
        // and `toString()` writes it back as strict JSON. The same app list is nested under
        // `getGuojiCleanAppDownload` for both scenes.
        FileUtils.writeFile(new JSONObject("{getGuojiCleanAppDownload: {maininsert: " + apps + ", banner: " + apps + "}}").toString(), modules);
        server = ReplacementServer.start(modules, folder.newFolder(), downloads, 0);

        // The config request finishes asynchronously, so without the poll below the tests would
        // race against the download.
        ConfigHelper.requestServiceConfig();
        // Both conditions are needed: the insert's JSON arrives first, and the image cache fills
        // in a later step.
        MainLooperPoll.until(() -> !AppPrefs.getRcmdCustomJsonData("maininsert").isEmpty()
                && RecommendManager.isImageCached(PROMO_IMAGE));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void promotesAnAppNotInstalledAndOpensItsPage() {
        // Although the own package has probability 100, it is installed and so is passed over. The
        // app with probability 0 is chosen.
        assertEquals("com.example.promo", RecommendManager.parseRecommend("maininsert").pkgName);
        // With "1004" as the only source, the main insert can come only from that source.
        AppPrefs.setSourcePriority(SCENE_MAIN_INSERT, "[1004]");

        AdManager.getInstance().showMainInsert(app);
        // Consumes the intent that `showMainInsert` queued, so the later `getNextStartedActivity`
        // sees only the jump link.
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(ZenberiaInsertActivity.class.getName(), screen.getComponent().getClassName());
        // Builds the screen from the queued intent itself, so it receives the extras that
        // `showMainInsert` put there.
        ActivityController<ZenberiaInsertActivity> promo = Robolectric.buildActivity(ZenberiaInsertActivity.class, screen).setup();
        assertNotNull(((ImageView) promo.get().findViewById(R.id.iv_bg)).getDrawable());
        // Taken before the click so the check after teardown measures exactly one added close.
        int closes = SubscribePrefs.getCloseAdsCount();
        promo.get().findViewById(R.id.btn_ad).performClick();

        assertEquals("https://promo.example/get", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(promo.get().isFinishing());
        // The close count is checked only after this teardown, so the close is not counted
        // earlier, at finish.
        promo.pause().stop().destroy();
        assertEquals(closes + 1, SubscribePrefs.getCloseAdsCount());
    }

    @Test
    public void ownBannerFitsBelowTheMainContent() {
        AppPrefs.setSourcePriority(SCENE_MAIN_BANNER, "[1004]");
        FrameLayout container = new FrameLayout(app);
        // Leaves 100 px between the content and the bottom of the screen for the banner to fit
        // into.
        int contentBottom = DensityUtils.getScreenHeight(app) - 100;

        assertTrue(AdManager.getInstance().showBanner(app, SCENE_MAIN_BANNER, container, contentBottom));
        View banner = container.getChildAt(0);
        int height = banner.getLayoutParams().height;
        // The banner must have a real height no greater than the free 100 px plus 15 dp of slack.
        // At density 1 that bound is 115 px; the failure message shows the measured height.
        assertTrue(String.valueOf(height), height > 0 && height <= 100 + DensityUtils.dpToPx(app, 15));
        // Clicking the banner opens the same jump URL as the insert, because both scenes share one
        // app list.
        banner.performClick();

        assertEquals("https://promo.example/get", shadowOf(app).getNextStartedActivity().getDataString());
    }
}
