// Stand-in for Google Mobile Ads: UnifiedNativeAd under its scrambled name, a placeholder native ad:
// f() headline "Ad", d() body, e() call to action, g() a grey icon; no images, video, rating or price.
// a() destroys; a is the loaded listener, c(ad). Shown in a UnifiedNativeAdView it reports an
// impression, and a click on its views reports clicked.
package com.google.android.gms.ads.formats;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;

import com.google.android.gms.ads.StandIn;

import java.util.ArrayList;
import java.util.List;

public class f {
    private com.google.android.gms.ads.b listener;

    public interface a {
        void c(f ad);
    }

    /** The media content: a() its images, b() the main image's address. */
    public interface Media {
        List<com.google.android.gms.ads.formats.a.b> a();

        Uri b();
    }

    public f(com.google.android.gms.ads.b listener) {
        this.listener = listener;
    }

    public void a() {
        listener = null;
    }

    public Media b() {
        return null;
    }

    public String c() {
        return "";
    }

    public String d() {
        return "Ad";
    }

    public String e() {
        return "Open";
    }

    public String f() {
        return "Ad";
    }

    public com.google.android.gms.ads.formats.a.b g() {
        return new com.google.android.gms.ads.formats.a.b(new ColorDrawable(Color.GRAY));
    }

    public List<com.google.android.gms.ads.formats.a.b> h() {
        return new ArrayList<>();
    }

    public String i() {
        return "";
    }

    public Double j() {
        return null;
    }

    public String k() {
        return "";
    }

    void shown() {
        final com.google.android.gms.ads.b target = listener;
        if (target != null) {
            StandIn.post(target::q);
        }
    }

    void clicked() {
        StandIn.click(listener);
    }
}
