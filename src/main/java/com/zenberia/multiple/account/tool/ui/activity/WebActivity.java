/*
 * Shows one web page in an embedded WebView below a toolbar, taking the address and title from the
 * extras that newIntent puts on the launching Intent. onCreate reads the extras, binds the views,
 * sets the toolbar, configures the WebView and its client callbacks, then starts the load with a
 * loading hint and schedules timeoutTask. The WebViewClient callbacks, timeoutTask and the hint's
 * retry listener share the timedOut and loadFailed flags. An error or a timeout shows the
 * network-error hint, a finish with neither flag set hides it, and retry resets both flags and
 * schedules the timeout again. onDestroy cancels any pending timeout before destroying the
 * WebView.
 */
package com.zenberia.multiple.account.tool.ui.activity;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.zenberia.multiple.account.framework.utils.AppContext;
import com.zenberia.multiple.account.framework.utils.NetworkUtils;
import com.zenberia.multiple.account.framework.utils.ThreadUtils;
import com.zenberia.multiple.account.tool.R;
import com.zenberia.multiple.account.tool.ui.activity.lock.AppLockBaseActivity;
import com.zenberia.multiple.account.tool.ui.widget.HintView;

import ads2.Logger;
import ads2.StatisticsManager;

public class WebActivity extends AppLockBaseActivity {
    private static final String TAG = "WebActivity";
    /**
     * initData compares the incoming url with these two constants so that opening either page
     * sends its own statistics event.
     */
    public static final String URL_PRIVACY_POLICY = "https://www.app.example/cms/guoji/html/privilege.html";
    public static final String URL_TERMS_OF_SERVICE = "https://www.app.example/cms/guoji/html/terms-of-service.html";


    /**
     * Extra keys shared by newIntent, which writes them, and initData, which reads them back.
     */
    public static final String argUrl = "ARG_URL";
    public static final String argTitle = "ARG_TITLE";
    /**
     * Delay after a load starts before timeoutTask shows the error page, unless onPageFinished or
     * an error callback has removed it first.
     */
    private static final int TIMEOUT_MS = 10000;

    public String url;
    public String title;
    /**
     * Set only by timeoutTask and cleared only by the retry listener; while it is true,
     * onPageFinished leaves the error hint on screen.
     */
    public boolean timedOut = false;
    /**
     * Set by onReceivedError and cleared again by onPageFinished after it has been checked, so
     * only the finish callback that follows a failed load keeps the error hint.
     */
    public boolean loadFailed = false;

    protected WebView webView;
    private HintView hintView;

