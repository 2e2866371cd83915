/*
 * Drives the main screen's views for MainActivity. It inflates ViewStubs on first use and shows
 * loading spinners, status tips for apps being installed, updated or started, a drag zone with
 * delete and shortcut targets, a one-time add guide, a bottom ad banner and a shaking no-ad icon.
 * Calls are expected in this order: construction, then setupViews (which creates the shake handler
 * and registers with AdManager), then inflateMainContent, then observeMainLayout and setAdapter.
 * Most other methods use views those calls looked up. observeMainLayout records mainContentBottom,
 * which loadBottomBanner needs before it shows anything, and onSuccess retries the banner when an
 * ad loads. The shake loop passes between shakeNotAdIcon and MainHandler, and onDestroy drops the
 * activity and unregisters from AdManager.
 */
package com.zenberia.multiple.account.tool;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenberia.multiple.account.framework.utils.AppContext;
import com.zenberia.multiple.account.framework.utils.DensityUtils;
import com.zenberia.multiple.account.tool.ad.AdConfig;
import com.zenberia.multiple.account.tool.ad.AdManager;
import com.zenberia.multiple.account.tool.ad.AdPolicy;
import com.zenberia.multiple.account.tool.base.AppInstallStats;
import com.zenberia.multiple.account.tool.zenberia.adapter.AutoViewPager;
import com.zenberia.multiple.account.tool.zenberia.adapter.LauncherPagerAdapter;
import com.zenberia.multiple.account.tool.zenberia.custom.DragLayout;
import com.zenberia.multiple.account.tool.zenberia.custom.PageIndicaor;
import com.zenberia.multiple.account.tool.zenberia.custom.TabIndicatorView;
import com.zenberia.multiple.account.tool.ui.activity.FreeTrialActivity;

import java.lang.ref.WeakReference;

import ads2.PayManager;
import ads2.VipStatusManager;
import ads2.AppPrefs;
import ads2.UpdateHelper;
import ads2.UpdateConfig;
import ads2.Logger;

public class MainViewController implements View.OnClickListener, AdManager.AdCallback {

    // 无广
    public static final int ACTION_NOT_AD = 2;
    // 更多
    public static final int ACTION_MORE = 1;

    /**
     * Message code that MainHandler turns into another shakeNotAdIcon call, which closes the shake
     * loop.
     */
    private static final int MSG_SHAKE = 1;
    // 延迟间隔：小图标抖动
    private static final int SHAKE_DELAY_MS = 2000;

    private ImageView loadingIcon;
    private ImageView deleteIcon;
    private ImageView shortcutIcon;
    private FrameLayout bottomAdBanner;
    private FrameLayout nativeBannerDrag;
    private LinearLayout initLoadingLayout;
    private FrameLayout nativeBannerContainer;
    private FrameLayout nativeArrowContainer;
    private ImageView nativeAdArrow;
    private TextView openTipsText;
    private View openTipsView;
    private View deleteView;
    private ImageView appWallIcon;
    private ImageView moreDots;
    private ImageView notAdIcon;

    private View mainContent;
    private ImageView circleIcon;
    /**
     * Bottom edge of mainContent in pixels, or 0 until a layout pass has measured it; while it is
     * 0, loadBottomBanner returns without showing anything.
     */
    private int mainContentBottom;

    private PageIndicaor pageIndicator;
    private AutoViewPager viewPager;
    /**
     * Screen positions of the guide's top arrow and bottom part; they are read once and reused,
     * and an x of 0 counts as not yet read.
     */
    private int[] addFlagTopLocation = new int[2];
    private int[] addFlagBottomLocation = new int[2];
    private View addFlagTop;
    private View addFlagBottom;
    private View addFlagTips;

    private DragLayout dragLayout;

    /**
     * Created in setupViews; until then a finished shake does not schedule the next one.
     */
    private MainHandler shakeHandler;
    private MainActivity activity;
    /**
     * Set by hideBanner and cleared by showBanner, so the first measured layout in
     * observeMainLayout does not load a banner while banners are meant to be hidden.
     */
    private boolean bannerHidden = false;

