/*
 * A WebView whose every constructor swaps the given context for the result of createCompatContext
 * before passing it to WebView. Outside the API 21 to 22 range, the caller's context passes
 * through unchanged.
 */
package com.zenberia.multiple.account.tool.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public class LollipopFixedWebView extends WebView {

	public LollipopFixedWebView(Context context) {
		super(createCompatContext(context));
	}

	public LollipopFixedWebView(Context context, AttributeSet attrs) {
		super(createCompatContext(context), attrs);
	}

	public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(createCompatContext(context), attrs, defStyleAttr);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(createCompatContext(context), attrs, defStyleAttr, defStyleRes);
	}

	public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
		super(createCompatContext(context), attrs, defStyleAttr, privateBrowsing);
	}

	// On API 21 and 22 the WebView gets a context built from a fresh configuration
	public static Context createCompatContext(final Context context) {
		Context compatContext;

		// The range is 21 inclusive to 23 exclusive, so SDK 22 takes the first branch and SDK 23
		// the second.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			Configuration configuration = new Configuration();
			// The WebView then holds a new Context from createConfigurationContext rather than the
			// caller's object, so it is not the Activity itself.
			compatContext = context.createConfigurationContext(configuration);
		} else {
			compatContext = context;
		}

		return compatContext;
	}
}
