/*
 * Queues event reports and sends them on one background thread, keeping failed ones for a later
 * retry with a growing delay. The send methods check their strings, wrap them in a
 * StatisticsRequest and add it to the shared queue. scheduleRun then submits run to a
 * single-thread executor unless a pass is already pending. run calls drainQueue, where each
 * entry's isEnabled performs the send; entries that succeed are removed and failures stay queued.
 * After each pass run posts a delayed recheck through ThreadUtils that calls scheduleRun again if
 * anything is left; the wait is short after a clean pass and grows after each failed one, up to a
 * cap.
 */
package ads2;

import android.text.TextUtils;

import com.zenberia.multiple.account.framework.utils.ThreadUtils;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements Runnable so that the single instance is itself the task given to the executor.
 * Because that executor has one thread and scheduleRun checks running under a lock, passes never
 * overlap.
 */
public class StatisticsManager implements Runnable {

    /**
     * Created lazily by getInstance. The constructor is private, so that is the only way to obtain
     * a StatisticsManager.
     */
    private static StatisticsManager instance;
    private static final String LOG_TAG = "Statistics";

    // 待发送统计结果保存在这里
    CopyOnWriteArrayList<NamedFlag> queue = new CopyOnWriteArrayList<>();

    /**
     * Current retry backoff. nextDelay adds to it after each pass that leaves failures, and
     * resetDelay zeroes it after a pass that empties the queue. Both are called only from run, so
     * this value is changed only on the executor thread.
     */
    private long delay;
    /**
     * Set by scheduleRun when it submits a pass, and cleared by run at its end. scheduleRun reads
     * it on callers' threads to avoid submitting a second pass while one is queued or active.
     */
    private volatile boolean running = false;

    /**
     * Has exactly one worker thread, so passes run in submission order and drainQueue never runs
     * concurrently with itself.
     */
    private ExecutorService executor;

    private StatisticsManager() {
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Synchronized so that two threads calling this at first use cannot each create an instance
     * with its own executor and queue.
     */
    public static synchronized StatisticsManager getInstance() {
        if (instance == null) {
            instance = new StatisticsManager();
        }

        return instance;
    }

    /**
     * 发送普通统计
     *
     * @param type      事件类型
     * @param action    事件名
     * @param saveCache 是否记录发送结果
     */
    public void sendNormal(String type, String action, boolean saveCache) {
        // 事件名和值有一个为空，上报参数错误
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(action)) {
            // Rejected input is logged and dropped. Unlike the same case in sendIfNew, no pass is
            // scheduled here.
            Logger.error(LOG_TAG, "sendNormalStatistics error!!, type:" + type + " action:" + action);
            return;
        }

        Logger.debug(LOG_TAG, "send type", type + " action :" + action);
        // No extra is passed, so the request's extra stays null and buildQuery omits ex1. Such
        // entries also never count as duplicates in isNotDuplicate.
        StatisticsRequest statisticsRequest = new StatisticsRequest(action, type, saveCache);
        // enqueue both adds the request and schedules a pass, so the report goes out on the next
        // pass instead of waiting for the delayed recheck.
        enqueue(statisticsRequest);
    }

    /**
     * Like sendNormal, except that an empty extra is rejected and the extra is sent as ex1. No
     * duplicate check is made, so identical reports can sit in the queue side by side.
     */
    public void sendNormalWithExtra(String type, String action, String extra, boolean saveCache) {
        // 事件名和值有一个为空，上报参数错误
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(action)
                || TextUtils.isEmpty(extra)) {
            // Rejection here does not call scheduleRun. Already pending entries wait for the next
            // enqueue or for the delayed recheck posted by run.
            Logger.error(LOG_TAG, "sendNormalStatistics error!!, type:" + type + " action:" + action);
            return;
        }

