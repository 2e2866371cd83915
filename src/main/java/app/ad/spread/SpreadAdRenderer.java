/*
 * Renders a spread ad described by a SpreadCfg into a ViewGroup supplied by the caller. show keeps
 * the view binder, works out a layout id and hands off to inflateInto. inflateInto inflates the
 * layout and runs bindViews, which fills the text, icon and banner views found through the
 * binder's ids, then puts the result in place of the panel's children. The click listener has to
 * be set before show, because bindViews attaches whatever the field holds at that moment. After
 * binding, the six displayed fields are also recorded through putExtra.
 */
package app.ad.spread;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bs.config.AdSourceConfig;
import app.log2.DebugLog;
import ads.nativebase.NativeAdRenderer;
import ads.nativemodel.NativeViewBinder;
import app.loader.BitmapCallback;
import app.loader.ImageLoader;

import com.caltezo.sunny.StringDecoder;
import com.caltezo.sunny.picfg.SpreadCfg;

public class SpreadAdRenderer extends NativeAdRenderer {

    /**
     * Binder from the latest show call, whose view ids bindViews reads; show sets it before any
     * inflation.
     */
    private NativeViewBinder adItem;

    /**
     * Attached to every view that bindViews fills; if it is null when show runs, those views get
     * no click listener.
     */
    private SpreadAd.ClickListener clickListener;

    /**
     * The two precondition checks throw and are not caught here. Failures while inflating or
     * binding are only logged, and attaching runs in its own try block, so a failure there is also
     * only logged.
     */
    private void inflateInto(ViewGroup panel, int layoutRes, AdSourceConfig cfg,
                             SpreadCfg dto) {
        if (panel == null) {
            throw new AndroidRuntimeException(StringDecoder.decode(""));
        }

        if (layoutRes <= 0) {
            throw new AndroidRuntimeException(StringDecoder.decode(""));
        }

        View contentView = null;
        try {
            //获取一个Inflater
            LayoutInflater inflater = LayoutInflater.from(panel.getContext());
            //不指定父容器加载布局
            View tmpView = inflater.inflate(layoutRes, null);
            contentView = bindViews(tmpView, cfg, dto);
        } catch (Exception e) {
            DebugLog.errorWithThrowable(StringDecoder.decode(""),
                    StringDecoder.decode("") + e, e);
        }

        try {
            // Clearing first means that calling show again on the same panel replaces the previous
            // ad instead of stacking it.
            panel.removeAllViews();
            panel.addView(contentView, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));

            if (panel.getVisibility() != View.VISIBLE) {
                panel.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            DebugLog.errorWithThrowable(StringDecoder.decode(""),
                    StringDecoder.decode("") + e, e);
        }
    }

