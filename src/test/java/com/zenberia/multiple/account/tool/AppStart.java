/*
 * Runs the app end to end for inspection and asserts nothing along the way. start opens the first
 * screen, waits out the splash, then applies each tap, and show prints and draws the screen after
 * every step. open builds an activity through setup, settles the looper, and answers the guide and
 * any permission prompt. follow drains started intents from both the application and the current
 * activity, opening those of the app. tap and show both work on the windows list, and the activity
 * field is the current screen, replaced whenever open runs.
 */
package com.zenberia.multiple.account.tool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ads2.CloneTestSupport;
import com.cytazo.dualadapter.SplashActivity;
import server.ReplacementServer;
import support.GuildDialog;

/**
 * The start: the app as a user starts it, with Robolectric as the host. Not a test of its own
 * (surefire's default names leave it out); run it by name:
 * <pre>mvn test -Dtest=AppStart [-Dstart.activity=.feedback.FeedbackActivity] [-Dstart.taps=dots_more,list:1]
 *     [-Dstart.apps=com.example.chat:Chat,com.example.notes:Notes]</pre>
 * It starts the servers' replacement, lets Robolectric create the manifest's Application, installs
 * the host apps of start.apps (package:Label) as launchable apps of the device, announcing each
 * with PACKAGE_ADDED, and opens the launcher activity (or the manifest activity start.activity
 * names). The launch page, the ad module's splash, opens the main screen after 2.5 s; on the main
 * screen the first-run guide's start is tapped and the permission prompt granted as a user does.
 * Each screen is printed (visible views with their ids and texts, and the services started) and
 * drawn to target/start-N.png. Each tap of start.taps (a view id, or id:N for row N of the list at
 * or inside that view) follows, with the screen printed and drawn after each; an activity of the
 * app that a tap starts is opened and becomes the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Started once before the class runs and stopped after it.
     */
    private static ReplacementServer server;
    private Application app;
    private Activity activity;

    @BeforeClass
    public static void startServer() throws IOException {
        server = ReplacementServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(null); // the app's crash handler would end the JVM
        app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName() + ", server " + server.url());
        String apps = System.getProperty("start.apps", "");
        // An empty property gives no apps. Otherwise each comma-separated spec must hold a package
        // and a label joined by a colon.
        for (String spec : apps.isEmpty() ? new String[0] : apps.split(",")) {
            String[] pkgLabel = spec.trim().split(":");
            CloneTestSupport.installHostApp(pkgLabel[0], pkgLabel[1], 1);
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkgLabel[0])));
        }
        String name = System.getProperty("start.activity", "");
        // A name starting with a dot is relative to the app package: .feedback.FeedbackActivity
        // becomes the package name followed by that suffix.
        Intent intent = name.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name.startsWith(".") ? app.getPackageName() + name : name);
        open(intent);
        String taps = System.getProperty("start.taps", "");
        List<String> steps = taps.isEmpty() ? new ArrayList<>() : Arrays.asList(taps.split(","));
        int n = 0;
        show(n++, "start");
        // Only the splash waits. 2.5 s of looper time lets it start the main screen, which follow
        // then opens as the new activity.
        if (activity instanceof SplashActivity) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
            follow();
            show(n++, "after the splash");
        }
        for (String step : steps) {
            tap(step.trim());
            show(n++, "tap " + step.trim());
        }
    }

    private void open(Intent intent) throws Exception {
        // The class comes from the intent's component, so the intent must name one. setup takes
        // the activity through its lifecycle up to resumed and visible.
        activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first-run guide is dismissed through its start button, as a user would.
        if (dialog instanceof GuildDialog && dialog.isShowing()) {
            dialog.findViewById(R.id.btn_guild_start).performClick();
        }
        // A permission request made during start-up is granted on the app and answered with
        // all-granted results, then the screen settles again.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            shadowOf(activity).getNextStartedActivity(); // the system's prompt, answered above
            settle();
        }
    }

    private void tap(String step) throws Exception {
        String[] parts = step.split(":");
        View view = null;
        for (View root : windows()) {
            // Windows are searched topmost first, so an id present in both a dialog and the
            // activity resolves to the dialog's view.
            view = root.findViewById(app.getResources().getIdentifier(parts[0], "id", app.getPackageName()));
            if (view != null) {
                break;
            }
        }
        if (view == null) {
            throw new AssertionError("no view " + parts[0] + " on the screen");
        }
        if (parts.length > 1) {
            AdapterView<?> list = findList(view);
            // N is an adapter position, and the child index subtracts the first visible position,
            // so the row must be on screen. For example, position 5 with first visible position 3
            // is child 2.
            int pos = Integer.parseInt(parts[1]);
            View row = list.getChildAt(pos - list.getFirstVisiblePosition());
            if (list.getOnItemClickListener() == null) { // rows that take their own clicks
                row.performClick();
            } else {
                // Otherwise the list's item listener gets the click, with the row, its position
                // and its item id.
                list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
            }
        } else {
            view.performClick();
        }
        // Settling before follow lets posted work start any activity the tap leads to.
        settle();
        follow();
    }

    /** Prints what the screen has started, and opens each activity of the app among it. */
    private void follow() throws Exception {
        Intent started;
        // Intents started from the application are drained first, then those from the current
        // activity. Opening one replaces the activity, so the loop goes on to follow what the new
        // screen starts.
        while ((started = shadowOf(app).getNextStartedActivity()) != null
                || (started = shadowOf(activity).getNextStartedActivity()) != null) {
            System.out.println("started: " + started);
            // Intents without a component, or for another package, are only printed.
            if (started.getComponent() != null && app.getPackageName().equals(started.getComponent().getPackageName())) {
                open(started);
            }
        }
    }

    private static AdapterView<?> findList(View view) {
        if (view instanceof AdapterView) {
            return (AdapterView<?>) view;
        }
        // Depth-first: the first AdapterView among the descendants, in child order, wins; if there
        // is none, the result is null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            AdapterView<?> list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** The windows on the screen, topmost first: a popup, a dialog, the activity. */
    private List<View> windows() {
        List<View> roots = new ArrayList<>();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // Only a popup or dialog that is still showing counts as a window.
        if (popup != null && popup.isShowing()) {
            roots.add(popup.getContentView());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            roots.add(dialog.getWindow().getDecorView());
        }
        roots.add(activity.getWindow().getDecorView());
        return roots;
    }

    private static void settle() throws InterruptedException {
        // 30 rounds of a 20 ms real sleep and 50 ms of looper time. That is about 0.6 s of real
        // time for background threads and 1.5 s of posted main-thread work.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private void show(int n, String step) throws IOException {
        System.out.println("== screen " + n + " (" + step + "): " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        // Drains and prints every service started since the previous screen.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            System.out.println("service started: " + service.getComponent().getClassName());
        }
        List<View> roots = windows();
        // The bottom window is printed first, so the activity comes before its dialog and popup.
        for (int i = roots.size() - 1; i >= 0; i--) {
            print(roots.get(i), "");
        }
        View decor = activity.getWindow().getDecorView();
        // If the decor has not been given a size yet, a 480 by 800 bitmap is used.
        int w = decor.getWidth() > 0 ? decor.getWidth() : 480;
        int h = decor.getHeight() > 0 ? decor.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int i = roots.size() - 1; i >= 0; i--) {
            View root = roots.get(i);
            canvas.save();
            // Dialog and popup roots are centred: a 300-wide dialog on a 480-wide canvas is
            // shifted right by 90. The activity decor is only centred horizontally, and a root
            // wider than the canvas is never shifted left.
            canvas.translate(Math.max(0, (w - root.getWidth()) / 2f), root == decor ? 0 : Math.max(0, (h - root.getHeight()) / 2f));
            root.draw(canvas);
            canvas.restore();
        }
        String file = "target/start-" + n + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("-> " + file);
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (view.getId() != View.NO_ID) {
            // An id whose top byte is 0 is printed as a number, because it has no resource entry
            // name to look up.
            id = (view.getId() >>> 24) == 0 ? String.valueOf(view.getId()) : view.getResources().getResourceEntryName(view.getId());
        }
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        // A view with neither id nor text is not printed, but its children still are, at the same
        // indent.
        boolean shown = !id.isEmpty() || (text != null && text.length() > 0);
        if (shown) {
            System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id)
                    + (text == null || text.length() == 0 ? "" : " \"" + text + "\""));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), shown ? indent + "  " : indent);
        }
    }
}