        Logger.debug(LOG_TAG, "send type", type + " action :" + action);
        // Uses the four-argument constructor so extra is stored. Extra was just checked non-empty,
        // so buildQuery always appends ex1 for these requests.
        StatisticsRequest statisticsRequest = new StatisticsRequest(action, type, extra, saveCache);
        enqueue(statisticsRequest);
    }

    /**
     * @param type      事件类型
     * @param action    事件名
     * @param extra     必须有值
     * @param saveCache 是否记录发送结果
     */
    public void sendIfNew(String type, String action, String extra, boolean saveCache) {
        // 参数为空或队列中已有相同事件时不入列
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(action)
                || TextUtils.isEmpty(extra) || !isNotDuplicate(action, type, extra)) {
            // Reached both for bad arguments and for a duplicate; both cases are logged with the
            // same error text.
            Logger.error(LOG_TAG, "sendNormalStatistics error!!, type:" + type + " action:" + action);
            // A pass is requested even though nothing was added. If reports are still queued from
            // earlier failures and no pass is pending, they get a new attempt now instead of
            // waiting for the delayed recheck. scheduleRun returns at once if the queue is empty.
            scheduleRun();
            return;
        }

        Logger.debug(LOG_TAG, "send type", type + " action :" + action);
        StatisticsRequest statisticsRequest = new StatisticsRequest(action, type, extra, saveCache);
        enqueue(statisticsRequest);
    }

    // 检查sendIfNew 是否重复
    private boolean isNotDuplicate(String action, String type, String extra) {
        // Returns true when no pending request has the same action, type and extra. Example: with
        // a queued request of action "open", type "t" and extra "x", sendIfNew("t", "open", "x",
        // ...) matches and is rejected. Extra "y" does not match. A queued request created by
        // sendNormal does not match either, because its extra is null and "x".equals(null) is
        // false.
        boolean checkResult = true;
        for (int i = 0; i < queue.size(); i++) {
            // The cast assumes every queued NamedFlag is a StatisticsRequest, which holds for
            // everything enqueue adds.
            StatisticsRequest checkReq = (StatisticsRequest) queue.get(i);
            // Queued action and type are non-null, because the send methods reject empty values
            // before creating a request, so calling equals on them is defined.
            if (checkReq.getAction().equals(action) && checkReq.getType().equals(type)) {
                // equals is called on the argument, which sendIfNew has already checked is
                // non-empty, so a queued entry with a null extra simply compares unequal.
                if (extra.equals(checkReq.getExtra())) {
                    checkResult = false;
                    // One match is enough to reject the report, so the scan stops here.
                    break;
                }
            }
        }
        return checkResult;
    }

    /**
     * Every accepted report passes through here. The add must come before scheduling, because
     * scheduleRun returns without submitting when the queue is empty.
     */
    private void enqueue(StatisticsRequest statisticsRequest) {
        queue.add(statisticsRequest);
        scheduleRun();
    }

    //启动工作线程
    synchronized void scheduleRun() {
        // This method is synchronized, so two callers cannot both see running as false and submit
        // two passes. running stays true from here until run finishes, and calls in that window
        // only log.
        if (!running) {
            // With nothing to send there is no pass. A later enqueue, or the recheck posted by
            // run, will schedule again.
            if (queue.isEmpty()) {
                Logger.debug(LOG_TAG, "type list is empty.");
                return;
            }

            // Set before execute so that a call arriving while the task still waits in the
            // executor already sees a pass as pending.
            running = true;
            executor.execute(this);
        } else {
            // Entries added during a pass are not lost. run drains a second time when the first
            // drain was clean and more entries have arrived; otherwise the posted delayed recheck
            // picks them up.
            Logger.debug(LOG_TAG, "work thread already started.", queue.size());
        }
    }

    // 工作线程执行的工作
    @Override
    public void run() {
        Logger.debug(LOG_TAG, "start work thread", Thread.currentThread().getId(), queue.size());

        // Already set by scheduleRun; setting it again here keeps the flag true for the whole pass
        // regardless of how run was reached.
        running = true;

        // The first drain attempts every entry in its snapshot. drained is true only if all of
        // those sends succeeded.
        boolean drained = drainQueue();
        if (drained) {
            // Entries enqueued during the first drain were not in its snapshot, so they get one
            // more immediate attempt. This happens only when the first drain had no failures;
            // after a failure, new entries wait for the delayed recheck.
            if (!queue.isEmpty()) {
                // 再来一次，处理执行期间新入列的type
                drained = drainQueue();
            }
        }

        // A fully successful pass resets the backoff, so the next failed pass starts again at the
        // first step of nextDelay.
        if (drained) {
            resetDelay();
        }

        // 延迟后重新启动
        ThreadUtils.postDelayed(new Runnable() {
            // The recheck delay is 5 after a clean pass, otherwise the value of nextDelay. That
            // value is evaluated once, when the recheck is posted, so the backoff grows by one
            // step per failed pass.
            @Override
            public void run() {
                // Only reschedules when something is left. scheduleRun checks the queue and
                // running again under its own lock.
                if (!queue.isEmpty()) {
                    scheduleRun();
                }
            }
        }, drained ? 5 : nextDelay());

        // Cleared only after the recheck is posted. An entry added between the second drain and
        // this line is covered by that posted recheck.
        running = false;

        Logger.debug(LOG_TAG, "end work thread", Thread.currentThread().getId(), queue.size(), drained);
    }

    private boolean drainQueue() {
        // Starts as true, so an empty snapshot counts as fully drained.
        boolean result = true;
        // The for-each loop walks a snapshot of the CopyOnWriteArrayList. Removing from queue
        // inside the loop is therefore allowed, and entries added meanwhile are not visited.
        for (NamedFlag type : queue) {
            // isEnabled is where the report is actually sent. For a StatisticsRequest it makes a
            // blocking network call on this worker thread, and its result decides whether the
            // entry is removed.
            if (type.isEnabled()) {
                queue.remove(type);
            } else {
                // A failed entry stays queued for a later pass. The loop keeps going, so later
                // entries still get their attempt in this pass.
                result = false;
            }
        }
        return result;
    }

    // 每次失败后增加重试延迟，有上限
    private long nextDelay() {
        // Adds 5 * 1000 * 60 = 300000 per call, so successive failed passes yield 300000, 600000,
        // 900000 and so on.
        delay += (5 * 1000 * 60);
        // The cap is 120 * 1000 * 60 = 7200000. On the 24th call without a reset, delay reaches
        // exactly 7200000, fails the strict less-than test and the cap is returned. Every later
        // call also returns the cap while delay keeps growing until resetDelay.
        if (delay < (120 * 1000 * 60)) {
            return delay;
        }

        return (120 * 1000 * 60);
    }

    /**
     * Called only after a pass that drained everything, so any failure resets the climb only once
     * a pass fully succeeds.
     */
    private void resetDelay() {
        delay = 0;
    }

    /**
     * The nested interfaces hold only string constants, and nothing in StatisticsManager reads
     * them. Their values reach the query and preferences only as the strings callers pass to the
     * send methods.
     */
    public interface AppEvents {
        String APP_ENV = "app_env";
        String APP_OPEN = "app_open";
        String APP_OPEN_EX = "app_open_ex";
        String APP_NEW_INSTALL = "app_new_install";

        String APP_UPDATE = "app_update";
    }

    public interface InstallReferrerEvents {
        String INSTALL_REFERRER = "install_referrer";
        String NEW_INSTALL_REFERRER = "new_install_referrer";
        String NEW_INSTALL_CHANNEL = "new_install_channel";
    }

    public interface AppInfoEvents {
        // DualSpace的app信息
        String ZENBERIA_APP_INFO = "zenberia_app_info";
        // DualSpace的referrer
        String APP_NEW_INSTALL_REFERRER = "app_new_install_referrer";
        // DualSpace的包名
        String APP_NEW_INSTALL_PKGNAME = "app_new_install_pkgname";
        // DualSpace的签名
        String APP_NEW_INSTALL_SIGNATURE = "app_new_install_signature";
    }

    public interface ServiceEvents {
        /**
         * SERVICE_ALIVE has the value that StatisticsRequest.recordResult handles specially. When
         * saveCache is set, a request of this type needs an extra in yyyy-MM-dd form, which is
         * parsed into a stored success or failure day timestamp.
         */
        String SERVICE_ALIVE = "service_alive";
        String SERVICE = "service";
    }

    public interface VappEvents {
        // 安装插件应用
        String INSTALL_VAPP = "install_vapp";
        // 卸载插件应用
        String UNINSTALL_VAPP = "uninstall_vapp";
        // 创建快捷方式
        String CREATE_SHORTCUT = "create_shortcut";
        // 启动快捷方式
        String LAUNCH_SHORTCUT = "launch_shortcut";
    }

    /**
     * FEEDBACK_CLICK here has the same value as InterZenbeRiaEvents.FEEDBACK_CLICK. Used as
     * action, the two share one cached result in recordResult and are identical in the query
     * unless type differs.
     */
    public interface AppItemEvents {
        // 主界面点击
        String MAIN_CLICK = "main_click";
        // 点击App Item
        String APP_ITEM_CLICK = "app_item_click";
        // 点击添加按钮
        String ADD_ITEM_CLICK = "add_item_click";
        // 点击FeedBack按钮
        String FEEDBACK_CLICK = "feedback_click";
        // App Item 更新
        String APP_ITEM_UPDATE = "app_item_update";
    }

    public interface UpdateEvents {
        // 自升级
        String UPDATE = "update";
        // 提示框展示
        String DIALOG_SHOW = "dialog_show";
        // 显示对话框的位置
        String DIALOG_SHOW_FROM = "dialog_show_from";
        // 提示对话框点击取消
        String DIALOG_CLICK_CANCEL = "dialog_click_cancel";
        // 提示对话框点击更新
        String DIALOG_CLICK_UPDATE = "dialog_click_update";
        // 从提示对话框启动其他应用
        String DIALOG_START_OTHER_APP = "dialog_start_other_app";
        // 直接启动其他应用（不经过dialog页面）
        String DIRECT_START_OTHER_APP = "direct_start_other_app";
    }

    /**
     * Several values here also appear in AdPreloadEvents, for example admob_main_insert_loading.
     * recordResult keys saved results by action alone, so equal values used as actions overwrite
     * each other's cached result.
     */
    public interface AdClickEvents {
        // AppNext Interstitial出错
        String APPNEXT_MAIN_INSERT_FAILED_CLICK = "appnext_main_insert_failed";
        // Insert点击
        String APPNEXT_MAIN_INSERT_CLICK = "appnext_main_insert_click";
        String MOPUB_MAIN_INSERT_SHOW = "mopub_main_insert_show";
        String MOPUB_MAIN_INSERT_CLICK = "mopub_main_insert_click";
        // Banner显示
        String MOPUB_MAIN_BANNER_SHOW = "mopub_main_banner_show";
        // Banner点击
        String MOPUB_MAIN_BANNER_CLICK = "mopub_main_banner_click";
        // AppLovin
        String APPLOVIN_MAIN_INSERT_SHOW = "applovin_main_insert_show";
        String APPLOVIN_MAIN_INSERT_CLICK = "applovin_main_insert_click";
        // Banner显示
        String APPLOVIN_MAIN_BANNER_SHOW = "applovin_main_banner_show";
        // Banner点击
        String APPLOVIN_MAIN_BANNER_CLICK = "applovin_main_banner_click";
        // 广告结果
        String AD_RESULT = "ad_result";
        // Admob Banner
        String ADMOB_BANNER_LOADING = "admob_banner_loading";
        String ADMOB_BANNER_SHOW = "admob_banner_show";
        String ADMOB_BANNER_FAILED = "admob_banner_failed";
        // Admob Banner点击
        String ADMOB_BANNER_CLICK = "admob_banner_click";
        // AdMob Interstitial加载
        String ADMOB_MAIN_INSERT_LOADING = "admob_main_insert_loading";
        // AdMob Interstitial展示
        String ADMOB_MAIN_INSERT_SHOW = "admob_main_insert_show";
        String ADMOB_MAIN_INSERT_FAILED = "admob_main_insert_failed";
        // AdMob Interstitial点击
        String ADMOB_MAIN_INSERT_CLICK = "admob_main_insert_click";
        // Offline AdMob Interstitial展示
        String ADMOBPROXY_INSERT_SHOW = "admobproxy_insert_show";
        String ADMOBPROXY_INSERT_FAILED = "admobproxy_insert_failed";
        // Offline AdMob Interstitial点击
        String ADMOBPROXY_INSERT_CLICK = "admobproxy_insert_click";
        // AdMob Native Banner加载
        String ADMOB_NATIVE_LOADING = "admob_native_loading";
        // AdMob Native Banner展示
        String ADMOB_NATIVE_SHOW = "admob_native_show";
        String ADMOB_NATIVE_FAILED = "admob_native_failed";
        // AdMob Native Banner点击
        String ADMOB_NATIVE_CLICK = "admob_native_click";
        // Facebook Interstitial展示
        String FB_MAIN_INSERT_SHOW = "fb_main_insert_show";
        String FB_MAIN_INSERT_CLICK = "fb_main_insert_click";
        // Offline Facebook Interstitial展示
        String FBPROXY_INSERT_SHOW = "fbproxy_insert_show";
        // Offline Facebook Interstitial点击
        String FBPROXY_INSERT_CLICK = "fbproxy_insert_click";
        // AppNext Banner
        String APPNEXT_BANNER_LOADING = "appnext_banner_loading";
        String APPNEXT_BANNER_SHOW = "appnext_banner_show";
        String APPNEXT_BANNER_FAILED = "appnext_banner_failed";
        // AppNext Banner点击
        String APPNEXT_BANNER_CLICK = "appnext_banner_click";
        // AppNext Interstitial加载
        String APPNEXT_MAIN_INSERT_LOADING = "appnext_main_insert_loading";
        // AppNext Interstitial展示
        String APPNEXT_MAIN_INSERT_SHOW = "appnext_main_insert_show";
    }


    public interface FiveStarEvents {
        // 好评度
        String FIVE_STAR_PRAISE = "five_star_praise";
        // 五星评分View展示
        String FIVE_STAR_PRAISE_SHOW = "five_star_praise_show";
        // 点击五星评分View上的小星星
        String FIVE_STAR_CLICK = "five_star_click";
        // 关闭五星评分View
        String FIVE_STAR_CLOSE = "five_star_close";
        // 用户点击五星评分View的Submit按钮
        String FIVE_STAR_SUBMIT = "five_star_submit";
        // 用户点击五星评分View的Cancel按钮
        String FIVE_STAR_CANCEL = "five_star_cancel";
        // 五星评分View的Feedback
        String FIVE_STAR_FEEDBACK = "five_star_feedback";
    }

    public interface VipEvents {
        // 广告屏蔽
        String VIP_NO_ADS = "vip_no_ads";
        // 广告屏蔽Icon被点击
        String NO_ADS_ICON_CLICK = "no_ads_icon_click";
        // VIP页面展示
        String VIP_VIEW_SHOW = "vip_view_show";
        // VIP页面关闭
        String VIP_VIEW_CLOSE = "vip_view_close";
        // VIP购买按钮被点击
        String VIP_BUY_CLICK = "vip_buy_click";
    }

    public interface FeedbackEvents {
        String FEEDBACK = "FEEDBACK";
        // 主界面上的FeedBack按钮被点击
        String MAIN_FEEDBACK_CLICK = "main_feedback_click";
        // self FeedBack点击
        String SELF_FEEDBACK_CLICK = "self_feedback_click";
        // 邮件反馈
        String FEEDBACK_BY_EMAIL = "feedback_by_email";
        // 提交Feedback
        String FEEDBACK_SUBMIT = "feedback_submit";
        // gz FeedBack点击
        String GZ_FEEDBACK_CLICK = "gz_feedback_click";
    }

    public interface DownloadEvents {
        String DOWNLOAD = "DOWNLOAD";
        // 下载开始
        String DOWN_START = "down_start";
        // 下载成功
        String DOWN_FINISH = "down_finish";
        // 下载失败
        String DOWN_FAIL = "down_fail";
    }

    public interface ServiceAliveEvents {
        // 记录服务存活状态
        String SERVICE_ALIVE_RECORD = "service_alive_record";
    }

    public interface MenuEvents {
        // 设置界面
        String MENU = "MENU";
        // 设置按钮点击
        String CLICK_MENU = "click_menu";
        // 设置界面的Feedback按钮点击
        String CLICK_FEEDBACK = "click_feedback";
        // 界面的分享按钮点击
        String CLICK_SHARE = "click_share";
        // 界面的给五星按钮点击
        String CLICK_FIVE_STAR = "click_five_star";
        // 界面的隐私政策按钮点击
        String CLICK_PRIVACY_POLICY = "click_privacy_policy";
        // 界面的服务条款按钮点击
        String CLICK_TERM_OF_SERVER = "click_term_of_server";
        // 界面的隐藏应用按钮点击
        String CLICK_HIDE_APP = "click_hide_app";
        // 界面的密码锁按钮点击
        String CLICK_PASSWD_LOCK = "click_passwd_lock";
    }

    /**
     * CLICK_PRIVACY_POLICY and CLICK_TERM_OF_SERVER carry the same values as in MenuEvents, so
     * only the type sent with them keeps the two screens apart.
     */
    public interface GuildEvents {
        // Start Guild界面
        String START_GUILD = "START_GUILD";
        // Start Guild页展示
        String START_GUILD_SHOW = "start_guild_show";
        // Start Guild页Start按钮点击
        String START_BUTTON_CLICK = "start_button_click";
        // Start Guild页隐私政策按钮点击
        String CLICK_PRIVACY_POLICY = "click_privacy_policy";
        // Start Guild页服务条款按钮点击
        String CLICK_TERM_OF_SERVER = "click_term_of_server";
    }

    public interface WebEvents {
        // Web 界面
        String WEB_BROWSER = "WEB_BROWSER";
        // 隐私政策展示
        String WEB_PRIVACY_POLICY_SHOW = "web_privacy_policy_show";
        // 服务条款展示
        String WEB_TERM_OF_SERVER_SHOW = "web_term_of_server_show";
    }

    public interface ShareEvents {
        String SHARE = "SHARE";
        // 点击分享按钮
        String CLICK_SHARE_BUTTON = "click_share_button";
        // 固定入口渠道点击
        String FIXED_ENTRANCE_CHANNEL_CLICK = "fixed_entrance_channel_click";
        // 分享对话框展示
        String SHARE_DIALOG_SHOW = "share_dialog_show";
        // 点击邀请更多好友按钮
        String INVITE_MORE_FRIENDS_CLICK = "invite_more_friends_click";
        // 分享渠道
        String SHARE_CHANNEL = "share_channel";
    }

    /**
     * INSERT_SHOW_ and INSERT_CLICK_ end with an underscore and, per their comments, are prefixes.
     * The string actually sent is whatever the caller builds from them.
     */
    public interface RecommendAdsEvents {
        // 推荐广告
        String RECOMMEND_ADS = "RECOMMEND_ADS";
        // 推荐广告Insert展示前缀
        String INSERT_SHOW_ = "insert_show_";
        // 推荐广告Insert点击前缀
        String INSERT_CLICK_ = "insert_click_";
        // 推荐广告Banner展示
        String RECOMMEND_ADS_BANNER_SHOW = "recommend_ads_banner_show";
        // 推荐广告Banner点击
        String RECOMMEND_ADS_BANNER_CLICK = "recommend_ads_banner_click";
    }

    /**
     * PLUGIN_32BIT_ALT has the same value as PLUGIN_32BIT, so the two constants produce identical
     * reports.
     */
    public interface PluginEvents {
        // 插件32位支持
        String PLUGIN_32BIT = "32bit_plugin";
        // 插件32位安装对话框展示
        String INSTALL_DIALOG_SHOW = "install_dialog_show";
        // 插件32位安装对话框关闭
        String INSTALL_DIALOG_CLOSE = "install_dialog_close";
        // 插件32位安装对话框安装按钮点击
        String INSTALL_DIALOG_CLICK_INSTALL = "install_dialog_click_install";

        // 插件32位支持
        String PLUGIN_32BIT_ALT = "32bit_plugin";
        // 插件启动成功
        String LAUNCH_SUCCESS = "launch_success";
        // 插件启动失败
        String LAUNCH_FAILURE = "launch_failure";
    }

    public interface AppWallEvents {
        // AppWall统计
        String AD_APPWALL = "ad_appwall";
        // Appwall展示
        String APPWALL_SHOW = "appwall_show";
        // Appwall点击
        String APPWALL_CLICK = "appwall_click";
    }

    public interface LaunchEvents {
        // 启动应用
        String LAUNCH_VAPP = "launch_vapp";
        // 启动64位应用
        String LAUNCH_64BIT = "launch_64bit";
        // 启动32位应用
        String LAUNCH_32BIT = "launch_32bit";
        // 通过插件启动32位应用
        String LAUNCH_32BIT_PLUGIN = "launch_32bit_plugin";
    }

    /**
     * The three DOWN_ values repeat DownloadEvents exactly. The query and the sendIfNew duplicate
     * check include type, so different types keep them apart, but the result saved by recordResult
     * is keyed by action alone and is shared.
     */
    public interface RecommendImgEvents {
        // 推荐图片下载
        String RCMD_IMG_DOWNLOAD = "RCMD_IMG_DOWNLOAD";
        // 推荐图片下载开始
        String DOWN_START = "down_start";
        // 推荐图片下载成功
        String DOWN_FINISH = "down_finish";
        // 推荐图片下载失败
        String DOWN_FAIL = "down_fail";
    }

    /**
     * MAIN_CLICK, DIALOG_SHOW and SHOW repeat values from AppItemEvents, UpdateEvents and
     * PasswordEvents, so pairing them with a distinct type is what separates these reports.
     */
    public interface SubscribeEvents {
        // 点击移除广告
        String REMOVE_ADS = "REMOVE_ADS";
        String MAIN_CLICK = "main_click";

        /***
         * Subscribe page 订阅页面统计
         */
        //  点击发起Subscribe
        String CLICK_SUBSCRIBE_FREE_TRIAL = "click_subscribe_free_trial";
        String CLICK_SUBSCRIBE_LIFE_TIME = "click_subscribe_life_time";
        String CLICK_SUBSCRIBE_ONE_MONTH = "click_subscribe_one_month";
        String CLICK_SUBSCRIBE_THREE_MONTH = "click_subscribe_three_month";
        String CLICK_SUBSCRIBE_SIX_MONTH = "click_subscribe_six_month";
        String CLICK_SUBSCRIBE_ONE_YEAR = "click_subscribe_one_year";
        // 订阅页面订阅成功回调
        String PAGE_SUBSCRIBE_SUCCESS = "page_subscribe_success";
        // 订阅页面订阅失败回调
        String PAGE_SUBSCRIBE_FAILURE = "page_subscribe_failure";
        // Subscribe dialog 订阅弹窗统计
        // 订阅弹窗订阅成功回调
        String DIALOG_SUBSCRIBE_SUCCESS = "dialog_subscribe_success";
        // 订阅弹窗订阅失败回调
        String DIALOG_SUBSCRIBE_FAILURE = "dialog_subscribe_failure";
        // 订阅弹窗展示
        String DIALOG_SHOW = "dialog_show";
        // 订阅弹窗点击
        String DIALOG_CLICK = "dialog_click";
        // 订阅弹窗关闭
        String DIALOG_CLOSE = "dialog_close";
        // 显示订阅界面
        String SHOW = "show";
        /**
         * 订阅恢复统计
         */
        // 订阅弹窗的恢复按钮展示
        String DIALOG_SUBSCRIBE_RESTORE_SHOW = "dialog_subscribe_restore_show";
        // 订阅弹窗的恢复按钮点击
        String DIALOG_SUBSCRIBE_RESTORE_CLICK = "dialog_subscribe_restore_click";
        // 订阅页的恢复按钮展示
        String PAGE_SUBSCRIBE_RESTORE_SHOW = "page_subscribe_restore_show";
        // 订阅页的恢复按钮点击
        String PAGE_SUBSCRIBE_RESTORE_CLICK = "page_subscribe_restore_click";
    }

    public interface AdPreloadEvents {
        // ad_preload_result
        String AD_PRELOAD_RESULT = "ad_preload_result";
        // AdMob Interstitial开始加载
        String ADMOB_MAIN_INSERT_LOADING = "admob_main_insert_loading";
        // AdMob Interstitial是否加载成功
        String ADMOB_MAIN_INSERT_DONE = "admob_main_insert_done";
        String ADMOB_MAIN_INSERT_FAILED = "admob_main_insert_failed";
        // Offline AdMob Interstitial开始加载
        String ADMOBPROXY_INSERT_LOADING = "admobproxy_insert_loading";
        // Offline AdMob Interstitial是否加载成功
        String ADMOBPROXY_INSERT_DONE = "admobproxy_insert_done";
        String ADMOBPROXY_INSERT_FAILED = "admobproxy_insert_failed";
        // AdMob Native Banner开始加载
        String ADMOB_NATIVE_LOADING = "admob_native_loading";
        // AdMob Native Banner是否加载成功
        String ADMOB_NATIVE_DONE = "admob_native_done";
        String ADMOB_NATIVE_FAILED = "admob_native_failed";
        // FBInterstitial开始加载
        String FB_MAIN_INSERT_LOADING = "fb_main_insert_loading";
        // FBInterstitial是否加载成功
        String FB_MAIN_INSERT_DONE = "fb_main_insert_done";
        String FB_MAIN_INSERT_FAILED = "fb_main_insert_failed";
        // Offline FBInterstitial开始加载
        String FBPROXY_INSERT_LOADING = "fbproxy_insert_loading";
        // Offline FBInterstitial是否加载成功
        String FBPROXY_INSERT_DONE = "fbproxy_insert_done";
        String FBPROXY_INSERT_FAILED = "fbproxy_insert_failed";
        // AppNextInterstitial开始加载
        String APPNEXT_MAIN_INSERT_LOADING = "appnext_main_insert_loading";
        // AppNextInterstitial是否加载成功
        String APPNEXT_MAIN_INSERT_DONE = "appnext_main_insert_done";
        String APPNEXT_MAIN_INSERT_FAILED = "appnext_main_insert_failed";
        // MopubInterstitial开始加载
        String MOPUB_MAIN_INSERT_LOADING = "mopub_main_insert_loading";
        // MopubInterstitial是否加载成功
        String MOPUB_MAIN_INSERT_DONE = "mopub_main_insert_done";
        String MOPUB_MAIN_INSERT_FAILED = "mopub_main_insert_failed";
        // MopubBanner开始加载
        String MOPUB_MAIN_BANNER_LOADING = "mopub_main_banner_loading";
        // MopubBanner是否加载成功
        String MOPUB_MAIN_BANNER_DONE = "mopub_main_banner_done";
        String MOPUB_MAIN_BANNER_FAILED = "mopub_main_banner_failed";
        // AppNextBanner开始加载
        String APPNEXT_BANNER_LOADING = "appnext_banner_loading";
        // AppNextBanner是否加载成功
        String APPNEXT_BANNER_DONE = "appnext_banner_done";
        String APPNEXT_BANNER_FAILED = "appnext_banner_failed";
        // AppLovinInterstitial开始加载
        String APPLOVIN_MAIN_INSERT_LOADING = "applovin_main_insert_loading";
        // AppLovinInterstitial是否加载成功
        String APPLOVIN_MAIN_INSERT_DONE = "applovin_main_insert_done";
        String APPLOVIN_MAIN_INSERT_FAILED = "applovin_main_insert_failed";
        // AppLovinBanner开始加载
        String APPLOVIN_MAIN_BANNER_LOADING = "applovin_main_banner_loading";
        // AppLovinBanner是否加载成功
        String APPLOVIN_MAIN_BANNER_DONE = "applovin_main_banner_done";
        String APPLOVIN_MAIN_BANNER_FAILED = "applovin_main_banner_failed";
    }

    public interface HideEvents {
        // 隐藏DS
        String HIDE_ZENBERIA = "hide_zenberia";
        // 打开隐藏开关
        String HIDDEN_SWITCH_ON = "hidden_switch_on";
        // 关闭隐藏开关
        String HIDDEN_SWITCH_OFF = "hidden_switch_off";
        // 从浏览器点击
        String CLICK_FROM_BROWSER = "click_from_browser";
    }

    /**
     * Values are sent exactly as written, so the lowercase password here and uppercase group names
     * such as FEEDBACK or DOWNLOAD stay distinct strings.
     */
    public interface PasswordEvents {
        String PASSWORD = "password";
        // 密码锁打开状态
        String PASSWORD_LOCK_OPEN = "password_lock_open";
        // 密码锁关闭状态
        String PASSWORD_LOCK_OFF = "password_lock_off";
        // 设置页面PATTERN选中
        String CHOOSE_PATTERN = "choose_pattern";
        // 设置页面PIN选中
        String CHOOSE_PIN = "choose_pin";
        // 非VIP用户设置页面PATTERN选中
        String NOT_VIP_CHOOSE_PATTERN = "not_vip_choose_pattern";
        // 非VIP用户设置页面PIN选中
        String NOT_VIP_CHOOSE_PIN = "not_vip_choose_pin";
        // 密码设置完成
        String SETTING_DONE = "setting_done";
        // 编辑密码
        String CHANGE_PASSWORD = "change_password";
        // 指纹打开
        String FINGERPRINT_ON = "fingerprint_on";
        // 指纹关闭
        String FINGERPRINT_OFF = "fingerprint_off";
        // 密码类型
        String PASSWORD_TYPE = "password_type";
        // PIN类型完成
        String PASSWORD_TYPE_PIN_DONE = "password_type_pin_done";
        // PATTERN类型完成
        String PASSWORD_TYPE_PATTERN_DONE = "password_type_pattern_done";
        // 邮箱设置
        String SETTING_MAIL = "setting_mail";
        // 指纹点击
        String FINGERPRINT_CLICK = "fingerprint_click";
        // 展示
        String SHOW = "show";
        //  找回密码输入正确
        String RETRIEVE_PWD_OK = "retrieve_pwd_ok";
        // 找回密码页关闭
        String RETRIEVE_PWD_CLOSE = "retrieve_pwd_close";
        // 找回密码页面展示
        String RETRIEVE_PWD_SHOW = "retrieve_pwd_show";
    }

    public interface AdProxyEvents {
        // 广告代理apk
        String ADPROXY = "adproxy";
        // 代理apk包名
        String PROXY_APK_PKG_NAME = "proxy_apk_pkg_name";
        // 代理apk版本
        String PROXY_APK_VER = "proxy_apk_ver";
        // 启动代理apk的错误码
        String START_PROXY_APK_ERROR_CODE = "start_proxy_apk_error_code";
    }
}
