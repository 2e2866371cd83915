/*
 * Draws an Audience Network native ad into a host frame using a layout described by a
 * NativeViewBinder. show checks the binder and frame and takes a layout id either from the binder
 * or from chooseLayout for a style. renderAd then inflates that layout inside a NativeAdLayout,
 * fills the text views, swaps the icon ImageView for a MediaView, adds the ad options view and
 * registers tap targets with the SDK, and only then replaces the frame's content. The binder given
 * to show is kept in a field that renderAd reads, so show must run first.
 */
package app.ads.bridge;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bs.config.AdSourceConfig;
import ads.nativemodel.NativeViewBinder;

import com.caltezo.sunny.StringDecoder;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;

import app.log2.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class NativeAdRenderer extends ads.nativebase.NativeAdRenderer {

    /**
     * Set by show before renderAd runs; renderAd looks up every view id through it.
     */
    private NativeViewBinder slot;

    private void renderAd(ViewGroup adFrame, int id, NativeAd nativeAd, AdSourceConfig adConfig) {

        // A non-positive layout id, a missing or unloaded ad, a null config or a null binder each
        // log and return before adFrame is touched, so the frame keeps whatever it showed before.
        if (id <= 0) {
            DebugLog.verbose(StringDecoder.decode(""), StringDecoder.decode(""));
            return;
        }
        if (nativeAd == null || !nativeAd.isAdLoaded()) {
            DebugLog.verbose(StringDecoder.decode(""), StringDecoder.decode(""));
            return;
        }
        if (adConfig == null) {
            DebugLog.verbose(StringDecoder.decode(""), StringDecoder.decode(""));
            return;
        }
        if (slot == null) {
            DebugLog.verbose(StringDecoder.decode(""), StringDecoder.decode(""));
            return;
        }

        // Inflated with a null root, so the layout's own root params are not applied; the view is
        // wrapped in a NativeAdLayout, and that wrapper becomes the frame's child.
        View adView = LayoutInflater.from(adFrame.getContext()).inflate(id, null);
        final NativeAdLayout adLayout = new NativeAdLayout(adView.getContext());
        try {
            if(adView.getParent() != null) {
                ((ViewGroup)adView.getParent()).removeView(adView);
            }
        } catch (Exception e) {
            DebugLog.error(StringDecoder.decode(""), StringDecoder.decode("") + e);
        }
        adLayout.addView(adView);

        // findViewById returns null for ids the layout lacks, and each later step checks its view
        // for null, so a layout may leave out any of these parts.
        TextView headline = (TextView) adView.findViewById(slot.getTitleId());
        TextView description = (TextView) adView.findViewById(slot.getSubTitleId());
        ImageView icon = (ImageView) adView.findViewById(slot.getIconId());
        ImageView coverImage = (ImageView) adView.findViewById(slot.getCoverImageId());
        TextView socialContext = (TextView) adView.findViewById(slot.getSocialContextId());
        TextView body = (TextView) adView.findViewById(slot.getDetailId());
        TextView adCallToAction = (TextView) adView.findViewById(slot.getCallToActionId());
        ViewGroup adChoicesContainer = (ViewGroup) adView.findViewById(slot.getAdChoicesContainerId());
        // A separate MediaView for the main media; it is null if construction fails, and then no
        // media is attached.
        MediaView nativeAdMedia = createMediaView(adView.getContext());
        ViewGroup adMedia = (ViewGroup) adView.findViewById(slot.getMediaCoverId());
        // the body text goes to the body view if the layout has one, else to the description view
        if (body != null) {
            description = body;
        }

        // The media view fills the binder's media container when both exist, and the cover
        // ImageView is hidden either way.
        if (adMedia != null && nativeAdMedia != null) {
            adMedia.addView(nativeAdMedia, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            adMedia.setVisibility(View.VISIBLE);
        }
        if (nativeAdMedia != null) {
            nativeAdMedia.setVisibility(View.VISIBLE);
        }
        if (coverImage != null) {
            coverImage.setVisibility(View.GONE);
        }
        List<View> clickableViews = new ArrayList<>();

        if (nativeAd != null && nativeAd.isAdLoaded()) {
            // The icon ImageView is replaced in its parent by a MediaView that keeps its id,
            // visibility, size, margins and relative rules; this view is passed to the SDK as the
            // icon view below.
            MediaView mediaViewOnFrame = replaceWithMediaView(adView.getContext(), icon);
            if (mediaViewOnFrame != null) {
                // Each part joins clickableViews only when hasTag finds its tag in adConfig, so
                // the config decides which parts respond to taps.
                if (hasTag(StringDecoder.decode(""), adConfig)) {
                    clickableViews.add(mediaViewOnFrame);
                }
                mediaViewOnFrame.setVisibility(View.VISIBLE);
            }
            if (nativeAdMedia != null && hasTag(StringDecoder.decode(""), adConfig)) {
                clickableViews.add(nativeAdMedia);
            }

            if (adChoicesContainer != null) {
                AdOptionsView adOptionsView = new AdOptionsView(adView.getContext(), nativeAd, adLayout);
                // The options view is inserted at index 0, ahead of any children already in the
                // container, whose padding is then cleared and background set from a fixed colour
                // string.
                adChoicesContainer.addView(adOptionsView, 0);
                adChoicesContainer.setPadding(0, 0, 0 , 0);
                adChoicesContainer.setBackgroundColor(Color.parseColor(StringDecoder.decode("")));
            }

            if (headline != null) {
                headline.setText(nativeAd.getAdHeadline());
                if (hasTag(StringDecoder.decode(""), adConfig)) {
                    clickableViews.add(headline);
                }
                // Text is set even when empty, but the view is made visible only for non-empty
                // text, so a part the layout hides stays hidden when its field is empty.
                if (!TextUtils.isEmpty(nativeAd.getAdHeadline())) {
                    headline.setVisibility(View.VISIBLE);
                }
            }

            if (description != null) {
                description.setText(nativeAd.getAdBodyText());
                if (hasTag(StringDecoder.decode(""), adConfig)) {
                    clickableViews.add(description);
                }
                if (!TextUtils.isEmpty(nativeAd.getAdBodyText())) {
                    description.setVisibility(View.VISIBLE);
                }
            }

            if (adCallToAction != null) {
                adCallToAction.setText(nativeAd.getAdCallToAction());
                if (hasTag(StringDecoder.decode(""), adConfig)) {
                    clickableViews.add(adCallToAction);
                }
                if (!TextUtils.isEmpty(nativeAd.getAdCallToAction())) {
                    adCallToAction.setVisibility(View.VISIBLE);
                }
            }

            if (socialContext != null) {
                socialContext.setText(nativeAd.getAdSocialContext());
                if (hasTag(StringDecoder.decode(""), adConfig)) {
                    clickableViews.add(socialContext);
                }
                if (!TextUtils.isEmpty(nativeAd.getAdSocialContext())) {
                    socialContext.setVisibility(View.VISIBLE);
                }
            }

            if (adView != null) {
                // Registers the root view with both media views and the tag-selected list; when no
                // tags match, the list is empty.
                nativeAd.registerViewForInteraction(adView, nativeAdMedia, mediaViewOnFrame, clickableViews);
            }

            DebugLog.info(StringDecoder.decode(""), StringDecoder.decode("") + adConfig.getName());
        }

        try {
            // The frame's old content is removed only here, after the new ad view is fully built.
            adFrame.removeAllViews();
            adFrame.addView(adLayout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            if (adFrame.getVisibility() != View.VISIBLE) {
                adFrame.setVisibility(View.VISIBLE);
            }
            logAdDetails(nativeAd);
        } catch (Exception e) {
            DebugLog.errorWithThrowable(StringDecoder.decode(""), StringDecoder.decode("") + e, e);
        }

    }

    private MediaView replaceWithMediaView(Context context, ImageView imageView) {

        MediaView mediaView = null;
        if (imageView != null) {
            mediaView = createMediaView(context);
            if (mediaView != null) {
                mediaView.setId(imageView.getId());
                mediaView.setVisibility(imageView.getVisibility());
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                // The ImageView must have layout params; the new params are always RelativeLayout
                // ones, built from its width, height, margins and rules.
                RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(params.width, params.height);
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
                    relativeParams.setMargins(marginLayoutParams.leftMargin, marginLayoutParams.topMargin,
                            marginLayoutParams.rightMargin, marginLayoutParams.bottomMargin);
                }
                if (params instanceof RelativeLayout.LayoutParams) {
                    // getRules returns one anchor per verb, indexed by verb, so adding index i as
                    // verb i copies every rule, for example a rule placing the view below a
                    // sibling id.
                    int[] verbs = ((RelativeLayout.LayoutParams) params).getRules();
                    for (int i = 0; i < verbs.length; i++) {
                        relativeParams.addRule(i, verbs[i]);
                    }
                }
                // replace
                ViewGroup parentViewGroup = (ViewGroup) imageView.getParent();
                if (parentViewGroup != null) {
                    // Inserting at the old index keeps the MediaView in the ImageView's place in
                    // the parent's child order.
                    int index = parentViewGroup.indexOfChild(imageView);
                    parentViewGroup.removeView(imageView);
                    parentViewGroup.addView(mediaView, index, relativeParams);
                }
            }
        }
        // Null when imageView is null or no MediaView could be built; a MediaView is still
        // returned when imageView had no parent, though nothing is swapped then.
        return mediaView;
    }

    private MediaView createMediaView(Context context) {

        MediaView mediaView = null;
        // Catching Error as well as Exception lets rendering go on without media when the SDK's
        // view cannot be built; callers treat null as no media.
        try {
            mediaView = new MediaView(context);
        } catch (Exception e) {
            DebugLog.error(StringDecoder.decode(""), StringDecoder.decode("") + e);
        } catch (Error e) {
            DebugLog.error(StringDecoder.decode(""), StringDecoder.decode("") + e);
        }
        return mediaView;

    }

    private void logAdDetails(NativeAd nativeAd) {

        // Each field sits in its own try, so a missing value, such as a null cover image or star
        // rating, skips only that one extra.
        try {
            putExtra(StringDecoder.decode(""), nativeAd.getAdHeadline());
        } catch (Exception e) {
        }
        try {
            putExtra(StringDecoder.decode(""), nativeAd.getAdBodyText());
        } catch (Exception e) {
        }
        try {
            putExtra(StringDecoder.decode(""), nativeAd.getAdvertiserName());
        } catch (Exception e) {
        }
        try {
            putExtra(StringDecoder.decode(""), nativeAd.getAdChoicesText());
        } catch (Exception e) {
        }
        try {
            putExtra(StringDecoder.decode(""), nativeAd.getAdCoverImage().getUrl());
        } catch (Exception e) {
        }
        try {
            putExtra(StringDecoder.decode(""), nativeAd.getAdCallToAction());
        } catch (Exception e) {
        }
        try {
            putExtra(StringDecoder.decode(""), nativeAd.getAdIcon().getUrl());
        } catch (Exception e) {
        }
        try {
            putExtra(StringDecoder.decode(""), nativeAd.getAdStarRating().toString());
        } catch (Exception e) {
        }

    }

    public void show(NativeViewBinder slot, ViewGroup specifiedFrame, NativeAd nativeAd, AdSourceConfig adConfig) {
        // Stored before the null check, so a null binder also replaces the binder renderAd would
        // read.
        this.slot = slot;
        if (slot == null) {
            DebugLog.error(StringDecoder.decode(""), StringDecoder.decode(""));
            return;
        }
        if (specifiedFrame == null) {
            DebugLog.error(StringDecoder.decode(""), StringDecoder.decode(""));
            return;
        }
        Context context = specifiedFrame.getContext();
        int layoutID = slot.getLayoutId();
        // A positive layout id from the binder wins; only when it is zero or less and a positive
        // style is set does chooseLayout supply one, and bindViews then runs on the binder.
        if (layoutID <= 0 && slot.getNativeStyle() > 0) {
            layoutID = chooseLayout(context, slot.getNativeStyle(), adConfig);
            bindViews(slot);
        }
        if (layoutID > 0) {
            renderAd(specifiedFrame, layoutID, nativeAd, adConfig);
        } else {
            DebugLog.error(StringDecoder.decode(""), StringDecoder.decode("") + adConfig.getKey() + StringDecoder.decode(""));
        }
        // Runs on every path past the two null checks, including when no layout was found or when
        // renderAd returned early.
        applyColors(specifiedFrame, adConfig, slot);
    }

}
