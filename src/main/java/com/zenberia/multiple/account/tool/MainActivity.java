/*
 * Runs the launcher screen for cloned apps. onCreate builds the views through MainViewController.
 * Loading waits for onPermissionsReady, which creates the grid adapter, fetches remote config and
 * loads the list from VirtualPkgMgr, whose change and progress callbacks come back to this class
 * as listener. Grid taps go through itemClickListener and onAppClick into install, update or
 * download paths that end in launchApp. Drags go through dragListener to delete, reorder or create
 * home-screen shortcuts. The flags isLaunching and isInstallingVapp are shared by click handlers,
 * async callbacks and refreshOnResume, and gate repeat taps and the progress tips; close()
 * launches the model that onAppClick stored in pendingLaunchModel.
 */
package com.zenberia.multiple.account.tool;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.zenberia.multiple.account.framework.utils.ThreadUtils;
import com.zenberia.multiple.account.tool.ad.AdConfig;
import com.zenberia.multiple.account.tool.ad.AdManager;
import com.zenberia.multiple.account.tool.ad.AdPolicy;
import com.zenberia.multiple.account.tool.ad.ConfigHelper;
import com.zenberia.multiple.account.tool.application.SuperBoostApplication;
import com.zenberia.multiple.account.tool.base.BasePermissionActivity;
import com.zenberia.multiple.account.tool.zenberia.adapter.LauncherPagerAdapter;
import com.zenberia.multiple.account.tool.zenberia.custom.AppSelectDialog;
import com.zenberia.multiple.account.tool.zenberia.custom.DragLayout;
import com.zenberia.multiple.account.tool.zenberia.model.AppItemModel;
import com.zenberia.multiple.account.tool.feedback.FeedbackActivity;
import com.zenberia.multiple.account.tool.ui.DragGridView;
import com.zenberia.multiple.account.tool.ui.activity.FreeTrialActivity;
import com.zenberia.multiple.account.tool.ui.activity.PurchaseVipActivity;
import com.zenberia.multiple.account.tool.ui.activity.WebActivity;
import com.zenberia.multiple.account.tool.ui.activity.lock.AppLockSettingActivity;
import com.zenberia.multiple.account.tool.ui.activity.lock.SelectLockTypeActivity;
import com.zenberia.multiple.account.tool.ui.widget.PopupMenuView;
import com.zenberia.multiple.account.tool.applock.AppLockDataManager;
import com.zenberia.multiple.account.tool.report.ReportManager;
import com.zenberia.multiple.account.tool.util.BitmapUtils;
import com.zenberia.multiple.account.tool.util.DeviceUtils;
import com.zenberia.multiple.account.tool.util.MarketUtils;
import com.zenberia.multiple.account.tool.va.VappController;
import com.zenberia.multiple.account.tool.va.VappLoadingActivity;
import com.lody.virtual.client.core.VirtualCore;

import java.util.List;

import ads2.ApkDownloader;
import ads2.Bit32Dialog;
import ads2.DownloadManager;
import ads2.InviteDialog;
import ads2.Logger;
import ads2.ModuleClient;
import ads2.AppPrefs;
import ads2.PayManager;
import ads2.ShareDialog;
import ads2.ShareManager;
import ads2.ShortcutNameDialog;
import ads2.StatisticsManager;
import ads2.SubscribePrefs;
import ads2.UpdateConfig;
import ads2.UpdateDialog;
import ads2.UpdateHelper;
import ads2.VirtualPkgMgr;
import ads2.WallpaperCache;

public class MainActivity extends BasePermissionActivity implements PopupMenuView.PopupMenuListener, VirtualPkgMgr.ModelListener, AutoCloseable {
    /**
     * Delay in milliseconds before refreshAds retries ad setup and the main page when AdManager is
     * not ready yet.
     */
    private static final int REFRESH_DELAY_MS = 400;
    /**
     * Extra key for the source tag written by launch and launchWithIntent; showUpdateDialog reads
     * it back and reports FROM_LAUNCHER when it is missing or empty.
     */
    public static final String FROM_KEY = "main_from";
    public static final String FROM_LAUNCHER = "main_from_launcher";
    public static final String FROM_SHORTCUT = "main_from_shortcut";
    public static final String FROM_BROWSER = "main_from_browser";
    public static final String FROM_RESIDENT_PUSH = "main_from_resident_push";
    private static final String TAG = "MainActivity";

