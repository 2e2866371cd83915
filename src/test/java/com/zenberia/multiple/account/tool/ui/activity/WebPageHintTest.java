/*
 * Drives WebActivity, opened through newIntent with a URL and a title, and checks its hint
 * overlay. While loading, the hint shows with its message hidden, and onPageFinished hides it.
 * onReceivedError followed by onPageFinished shows the network error message and a retry button,
 * and retry loads the URL again. A page not finished within ten seconds shows the error even if it
 * finishes later. An empty URL closes the page. The WebViewClient callbacks are invoked directly
 * on the client the shadow WebView holds.
 */
package com.zenberia.multiple.account.tool.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.zenberia.multiple.account.framework.utils.AppContext;
import com.zenberia.multiple.account.tool.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The in-app web page: its title and url, the loading and error hint, retry and the timeout.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageHintTest {
    private static final String URL = "https://help.example/faq.html";

    private WebActivity activity;
    private WebView webView;
    private View hint;

    @Before
    public void open() {
        // AppContext is set before the activity is built, in every test.
        AppContext.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(WebActivity.class, WebActivity.newIntent(URL, "FAQ")).setup().get();
        webView = activity.findViewById(R.id.webview);
        hint = activity.findViewById(R.id.hint);
    }

    /** The hint's message, or null while the message is hidden (loading). */
    private String hintMessage() {
        ViewGroup group = (ViewGroup) hint;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getClass() == TextView.class) {
                return child.getVisibility() == View.VISIBLE ? ((TextView) child).getText().toString() : null;
            }
        }
        throw new AssertionError("no message view");
    }

    /**
     * Returns the first Button among the hint's direct children.
     */
    private Button retryButton() {
        ViewGroup group = (ViewGroup) hint;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof Button) {
                return (Button) group.getChildAt(i);
            }
        }
        throw new AssertionError("no retry button");
    }

    @Test
    public void pageOpensWithItsTitleAndTheHintGoesWhenItHasLoaded() {
        assertEquals("FAQ", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, hint.getVisibility());
        // Visible hint with a hidden message is the loading state.
        assertEquals(null, hintMessage());

        shadowOf(webView).getWebViewClient().onPageFinished(webView, URL);
        assertEquals(View.GONE, hint.getVisibility());
        // Eleven seconds passes the ten-second timeout. A page that already finished keeps its
        // hint hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(View.GONE, hint.getVisibility());
    }

    @Test
    public void anErrorShowsTheErrorHintAndRetryLoadsAgain() {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // An error reported before the page finishes makes the finish show the error instead of
        // hiding the hint.
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "no host", URL);
        client.onPageFinished(webView, URL);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(activity.getString(R.string.network_loading_error), hintMessage());
        assertEquals(activity.getString(R.string.re_load), retryButton().getText().toString());

        // Retry reloads the same URL and returns the hint to the loading state, with its message
        // hidden, until the next finish.
        retryButton().performClick();
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        assertEquals(null, hintMessage());
        client.onPageFinished(webView, URL);
        assertEquals(View.GONE, hint.getVisibility());
    }

    @Test
    public void aPageStillLoadingAfterTenSecondsShowsTheErrorEvenIfItFinishesLate() {
        // At exactly ten seconds the timeout has fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(activity.getString(R.string.network_loading_error), hintMessage());

        // A finish arriving after the timeout leaves the error showing.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, URL);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(activity.getString(R.string.network_loading_error), hintMessage());
    }

    @Test
    public void anEmptyUrlLeavesThePage() {
        // An empty URL makes the activity finish during setup.
        WebActivity empty = Robolectric.buildActivity(WebActivity.class, WebActivity.newIntent("", "FAQ")).setup().get();
        assertTrue(empty.isFinishing());
    }
}
