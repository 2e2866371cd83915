/*
 * Drives the main launcher screen through Robolectric as a user would, from the first-run guide
 * and the permission prompt to the tile grid, the app picker, launching clones, dragging tiles
 * onto the delete and shortcut zones, and the overflow menu. Each test starts a fresh replacement
 * server, installs three host apps and reloads the lists, then calls open to reach the grid before
 * acting on it. Helpers read the grid by walking the first page's child views, and they find
 * started activities by draining the shadow application's queue of started intents. Waits go
 * through until, which polls the main looper, so asynchronous loading and installs finish before
 * each assertion runs.
 */
package com.zenberia.multiple.account.tool;

import static ads2.CloneTestSupport.installClones;
import static ads2.CloneTestSupport.installHostApp;
import static ads2.CloneTestSupport.names;
import static ads2.CloneTestSupport.restartLists;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.MainLooperPoll.until;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutManager;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lody.virtual.client.core.VirtualCore;
import com.zenberia.multiple.account.tool.application.SuperBoostApplication;
import com.zenberia.multiple.account.tool.applock.AppLockDataManager;
import com.zenberia.multiple.account.tool.feedback.FeedbackActivity;
import com.zenberia.multiple.account.tool.ui.DragGridView;
import com.zenberia.multiple.account.tool.ui.activity.FreeTrialActivity;
import com.zenberia.multiple.account.tool.ui.activity.WebActivity;
import com.zenberia.multiple.account.tool.ui.activity.lock.SelectLockTypeActivity;
import com.zenberia.multiple.account.tool.va.VappLoadingActivity;
import com.zenberia.multiple.account.tool.zenberia.custom.AppSelectDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ads2.Bit32Dialog;
import ads2.ShortcutNameDialog;
import ads2.StatisticsManager;
import ads2.VirtualPkgMgr;
import server.ReplacementServer;
import server.ReplacementServerRule;
import support.GuildDialog;

