/*
 * Checks that the configuration requests store what the server sends for each module into
 * preferences and static fields. Each test starts the replacement server with a JSON-like map from
 * module name to its answer, fires the requests, then polls the main looper until the last-request
 * timestamps are set, which marks the requests as handled. Modules left out of the map get an
 * error answer, and the second test checks that such answers leave the stored values at their
 * defaults.
 */
package com.zenberia.multiple.account.tool.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ads2.AppPrefs;
import ads2.ProxyConfig;
import ads2.SubscribePrefs;
import ads2.UpdateHelper;
import server.MainLooperPoll;
import server.ReplacementServerRule;

@RunWith(RobolectricTestRunner.class)
public class ConfigRefreshServerTest {
    @Rule
    public ReplacementServerRule servers = new ReplacementServerRule();

    @Before
    public void setUp() {
        // The cached update config is a static field that outlives a single test, so it is cleared
        // before each one to make getConfig reflect this test's answers.
        UpdateHelper.cachedConfig = null;
    }

    @Test
    public void refreshStoresWhatTheServerAnswers() throws Exception {
        // Each top-level key names a module, and its object is the body that module answers with.
        servers.start("{getGuojiAdBanner: {is_show: true, source: 'appnext', priority: '[1003,1002]', ad_id: 'banner-t1'},"
                + "getGuojiAdChaping: {is_show: true, priority: '[1002]', show_interval: 7, ad_id: 'insert-t1', new_facebook_ad_id: 'fb-t1'},"
                + "getGuojiAdGlobalConfig: {data_cache_time: 30, insert_ad_intervals: 3, app_id: 'app-t1'},"
                + "getGuojiUpdateConfig: {enable: true, type: 1001, appver: 90, packageName: 'com.example.next', update_info: ['new']},"
                + "getGuojiShareConfig: {pop_threshold: 12, open_interval_days: 4},"
                + "getSubscriptionLife: {is_open: true, service_life: '12', upper_limit_times: 9, list_show: ['1', '12']},"
                + "getProxyAdConfig: {use_proxy: true, proxy_pkg: 'com.example.proxy'},"
                + "getGoogleOrderInfo: {notificationType: 5, orderId: 'order-1'}}");

        ConfigHelper.requestServiceConfig();
        ConfigHelper.requestPaymentAndAdConfig();
        // Each timestamp belongs to one of the two request calls, so polling for both waits until
        // both are handled.
        MainLooperPoll.until(() -> AppPrefs.getLastHttpReqTime() > 0 && AppPrefs.getLastHttpReqTimeAdproxy() > 0);

        assertEquals("[1003,1002]", AppPrefs.getSourcePriority(AdConfig.AdScene.SCENE_MAIN_BANNER));
        assertEquals(3, AppPrefs.getMainBannerSource(2));
        assertEquals("banner-t1", AdConfig.AdMobIds.AD_UNIT_1);
        assertEquals(7, AppPrefs.getMainInsertAdInterval(0));
        assertEquals("insert-t1", AdConfig.AdMobIds.AD_UNIT_2);
        assertEquals("fb-t1", AdConfig.FacebookIds.FB_PLACEMENT_1);
        assertEquals("app-t1", AdConfig.AdMobIds.APP_ID);
        assertEquals(30, AppPrefs.getHttpReqCacheTime());
        assertEquals(90, UpdateHelper.getConfig().appVersion);
        assertEquals(12, AppPrefs.getShareOpenAppNum());
        assertEquals("vip_1_year", SubscribePrefs.getRecommendSubscription());
        assertTrue(ProxyConfig.useProxy);
        assertEquals("com.example.proxy", ProxyConfig.proxyPkg);
        assertTrue(AppPrefs.isSubscribeAccountHold());
    }

    @Test
    public void modulesAnsweredWithAnErrorChangeNothing() throws Exception {
        // Only the global config is known; every other module gets the server's errno 404.
        servers.start("{getGuojiAdGlobalConfig: {data_cache_time: 30}}");

        ConfigHelper.requestServiceConfig();
        // Only the service config is requested here, so only its timestamp is awaited.
        MainLooperPoll.until(() -> AppPrefs.getLastHttpReqTime() > 0);

        // The error answers leave the stored values unchanged, which the empty strings and the
        // default share count of 20 show.
        assertEquals("", AppPrefs.getSourcePriority(AdConfig.AdScene.SCENE_MAIN_BANNER));
        assertTrue(AppPrefs.isMainInsertAdEnable(true));
        assertEquals(20, AppPrefs.getShareOpenAppNum());
        assertEquals("", AppPrefs.getSelfUpdateConfig());
    }
}