    /**
     * The returned Intent carries url and title under argUrl and argTitle, which initData reads
     * when the activity starts.
     */
    public static Intent newIntent(String url, String title) {
        Intent intent = new Intent(AppContext.getContext(), WebActivity.class);
        intent.putExtra(argUrl, url);
        intent.putExtra(argTitle, title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        // initData must run before setupToolbar, because it fills title; initViews must run before
        // initWebView, because the client callbacks use hintView.
        initData();
        initViews();

        setupToolbar(true, title);

        initWebView();
        bindListenersAndLoad();
    }

    private void initData() {
        url = getIntent().getStringExtra(argUrl);
        title = getIntent().getStringExtra(argTitle);
        // An empty url requests back navigation, but the rest of onCreate still runs after this
        // method returns.
        if (TextUtils.isEmpty(url)) {
            Logger.log(TAG, "load url is empty");
            onBackPressed();
        }

        // A missing title becomes an empty string, so setupToolbar always receives a non-null
        // title.
        if (TextUtils.isEmpty(title)) {
            title = "";
        }

        if (TextUtils.equals(url, URL_PRIVACY_POLICY)) {
            StatisticsManager.getInstance().sendNormal("WEB_BROWSER", "web_privacy_policy_show", false);
        } else if (TextUtils.equals(url, URL_TERMS_OF_SERVICE)) {
            StatisticsManager.getInstance().sendNormal("WEB_BROWSER", "web_term_of_server_show", false);
        }
    }

    private void initViews() {
        webView = findViewById(R.id.webview);
        hintView = findViewById(R.id.hint);
    }

    /**
     * With showBack true the toolbar gets a back icon that calls onBackPressed; with false its
     * navigation icon is removed. The toolbar must exist in the layout set by setContentView.
     */
    @Override
    protected void setupToolbar(boolean showBack, CharSequence title) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        if (showBack) {
            toolbar.setNavigationIcon(R.drawable.icon_nav_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } else {
            toolbar.setNavigationIcon(null);
        }
    }

    /**
     * 初始化WebView
     */
    private void initWebView() {
        // DOM storage and the database are enabled for pages that keep local data; a text zoom of
        // 200 draws text at twice the default size.
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setTextZoom(200);

        // Below API 19 the WebView database path is set to the app's own databases directory,
        // built from the package name.
        if (Build.VERSION.SDK_INT < 19) {
            //noinspection deprecation
            webView.getSettings().setDatabasePath("/data/data/" + webView.getContext().getPackageName() + "/databases/");
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webView.requestFocus(View.FOCUS_DOWN);
        // On API 11 and later these three named JavaScript interfaces are removed from the
        // WebView, so page scripts cannot call objects under those names.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }

        // init listeners
        webView.setWebChromeClient(new WebChromeClient());

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // loadFailed is set first so that the onPageFinished call after this error keeps
                // the hint visible. Removing timeoutTask stops a second error display ten seconds
                // later. Each WebView call sits in its own try so that a failure there still lets
                // the hint be shown.
                loadFailed = true;
                ThreadUtils.removeCallbacks(timeoutTask);
                try {
                    view.stopLoading();
                } catch (Exception e) {
                }
                try {
                    view.clearView();
                } catch (Exception e) {
                }
                hintView.setVisibility(View.VISIBLE);
                hintView.showState(HintView.State.NETWORK_ERROR,
                        getString(R.string.network_loading_error), getString(R.string.re_load));
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // An SSL error also cancels the timeout and shows the error's text, with a label
                // of blank spaces in place of the reload text.
                ThreadUtils.removeCallbacks(timeoutTask);
                hintView.setVisibility(View.VISIBLE);
                hintView.showState(HintView.State.NETWORK_ERROR,
                        error.toString(), "   ");
            }

            @Override
            public void onPageFinished(WebView view, String uri) {
                // The hint is hidden only after a clean load. For example, if an error at 3
                // seconds sets loadFailed, the following finish keeps the error hint and resets
                // loadFailed, while after a timeout timedOut keeps the hint until retry.
                if (!loadFailed && !timedOut) {
                    ThreadUtils.removeCallbacks(timeoutTask);
                    hintView.setVisibility(View.GONE);
                }
                loadFailed = false;
            }
        });
    }

    private void bindListenersAndLoad() {
        // Retry shows the loading state and clears both flags. With a network it reloads and
        // schedules the 10-second timeout; without one it does not load and schedules timeoutTask
        // after 500 ms, so the error page comes back quickly.
        hintView.setErrorListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintView.setVisibility(View.VISIBLE);
                hintView.showState(HintView.State.LOADING);
                loadFailed = false;
                timedOut = false;
                if (NetworkUtils.isNetworkAvailable()) {
                    webView.loadUrl(url);
                    ThreadUtils.postDelayed(timeoutTask, TIMEOUT_MS);
                } else {
                    ThreadUtils.postDelayed(timeoutTask, 500);
                }
            }
        });

        // Initial load: the hint starts in the loading state and stays until onPageFinished hides
        // it or an error or the timeout replaces it.
        hintView.showState(HintView.State.LOADING);
        webView.loadUrl(url);
        // 超时未加载完成时显示错误页
        ThreadUtils.postDelayed(timeoutTask, TIMEOUT_MS);
    }

    /**
     * Posted with a delay through ThreadUtils. It marks the load as timed out, stops it and shows
     * the error with a reload action. Any Throwable from these calls is caught so that it does not
     * escape the posted task.
     */
    Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            timedOut = true;
            try {
                webView.stopLoading();
                hintView.setVisibility(View.VISIBLE);
                hintView.showState(HintView.State.NETWORK_ERROR,
                        getString(R.string.network_loading_error), getString(R.string.re_load));
            } catch (Throwable e) {
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the activity lifecycle to the WebView so that it pauses and resumes with the
        // screen.
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pending timeout is removed before the WebView is destroyed, so timeoutTask cannot
        // run on a destroyed WebView after the activity is gone.
        ThreadUtils.removeCallbacks(timeoutTask);
        if (webView != null) {
            webView.destroy();
        }
    }
}