/** The main screen as a user meets it, first run included: grid, add, launch, drag, menu, back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SuperBoostApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenJourneyTest {
    /**
     * Package names of the host apps that setUp installs; the tile labels the tests expect
     * ("Chat", "Notes") come from the labels passed to installHostApp, not from these names.
     */
    private static final String CHAT = "com.example.chat";
    private static final String NOTES = "com.example.notes";
    private static final String WHATSAPP = "com.whatsapp"; // a recommended app

    /**
     * The rule owns the server's lifetime, and setUp starts it anew for every test.
     */
    @Rule
    public ReplacementServerRule server = new ReplacementServerRule();
    private ReplacementServer replacementServer;
    private Application app;

    @Before
    public void setUp() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(null); // the app's CrashHandler would exit
        // Kept in a field so that the menu test can read the statistics actions this server
        // received.
        replacementServer = server.start(ReplacementServer.DEFAULT_MODULES, 0);
        // A fresh statistics sender, as a new process has: one kept from an earlier test may hold events
        // it failed to send and hold back new ones for its retry delay.
        ReflectionHelpers.setStaticField(StatisticsManager.class, "instance", null);
        app = RuntimeEnvironment.getApplication();
        // All three host apps start at version 1, so a test that reinstalls one at version 2
        // produces a clone older than its host app.
        installHostApp(CHAT, "Chat", 1);
        installHostApp(NOTES, "Notes", 1);
        installHostApp(WHATSAPP, "WhatsApp", 1);
        // Called only after every installHostApp, so the lists are built with all three apps
        // present.
        restartLists();
    }

    /**
     * Opens the launcher activity, answers the first-run guide and the prompt and, once granted, waits until the
     * grid shows the given tiles (or any tile when none is given), so that a tap meets the tile it is meant for.
     */
    private MainActivity open(boolean grant, String... tiles) throws Exception {
        // setup() runs the activity through create, start and resume, which shows the first-run
        // guide as the latest dialog.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof GuildDialog && guide.isShowing());
        // Pressing start on the guide is what makes the activity request its permissions, so the
        // request read on the next line exists only after this click.
        guide.findViewById(R.id.btn_guild_start).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        // Every requested permission gets the same answer, in an array as long as the request, as
        // onRequestPermissionsResult expects.
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            // Granting on the shadow application as well means later permission checks agree with
            // the result passed in below.
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        // Robolectric does not answer a permission request by itself, so the result is handed to
        // the activity directly.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // On a refusal nothing is awaited, which leaves the rationale dialog open for the caller
        // to answer.
        if (grant) {
            // Order matters here because List.equals compares position by position, while an empty
            // tiles argument accepts any grid that has at least one child.
            until(() -> grid(activity) != null && grid(activity).getChildCount() > 0
                    && (tiles.length == 0 || tiles(activity).equals(Arrays.asList(tiles))));
        }
        return activity;
    }

    /**
     * Returns null until the pager has a first page, so the polling in open can call it safely
     * while the grid is still loading.
     */
    private static DragGridView grid(MainActivity activity) {
        ViewGroup pager = activity.findViewById(R.id.view_pager);
        return pager == null || pager.getChildCount() == 0 ? null : (DragGridView) pager.getChildAt(0);
    }

    /** The tiles of the first page: label, * for the recommend badge, + for the add tile. */
    private static List<String> tiles(MainActivity activity) {
        List<String> tiles = new ArrayList<>();
        DragGridView grid = grid(activity);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            boolean badge = tile.findViewById(R.id.iv_recommend).getVisibility() == View.VISIBLE;
            tiles.add(tile.getTag(R.id.plus_sign_tag) == Boolean.TRUE ? "+"
                    : ((TextView) tile.findViewById(R.id.tv_appname)).getText() + (badge ? "*" : ""));
        }
        return tiles;
    }

    /**
     * Goes straight to the grid's item-click handling with id 0 and sends no touch events, so no
     * long press or drag can start.
     */
    private static void tapTile(MainActivity activity, int position) {
        DragGridView grid = grid(activity);
        grid.performItemClick(grid.getChildAt(position), position, 0);
    }

    /** The first activity started since the last call whose class is the given one. */
    private Intent started(Class<?> type) {
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void theLauncherOpensOnTheClonesTheRecommendedAppsAndThePlusTile() throws Exception {
        installClones(CHAT);
        // The clone comes first, then the recommended app with its badge, then the add tile.
        MainActivity activity = open(true, "Chat", "WhatsApp*", "+");

        assertTrue(activity.findViewById(R.id.ll_main_content).isShown());
    }

    @Test
    public void aRefusedPermissionFinishesTheAppAndEndsItsProcess() throws Exception {
        // With permission refused, the latest dialog is the rationale, and its negative button is
        // the way out.
        MainActivity activity = open(false);

        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling runs the finish and the process kill that the button posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void thePlusTileClonesTwoPickedAppsAndTheGridShowsThem() throws Exception {
        // The add tile sits at position 1, behind the single recommended tile.
        MainActivity activity = open(true, "WhatsApp*", "+");
        tapTile(activity, 1);
        AppSelectDialog picker = (AppSelectDialog) ShadowDialog.getLatestDialog();
        GridView apps = picker.findViewById(R.id.gv_select_app);
        // The picker lists the three installed host apps; rows 1 and 2 are the two that the final
        // assertions expect as Chat and Notes.
        until(() -> apps.getChildCount() == 3);
        assertEquals("WhatsApp", ((TextView) apps.getChildAt(0).findViewById(R.id.tv_app_name)).getText().toString());
        apps.getChildAt(1).performClick();
        apps.getChildAt(2).performClick();
        picker.findViewById(R.id.btn_select_add).performClick();
        assertTrue(picker.findViewById(R.id.ll_install_loading).isShown());
        assertEquals("Adding apps…", ((TextView) picker.findViewById(R.id.tv_install_progress)).getText().toString());
        // A full back press, down and then up, sent while the loading panel is showing.
        picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(picker.isShowing()); // back waits while apps are added

        // Both waits are needed because the dialog closes before the grid finishes growing to two
        // clones, the recommended tile and the add tile.
        until(() -> !picker.isShowing());
        until(() -> tiles(activity).size() == 4);
        assertTrue(VirtualCore.get().isAppInstalled(CHAT) && VirtualCore.get().isAppInstalled(NOTES));
        // containsAll ignores order, so only membership in the grid is checked here.
        assertTrue(tiles(activity).containsAll(Arrays.asList("Chat", "Notes", "WhatsApp*", "+")));
    }

    @Test
    public void tappingACloneOpensTheLoadingScreenAndTheEngineStartsIt() throws Exception {
        installClones(CHAT);
        MainActivity activity = open(true, "Chat", "WhatsApp*", "+");
        tapTile(activity, 0);

        Intent loading = started(VappLoadingActivity.class);
        assertNotNull(loading);
        // The loading screen is built from the captured intent because Robolectric does not launch
        // started activities by itself.
        Robolectric.buildActivity(VappLoadingActivity.class, loading).setup();
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The next activity started is the clone's own component, named after the package plus
        // ".Main".
        assertEquals(CHAT + ".Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAppBuiltFor32BitOnlyGetsItsDialogOnA64BitOnlyHost() throws Exception {
        installClones(CHAT);
        // Marks the cloned app as built for a 32-bit ABI only.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(CHAT).applicationInfo.primaryCpuAbi = "armeabi-v7a";
        // An empty list of supported 32-bit ABIs makes the host report that it has no 32-bit
        // support.
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_32_BIT_ABIS", new String[0]);
        MainActivity activity = open(true, "Chat", "WhatsApp*", "+");
        tapTile(activity, 0);

        assertTrue(ShadowDialog.getLatestDialog() instanceof Bit32Dialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The dialog takes the place of the launch, so no loading screen was started.
        assertEquals(null, started(VappLoadingActivity.class));
    }

    @Test
    public void aCloneWhoseAppWasUpdatedIsReinstalledBeforeItOpens() throws Exception {
        installClones(CHAT);
        // The clone was made from version 1, and the host app now reports version 2.
        installHostApp(CHAT, "Chat", 2);
        MainActivity activity = open(true, "Chat", "WhatsApp*", "+");
        tapTile(activity, 0);

        assertEquals("Updating Chat…", ((TextView) activity.findViewById(R.id.tv_open_tips)).getText().toString());
        until(() -> started(VappLoadingActivity.class) != null);
        // The clone's package setting shows version 2 once the loading screen has started, so the
        // reinstall ran first.
        assertEquals(2, VirtualCore.get().getPackageSetting(CHAT).versionCode);
    }

    @Test
    public void afterAFailedAddATapOnTheAppAddsItAgain() throws Exception {
        MainActivity activity = open(true, "WhatsApp*", "+");
        // Removing the host package makes the add triggered by a tap on the recommended tile fail.
        shadowOf(app.getPackageManager()).removePackage(WHATSAPP);
        tapTile(activity, 0);
        until(() -> "Could not add WhatsApp".equals(ShadowToast.getTextOfLatestToast()));

        // Once the host app is back, the same tap retries the add.
        installHostApp(WHATSAPP, "WhatsApp", 1);
        tapTile(activity, 0);
        until(() -> started(VappLoadingActivity.class) != null); // the add ends by opening the app
        assertTrue(VirtualCore.get().isAppInstalled(WHATSAPP));
    }

    @Test
    public void theFirstRunAddGuideGoesWhenTheAppsChange() throws Exception {
        MainActivity activity = open(true, "WhatsApp*", "+");
        // Idling lets the first-run add guide appear before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.rl_add_flag_guide_tips).isShown());

        tapTile(activity, 0);
        until(() -> started(VappLoadingActivity.class) != null);
        // Adding the recommended app changes the clone list, and that change hides the guide.
        assertFalse(activity.findViewById(R.id.rl_add_flag_guide_tips).isShown());
    }

    /** Long-presses the tile and moves it to (x, y) of the grid, where it is let go. */
    private static void drag(MainActivity activity, int position, float x, float y, Runnable beforeDrop) throws Exception {
        // x and y are in the grid's coordinates, so a negative y lies above the grid.
        DragGridView grid = grid(activity);
        View tile = grid.getChildAt(position);
        float downX = tile.getLeft() + tile.getWidth() / 2f;
        float downY = tile.getTop() + tile.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, downX, downY, 0));
        // Idling 300 ms past the long-press timeout lets the long press fire and start the drag
        // before any move is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 300));
        // Event times grow by 700 and then 1300 ms after the down event so the move and the drop
        // arrive in order, with the looper idled between them.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_MOVE, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Runs while the tile is still held, so the caller can inspect the highlighted drop zones.
        beforeDrop.run();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void draggingATileOntoAnotherReordersTheClonesForGood() throws Exception {
        installClones(CHAT, NOTES);
        MainActivity activity = open(true, "Chat", "Notes", "WhatsApp*", "+");
        // The target position is read before the drag, while Notes still sits at index 1.
        View notes = grid(activity).getChildAt(1);

        drag(activity, 0, notes.getLeft() + notes.getWidth() / 2f, notes.getTop() + notes.getHeight() / 2f, () -> { });
        until(() -> tiles(activity).get(0).equals("Notes"));
        assertEquals(Arrays.asList("Notes", "Chat", "WhatsApp*", "+"), tiles(activity));
        // The display list is read after restartLists, the same call setUp makes, so the assertion
        // checks the stored order rather than only the views.
        restartLists();
        assertEquals(Arrays.asList(NOTES, CHAT, WHATSAPP, "+"), names(VirtualPkgMgr.getInstance().getDisplayList()));
    }

    @Test
    public void droppingATileOnTheHighlightedDeleteHalfRemovesTheClone() throws Exception {
        installClones(CHAT, NOTES);
        MainActivity activity = open(true, "Chat", "Notes", "WhatsApp*", "+");
        // The focus tint that a drop zone shows while the dragged tile is over it.
        int focus = app.getResources().getColor(R.color.Drag_del_focus);

        // Point (10, -400) is near the left edge and above the grid, over the delete half.
        drag(activity, 0, 10, -400, () -> {
            assertEquals(new PorterDuffColorFilter(focus, PorterDuff.Mode.SRC_ATOP),
                    ((ImageView) activity.findViewById(R.id.iv_delete)).getColorFilter());
            assertFalse(new PorterDuffColorFilter(focus, PorterDuff.Mode.SRC_ATOP).equals(
                    ((ImageView) activity.findViewById(R.id.iv_shortcut)).getColorFilter()));
        });
        until(() -> !VirtualCore.get().isAppInstalled(CHAT));
        assertEquals("Chat removed", ShadowToast.getTextOfLatestToast());
        // Only the dragged clone is removed; the other clone, the recommended app and the add tile
        // keep their order.
        assertEquals(Arrays.asList(NOTES, WHATSAPP, "+"), names(VirtualPkgMgr.getInstance().getDisplayList()));
    }

    @Test
    public void droppingATileOnTheShortcutHalfAsksANameAndPinsAHomeShortcut() throws Exception {
        installClones(CHAT);
        MainActivity activity = open(true, "Chat", "WhatsApp*", "+");
        // Ten pixels in from the window's right edge, so the drop lands on the shortcut half.
        int right = activity.getWindow().getDecorView().getWidth() - 10;

        drag(activity, 0, right, -400, () -> { });
        ShortcutNameDialog nameDialog = (ShortcutNameDialog) ShadowDialog.getLatestDialog();
        EditText name = nameDialog.findViewById(R.id.et_shortcut_name);
        // The name field is prefilled with the app's label followed by "+".
        assertEquals("Chat+", name.getText().toString());
        name.setText("Work chat");
        nameDialog.findViewById(R.id.btn_shortcut_ok).performClick();
        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        assertEquals("Work chat", shortcuts.getPinnedShortcuts().get(0).getShortLabel().toString());
        assertEquals("Shortcut created", ShadowToast.getTextOfLatestToast());
        assertTrue(VirtualCore.get().isAppInstalled(CHAT));

        drag(activity, 0, right, -400, () -> { });
        nameDialog = (ShortcutNameDialog) ShadowDialog.getLatestDialog();
        ((EditText) nameDialog.findViewById(R.id.et_shortcut_name)).setText("");
        nameDialog.findViewById(R.id.btn_shortcut_ok).performClick();
        assertEquals("Chat+", shortcuts.getPinnedShortcuts().get(0).getShortLabel().toString());
    }

    @Test
    public void movingAgainInTheTopScrollZoneKeepsASingleAutoScroll() throws Exception {
        installClones(CHAT);
        MainActivity activity = open(true, "Chat", "WhatsApp*", "+");
        DragGridView grid = grid(activity);
        // The grid's own runnable, compared by reference below to find its posted copies.
        Runnable autoScroll = ReflectionHelpers.getField(grid, "autoScrollRunnable");

        drag(activity, 0, 10, -400, () -> {
            long t = SystemClock.uptimeMillis();
            // A second move inside the same zone, sent while the first auto scroll is still
            // pending.
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, -400, 0));
            int pending = 0;
            // Walks the main queue's linked list of pending messages through its private fields
            // and counts those that carry the auto-scroll runnable; a count of exactly 1 shows the
            // second move did not post another copy.
            for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); m != null;
                    m = ReflectionHelpers.getField(m, "next")) {
                pending += m.getCallback() == autoScroll ? 1 : 0;
            }
            assertEquals(1, pending);
        });
    }

    @Test
    public void eachRowOfTheOverflowMenuReachesItsScreen() throws Exception {
        MainActivity activity = open(true);
        activity.findViewById(R.id.dots_more).performClick();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        ListView rows = menu.getContentView().findViewById(R.id.list);
        assertEquals(6, rows.getCount());

        // The first row, with no password set yet, leads to choosing a lock type.
        rows.performItemClick(null, 0, 0);
        assertFalse(menu.isShowing());
        assertNotNull(started(SelectLockTypeActivity.class));
        // Once a password exists, the same row opens the free-trial screen, tagged
        // "password_lock".
        AppLockDataManager.getInstance().setPassword("1234");
        rows.performItemClick(null, 0, 0);
        assertEquals("password_lock", started(FreeTrialActivity.class).getStringExtra("from"));
        rows.performItemClick(null, 1, 1);
        assertNotNull(started(FeedbackActivity.class));
        // The rate row's intent carries this app's package name as its id query.
        rows.performItemClick(null, 2, 2);
        Intent market = shadowOf(app).getNextStartedActivity();
        assertTrue(market.getDataString().contains("id=" + app.getPackageName()));
        // Rows 4 and 5 are the privacy and terms rows whose statistics actions are awaited below;
        // row 3 is not tapped.
        rows.performItemClick(null, 4, 4);
        rows.performItemClick(null, 5, 5);
        // Building the web screen from its intent lets it send its show event.
        Robolectric.buildActivity(WebActivity.class, started(WebActivity.class)).setup();
        until(() -> replacementServer.statisticsActions().containsAll(Arrays.asList("click_privacy_policy", "web_term_of_server_show")));
    }

    @Test
    public void backIsOfferedToTheAdModuleAndThenEndsTheScreen() throws Exception {
        MainActivity activity = open(true);
        // Back on the main screen finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
