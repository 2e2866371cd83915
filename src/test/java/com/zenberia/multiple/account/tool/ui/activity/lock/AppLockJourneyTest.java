/*
 * Walks the app lock the way a user meets it, across the lock-type chooser, create, verify,
 * settings and email screens. Shared state lives in the AppLockDataManager singleton and in
 * preferences read through LockSpUtil and AppLockPreferences. Type 1 is a pattern stored as
 * row,column pairs joined by '-'. Type 2 is a PIN stored as digits joined by '-'. The static
 * helpers set a lock up directly, find the lock fragment's view, draw patterns and type PINs with
 * real touches and clicks, and idle the main looper so posted work, broadcasts and delays run.
 * isLockActive tells whether the lock is armed: a screen-off arms it, and a right answer clears
 * it.
 */
package com.zenberia.multiple.account.tool.ui.activity.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.zenberia.multiple.account.tool.R;
import com.zenberia.multiple.account.tool.applock.AppLockDataManager;
import com.zenberia.multiple.account.tool.applock.AppLockManager;
import com.zenberia.multiple.account.tool.applock.view.pattern.LockPatternView;
import com.zenberia.multiple.account.tool.ui.activity.FreeTrialActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import ads2.AppPrefs;
import ads2.VipTestSupport;
import common.AppLockPreferences;
import common.LockSpUtil;