    /**
     * Starts from the application context rather than an activity, so FLAG_ACTIVITY_NEW_TASK is
     * needed; Android refuses a non-activity start without it.
     */
    public static void launch(String from) {
        Intent intent = new Intent(SuperBoostApplication.getAppContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(FROM_KEY, from);
        SuperBoostApplication.getAppContext().startActivity(intent);
    }

    /**
     * Reuses the caller's intent so its own extras, such as from_shortcut and EXTRA_INTENT read by
     * handleShortcutIntent, reach this activity; setFlags replaces any flags the intent already
     * had.
     */
    public static void launchWithIntent(Intent intent, String from) {
        intent.setClass(SuperBoostApplication.getAppContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(FROM_KEY, from);
        SuperBoostApplication.getAppContext().startActivity(intent);
    }

    /**
     * Set in onCreate and nulled in onDestroy; isActive treats null as torn down, so late
     * callbacks stop touching the views.
     */
    MainViewController mainView;
    DragLayout rootLayout;
    /**
     * Stays null until onPermissionsReady runs initAdapter; onAppsChanged and onRestart check it
     * before updating the grid.
     */
    LauncherPagerAdapter appAdapter;

    /**
     * Set when a tap starts a launch or install and cleared when launchApp finishes, when a
     * failure callback fires, or in refreshOnResume when no download is running; itemClickListener
     * ignores taps while it is true.
     */
    private boolean isLaunching = false;
    /**
     * True from the start of an ApkDownloader download until its onFinish or onError; while set,
     * refreshOnResume leaves isLaunching and the progress tips alone.
     */
    private boolean isInstallingVapp = false;
    private ShareDialog rateDialog = null;
    private InviteDialog inviteDialog = null;
    /**
     * Keeps onPermissionsReady from running its setup twice, and holds back the indicator, banner
     * and share dialog in refreshOnResume until setup is done.
     */
    private boolean isInitialized = false;
    /**
     * Set once the first list reaches onAppsChanged; onPause saves serial info and refreshes
     * recommendations only after that.
     */
    private boolean appListShown = false;
    private AppSelectDialog addAppDialog;
    private UpdateDialog updateDialog;
    private Bit32Dialog bit32Dialog;
    private PopupWindow moreMenu;
    private String lastFrom;
    boolean bannerShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate so the window decor is built with it.
        setTheme(R.style.AppTheme_Main);
        super.onCreate(savedInstanceState);

        Logger.log(TAG, "onCreate");

        // Window features must be requested before setContentView, or Android throws; this is why
        // it sits between the two calls.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_main);
        // mainView must exist before bindViews, which calls its inflateMainContent.
        mainView = new MainViewController(this);
        mainView.setupViews(savedInstanceState);

        // Registers this activity with AdManager as the host for the main-screen interstitial.
        AdManager.getInstance().putActivity(AdConfig.AdScene.SCENE_MAIN_INSERT, this);

        // Applies whatever wallpaper is cached or loadable now; applyDefaultWallpaper can replace
        // it later in onPermissionsReady.
        applyWallpaper();

        bindViews();

        // The launching intent is passed as is, so the report sees the from_shortcut and FROM_KEY
        // extras.
        ReportManager.getInstance().reportAppOpen(getIntent());

        // When ads are not ready, showMainPage is not called here; refreshAds schedules it after
        // REFRESH_DELAY_MS on the first resume.
        if (AdManager.getInstance().isReady()) showMainPage();
        // The app list is not loaded here; that waits for onPermissionsReady.
        checkPermissions(false);
    }

    private void requestRemoteConfig() {
        // Starts the recommendation module request, then initialises ConfigHelper before asking
        // for payment and ad config, since init comes first.
        ModuleClient.getInstance().requestModule(new VirtualPkgMgr.GuojiRecommendCallback());
        ConfigHelper.init();
        ConfigHelper.requestPaymentAndAdConfig();
    }

    @Override
    public void onPermissionsReady(){
        // Repeat permission callbacks, for example after returning from the settings screen, do
        // nothing once setup has run.
        if (isInitialized) {
            return;
        }
        applyDefaultWallpaper();
        // The adapter must exist before loadAppList, because onAppsChanged drops any list that
        // arrives while appAdapter is still null.
        initAdapter();
        requestRemoteConfig();
        loadAppList();
        runStartupChecks();
        // Set only at the end, so refreshOnResume does not show the banner or share dialog while
        // setup is still running.
        isInitialized = true;
    }

    private void showMainPage() {
        // Can be reached from the delayed runnable in refreshAds after the activity has finished,
        // so it checks isActive first.
        if (!isActive()) return;
        mainView.hideLoadingIcon();
        mainView.observeMainLayout();
        refreshVipState(false);
        // The second argument is the negation of adsDisabled, so preloading is enabled while
        // adsDisabled is false.
        AdManager.getInstance().preloadAds(SuperBoostApplication.getAppContext(), !adsDisabled);
        tryShowInterstitial();
    }

    private void bindViews() {
        // rootLayout is the drag layout whose menu state inviteFriends checks and whose system UI
        // flags the drag listener toggles.
        rootLayout = findViewById(R.id.frame_root);
        mainView.inflateMainContent();
    }

    final boolean isActive() {
        // True only between onCreate and onDestroy while the activity is neither finishing nor
        // destroyed; every async callback in this class checks it before using mainView.
        return mainView != null && !isFinishing() && !wasDestroyed();
    }

    private void loadAppList() {
        // The listener is registered first so later install, progress and change events reach this
        // activity; onDestroy removes it.
        VirtualPkgMgr.getInstance().setListener(this);
        // With a preloaded list the grid fills at once on the UI thread. Otherwise awaitPreload
        // blocks on a background thread and the result is posted back, with a loading view shown
        // in the meantime.
        if (VirtualPkgMgr.getInstance().preloaded) {
            Logger.log(TAG, "show App List");
            appListShown = true;
            onAppsChanged(VirtualPkgMgr.getInstance().getDisplayList());
        } else {
            mainView.showLoading();
            ThreadUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    final List<AppItemModel> apps = VirtualPkgMgr.getInstance().awaitPreload();
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Preloading can finish after the activity is gone, so the result is
                            // dropped when it is no longer active.
                            if (!isActive()) return;
                            Logger.log(TAG, "show App List");
                            appListShown = true;
                            mainView.hideLoading();
                            onAppsChanged(apps);
                        }
                    });
                }
            });
        }
    }

    /**
     * The shortcut target comes from EXTRA_INTENT and opens only when isAppInstalled returns true for its
     * package. The flag is then cleared so later resumes do not relaunch it. If getPackageInfo
     * throws, the clearing line is skipped and the flag stays set for the next resume.
     */
    private void handleShortcutIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            try {
                if (intent.getBooleanExtra("from_shortcut", false)) {
                    Intent startIntent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                    if (startIntent != null && VirtualCore.get().isAppInstalled(startIntent.getPackage())) {
                        PackageInfo info = SuperBoostApplication.getInstance().getPackageManager().getPackageInfo(startIntent.getPackage(), 0);
                        // Marked as launching before the launch so grid taps are ignored while it
                        // starts; refreshOnResume clears the flag on a later resume.
                        isLaunching = true;
                        mainView.hideBanner();
                        onAppClick(new AppItemModel(info.packageName, true));
                    }
                    intent.putExtra("from_shortcut", false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void runStartupChecks() {
        // A shortcut launch skips the guide, update and share dialogs so they do not cover the app
        // being opened.
        if (getIntent().getBooleanExtra("from_shortcut", false)) return;
        // The guide runs first because below Android M it sets showingDialog, which checkUpdate
        // reads to stay out of the way.
        showStartupGuide();
        checkUpdate();
        checkShareDialog();
    }

    private void initAdapter() {
        // Both listeners are attached before the adapter is handed to the view, so the first pages
        // already react to drags and taps.
        appAdapter = new LauncherPagerAdapter(this);
        appAdapter.setDragMoveListener(dragListener);
        appAdapter.setItemClickListener(itemClickListener);
        mainView.setAdapter(appAdapter);
    }

    public void onTitleButtonClick(int type) {
        // Zero and negative action codes are ignored; unknown positive codes fall to the empty
        // default branch.
        if (type <= 0) {
            return;
        }
        switch (type) {
            case MainViewController.ACTION_MORE:
                StatisticsManager.getInstance().sendNormal("MENU", "click_menu", false);
                showMoreMenu();
                break;
            case MainViewController.ACTION_NOT_AD:
                StatisticsManager.getInstance().sendNormal("REMOVE_ADS", "main_click", false);
                startActivity(new Intent(this, PurchaseVipActivity.class));
                break;
            default:
                break;
        }
    }

    private void showMoreMenu() {
        // The popup is built once and reused. It is created focusable and outside-touchable, so a
        // tap elsewhere dismisses it.
        if (moreMenu == null) {
            PopupMenuView menuContent = new PopupMenuView(this);
            menuContent.setListener(this);
            moreMenu = new PopupWindow(menuContent, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            moreMenu.setOutsideTouchable(true);
        }
        // Guards against showing the same popup twice while it is already open.
        if (moreMenu.isShowing()) {
            return;
        }
        moreMenu.showAsDropDown(findViewById(R.id.dots_more));
    }

    private void dismissMoreMenu() {
        if (moreMenu != null && moreMenu.isShowing()) {
            moreMenu.dismiss();
        }
    }

    @Override
    public void onItemSelected(int pos) {
        switch (pos) {
            case PopupMenuView.ITEM_PASSWORD_LOCK: {
                StatisticsManager.getInstance().sendNormal("MENU", "click_passwd_lock", false);
                // With no primary and no secondary password set, the user first picks a lock type.
                // With a password set, VIP users reach the lock settings and others are sent to
                // the free trial screen tagged password_lock.
                if (TextUtils.isEmpty(AppLockDataManager.getInstance().getPassword()) && TextUtils.isEmpty(AppLockDataManager.getInstance().getSecondaryPassword())) {
                    SelectLockTypeActivity.start();
                } else {
                    if (PayManager.getInstance().isVip()) {
                        AppLockSettingActivity.start(MainActivity.this);
                    } else {
                        FreeTrialActivity.start("password_lock");
                    }
                }
                break;
            }
            case PopupMenuView.ITEM_FEEDBACK: {
                StatisticsManager.getInstance().sendNormal("MENU", "click_feedback", false);
                startActivity(FeedbackActivity.createFeedbackIntent());
                break;
            }
            case PopupMenuView.ITEM_FIVE_STAR: {
                StatisticsManager.getInstance().sendNormal("MENU", "click_five_star", false);
                MarketUtils.openMarket(MainActivity.this, "com.zenberia.multiple.account.tool", "google");
                break;
            }
            case PopupMenuView.ITEM_SHARE: {
                StatisticsManager.getInstance().sendNormal("MENU", "click_share", false);
                StatisticsManager.getInstance().sendNormal("SHARE", "click_share_button", false);
                inviteFriends();
                break;
            }
            case PopupMenuView.ITEM_PRIVACY_POLICY: {
                StatisticsManager.getInstance().sendNormal("MENU", "click_privacy_policy", false);
                Va.call(MainActivity.this, "show_privacy_policy");
                break;
            }
            case PopupMenuView.ITEM_TERM_OF_SERVER: {
                StatisticsManager.getInstance().sendNormal("MENU", "click_term_of_server", false);
                startActivity(WebActivity.newIntent(WebActivity.URL_TERMS_OF_SERVICE, getResources().getString(R.string.term_of_server)));
                break;
            }
            default:
                break;
        }
        // Runs after every selection, unknown positions included, so the menu closes whatever was
        // picked.
        dismissMoreMenu();
    }

    @Override
    public void onDismissRequested() {
        dismissMoreMenu();
    }

    private void applyWallpaper() {
        Bitmap bitmap;
        // Uses the cached bitmap when the cache reports loaded; otherwise asks for the wallpaper
        // bitmap directly. A null result leaves the theme background in place.
        if (WallpaperCache.getInstance().loaded) {
            Logger.log("Wallpaper", "getWallpaper ok");
            bitmap = WallpaperCache.getInstance().getBitmap();
        } else {
            Logger.log("Wallpaper", "getWallpaper not ok");
            bitmap = WallpaperCache.getInstance().getWallpaperBitmap();
        }
        Window window = getWindow();
        if (window != null && bitmap != null) {
            Logger.log("Wallpaper", "show wall paper");
            window.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
        }
    }

    private void applyDefaultWallpaper() {
        // Does nothing when the cache already holds a bitmap, so a wallpaper applied in onCreate
        // is not replaced.
        if (WallpaperCache.getInstance().getBitmap() != null) {
            return;
        }
        Bitmap bitmap;
        // Once the main preload has finished, the alternate preload is started and the alternate
        // bitmap is used; before that the normal wallpaper bitmap is requested.
        if (WallpaperCache.getInstance().isPreloadDone()) {
            WallpaperCache.getInstance().startAltPreload();
            bitmap = WallpaperCache.getInstance().getWallpaperBitmapAlt();
        } else {
            bitmap = WallpaperCache.getInstance().getWallpaperBitmap();
        }
        Window window = getWindow();
        if (window != null && bitmap != null) {
            Logger.log("Wallpaper", "show wall paper");
            window.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
        }
    }

    private void tryShowInterstitial() {
        showInterstitial();
    }

    private void showStartupGuide() {
        // On Android M and later only the add-app guide is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mainView.showAddFlagGuide();
        } else {
            // Below M, the guide dialog appears only until onStartButtonClick records it with
            // setFirstOpenShowGuide. The content is hidden meanwhile, and showingDialog is set so
            // checkUpdate will not open a second dialog.
            if (!AppPrefs.isFirstOpenShowGuide()) {
                mainView.setContentVisibility(View.GONE);
                showGuildDialog();
                this.showingDialog = true;
                AppPrefs.setAdActive(true);
            }
        }
    }

    @Override
    public void onStartButtonClick() {
        // On M and later the base class handles the start button; below M this marks the guide as
        // seen, brings the content back, shows the add-app guide and closes the dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            super.onStartButtonClick();
        } else {
            AppPrefs.setFirstOpenShowGuide();
            StatisticsManager.getInstance().sendNormal("START_GUILD", "start_button_click", false);
            mainView.setContentVisibility(View.VISIBLE);
            mainView.showAddFlagGuide();
            if (startGuildDialog.isShowing()) startGuildDialog.dismiss();
        }
    }

    /**
     * This is skipped while the guide dialog from showStartupGuide is up, so two blocking
     * dialogs never stack at startup.
     */
    private void checkUpdate() {
        final UpdateConfig config = UpdateHelper.getConfig();
        // Returns early while a startup dialog is up or when UpdateHelper says the config does not
        // call for an update.
        if (showingDialog || !UpdateHelper.shouldUpdate(config)) {
            Logger.logArgs("UpdateHelper", new Object[]{"不满足升级弹窗条件"});
            return;
        }
        showUpdateDialog(config);
    }

    public void showUpdateDialog(final UpdateConfig config) {
        // The main content is hidden while the update prompt is up. Cancel, update click, or back
        // on a non-forced update bring it back.
        mainView.setContentVisibility(View.GONE);
        // With always set to true, a prompt-enabled config whose target app can be launched opens
        // that app and finishes this activity instead of showing the dialog.
        if (tryJumpToOtherApp(config, true)) {
            StatisticsManager.getInstance().sendNormalWithExtra("update", "direct_start_other_app", config.packageName, false);
            return;
        }
        // The dialog and its listeners are built only on the first call, so the listeners keep the
        // config object from that first call.
        if (updateDialog == null) {
            updateDialog = new UpdateDialog(MainActivity.this, 0);
            updateDialog.setCanceledOnTouchOutside(false);
            updateDialog.setOnCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mainView.setContentVisibility(View.VISIBLE);
                    updateDialog.dismiss();
                    StatisticsManager.getInstance().sendNormalWithExtra("update", "dialog_click_cancel", UpdateHelper.getTypeName(config.type), false);
                }
            });
            updateDialog.setOnUpdateClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mainView.setContentVisibility(View.VISIBLE);
                    // A forced update leaves the dialog open after the click so the user cannot
                    // get past it.
                    if (!config.forceUpdate) {
                        updateDialog.dismiss();
                    }
                    StatisticsManager.getInstance().sendNormalWithExtra("update", "dialog_click_update", UpdateHelper.getTypeName(config.type), false);
                    // A second jump attempt with always set to false; only when it does not happen
                    // does the config type choose between installing the APK at jumpUrl and
                    // opening the update target for the package.
                    if (tryJumpToOtherApp(config, false)) {
                        StatisticsManager.getInstance().sendNormalWithExtra("update", "dialog_start_other_app", config.packageName, false);
                    } else {
                        if (config.type == UpdateHelper.DIRECT_INSTALL_TYPE) {
                            UpdateHelper.installApk(MainActivity.this, config.jumpUrl);
                        } else {
                            UpdateHelper.openUpdateTarget(MainActivity.this, config.type, config.packageName);
                        }
                    }
                }
            });

            updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back is consumed for a forced update so the dialog stays. Otherwise the
                    // content is restored and false lets the dialog's default back handling close
                    // it.
                    if (KeyEvent.KEYCODE_BACK == keyCode) {
                        if (config.forceUpdate) {
                            return true;
                        } else {
                            mainView.setContentVisibility(View.VISIBLE);
                            return false;
                        }
                    }
                    return false;
                }
            });
        }
        // Show statistics and the shown mark are recorded only when the dialog was not already
        // visible; a missing or empty FROM_KEY is reported as FROM_LAUNCHER.
        if (!updateDialog.isShowing()) {
            updateDialog.show();
            StatisticsManager.getInstance().sendNormalWithExtra("update", "dialog_show", UpdateHelper.getTypeName(config.type), false);
            Intent intent = getIntent();
            if (intent != null) {
                String fromSource = intent.getStringExtra(FROM_KEY);
                if (TextUtils.isEmpty(fromSource)) {
                    fromSource = FROM_LAUNCHER;
                }
                StatisticsManager.getInstance().sendNormalWithExtra("update", "dialog_show_from", fromSource, false);
            }
            AppPrefs.markUpdateDialogShown();
        }
        AppPrefs.setAdActive(true);
    }

    private boolean tryJumpToOtherApp(UpdateConfig config, boolean always) {
        // Both conditions must hold: the prompt must be enabled for this mode and the app launch
        // must succeed. Only then does this activity finish and return true, so callers stop at
        // once.
        if (UpdateHelper.isPromptEnabled(config, always) && UpdateHelper.launchApp(MainActivity.this, config.packageName)) {
            Logger.logArgs("UpdateHelper", new Object[]{"跳转到其他应用"});
            finish();
            return true;
        }
        return false;
    }

    private void checkShareDialog() {
        // Nothing happens while the rate dialog is on screen.
        if (rateDialog != null && rateDialog.isShowing()) return;
        // Marks the share dialog as shown and records the event right after showing it, so
        // ShareManager can take that mark into account next time.
        if (ShareManager.shouldShowShareDialog()) {
            AppPrefs.setAdActive(true);
            showInviteDialog();
            AppPrefs.markShareDialogShown();
            StatisticsManager.getInstance().sendNormal("SHARE", "share_dialog_show", false);
        }
    }

    private void showInviteDialog() {
        // Built once; taps on its invite button go through inviteFriends, as the menu's share item
        // does.
        if (inviteDialog == null) {
            inviteDialog = new InviteDialog(this, new InviteDialog.Listener() {
                @Override
                public void onInviteClick() {
                    StatisticsManager.getInstance().sendNormal("SHARE", "invite_more_friends_click", false);
                    inviteFriends();
                }
            });
        }
        if (inviteDialog.isShowing()) return;
        inviteDialog.show();
    }

    private void inviteFriends() {
        // With the drag layout's menu closed, sharing starts at once. Otherwise the menu is hidden
        // and sharing is posted 200 ms later on this thread's looper, so it starts after the menu
        // has closed.
        if (!rootLayout.isMenuShowing()) {
            shareText();
            return;
        }
        rootLayout.hideMenu();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                shareText();
            }
        }, 200);
    }

    private boolean isRateDialogShowing() {
        // Counts as showing only when the dialog is visible and a channel has been selected;
        // onPause dismisses it only in that state.
        return (rateDialog != null && rateDialog.isShowing() && rateDialog.channelSelected);
    }

    private void dismissRateDialog() {
        if (rateDialog == null || !rateDialog.isShowing()) return;
        // The selection flag is cleared before dismissing, so the next check does not see a stale
        // choice.
        rateDialog.channelSelected = false;
        rateDialog.dismiss();
    }


    private boolean showInterstitial() {
        // The interstitial is held back while the app lock is active and otherwise left to
        // AdPolicy; true means a show was requested, not that an ad appeared.
        if (AppLockDataManager.getInstance().isLockActive()) {
            Logger.logArgs("AdManager", new Object[]{"插屏在解锁后显示"});
            return false;
        }
        if (!AdPolicy.canShowMainInsert()) {
            Logger.logArgs("AdManager", new Object[]{"主界面插屏不满足显示条件"});
            return false;
        }
        AdManager.getInstance().showMainInsert(this);
        return true;
    }

    private boolean showResumeInsert() {
        // Returns false without asking AdManager when AdPolicy refuses the resume interstitial.
        if (!AdPolicy.canShowResumeInsert()) {
            return false;
        }
        AdManager.getInstance().showResumeInsert(this);
        return true;
    }

    private void refreshAds() {
        // When AdManager is ready, ads are only preloaded. Otherwise the loading icon is shown,
        // and after REFRESH_DELAY_MS (400 ms) ads are warmed up, the main page is shown and
        // refreshOnResume runs a second time.
        if (AdManager.getInstance().isReady()) {
            AdManager.getInstance().preloadAds(SuperBoostApplication.getAppContext(), !adsDisabled);
        } else {
            mainView.showLoadingIcon();
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initAds();
                    showMainPage();
                    refreshOnResume();
                }
            }, REFRESH_DELAY_MS);
        }
    }

    private void refreshOnResume() {
        if (!isActive()) return;
        // Outside a download, returning to this screen clears isLaunching and the tips so taps
        // work again; during a download both stay as they are so progress stays visible.
        if (!isInstallingVapp) {
            isLaunching = false;
            mainView.hideOpenTips();
            // The indicator, banner and share dialog wait until onPermissionsReady has completed.
            if (isInitialized) {
                mainView.refreshIndicator();
                mainView.showBanner();
                checkShareDialog();
            }
        }
        // Runs on every resume; handleShortcutIntent itself acts only while the from_shortcut
        // extra is true.
        handleShortcutIntent();
    }

    private void initAds() {
        Logger.log(TAG, "initAds start");
        // Logs the warm-up time in milliseconds to show how long the synchronous call blocks the
        // UI thread.
        long start = System.currentTimeMillis();
        AdManager.getInstance().warmUp(getApplicationContext());
        Logger.log(TAG, "initAds end " + (System.currentTimeMillis() - start));
    }

    /**
     * Re-syncs the grid on return; appAdapter is null until onPermissionsReady has run.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (appAdapter != null) {
            onAppsChanged(VirtualPkgMgr.getInstance().getDisplayList());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls, such as handleShortcutIntent in the following
        // onResume and the FROM_KEY read in showUpdateDialog, see the new extras.
        super.onNewIntent(intent);
        FreeTrialActivity.sendAutoFinish(this);
        setIntent(intent);
        refreshVipState(false);
    }

    protected boolean adsDisabled = false;

    @Override
    protected void onResume() {
        super.onResume();
        Logger.log(TAG, "onResume");
        mainView.refreshSubscription();
        // The visibility flag is true between onResume and onPause, so AdManager can tell whether
        // this screen is in front.
        AdManager.sAppVisible = true;
        // On x86 devices a toast is shown on each resume; nothing else is blocked.
        if (DeviceUtils.isX86()) {
            Toast.makeText(this, R.string.x86_unsupport, Toast.LENGTH_LONG).show();
        }
        // refreshOnResume runs before refreshAds; when ads are not ready, refreshAds runs it again
        // after the delay.
        refreshOnResume();
        refreshAds();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mainView.onPause();
        AdManager.sAppVisible = false;
        // Before the list has been shown there is nothing to save, so the rest is skipped.
        if (!appListShown) return;
        VirtualPkgMgr.getInstance().saveSerialInfo();
        VirtualPkgMgr.getInstance().refreshRecommend();
        // A rate dialog with a selected channel is dismissed when the activity leaves the
        // foreground.
        if (isRateDialogShowing()) dismissRateDialog();
    }

    @Override
    protected void onDestroy() {
        // The VirtualPkgMgr listener is removed here, so the package manager no longer calls back
        // into this destroyed activity.
        AdManager.getInstance().destroyAds();
        VirtualPkgMgr.getInstance().removeListener(this);
        AppPrefs.setAdActive(false);
        super.onDestroy();
        // mainView is released after super.onDestroy and set to null, so isActive returns false
        // for any callback that arrives later.
        if (mainView != null) {
            mainView.onDestroy();
            mainView = null;
        }
    }

    /**
     * Written by onAppClick just before calling Va.clickVirtualApp and read by close(); it is
     * never reset, so close() acts on the last model stored.
     */
    AppItemModel pendingLaunchModel = null;

    @Override
    public void onAppsChanged(List<AppItemModel> list) {
        // Updates that arrive before initAdapter or after teardown are dropped; the next onRestart
        // or drag end pulls the display list again.
        if (!isActive() || appAdapter == null) return;
        appAdapter.setItems(list);
        // A non-empty list replaces the guide, and the page indicator is recounted for the new
        // item count.
        mainView.hideAddFlagGuideIfVisible();
        mainView.refreshIndicator();
    }

    @Override
    public void onProgress(String progress) {
        // Install progress text from VirtualPkgMgr is shown only while the add dialog is open.
        if ((addAppDialog != null) && addAppDialog.isShowing()) {
            addAppDialog.updateProgress(progress);
        }
    }

    @Override
    public void onDataChanged() {
        // A data change after installApps closes the add dialog; this is how a finished install
        // ends the loading state started in onAppsChanged's selection callback.
        if ((addAppDialog != null) && addAppDialog.isShowing()) {
            addAppDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.print("onActivityResult(" + requestCode + "," + resultCode + "," + data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showAddAppDialog() {
        // The dialog and its listeners are built once and reused on later opens.
        if (addAppDialog == null) {
            addAppDialog = new AppSelectDialog(this);
            addAppDialog.setCanceledOnTouchOutside(true);
            addAppDialog.setCancelable(true);
            addAppDialog.setSelectListener(new AppSelectDialog.SelectListener() {
                @Override
                public void onAppsSelected(List<AppItemModel> selected) {
                    // An empty or null selection leaves the dialog open without installing.
                    if (selected == null || selected.size() == 0) {
                        return;
                    }
                    // The loading view stays until onDataChanged dismisses the dialog after
                    // VirtualPkgMgr reports the change.
                    addAppDialog.setLoadingVisible(true);
                    VirtualPkgMgr.getInstance().installApps(selected);
                }
            });

            addAppDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back is consumed only when the dialog handles it itself, for example to
                    // leave an inner state; otherwise the dialog closes as cancelable.
                    return KeyEvent.KEYCODE_BACK == keyCode && addAppDialog.handleBackPress();
                }
            });
        }
        // Resets the loading state left from a previous install before showing again.
        addAppDialog.setLoadingVisible(false);
        // When all installed apps are already loaded they are set at once. Otherwise awaitAll
        // blocks on a background thread, the list is cleared and refilled on the UI thread, and a
        // null result leaves the loading view showing.
        if (VirtualPkgMgr.getInstance().allLoaded) {
            addAppDialog.setApps(VirtualPkgMgr.getInstance().getAllInstalledApps());
        } else {
            addAppDialog.showLoading();
            ThreadUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    final List<AppItemModel> apps = VirtualPkgMgr.getInstance().awaitAll();
                    if (apps != null) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                addAppDialog.clearList();
                                addAppDialog.setApps(apps);
                            }
                        });
                    }
                }
            });
        }
        addAppDialog.show();
    }

    /**
     * Callbacks from the drag grid use positions within the current page; each one turns them into
     * a list index as page times page size plus position.
     */
    private DragGridView.DragMoveListener dragListener = new DragGridView.DragMoveListener() {
        @Override
        public void onDragStart() {
            // Fullscreen mode while dragging; onDragEnd and onDetached set the system UI back to
            // visible.
            rootLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            mainView.showDragZone();
        }

        @Override
        public void onDragEnd() {
            rootLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            mainView.hideDragZone();
            // After a drop the grid is rebuilt from VirtualPkgMgr's display list so it matches the
            // model after moves or deletes.
            onAppsChanged(VirtualPkgMgr.getInstance().getDisplayList());
        }

        @Override
        public void onDeleteZoneEnter() {
            mainView.setDeleteHighlight(true);
        }

        @Override
        public void onDeleteZoneExit() {
            mainView.setShortcutHighlight(true);
        }

        @Override
        public void onDeleteReady() {
            mainView.setDeleteHighlight(false);
        }

        @Override
        public void onDeleteCanceled() {
            mainView.setShortcutHighlight(false);
        }

        @Override
        public void onItemPicked(int pos) {
            int page = mainView.getCurrentPage();
            // For example, with page 1, a page size of 12 and position 3, the index is 1 * 12 + 3
            // = 15.
            int index = page * appAdapter.getPageSize() + pos;
            AppItemModel model = VirtualPkgMgr.getInstance().getItem(index);
            if (model != null) {
                Toast.makeText(MainActivity.this, String.format(getString(R.string.app_deleted),
                        model.getAppName()), Toast.LENGTH_SHORT).show();
                // Removes the shortcut for user 0; the name callback appends "+" as
                // createShortcut's default name does.
                VirtualCore.get().removeShortcut(0, model.getPackageName(), null,
                        new VirtualCore.ShortcutCallback() {
                            @Override
                            public String getName(String shortcutName) {
                                return shortcutName + "+";
                            }

                            @Override
                            public Bitmap getIcon(Bitmap originalIcon) {
                                return originalIcon;
                            }
                        }
                );
            }
            // uninstallAt runs even when getItem returned null, and only the toast and the removeShortcut
            // call depend on the model.
            VirtualPkgMgr.getInstance().uninstallAt(index);
        }

        @Override
        public void onItemDropped(int pos) {
            int page = mainView.getCurrentPage();
            int index = page * appAdapter.getPageSize() + pos;
            final AppItemModel model = VirtualPkgMgr.getInstance().getItem(index);
            // Three cases: installed and outdated reinstalls and then asks for a shortcut name;
            // installed and current asks right away; not installed installs, registers it with
            // VirtualPkgMgr, refreshes the list and then asks.
            if (model != null) {
                if (VirtualCore.get().isAppInstalled(model.getPackageName())) {
                    if (VappController.getInstance().needsUpdate(model.getPackageName())) {
                        mainView.hideBanner();
                        mainView.showUpdatingTip(model.getAppName());
                        VappController.getInstance().installApp(model.getSourceDir(), true,
                                new VappController.Callback() {
                                    @Override
                                    public void onSuccess() {
                                        // The install can finish after the activity is gone, in
                                        // which case no dialog is opened.
                                        if (!isActive()) return;
                                        mainView.hideOpenTips();
                                        StatisticsManager.getInstance().sendNormal("main_click", "app_item_update", false);
                                        onShortcutRequest(model);
                                    }

                                    @Override
                                    public void onFailure() {
                                        if (!isActive()) return;
                                        mainView.hideOpenTips();
                                        Toast.makeText(MainActivity.this, String.format(getString(R.string.app_install_failed), model.getAppName()),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                });
                    } else {
                        onShortcutRequest(model);
                    }
                } else {
                    mainView.hideBanner();
                    mainView.showInstallingTip(model.getAppName());
                    VappController.getInstance().installApp(model.getSourceDir(), false,
                            new VappController.Callback() {
                                @Override
                                public void onSuccess() {
                                    if (!isActive()) return;
                                    StatisticsManager.getInstance().sendNormal("install_vapp", model.getPackageName(), false);
                                    mainView.hideOpenTips();
                                    // The installed flag is set on the model before it is handed
                                    // to VirtualPkgMgr and the display list is refreshed.
                                    model.installed = true;
                                    VirtualPkgMgr.getInstance().installApp(model);
                                    VirtualPkgMgr.getInstance().refreshDisplayList();
                                    onShortcutRequest(model);
                                }

                                @Override
                                public void onFailure() {
                                    if (!isActive()) return;
                                    mainView.hideOpenTips();
                                    Toast.makeText(MainActivity.this, String.format(getString(R.string.app_install_failed), model.getAppName()),
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                }
                // Sent as soon as a model exists at the drop index, before any async install
                // finishes, and even if that install later fails.
                StatisticsManager.getInstance().sendNormal("create_shortcut", model.getPackageName(), false);
            }
        }

        private void onShortcutRequest(AppItemModel model) {
            showShortcutNameDialog(model);
        }

        public void showShortcutNameDialog(final AppItemModel model) {
            final ShortcutNameDialog dialog = new ShortcutNameDialog(MainActivity.this);
            // The name field starts as the app name plus "+".
            dialog.setDefaultName(model.appName + "+");
            dialog.setListener(new ShortcutNameDialog.Listener() {
                @Override
                public void onConfirm(String shortcutName) {
                    if (!isActive()) return;
                    // The chosen name is stored on the model as well as passed to createShortcut.
                    model.shortcutName = shortcutName;
                    createShortcut(model, shortcutName);
                    dialog.dismiss();
                }

                @Override
                public void onCancel() {
                    if (!isActive()) return;
                    dialog.dismiss();
                }
            });
            // The dialog is built either way, but shown only while the activity is active.
            if (!isActive()) return;
            dialog.show();
        }

        private void createShortcut(final AppItemModel model, final String shortcutName) {
            // Requests the shortcut for user 0 with the callbacks below deciding its name and
            // icon.
            VirtualCore.get().createShortcut(0, model.getPackageName(), null,
                    new VirtualCore.ShortcutCallback() {
                        @Override
                        public String getName(String appName) {
                            // An empty chosen name falls back to the app name plus "+".
                            return TextUtils.isEmpty(shortcutName) ? appName + "+" : shortcutName;
                        }

                        @Override
                        public Bitmap getIcon(Bitmap originalIcon) {
                            // icons of 1 MB or more are scaled down
                            if (originalIcon.getByteCount() >= BitmapUtils.MAX_BYTES) {
                                originalIcon = BitmapUtils.scaleDown(originalIcon);
                            }
                            return originalIcon;
                        }
                    }
            );
            // The success toast appears right after the request, without waiting for a result.
            Toast.makeText(MainActivity.this, getString(R.string.create_short_cut_success),
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onItemMoved(int originPos, int targetPos) {
            int page = mainView.getCurrentPage();
            // Both positions are on the current page, so they share the same page offset; for
            // example, with page 2, size 12, origin 0 and target 5, the item moves from index 24
            // to 29.
            int originIndex = appAdapter.getPageSize() * page + originPos;
            int targetIndex = page * appAdapter.getPageSize() + targetPos;
            VirtualPkgMgr.getInstance().moveItem(originIndex, targetIndex);
        }

        @Override
        public boolean canSwapTo(int pos) {
            int page = mainView.getCurrentPage();
            int index = page * appAdapter.getPageSize() + pos;
            // A swap is allowed only onto a slot holding the add symbol.
            return VirtualPkgMgr.getInstance().isAddSymbolAt(index);
        }

        @Override
        public void onDetached() {
            // Can fire after onDestroy has nulled mainView, so each view is checked before use.
            if (rootLayout != null) {
                rootLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
            if (mainView != null) mainView.hideDragZone();
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            // Taps during a launch or install in progress are ignored.
            if (isLaunching) {
                return;
            }
            final AppItemModel model = (AppItemModel) parent.getAdapter().getItem(position);
            // The plus tile is recognised by the view tag, not by the model, and opens the add-app
            // dialog.
            if (view.getTag(R.id.plus_sign_tag) == Boolean.TRUE) {
                StatisticsManager.getInstance().sendNormal("main_click", "add_item_click", false);
                showAddAppDialog();
            } else {
                // An installed app goes straight to onAppClick; otherwise the app is installed
                // first, and any failure clears isLaunching so taps work again.
                if (model.installed) {
                    isLaunching = true;
                    StatisticsManager.getInstance().sendNormal("main_click", "app_item_click", false);
                    mainView.hideBanner();
                    onAppClick(model);
                } else {
                    isLaunching = true;
                    mainView.hideBanner();
                    StatisticsManager.getInstance().sendNormal("main_click", "app_item_click", false);
                    mainView.showInstallingTip(model.getAppName());
                    // Supported packages are downloaded by ApkDownloader, installed from the file
                    // and launched with launchApp. Others are installed from their source dir and
                    // then go through onAppClick.
                    if (VappController.getInstance().isSupported(model.getPackageName())) {
                        isInstallingVapp = true;
                        // Progress starts with an empty string; each onProgress call replaces the
                        // text.
                        mainView.showUpdateProgress(model.getAppName(), "");
                        ApkDownloader.getInstance().download(new DownloadManager.Listener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onProgress(String progress) {
                                if (!isActive()) return;
                                Logger.logArgs("HUDEBUG", new Object[]{"progress:" + progress});
                                mainView.showUpdateProgress(model.getAppName(), progress);
                            }

                            @Override
                            public void onError() {
                                if (!isActive()) return;
                                mainView.hideOpenTips();
                                isLaunching = false;
                                isInstallingVapp = false;
                            }

                            @Override
                            public void onFinish(final String filePath, boolean fromCache) {
                                if (!isActive()) return;
                                // The download flag is cleared when the file is ready, before the
                                // install result comes back, so a resume during the install clears
                                // isLaunching.
                                isInstallingVapp = false;
                                Logger.logArgs("HUDEBUG", new Object[]{"filePath:" + filePath});
                                VappController.getInstance().install(filePath, new VappController.Callback() {
                                    @Override
                                    public void onSuccess() {
                                        if (!isActive()) return;
                                        StatisticsManager.getInstance().sendNormal("install_vapp", model.getPackageName(), false);
                                        mainView.hideOpenTips();
                                        // The model is marked installed before VirtualPkgMgr
                                        // registers it and the display list is refreshed.
                                        model.installed = true;
                                        // Shows the tapped tile's iv_recommend child once the
                                        // install has succeeded.
                                        view.findViewById(R.id.iv_recommend).setVisibility(View.VISIBLE);
                                        VirtualPkgMgr.getInstance().installApp(model);
                                        VirtualPkgMgr.getInstance().refreshDisplayList();
                                        Va.log("call click app item 2");
                                        launchApp(model);
                                    }

                                    @Override
                                    public void onFailure() {
                                        if (!isActive()) return;
                                        mainView.hideOpenTips();
                                        isLaunching = false;
                                    }
                                });
                            }
                        });

                    } else {
                        mainView.showInstallingTip(model.getAppName());
                        VappController.getInstance().installApp(model.getSourceDir(), false, new VappController.Callback() {
                            @Override
                            public void onSuccess() {
                                if (!isActive()) return;
                                StatisticsManager.getInstance().sendNormal("install_vapp", model.getPackageName(), false);
                                mainView.hideOpenTips();
                                model.installed = true;
                                view.findViewById(R.id.iv_recommend).setVisibility(View.VISIBLE);
                                VirtualPkgMgr.getInstance().installApp(model);
                                VirtualPkgMgr.getInstance().refreshDisplayList();
                                onAppClick(model);
                            }

                            @Override
                            public void onFailure() {
                                if (!isActive()) return;
                                mainView.hideOpenTips();
                                isLaunching = false;
                                Toast.makeText(MainActivity.this, String.format(getString(R.string.app_install_failed),
                                        model.getAppName()), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }

            }
        }
    };

    private void launchApp(AppItemModel model) {
        // A null model, for example when close() runs before any onAppClick, only clears
        // isLaunching.
        if (model == null) {
            isLaunching = false;
            return;
        }
        boolean needs32BitPlugin = VappController.getInstance().needs32BitHost(model.getPackageName());
        // Apps that need a 32-bit host are not started; the 32-bit dialog is shown and the launch
        // flag is cleared.
        if (needs32BitPlugin) {
            show32BitDialog(model.appName, model.pkgName);
            isLaunching = false;
            return;
        }
        String pkgName = model.pkgName;
        // The launch source is recorded for AdManager before the app starts.
        AdManager.getInstance().setLaunchSource(pkgName, AdManager.LAUNCH_FROM_MAIN);
        // Both the loading screen and the virtual app start are requested for user 0; isLaunching
        // is cleared right after the requests, not when the app is up.
        VappLoadingActivity.launchApp(0, model.pkgName);
        Va.startVirtualApp(this, pkgName);
        isLaunching = false;
    }

    private void show32BitDialog(String appName, String pkgName) {
        // Built once; later calls update its package and app name, which the close and install
        // listeners read back for statistics.
        if (bit32Dialog == null) {
            bit32Dialog = new Bit32Dialog(this);
            bit32Dialog.setOnCloseClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (bit32Dialog != null && bit32Dialog.isShowing()) {
                        StatisticsManager.getInstance().sendNormalWithExtra("32bit_plugin", "install_dialog_close", bit32Dialog.getPackageName(), false);
                        bit32Dialog.dismiss();
                    }
                }
            });
            bit32Dialog.setOnInstallClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (bit32Dialog != null && bit32Dialog.isShowing()) {
                        StatisticsManager.getInstance().sendNormalWithExtra("32bit_plugin", "install_dialog_click_install", bit32Dialog.getPackageName(), false);
                        bit32Dialog.dismiss();
                    }
                    String pkg = com.lody.virtual.client.stub.StubManifest.PACKAGE_NAME_32BIT;
                }
            });
            bit32Dialog.setContactUsListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (bit32Dialog != null && bit32Dialog.isShowing()) {
                        Va.call(MainActivity.this, "contact_us_for_32_bit_main");
                        bit32Dialog.dismiss();
                    }
                    String pkg = com.lody.virtual.client.stub.StubManifest.PACKAGE_NAME_32BIT;
                }
            });
        }
        bit32Dialog.setPackageName(pkgName);
        bit32Dialog.setAppName(appName);
        // Shown only while the activity is neither finishing nor destroyed; the names are updated
        // either way.
        if (!isFinishing() && !wasDestroyed()) {
            StatisticsManager.getInstance().sendNormalWithExtra("32bit_plugin", "install_dialog_show", pkgName, false);
            bit32Dialog.show();
        }
    }

    /**
     * Three paths. Packages that VappController supports go through download and install. Packages
     * needing an update are reinstalled first. Otherwise the model goes to pendingLaunchModel so
     * close() can launch it later; it is launched here only when Va.clickVirtualApp returns false.
     */
    private void onAppClick(final AppItemModel model) {
        // Supported packages are checked before the update check, so they always take the download
        // path.
        if (VappController.getInstance().isSupported(model.getPackageName())) {
            installAndLaunch(model);
        } else {
            if (VappController.getInstance().needsUpdate(model.pkgName)) {
                StatisticsManager.getInstance().sendNormal("main_click", "app_item_update", false);
                updateAndLaunch(model);
            } else {
                // The model is stored before the call, so close() finds it if it runs during or
                // after Va.clickVirtualApp.
                pendingLaunchModel = model;
                if (!Va.clickVirtualApp(this, this)) {
                    Va.log("call click app item 1");
                    launchApp(model);
                }
            }
        }
    }

    private void updateAndLaunch(final AppItemModel model) {
        // Reinstalls from the source dir in update mode; on success the model is registered again
        // with VirtualPkgMgr and launched, and on failure a toast is shown and taps are
        // re-enabled.
        mainView.showUpdatingTip(model.getAppName());
        VappController.getInstance().installApp(model.getSourceDir(), true,
                new VappController.Callback() {
                    @Override
                    public void onSuccess() {
                        if (!isActive()) return;
                        mainView.hideOpenTips();
                        VirtualPkgMgr.getInstance().installApp(model);
                        Va.log("call click app item 2");
                        launchApp(model);
                    }

                    @Override
                    public void onFailure() {
                        if (!isActive()) return;
                        mainView.hideOpenTips();
                        isLaunching = false;
                        Toast.makeText(MainActivity.this, String.format(getString(R.string.app_install_failed), model.getAppName()),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void installAndLaunch(final AppItemModel model) {
        // This download path does not mark the model installed or register it with VirtualPkgMgr;
        // on success it goes straight to launchApp.
        isInstallingVapp = true;
        mainView.showUpdateProgress(model.getAppName(), "");
        ApkDownloader.getInstance().download(new DownloadManager.Listener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(String progress) {
                if (!isActive()) return;
                Logger.logArgs("HUDEBUG", new Object[]{"progress:" + progress});
                mainView.showUpdateProgress(model.getAppName(), progress);
            }

            @Override
            public void onError() {
                // A failed download clears both flags so the next resume and tap behave normally.
                if (!isActive()) return;
                mainView.hideOpenTips();
                isInstallingVapp = false;
                isLaunching = false;
            }

            @Override
            public void onFinish(final String filePath, boolean fromCache) {
                if (!isActive()) return;
                // Cleared once the file is ready; the install that follows is tracked only by
                // isLaunching.
                isInstallingVapp = false;
                Logger.logArgs("HUDEBUG", new Object[]{"filePath:" + filePath});
                VappController.getInstance().install(filePath, new VappController.Callback() {
                    @Override
                    public void onSuccess() {
                        if (!isActive()) return;
                        mainView.hideOpenTips();
                        Va.log("call click app item 2");
                        launchApp(model);
                    }

                    @Override
                    public void onFailure() {
                        if (!isActive()) return;
                        mainView.hideOpenTips();
                        isLaunching = false;
                    }
                });
            }
        });
    }

    public void refreshVipState(boolean hideBanner) {
        // The no-ad icon becomes visible only when the no-ad setting is on and in-app details have
        // loaded; this method never hides it.
        if (SubscribePrefs.isNotAdEnabled() && PayManager.getInstance().isInAppDetailsLoaded()) {
            mainView.setNotAdIconVisibility(View.VISIBLE);
        }
        // Only a true argument hides the banner; onCreate's path through showMainPage and
        // onNewIntent pass false.
        if (hideBanner) {
            mainView.hideBanner();
        }
    }

    /**
     * Like refreshVipState, but when the flag is set the loaded ads are also cleared.
     */
    public void updateAdStateAndClear(boolean hideAds) {
        if (SubscribePrefs.isNotAdEnabled() && PayManager.getInstance().isInAppDetailsLoaded()) {
            mainView.setNotAdIconVisibility(View.VISIBLE);
        }
        // With the flag set, the banner and the app-wall icon are hidden; the no-ad icon step
        // above runs either way.
        if (hideAds) {
            mainView.hideBanner();
            mainView.hideAppWallIcon();
        }
    }

    private void shareText() {
        // Sharing is delegated to Va under the share_text_content key.
        Va.call(this, "share_text_content");
    }

    /**
     * This is not a resource release. It launches the model onAppClick put in pendingLaunchModel,
     * and launchApp resets isLaunching if that model is still null.
     */
    @Override
    public void close()  {
        launchApp(pendingLaunchModel);
    }

    @Override
    public void onBackPressed() {
        // Va decides first; only when it does not take the back press does the normal back
        // handling run, followed by the main_activity_finish call.
        if (!Va.doCallWithResult(this, "onBackPressed")) {
            super.onBackPressed();
            Va.call(this, "main_activity_finish");
        }
    }

}
