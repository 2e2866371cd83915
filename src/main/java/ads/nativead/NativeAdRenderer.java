/*
 * Renders a native ad into a caller's ViewGroup: show resolves a layout resource from the
 * NativeViewBinder, renderInto inflates it and swaps it into the target, and bindAdView wraps the
 * inflated tree in a UnifiedNativeAdView, fills the text, icon, rating and media views and
 * attaches nativeAd. The binder given to show is stored in the config field first, and bindAdView
 * reads every view id from it. Most failures are logged rather than thrown, apart from the two
 * precondition checks in renderInto. After binding, logAdAssets records each asset through
 * putExtra.
 */
package ads.nativead;

import android.content.Context;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bs.config.AdSourceConfig;
import app.log2.DebugLog;
import ads.nativemodel.NativeViewBinder;

import com.caltezo.sunny.StringDecoder;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.formats.f;

import java.util.ArrayList;
import java.util.List;

public class NativeAdRenderer extends ads.nativebase.NativeAdRenderer {
    /**
     * Set at the start of each show call, even to null, and read by bindAdView for every view id;
     * a later show replaces it.
     */
    private NativeViewBinder config;

    /**
     * Binding happens before the target is touched, so if inflation or binding throws, the target
     * keeps its old children and the method just logs and returns.
     */
    private void renderInto(ViewGroup target, int layoutResId, f nativeAd, AdSourceConfig meta) {
        // show only calls this with a non-null target and a positive id, so these two throws act
        // as preconditions rather than expected paths.
        if (target == null) {
            throw new AndroidRuntimeException(StringDecoder.decode(""));
        }
        if (layoutResId <= 0) {
            throw new android.util.AndroidRuntimeException(StringDecoder.decode(""));
        }

        View view = null;
        try {
            LayoutInflater inflater = LayoutInflater.from(target.getContext());
            // Inflating without a root gives a view with no parent, and its root layout attributes
            // are not applied; the LayoutParams passed to addView set its size instead.
            View inflated = inflater.inflate(layoutResId, null);
            view = bindAdView(inflated, nativeAd, meta);
        } catch (Exception ex) {
            DebugLog.errorWithThrowable(
                    StringDecoder.decode(""),
                    StringDecoder.decode("") + ex, ex);
            return;
        }
        try {
            target.removeAllViews();
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            target.addView(view, new RelativeLayout.LayoutParams(-1, -2));
            if (target.getVisibility() != View.VISIBLE) {
                target.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex2) {
            DebugLog.errorWithThrowable(
                    StringDecoder.decode(""),
                    StringDecoder.decode("") + ex2, ex2);
        }
    }

    /**
     * Returns null instead of throwing, and catches Error as well as Exception, so a failure while
     * building the view only means the ad is shown without media.
     */
    private MediaView createMediaView(Context context) {
        try {
            return new MediaView(context);
        } catch (Exception ex) {
            DebugLog.error(
                    StringDecoder.decode(""),
                    StringDecoder.decode("") + ex);
        } catch (Error err) {
            DebugLog.error(
                    StringDecoder.decode(""),
                    StringDecoder.decode("") + err);
        }
        return null;
    }

    /**
     * Each asset is read in its own try with an empty catch, so a null or failing accessor skips
     * just that entry and the later ones are still recorded.
     */
    private void logAdAssets(f nativeAd) {
        try {
            putExtra(
                    StringDecoder.decode(""),
                    nativeAd.f());
        } catch (Exception e) {}
        try {
            putExtra(
                    StringDecoder.decode(""),
                    nativeAd.d());
        } catch (Exception e2) {}
        try {
            putExtra(
                    StringDecoder.decode(""),
                    nativeAd.c());
        } catch (Exception e3) {}
        try {
            putExtra(
                    StringDecoder.decode(""),
                    nativeAd.i());
        } catch (Exception e4) {}
        try {
            putExtra(
                    StringDecoder.decode(""),
                    nativeAd.k());
        } catch (Exception e5) {}
        try {
            List<String> imageUrls = new ArrayList<>();
            for (com.google.android.gms.ads.formats.a.b image : nativeAd.b().a()) {
                imageUrls.add(image.d().toString());
            }
            // The icon and image URLs share one try, so if the icon lookup throws, the image list
            // is dropped too. With two images the value is the icon URL, a decoded separator, then
            // "[u1, u2]".
            String iconUrl = nativeAd.b().b().toString();
            putExtra(
                    StringDecoder.decode(""),
                    iconUrl + StringDecoder.decode("") + imageUrls.toString());
        } catch (Exception e6) {}
        try {
            List<String> videoUrls = new ArrayList<>();
            for (com.google.android.gms.ads.formats.a.b video : nativeAd.h()) {
                videoUrls.add(video.d().toString());
            }
            putExtra(
                    StringDecoder.decode(""),
                    videoUrls.toString());
        } catch (Exception e7) {}
        try {
            putExtra(
                    StringDecoder.decode(""),
                    nativeAd.e());
        } catch (Exception e8) {}
        try {
            putExtra(
                    StringDecoder.decode(""),
                    nativeAd.g().d().toString());
        } catch (Exception e9) {}
        try {
            putExtra(
                    StringDecoder.decode(""),
                    nativeAd.j().toString());
        } catch (Exception e10) {}
    }

    /**
     * Throws only what escapes its unguarded steps, such as a ClassCastException when the
     * media-cover or cover-image view has the wrong type; renderInto catches it and leaves the
     * target unchanged.
     */
    private View bindAdView(View inflated, f nativeAd, AdSourceConfig meta) throws Exception {
        UnifiedNativeAdView adView = new UnifiedNativeAdView(inflated.getContext());
        try {
            // A view can have only one parent, so it is detached before adView takes it; the
            // parentless view that renderInto inflates never enters this branch.
            if (inflated.getParent() != null) {
                ((ViewGroup) inflated.getParent()).removeView(inflated);
            }
        } catch (Exception e) {
            DebugLog.error(
                    StringDecoder.decode(""),
                    StringDecoder.decode("") + e);
        }
        adView.addView(inflated);
        // The title is looked up from inflated and the rest from adView; both searches reach the
        // same views because inflated now sits inside adView.
        View primaryTextView = inflated.findViewById(this.config.getTitleId());
        View coverImageView = adView.findViewById(this.config.getCoverImageId());
        View bodyView = adView.findViewById(this.config.getDetailId());
        View descriptionView = adView.findViewById(this.config.getSubTitleId());
        // fall back to the second body view id when the first one is missing
        if (bodyView == null) {
            bodyView = descriptionView;
        }
        View ctaButton = adView.findViewById(this.config.getCallToActionId());
        View iconView = adView.findViewById(this.config.getIconId());
        View starRatingView = adView.findViewById(this.config.getRatingBarId());
        // Each asset view is registered with adView only when it exists and hasTag accepts its
        // label for meta; the content fill below does not depend on registration.
        if (primaryTextView != null && hasTag(StringDecoder.decode(""), meta)) {
            adView.setHeadlineView(primaryTextView);
        }
        if (coverImageView != null && hasTag(StringDecoder.decode(""), meta)) {
            adView.setImageView(coverImageView);
        }
        if (bodyView != null && hasTag(StringDecoder.decode(""), meta)) {
            adView.setBodyView(bodyView);
        }
        if (ctaButton != null && hasTag(StringDecoder.decode(""), meta)) {
            adView.setCallToActionView(ctaButton);
        }
        if (iconView != null && hasTag(StringDecoder.decode(""), meta)) {
            adView.setIconView(iconView);
        }
        if (starRatingView != null && hasTag(StringDecoder.decode(""), meta)) {
            adView.setStarRatingView(starRatingView);
        }
        // Text is applied only when the value is non-empty and the view is a TextView; otherwise
        // the view keeps the text and visibility it had in the layout.
        if (!TextUtils.isEmpty(nativeAd.f()) && (primaryTextView instanceof TextView)) {
            TextView primaryTextComp = (TextView) primaryTextView;
            primaryTextComp.setText(nativeAd.f());
            primaryTextView.setVisibility(View.VISIBLE);
        }
        com.google.android.gms.ads.formats.a.b logo;
        if (!TextUtils.isEmpty(nativeAd.d()) && (bodyView instanceof TextView)) {
            TextView bodyTextComp = (TextView) bodyView;
            bodyTextComp.setText(nativeAd.d());
            bodyView.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(nativeAd.e()) && (ctaButton instanceof TextView)) {
            TextView ctaComp = (TextView) ctaButton;
            ctaComp.setText(nativeAd.e());
            ctaButton.setVisibility(View.VISIBLE);
        }
        // logo is assigned inside the condition, so nativeAd.g() is read once here; the icon is
        // filled only when both it and its drawable are non-null.
        if (
           (logo = nativeAd.g()) != null &&
                logo.a() != null &&
            (iconView instanceof ImageView)) {
            ImageView iconComp = (ImageView) iconView;
            iconComp.setImageDrawable(logo.a());
            iconView.setVisibility(View.VISIBLE);
        }

        // A media-cover view that is not a ViewGroup throws here and aborts the whole render.
        ViewGroup mediaContainer = (ViewGroup) inflated.findViewById(this.config.getMediaCoverId());
        MediaView mediaView = createMediaView(inflated.getContext());
        if (mediaContainer != null && mediaView != null) {
            // Passing -1, -1 makes the MediaView fill the container in both directions.
            mediaContainer.addView(mediaView, -1, -1);
        }
        // The registered cover image is hidden in every case, even when no MediaView could be
        // created; a non-ImageView registered there throws ClassCastException.
        ImageView adImage = (ImageView) adView.getImageView();
        if (adImage != null) {
            adImage.setVisibility(View.GONE);
        }
        if (mediaContainer != null) {
            mediaContainer.setVisibility(View.VISIBLE);
        }
        if (mediaView != null) {
            adView.setMediaView(mediaView);
        }
        // A null rating hides the bar with INVISIBLE, so it keeps its space; a view that is not a
        // RatingBar is only logged here and the render continues.
        if (starRatingView != null) {
            try {
                if (nativeAd.j() == null) {
                    starRatingView.setVisibility(View.INVISIBLE);
                } else {
                    ((RatingBar) starRatingView).setRating(nativeAd.j().floatValue());
                    starRatingView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e2) {
                DebugLog.errorWithThrowable(
                        StringDecoder.decode(""),
                        StringDecoder.decode("") + e2, e2);
            }
        }
        DebugLog.verboseIfDebug(
                StringDecoder.decode(""),
                StringDecoder.decode("") + meta.getAdUnitId());
        // The ad is attached only after all asset views are registered, and assets are recorded
        // last, after the returned view is complete.
        adView.setNativeAd(nativeAd);
        logAdAssets(nativeAd);
        return adView;
    }

    /**
     * Checks the binder and the target, picks a layout, renders, then calls applyColors on every
     * path past the two null checks, including when no layout resolves or rendering fails.
     */
    public void show(NativeViewBinder config, ViewGroup viewGroup, f nativeAd, AdSourceConfig meta) {
        this.config = config;
        if (this.config == null) {
            DebugLog.error(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""));
            return;
        } else if (viewGroup == null) {
            DebugLog.error(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""));
            return;
        } else {
            int layoutResId = this.config.getLayoutId();
            // no direct layout: resolve one from the fallback id
            if (layoutResId <= 0 && this.config.getNativeStyle() > 0) {
                // With layoutId 0 and nativeStyle 2, chooseLayout receives 2 and bindViews then
                // runs; with layoutId 5 this branch is skipped and 5 is used directly.
                layoutResId = chooseLayout(viewGroup.getContext(), this.config.getNativeStyle(), meta);
                bindViews(this.config);
            }
            // chooseLayout can still give a non-positive id, which is logged with meta's key
            // instead of rendering.
            if (layoutResId > 0) {
                renderInto(viewGroup, layoutResId, nativeAd, meta);
            } else {
                DebugLog.error(
                StringDecoder.decode(""),
                        StringDecoder.decode("") + meta.getKey() + StringDecoder.decode(""));
            }
            applyColors(viewGroup, meta, this.config);
        }
    }
}