    /**
     * Loading is asynchronous and the bitmap is set only on success; errors and exceptions are
     * swallowed, so the view keeps its current image.
     */
    private void loadImage(final ImageView imageView, String imageUrl) {
        try {
            ImageLoader imageLoader = ImageLoader.getInstance(imageView
                    .getContext());

            imageLoader.loadWithCache(imageUrl, null, new BitmapCallback() {

                @Override
                public void onError(int code, String message) {
                }


                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    if (imageView != null) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Each field has its own try block, so one failing putExtra does not skip the fields after it.
     */
    private void trackFields(SpreadCfg dto) {

        try {
            putExtra(StringDecoder.decode(""), dto.getTitle());
        } catch (Exception e) {
            //ignore
        }

        try {
            putExtra(StringDecoder.decode(""), dto.getSubTitle());
        } catch (Exception e) {
            //ignore
        }

        try {
            putExtra(StringDecoder.decode(""), dto.getDetail());
        } catch (Exception e) {
            //ignore
        }

        try {
            putExtra(StringDecoder.decode(""), dto.getBanner());
        } catch (Exception e) {
            //ignore
        }

        try {
            putExtra(StringDecoder.decode(""), dto.getCta());
        } catch (Exception e) {
            //ignore
        }

        try {
            putExtra(StringDecoder.decode(""), dto.getIcon());
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * A view that is already attached is detached first so that inflateInto can add it to the
     * panel. A text field is filled only when its string is non-empty and the view found is a
     * TextView; otherwise the layout's default text and visibility stay as they are.
     */
    private View bindViews(View adView, AdSourceConfig cfg,
                           SpreadCfg dto) throws Exception {
        try {
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
        } catch (Exception e) {
            DebugLog.error(StringDecoder.decode(""), StringDecoder.decode("") + e);
        }

        View titleView = adView.findViewById(adItem.getTitleId());
        View mainView = adView.findViewById(adItem.getCoverImageId());
        View detailView = adView.findViewById(adItem.getDetailId());
        View subTitleView = adView.findViewById(adItem.getSubTitleId());
        View ctaView = adView.findViewById(adItem.getCallToActionId());
        View iconView = adView.findViewById(adItem.getIconId());

        if (!TextUtils.isEmpty(dto.getTitle())
                && titleView instanceof TextView) {
            TextView title = (TextView) titleView;
            title.setText(dto.getTitle());
            title.setVisibility(View.VISIBLE);
            title.setOnClickListener(clickListener);
        }

        if (!TextUtils.isEmpty(dto.getSubTitle())
                && subTitleView instanceof TextView) {
            TextView subTitle = (TextView) subTitleView;
            subTitle.setText(dto.getSubTitle());
            subTitle.setVisibility(View.VISIBLE);
            subTitle.setOnClickListener(clickListener);
        }

        if (!TextUtils.isEmpty(dto.getDetail())
                && detailView instanceof TextView) {
            TextView detail = (TextView) detailView;
            detail.setText(dto.getDetail());
            detail.setVisibility(View.VISIBLE);
            detail.setOnClickListener(clickListener);
        }

        if (!TextUtils.isEmpty(dto.getCta()) && ctaView instanceof TextView) {
            TextView cta = (TextView) ctaView;
            cta.setText(dto.getCta());
            cta.setVisibility(View.VISIBLE);
            cta.setOnClickListener(clickListener);
        }

        String iconUrl = dto.getIcon();
        // Only null is checked here, where the text fields use TextUtils.isEmpty.
        if (iconUrl != null && iconView instanceof ImageView) {
            ImageView icon = (ImageView) iconView;
            loadImage(icon, iconUrl);
            icon.setVisibility(View.VISIBLE);
            icon.setOnClickListener(clickListener);
        }

        // The cast throws if the id resolves to a view that is not a ViewGroup; the exception
        // reaches inflateInto's first catch.
        ViewGroup imageContainer = (ViewGroup) adView.findViewById(adItem.getMediaCoverId());

        if (imageContainer != null) {
            ImageView mainImage = new ImageView(imageContainer.getContext());
            mainImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            loadImage(mainImage, dto.getBanner());
            // Appended after any children the layout already defines for this container.
            imageContainer.addView(mainImage, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            imageContainer.setVisibility(View.VISIBLE);
            mainImage.setOnClickListener(clickListener);
        }

        // Runs after binding, so the extras match the dto that was just shown.
        trackFields(dto);

        return adView;
    }

    public void show(NativeViewBinder adItem, ViewGroup target, AdSourceConfig cfg,
                     SpreadCfg dto) {
        // Assigned before the null check, so a call with a null binder clears the field.
        this.adItem = adItem;

        if (adItem == null) {
            DebugLog.error(StringDecoder.decode(""),
                    StringDecoder.decode(""));
            return;
        }

        if (target == null) {
            DebugLog.error(StringDecoder.decode(""),
                    StringDecoder.decode(""));
            return;
        }

        int layoutResourceId = adItem.getLayoutId();
        // The template path is used only when the binder has no layout id but has a positive
        // native style. For example, layout id 0 with style 2 goes to chooseLayout, while layout
        // id 5 is used directly and its style is ignored. The single-argument bindViews call runs
        // only on this path.
        if (layoutResourceId <= 0 && this.adItem.getNativeStyle() > 0) {
            // 选择一个模板
            layoutResourceId = chooseLayout(target.getContext(),
                    this.adItem.getNativeStyle(), cfg);
            bindViews(this.adItem);
        }
        if (layoutResourceId > 0) {
            inflateInto(target, layoutResourceId, cfg, dto);
        } else {
            DebugLog.error(
                    StringDecoder.decode(""),
                    StringDecoder.decode("") + cfg.getKey()
                            + StringDecoder.decode(""));
        }

        // Runs whether or not a layout was inflated, but not after either early return above.
        applyColors(target, cfg, this.adItem);
    }

    /**
     * Affects only views bound after this call; views already shown keep their old listener.
     */
    public void setClickListener(SpreadAd.ClickListener listener) {
        this.clickListener = listener;
    }
}