/**
 * The app lock's jobs as a user meets them: set up, verify, settings, re-arm on screen off.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockJourneyTest {

    @Rule
    public final VipTestSupport vip = new VipTestSupport();

    private Application app;
    private AppLockDataManager data;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        data = AppLockDataManager.getInstance();
        // The manager is a process-wide singleton: reload its cache from this test's fresh store.
        data.setSettings(LockSpUtil.getAppLockSetting());
    }

    /**
     * Advances the main looper's clock by ms and runs everything due by then. With 0 it runs only
     * what is already due.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A lock as set up earlier and armed, as after a screen off. */
    static void givenLock(int type, String secret) {
        AppLockDataManager data = AppLockDataManager.getInstance();
        data.setLockType(type);
        if (type == 1) {
            data.setPassword(secret);
        } else {
            data.setSecondaryPassword(secret);
        }
        AppLockPreferences.setEnabled(true);
        data.setLockEnabled(true);
    }

    /** The lock fragment's view in a lock screen's container, after the fragment is added. */
    static View lockView(Activity activity) {
        // Fragment transactions run as posted work, so the container stays empty until the looper
        // is idled.
        idle(0);
        return ((ViewGroup) activity.findViewById(R.id.container)).getChildAt(0);
    }

    /** Drags through the given cells (row * 3 + column) and lifts. */
    static void draw(LockPatternView view, int... cells) {
        // Robolectric performs no layout pass, so an unlaid view is given 300 by 300 pixels before
        // any coordinates are computed.
        if (view.getWidth() == 0) {
            view.layout(0, 0, 300, 300);
        }
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // Aims at the center of a 3 by 3 grid cell. For cell 5: column 5 % 3 = 2 and row 5 / 3
            // = 1, so x = 300 * 5 / 6 = 250 and y = 300 * 3 / 6 = 150.
            float x = view.getWidth() * (cells[i] % 3 * 2 + 1) / 6f;
            float y = view.getHeight() * (cells[i] / 3 * 2 + 1) / 6f;
            // The first cell is a press and later cells are moves, with the lift at the last cell.
            // A single cell gives a press followed by a lift.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == cells.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        idle(0);
    }

    /** Presses the PIN pad's keys for the digits; the fragment checks a full PIN after 200 ms. */
    static void type(View pad, String digits) {
        // A digit with no matching button makes findButton return null, and the click then throws.
        // The 250 ms idle passes the 200 ms check delay.
        for (char digit : digits.toCharArray()) {
            findButton(pad, String.valueOf(digit)).performClick();
        }
        idle(250);
    }

    /**
     * Searches depth first, in child order, matching buttons by their exact text. It returns null
     * when no button matches.
     */
    static Button findButton(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Clicks a button on the latest dialog, then idles so whatever the click posted runs before
     * the next assert.
     */
    static void clickDialogButton(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        idle(0);
    }

    @Test
    public void setupOffersTrialToNonVipThenVipDrawsPatternTwiceAndMismatchIsRefused() {
        SelectLockTypeActivity select = Robolectric.buildActivity(SelectLockTypeActivity.class).setup().get();
        select.findViewById(R.id.btn_pattern).performClick();
        // A non-VIP user choosing the pattern lock is sent to the free trial for a result, and
        // nothing else is started.
        Intent trial = shadowOf(select).getNextStartedActivityForResult().intent;
        assertEquals(FreeTrialActivity.class.getName(), trial.getComponent().getClassName());
        assertNull(shadowOf(select).getNextStartedActivityForResult());

        // Owning the id_vip_no_ads purchase makes the user VIP once billing starts, so the same
        // button now opens the create screen.
        com.google.billing.a.addPurchase(new Purchase("id_vip_no_ads", "token-lock", false));
        VipTestSupport.startBilling();
        select.findViewById(R.id.btn_pattern).performClick();
        Intent create = shadowOf(select).getNextStartedActivityForResult().intent;
        AppLockCreateActivity creator = Robolectric.buildActivity(AppLockCreateActivity.class, create).setup().get();
        TextView prompt = creator.findViewById(R.id.tv_prompt_msg);
        LockPatternView pattern = (LockPatternView) lockView(creator);

        // The first draw asks for confirmation and a different draw is refused, which leaves the
        // lock off. The first pattern is kept through the mismatch, so drawing it once more
        // completes the setup.
        draw(pattern, 0, 1, 2, 5);
        assertEquals(creator.getString(R.string.draw_the_pattern_again_to_confirm), prompt.getText().toString());
        draw(pattern, 0, 1, 2, 4);
        assertEquals(creator.getString(R.string.pattern_do_not_match), prompt.getText().toString());
        assertFalse(AppLockPreferences.isEnabled());
        draw(pattern, 0, 1, 2, 5);

        assertTrue(creator.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(creator).getResultCode());
        assertTrue(AppLockPreferences.isEnabled());
        assertEquals(1, data.getLockType());
        // Cells 0, 1, 2 and 5 are stored as (0,0), (0,1), (0,2) and (1,2).
        assertEquals("0,0-0,1-0,2-1,2", data.getPassword());
        // Unlocked for this session until the next screen off.
        assertFalse(data.isLockActive());

        // Handing the create screen's result back to the chooser moves it on to setting up the
        // recovery email.
        shadowOf(select).receiveResult(create, Activity.RESULT_OK, shadowOf(creator).getResultIntent());
        assertEquals(SetupEmailActivity.class.getName(), shadowOf(select).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void resumeOpensPinPadWrongPinRefusedRightPinReturnsToTheApp() {
        givenLock(2, "1-2-3-4");
        // Building the settings screen while a PIN lock is armed starts the verify screen instead.
        Robolectric.buildActivity(AppLockSettingActivity.class).setup();
        Intent verify = shadowOf(app).getNextStartedActivity();
        assertEquals(AppLockVerifyActivity.class.getName(), verify.getComponent().getClassName());

        AppLockVerifyActivity screen = Robolectric.buildActivity(AppLockVerifyActivity.class, verify).setup().get();
        View pad = lockView(screen);
        // A wrong PIN leaves the screen open and the lock armed.
        type(pad, "4321");
        assertFalse(screen.isFinishing());
        assertTrue(data.isLockActive());
        idle(1000);
        type(pad, "1234");

        assertTrue(screen.isFinishing());
        assertFalse(data.isLockActive());
    }

    @Test
    public void cloneResumeAsksPatternAndFailLimitOffersRecovery() {
        givenLock(1, "0,0-1,1-2,2-2,1");
        // The resume broadcast, naming a clone's package, opens the verify screen for that clone.
        app.sendBroadcast(new Intent("com.zenberia.multiple.account.tool.app.RESUME_ACTIVITY")
                .putExtra("resume_activity_pkg_name", "com.example.clone"));
        idle(0);
        Intent verify = shadowOf(app).getNextStartedActivity();
        AppLockVerifyActivity screen = Robolectric.buildActivity(AppLockVerifyActivity.class, verify).setup().get();
        LockPatternView pattern = (LockPatternView) lockView(screen);

        // The stored pattern is cells 0, 4, 8 and 7; for example, (2,1) is 2 * 3 + 1 = 7. Drawing
        // cells 0, 1, 2 and 5 is therefore wrong. Four wrong draws show no dialog, and the fifth
        // brings up the forgotten-password dialog.
        for (int i = 0; i < 4; i++) {
            draw(pattern, 0, 1, 2, 5);
            assertNull(ShadowDialog.getLatestDialog());
        }
        draw(pattern, 0, 1, 2, 5);
        Dialog forgot = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.forget_password), ((TextView) forgot.findViewById(R.id.tv_title)).getText().toString());
        // The positive button opens password recovery, flagged as coming from another app, while
        // the verify screen stays open underneath.
        clickDialogButton(R.id.btn_positive);
        Intent retrieve = shadowOf(app).getNextStartedActivity();
        assertEquals(RetrievePwdActivity.class.getName(), retrieve.getComponent().getClassName());
        assertTrue(retrieve.getBooleanExtra(RetrievePwdActivity.KEY_LOCK_FROM_OTHER_APP, false));
        assertFalse(screen.isFinishing());

        // The right pattern still unlocks after the fail limit has been reached.
        draw(pattern, 0, 4, 8, 7);
        assertTrue(screen.isFinishing());
        assertFalse(data.isLockActive());
    }

    @Test
    public void screenOffArmsTheLockAgain() {
        givenLock(2, "1-2-3-4");
        // The lock is disarmed first, so only the broadcast can arm it again.
        data.setLockEnabled(false);
        assertFalse(data.isLockActive());

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);

        assertTrue(data.isLockActive());
    }

    @Test
    public void settingsTurnOffNeedsConfirmationAndTurnOnAgain() {
        givenLock(1, "0,0-1,1-2,2-2,1");
        data.setLockEnabled(false);
        AppLockSettingActivity settings = Robolectric.buildActivity(AppLockSettingActivity.class).setup().get();
        View switcher = settings.findViewById(R.id.layout_enable);

        // Turning the lock off asks first. The positive button keeps it on and the negative button
        // turns it off, which brings up the cover layer. While it is off, a screen-off does not
        // arm it.
        switcher.performClick();
        clickDialogButton(R.id.btn_positive);
        assertTrue(AppLockPreferences.isEnabled());
        switcher.performClick();
        clickDialogButton(R.id.btn_negative);
        assertFalse(AppLockPreferences.isEnabled());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.view_layer).getVisibility());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);
        assertFalse(data.isLockActive());

        // Turning it back on needs no dialog and removes the cover layer.
        switcher.performClick();
        assertTrue(AppLockPreferences.isEnabled());
        assertEquals(View.GONE, settings.findViewById(R.id.view_layer).getVisibility());
    }

    @Test
    public void settingsTypeChooserOffersSetupForMissingPinAndSwitchesToAStoredOne() {
        givenLock(1, "0,0-1,1-2,2-2,1");
        data.setLockEnabled(false);
        AppLockSettingActivity settings = Robolectric.buildActivity(AppLockSettingActivity.class).setup().get();
        ListView list = settings.findViewById(R.id.listView);

        // The type chooser marks the current pattern type. Picking PIN with no PIN stored, then
        // confirming, starts the create screen for type 2, and the stored type stays 1 until a PIN
        // is made.
        list.performItemClick(null, 0, 0);
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        assertTrue(((android.widget.RadioButton) choices.getAdapter().getView(0, null, choices)).isChecked());
        choices.performItemClick(null, 1, 1);
        clickDialogButton(R.id.btn_positive);
        Intent create = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(2, create.getIntExtra(BaseLockCreateActivity.KEY_LOCK_PWD_TYPE, 0));
        assertEquals(1, data.getLockType());

        // Once a PIN is stored, picking it switches the type at once, in both the manager and the
        // preferences.
        data.setSecondaryPassword("5-5-5-5");
        list.performItemClick(null, 0, 0);
        choices = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        choices.performItemClick(null, 1, 1);
        assertEquals(2, data.getLockType());
        assertEquals(2, AppLockPreferences.getLockType());
    }

    @Test
    public void settingsChangePasswordRecoveryEmailAndFingerprint() {
        // Fingerprint hardware with one enrolled print is faked, and the manager is initialised
        // again with its own config so it notices them. This gives the settings list four items,
        // the last one toggling fingerprint.
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        AppLockManager.getInstance().init(app, AppLockManager.getInstance().getConfig());
        givenLock(2, "1-2-3-4");
        data.setLockEnabled(false);
        AppLockSettingActivity settings = Robolectric.buildActivity(AppLockSettingActivity.class).setup().get();
        ListView list = settings.findViewById(R.id.listView);
        assertEquals(4, list.getAdapter().getCount());

        list.performItemClick(null, 1, 1);
        Intent change = shadowOf(settings).getNextStartedActivityForResult().intent;
        AppLockCreateActivity creator = Robolectric.buildActivity(AppLockCreateActivity.class, change).setup().get();
        View pad = lockView(creator);
        // Changing the PIN takes the same digits twice, which are stored in dash-joined form.
        type(pad, "9876");
        type(pad, "9876");
        assertEquals("9-8-7-6", data.getSecondaryPassword());
        assertEquals(Activity.RESULT_OK, shadowOf(creator).getResultCode());

        list.performItemClick(null, 2, 2);
        Intent email = shadowOf(settings).getNextStartedActivity();
        SetupEmailActivity setup = Robolectric.buildActivity(SetupEmailActivity.class, email).setup().get();
        TextView field = setup.findViewById(R.id.edit_email);
        // An input that is not an address is refused with a toast and the screen stays open. A
        // valid address is saved as the recovery email.
        field.setText("not-an-address");
        setup.findViewById(R.id.btn_confirm).performClick();
        assertEquals(setup.getString(R.string.please_enter_valid_email), ShadowToast.getTextOfLatestToast());
        assertFalse(setup.isFinishing());
        field.setText("me@mail.example");
        setup.findViewById(R.id.btn_confirm).performClick();
        assertEquals("me@mail.example", AppPrefs.getRetrieveEmail());

        // Each click on the last item flips fingerprint unlock.
        list.performItemClick(null, 3, 3);
        assertTrue(data.isFingerprintEnabled());
        list.performItemClick(null, 3, 3);
        assertFalse(data.isFingerprintEnabled());
    }
}