    /**
     * Holds the controller through a WeakReference, so a delayed MSG_SHAKE still in the queue does
     * not keep the controller alive; once the controller is collected, messages are dropped. It
     * binds to the looper of the thread that runs setupViews.
     */
    private static class MainHandler extends Handler {
        private WeakReference<MainViewController> mainRef;

        public MainHandler(MainViewController main) {
            mainRef = new WeakReference<>(main);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mainRef == null || mainRef.get() == null) {
                return;
            }
            if (msg.what == MSG_SHAKE) {
                mainRef.get().shakeNotAdIcon();
            }
        }
    }

    public MainViewController(MainActivity mainActivity) {
        activity = mainActivity;
    }

    /**
     * Must run before showLoading, hideLoading, showLoadingIcon or any shake, because it looks up
     * the loading views and creates the handler. Registering as the AdManager callback lets
     * onSuccess retry the banner later.
     */
    public void setupViews(Bundle savedInstanceState) {
        loadingIcon = activity.findViewById(R.id.iv_loading);
        // 初始读取
        initLoadingLayout = activity.findViewById(R.id.layout_init_loading);
        shakeHandler = new MainHandler(this);
        AdManager.getInstance().setCallback(this);
    }

    /**
     * Does nothing unless a subscription is active. Then it refreshes purchases and, if in-app
     * details are not loaded yet, queries "subs" details for every SKU VipStatusManager lists; the
     * callback only logs.
     */
    public void refreshSubscription() {
        if (PayManager.getInstance().isSubscriptionActive()) {
            PayManager.getInstance().refreshPurchases();
            if (!PayManager.getInstance().isInAppDetailsLoaded()) {
                PayManager.getInstance().querySkuDetails("subs", VipStatusManager.getInstance().getAllSkus(), (billingResult, skuDetailsList) -> {
                    Logger.log("PayManager", new Object[]{"subscription sku detail get"});
                });
            }
        }
    }

    /**
     * Empties the banner container, drops the activity reference and unregisters from AdManager,
     * so onSuccess no longer arrives.
     */
    public void onDestroy() {

        if (bottomAdBanner != null) {
            bottomAdBanner.removeAllViews();
        }
        activity = null;

        AdManager.getInstance().setCallback(null);
    }

    public void showLoading() {
        initLoadingLayout.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        initLoadingLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the loading icon and spins it endlessly; hideLoadingIcon clears the animation before
     * hiding the icon so the spin stops.
     */
    public void showLoadingIcon() {
        loadingIcon.setVisibility(View.VISIBLE);
        loadingIcon.setImageResource(R.drawable.icon_app_list_loading);
        loadingIcon.startAnimation(createRotateAnimation());
    }

    public void hideLoadingIcon() {
        loadingIcon.clearAnimation();
        loadingIcon.setVisibility(View.GONE);
    }

    /**
     * Inflates the main content on the first call only. ViewStub.inflate replaces the stub in the
     * layout, so later lookups of its id return null and the block is skipped. Each inflate helper
     * here relies on the same behaviour.
     */
    public void inflateMainContent() {
        ViewStub mainStub = activity.findViewById(R.id.viewstub_main_content);
        if (mainStub != null) {
            mainStub.inflate();

            pageIndicator = activity.findViewById(R.id.indicator);
            viewPager = activity.findViewById(R.id.view_pager);
            mainContent = activity.findViewById(R.id.ll_main_content);
            // Kept hidden until observeMainLayout makes it visible to get it measured.
            mainContent.setVisibility(View.GONE);

            moreDots = activity.findViewById(R.id.dots_more);
            notAdIcon = activity.findViewById(R.id.iv_not_ad);
            appWallIcon = activity.findViewById(R.id.iv_appwall_icon);

            // onClick forwards these Integer tags to MainActivity.onTitleButtonClick.
            moreDots.setTag(ACTION_MORE);
            moreDots.setOnClickListener(this);
            notAdIcon.setVisibility(View.GONE);
            notAdIcon.setTag(ACTION_NOT_AD);
            notAdIcon.setOnClickListener(this);
            // The no-ad icon starts hidden and is shown, with its shake, only when a subscription
            // is active and its details are already loaded.
            if (PayManager.getInstance().isSubscriptionActive() &&
                    PayManager.getInstance().isInAppDetailsLoaded()) {
                setNotAdIconVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Does nothing before inflateMainContent has found mainContent.
     */
    public void observeMainLayout() {
        if (mainContent == null) {
            return;
        }
        // 通知主线程布局绘制，获取内容区域的bottom
        setContentVisibility(View.VISIBLE);
        // Early layout passes can report a bottom of 0. The listener then stays registered and
        // tries again on the next pass. Once a nonzero bottom is stored, it loads the banner
        // unless hideBanner was called, and removes itself.
        mainContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mainContentBottom == 0) {
                    mainContentBottom = mainContent.getBottom();
                    if (mainContentBottom == 0) {
                        return;
                    }
                    if (!bannerHidden) {
                        loadBottomBanner();
                    }
                    // removeOnGlobalLayoutListener exists from API 16; older versions only have
                    // the older-named method.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        mainContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        mainContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            }
        });
    }

    /**
     * Like the other inflate helpers, it inflates only while the stub is still in the layout and
     * then caches the views inside it.
     */
    private void inflateAddFlagGuide() {
        ViewStub addFlagStub = activity.findViewById(R.id.viewstub_add_flag_guide_tips);
        if (addFlagStub != null) {
            addFlagStub.inflate();
            addFlagTop = activity.findViewById(R.id.iv_addflag_guide_top);
            addFlagBottom = activity.findViewById(R.id.rl_addflag_guide_bottom);
            addFlagTips = activity.findViewById(R.id.rl_add_flag_guide_tips);
        }
    }

    private void inflateOpenTips() {
        ViewStub openTipsStub = activity.findViewById(R.id.viewstub_open_tips);
        if (openTipsStub != null) {
            openTipsStub.inflate();
            openTipsView = activity.findViewById(R.id.ll_open_tips);
            circleIcon = activity.findViewById(R.id.iv_circle);
            openTipsText = activity.findViewById(R.id.tv_open_tips);
        }
        // Every show tip calls this, so the spinner a start-failed tip hid comes back.
        circleIcon.setVisibility(View.VISIBLE);
    }

    private void inflateDeleteView() {
        ViewStub delStub = activity.findViewById(R.id.viewstub_del_view);
        if (delStub != null) {
            delStub.inflate();
            deleteView = activity.findViewById(R.id.rl_del_view);
            deleteIcon = activity.findViewById(R.id.iv_delete);
            shortcutIcon = activity.findViewById(R.id.iv_shortcut);
        }
    }

    private void inflateBottomAdBanner() {
        ViewStub bottomBannerStub = activity.findViewById(R.id.viewstub_bottom_ad_banner);
        if (bottomBannerStub != null) {
            bottomBannerStub.inflate();
            bottomAdBanner = activity.findViewById(R.id.fl_bottom_ad_banner);
        }
    }

    private void inflateNativeBanner() {
        ViewStub nativeBannerStub = activity.findViewById(R.id.viewstub_bottom_native_banner_drag);
        if (nativeBannerStub != null) {
            nativeBannerStub.inflate();
            nativeBannerContainer = activity.findViewById(R.id.fl_native_banner_container);
            nativeAdArrow = activity.findViewById(R.id.iv_main_native_ad_arrow);
            nativeArrowContainer = activity.findViewById(R.id.fl_native_arrow_container);
            nativeBannerDrag = activity.findViewById(R.id.fl_native_banner_drag);
        }
    }

    /**
     * Inflates the delete view first so it exists when the runnable runs. After 200 ms it shows
     * the view and slides it down into place from 55 dp above, over 400 ms. new Handler() binds to
     * the calling thread's looper.
     */
    public void showDragZone() {
        final TranslateAnimation showDelAnim = new TranslateAnimation(0, 0,
                -DensityUtils.dpToPx(activity, 55), 0);
        showDelAnim.setDuration(400);
        showDelAnim.setInterpolator(new DecelerateInterpolator());

        inflateDeleteView();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                deleteView.setVisibility(View.VISIBLE);
                deleteIcon.setVisibility(View.VISIBLE);
                deleteView.startAnimation(showDelAnim);
            }
        }, 200);
    }

    /**
     * Does nothing if the drag zone was never shown or is already gone.
     */
    public void hideDragZone() {
        if (deleteView == null || deleteView.getVisibility() == View.GONE) {
            return;
        }

        Animation hideAnim = new TranslateAnimation(0, 0,
                0, -DensityUtils.dpToPx(activity, 55));
        hideAnim.setDuration(400);
        // Fill-after holds the view at the raised end position until onAnimationEnd sets it GONE,
        // so it does not jump back first.
        hideAnim.setFillAfter(true);
        hideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                deleteView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        deleteView.startAnimation(hideAnim);
    }

    /**
     * deleteIcon and shortcutIcon exist only after showDragZone has inflated the delete view.
     */
    public void setDeleteHighlight(boolean highlighted) {
        if (highlighted) {
            // A highlight tints the icon with the Drag_del_focus colour; false restores a white
            // tint.
            deleteIcon.setColorFilter(activity.getResources().getColor(R.color.Drag_del_focus));
        } else {
            deleteIcon.setColorFilter(Color.WHITE);
        }
    }

    /**
     * Same tinting as setDeleteHighlight, applied to the shortcut icon, which also exists only
     * after showDragZone.
     */
    public void setShortcutHighlight(boolean highlighted) {
        if (highlighted) {
            shortcutIcon.setColorFilter(activity.getResources().getColor(R.color.Drag_del_focus));
        } else {
            shortcutIcon.setColorFilter(Color.WHITE);
        }
    }

    public void hideAddFlagGuideIfVisible() {
        if (addFlagTips != null && addFlagTips.getVisibility() == View.VISIBLE) {
            addFlagTips.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the add guide at most once. It returns early when the pref is already set or the app
     * counts as updated. The pref is set before any positioning, so if the posted runnable gives
     * up, the guide is not tried again.
     */
    public void showAddFlagGuide() {
        // 检查是否已展示
        if (AppPrefs.isFirstOpenShowAddFlag()) {
            return;
        }

        if (AppInstallStats.hasBeenUpdated()) {
            return;
        }

        // 标记已展示
        AppPrefs.setFirstOpenShowAddFlag();
        inflateAddFlagGuide();

        // post defers positioning until after layout, so screen locations and pager children are
        // available.
        addFlagTips.post(new Runnable() {
            @Override
            public void run() {
                final int paddingBottom = 50, paddingLeft = 23;

                // Only a pager with 1 to 9 children is handled; 0 or more than 9 aborts. The guide
                // points at the last child of the first page.
                int defaultChildCount = 9;
                int childCount = viewPager.getChildCount();
                if (childCount <= 0 || childCount > defaultChildCount) {
                    return;
                }
                ViewGroup firstPageViews = (ViewGroup) viewPager.getChildAt(0);
                if (firstPageViews == null || firstPageViews.getChildCount() <= 0) {
                    return;
                }

                View lastView = firstPageViews.getChildAt(firstPageViews.getChildCount() - 1);
                if (lastView == null) {
                    return;
                }

                addFlagTips.setVisibility(View.VISIBLE);
                // 计算位置
                int[] lastLocation = new int[2];
                lastView.getLocationOnScreen(lastLocation);

                // Reading the positions again after setTranslation would include the shift already
                // applied, so the first reading is kept.
                if (addFlagTopLocation[0] == 0 || addFlagBottomLocation[0] == 0) {
                    addFlagTop.getLocationOnScreen(addFlagTopLocation);
                    addFlagBottom.getLocationOnScreen(addFlagBottomLocation);
                }

                // Example at 2x density: last view at (300, 800) and arrow at (40, 200) give X =
                // 300 - 40 + 46 = 306 and Y = 800 - 200 + 100 = 700. The bottom part moves down by
                // the same Y.
                int curTranslationX = (lastLocation[0] - addFlagTopLocation[0]) + DensityUtils.dpToPx(activity, paddingLeft);
                int curTranslationY = (lastLocation[1] - addFlagTopLocation[1]) + DensityUtils.dpToPx(activity, paddingBottom);

                addFlagTop.setTranslationX(curTranslationX);
                addFlagTop.setTranslationY(curTranslationY);
                addFlagBottom.setTranslationY(curTranslationY);

                int[] mainContentLocation = new int[2];
                mainContent.getLocationOnScreen(mainContentLocation);
                // A last view wholly in the left half aligns the bottom part's left edge with
                // mainContent's left edge. One wholly in the right half aligns the right edges.
                // One that crosses the middle keeps its default X.
                if (lastView.getRight() < viewPager.getWidth() / 2) {
                    addFlagBottom.setTranslationX(mainContentLocation[0] - addFlagBottomLocation[0]);
                } else if (lastView.getLeft() > viewPager.getWidth() / 2) {
                    addFlagBottom.setTranslationX(mainContentLocation[0] + mainContent.getWidth() - (addFlagBottomLocation[0] + addFlagBottom.getWidth()));
                }

                addFlagTips.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onAddFlagGuideClick();
                    }
                });
            }
        });
    }

    /**
     * Hides the guide, then prefers a pending update: if UpdateHelper says one is due, the update
     * dialog is shown and the free trial is not started.
     */
    public void onAddFlagGuideClick() {

        if (addFlagTips != null) {
            addFlagTips.setVisibility(View.GONE);
        }
        UpdateConfig config = UpdateHelper.getConfig();
        if (UpdateHelper.shouldUpdate(config)) {
            activity.showUpdateDialog(config);
            return;
        }
        FreeTrialActivity.startIfEligible(true);
    }

    public void setContentVisibility(int visibility) {
        if (mainContent != null) {
            mainContent.setVisibility(visibility);
        }
    }

    /**
     * Turns the arrow container 180 degrees while the drag layout is stretched and back to 0 when
     * it is restored. Loads a native ad into nativeBannerContainer and starts the bouncing arrow
     * when the ad arrives; failures are ignored.
     */
    private void setupDragListeners() {
        dragLayout.setStrechListener(new DragLayout.DragStretchListener() {
            @Override
            public void onStretched() {
                nativeArrowContainer.setRotation(180);
            }

            @Override
            public void onRestored() {
                nativeArrowContainer.setRotation(0);
            }
        });
        AdManager.getInstance().loadNativeAd(activity, nativeBannerContainer, new AdManager.NativeAdListener2() {
            @Override
            public void onAdLoaded() {
                nativeArrowContainer.setRotation(0);
                startNativeArrowAnimation();
            }

            @Override
            public void onAdFailed() {
            }
        });
    }

    /**
     * After showing the container, returns if the arrow already has an animation, so each ad load
     * does not restart it. TranslateAnimation takes offsets, here from (left, top) to (left, top -
     * 30): a 30 px upward move every 600 ms, repeated forever and restarting from the start point
     * each time.
     */
    private void startNativeArrowAnimation() {
        nativeArrowContainer.setVisibility(View.VISIBLE);

        if (nativeAdArrow.getAnimation() != null) {
            return;
        }

        int startX = nativeAdArrow.getLeft();
        int endX = startX;
        int startY = nativeAdArrow.getTop();
        int endY = startY - 30;

        TranslateAnimation nativeArrowAnim = new TranslateAnimation(startX, endX, startY, endY);
        nativeArrowAnim.setDuration(600);
        nativeArrowAnim.setRepeatCount(TranslateAnimation.INFINITE);
        nativeArrowAnim.setInterpolator(new DecelerateInterpolator());
        nativeAdArrow.startAnimation(nativeArrowAnim);
    }

    /**
     * Shows the bottom banner only once mainContentBottom is known and AdPolicy allows it.
     * activity.bannerShown keeps AdManager's result, so calls from both observeMainLayout and
     * onSuccess add no second banner while it is true; a false result lets a later call try again.
     */
    public void loadBottomBanner() {
        if (mainContentBottom == 0) {
            Logger.log("AdManager", new Object[]{"刚进入界面时，获取的bottom为0，需等mainContent绘制完成再显示banner"});
            return;
        }

        if (!AdPolicy.canShowBanner()) {
            Logger.log("AdManager", new Object[]{"不满足显示banner条件"});
            return;
        }

        inflateBottomAdBanner();
        if (!activity.bannerShown) {
            // 展示Banner
            activity.bannerShown = AdManager.getInstance().showBanner(AppContext.get(), AdConfig.AdScene.SCENE_MAIN_BANNER, bottomAdBanner, mainContentBottom);
        }
    }

    /**
     * Hides whichever of the two banner containers has been inflated and records bannerHidden;
     * their ad views stay inside them.
     */
    public void hideBanner() {
        if (bottomAdBanner != null && bottomAdBanner.getVisibility() == View.VISIBLE) {
            bottomAdBanner.setVisibility(View.GONE);
        }
        if (nativeBannerDrag != null && nativeBannerDrag.getVisibility() == View.VISIBLE) {
            nativeBannerDrag.setVisibility(View.GONE);
        }
        bannerHidden = true;
    }

    /**
     * Only restores visibility and clears bannerHidden; it does not load an ad.
     */
    public void showBanner() {
        if (bottomAdBanner != null && bottomAdBanner.getVisibility() != View.VISIBLE) {
            bottomAdBanner.setVisibility(View.VISIBLE);
        }
        if (nativeBannerDrag != null && nativeBannerDrag.getVisibility() != View.VISIBLE) {
            nativeBannerDrag.setVisibility(View.VISIBLE);
        }
        bannerHidden = false;
    }

    public void hideAppWallIcon() {
        if (appWallIcon == null) {
            return;
        }
        appWallIcon.clearAnimation();
        appWallIcon.setVisibility(View.GONE);
    }

    /**
     * One full turn per second around the view's centre, repeated endlessly; the linear
     * interpolator keeps the speed even across each restart.
     */
    public Animation createRotateAnimation() {
        RotateAnimation anim = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(1000);
        anim.setRepeatMode(Animation.RESTART);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setInterpolator(new LinearInterpolator());
        return anim;
    }

    /**
     * Each tip method formats a string resource with the title, and starts the spinner only if
     * none is attached, so repeated tip updates do not restart it.
     */
    public void showInstallingTip(String title) {
        // open tip
        inflateOpenTips();
        openTipsView.setVisibility(View.VISIBLE);

        String installApp = String.format(activity.getString(R.string.app_installing), title);
        openTipsText.setText(installApp);
        if (circleIcon.getAnimation() == null) {
            circleIcon.startAnimation(createRotateAnimation());
        }
    }

    public void showUpdatingTip(String title) {
        // open tip
        inflateOpenTips();
        openTipsView.setVisibility(View.VISIBLE);

        String installApp = String.format(activity.getString(R.string.update_app), title);
        openTipsText.setText(installApp);
        if (circleIcon.getAnimation() == null) {
            circleIcon.startAnimation(createRotateAnimation());
        }
    }

    public void showStartingTip(String title) {
        // open tip
        inflateOpenTips();
        openTipsView.setVisibility(View.VISIBLE);
        String startApp = String.format(activity.getString(R.string.app_start), title);
        openTipsText.setText(startApp);

        if (circleIcon.getAnimation() == null) {
            circleIcon.startAnimation(createRotateAnimation());
        }
    }

    /**
     * Example: title Foo with progress 42 gives the update_app text for Foo followed by " 42%". A
     * null or empty progress leaves just the text.
     */
    public void showUpdateProgress(String title, String progress) {
        inflateOpenTips();
        openTipsView.setVisibility(View.VISIBLE);

        String startApp = String.format(activity.getString(R.string.update_app), title);
        if (!TextUtils.isEmpty(progress)) {
            startApp += " ";
            startApp += progress;
            startApp += "%";
        }
        openTipsText.setText(startApp);

        if (circleIcon.getAnimation() == null) {
            circleIcon.startAnimation(createRotateAnimation());
        }
    }

    /**
     * The null checks make it a no-op before any tip has been shown.
     */
    public void hideOpenTips() {
        if (circleIcon != null) {
            circleIcon.clearAnimation();
        }
        if (openTipsView != null) {
            openTipsView.setVisibility(View.GONE);
        }
    }

    /**
     * Stops and hides the spinner but leaves the tip panel showing the failure text; openTipsText
     * must already exist from an earlier show call.
     */
    public void showStartFailedTip(String msg) {
        if (circleIcon != null) {
            circleIcon.clearAnimation();
            circleIcon.setVisibility(View.GONE);
        }
        openTipsText.setText(String.format(activity.getString(R.string.app_start_failed), msg));
    }

    /**
     * getCurrentPage, setAdapter and refreshIndicator need inflateMainContent to have found the
     * pager and indicator.
     */
    public int getCurrentPage() {
        return viewPager.getCurrentItem();
    }

    public void setAdapter(LauncherPagerAdapter launcherAdapter) {
        viewPager.setAdapter(launcherAdapter);
        // Attached after the adapter is set, and draws each tab with TabIndicatorView.
        pageIndicator.setIndicatorEnabled(true)
                .setIndicatorClass(TabIndicatorView.class)
                .setViewPager(viewPager);
    }

    public void refreshIndicator() {
        pageIndicator.refresh();
    }

    @Override
    public void onClick(View view) {
        // Views without an Integer tag are ignored; inflateMainContent tags moreDots with 1 and
        // notAdIcon with 2.
        if (view.getTag() == null || !(view.getTag() instanceof Integer)) {
            return;
        }
        int tag = (int) view.getTag();
        activity.onTitleButtonClick(tag);
    }

    @Override
    public void onSuccess() {
        Logger.log("AdManager", new Object[]{"call back banner load success"});
        loadBottomBanner();
    }

    @Override
    public void onFailure() {
    }

    /**
     * Does nothing before inflation, or when the visibility already matches, so repeat calls do
     * not start a second shake loop. VISIBLE starts the shake; any other value clears the running
     * animation.
     */
    public void setNotAdIconVisibility(int visibility) {
        if(notAdIcon!=null){
            if(notAdIcon.getVisibility() == visibility){
                return;
            }
            notAdIcon.setVisibility(visibility);
            if(visibility == View.VISIBLE){
                shakeNotAdIcon();
            } else {
                // 停止动画
                notAdIcon.clearAnimation();
            }
        }
    }

    /**
     * Swings between -15 and 15 degrees around the centre, 50 ms per swing, with 5 reversing
     * repeats: 6 swings, or 300 ms in all. onAnimationEnd then posts MSG_SHAKE 2000 ms later and
     * MainHandler calls back here, so the icon shakes about every 2.3 s while the controller
     * lives.
     */
    private void shakeNotAdIcon() {
        if(notAdIcon == null){
            return;
        }
        int toDegrees = 15;
        RotateAnimation rotateAnimation = new RotateAnimation(-toDegrees,toDegrees, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        rotateAnimation.setDuration(50);
        rotateAnimation.setRepeatCount(5);
        rotateAnimation.setRepeatMode(Animation.REVERSE);
        rotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(shakeHandler !=null){
                    shakeHandler.sendEmptyMessageDelayed(MSG_SHAKE,SHAKE_DELAY_MS);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        notAdIcon.startAnimation(rotateAnimation);
    }

    public void onResume() {
    }

    public void onPause() {

    }
}
