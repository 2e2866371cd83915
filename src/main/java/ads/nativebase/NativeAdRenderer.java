/*
 * Helps render native ad cards. chooseLayout first lets pickLayoutId draw a random style name from
 * the source config, or from its linked ad config, and map it through layoutByStyle; if that
 * yields nothing, it falls back to a fixed layout per numeric type. bindViews writes fixed view
 * ids into a NativeViewBinder. applyColors reads two button colors through the same
 * source-then-ad-config chain and installs a rounded pressed/normal background on the
 * call-to-action view. getTags and hasTag use that same chain for clickable tags, and extras holds
 * key/value pairs set through putExtra and read through getExtras.
 */
package ads.nativebase;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.view.View;

import ads.nativemodel.NativeViewBinder;

import bs.config.AdSourceConfig;

import com.caltezo.sunny.StringDecoder;

import app.log2.DebugLog;
import com.zenberia.multiple.account.framework.utils.DensityUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Native广告的渲染辅助类，根据配置选择布局并设置按钮颜色
 */
public class NativeAdRenderer {
    /**
     * Shared by all instances. It is filled once in the static block and only read afterwards.
     */
    private static final Map<String, Integer> layoutByStyle = new HashMap<>();

    static {
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        layoutByStyle.put(StringDecoder.decode(""), com.caltezo.sunny.R.layout.had_card_tiny);
        layoutByStyle.put(StringDecoder.decode(""), com.caltezo.sunny.R.layout.had_card_small);
        layoutByStyle.put(StringDecoder.decode(""), com.caltezo.sunny.R.layout.had_card_medium);
        layoutByStyle.put(StringDecoder.decode(""), com.caltezo.sunny.R.layout.had_card_large);
        layoutByStyle.put(StringDecoder.decode(""), com.caltezo.sunny.R.layout.had_card_full);
        layoutByStyle.put(StringDecoder.decode(""), com.caltezo.sunny.R.layout.had_card_mix);
        layoutByStyle.put(StringDecoder.decode(""), com.caltezo.sunny.R.layout.had_card_foot);
        layoutByStyle.put(StringDecoder.decode(""), com.caltezo.sunny.R.layout.had_card_head);
    }

    /**
     * 用于随机选择布局
     */
    private Random random = new Random(System.currentTimeMillis());
    /**
     * 扩展属性
     */
    private Map<String, String> extras = new HashMap<>();

    /**
     * 动态设置按钮背景
     */
    private void setButtonBackground(View view, int norColor, int preColor) {
        // Any failure, such as a null view, is only logged in debug builds and leaves the view's
        // background unchanged.
        try {
            float radius = DensityUtils.dpToPx(view.getContext(), 2);
            // RoundRectShape takes eight radii, an x and a y for each corner, so every corner gets
            // the same 2dp rounding.
            float[] outerR = new float[]{
                    radius, radius, radius, radius,
                    radius, radius, radius, radius
            };
            ShapeDrawable shapeDrawable1 = new ShapeDrawable(new RoundRectShape(outerR, null, null));
            shapeDrawable1.getPaint().setColor(preColor);
            ShapeDrawable shapeDrawable2 = new ShapeDrawable(new RoundRectShape(outerR, null, null));
            shapeDrawable2.getPaint().setColor(norColor);
            StateListDrawable drawable = new StateListDrawable();
            // The pressed state must be added first. StateListDrawable uses the first matching
            // entry, and a pressed button is also enabled, so reversing the order would never show
            // the pressed color.
            drawable.addState(new int[]{android.R.attr.state_pressed}, shapeDrawable1);// 按钮选中图
            drawable.addState(new int[]{android.R.attr.state_enabled}, shapeDrawable2);// default Img
            view.setBackground(drawable);
        } catch (Exception e) {
            DebugLog.verboseIfDebug(StringDecoder.decode(""), StringDecoder.decode("") + e);
        }
    }

    /**
     * Assigns the same view ids whichever card layout was chosen. A null binder is ignored.
     */
    protected void bindViews(NativeViewBinder itArgs) {
        if (null == itArgs) {
            return;
        }
        itArgs.setTitleId(com.caltezo.sunny.R.id.native_title);
        itArgs.setSubTitleId(com.caltezo.sunny.R.id.native_sub_title);
        itArgs.setSocialContextId(com.caltezo.sunny.R.id.native_social);
        itArgs.setDetailId(com.caltezo.sunny.R.id.native_detail);
        itArgs.setIconId(com.caltezo.sunny.R.id.native_icon);
        itArgs.setCallToActionId(com.caltezo.sunny.R.id.native_action_btn);
        itArgs.setCoverImageId(com.caltezo.sunny.R.id.native_image_cover);
        itArgs.setAdChoicesContainerId(com.caltezo.sunny.R.id.native_ad_choices_container);
        itArgs.setMediaCoverId(com.caltezo.sunny.R.id.native_media_cover);
    }

    /**
     * A configured style wins. Otherwise types 1 to 5 map to small, medium, large, full and tiny,
     * and any other type, such as 0 or 7, gets large.
     */
    protected int chooseLayout(Context context, int type, AdSourceConfig config) {
        int layoutId = pickLayoutId(context, config);
        // Android resource ids are never 0, so pickLayoutId uses 0 to mean that no layout was
        // chosen.
        if (layoutId != 0) {
            return layoutId;
        }

        switch (type) {
            case 1:
                layoutId = com.caltezo.sunny.R.layout.had_card_small;
                break;
            case 2:
                layoutId = com.caltezo.sunny.R.layout.had_card_medium;
                break;
            case 3:
                layoutId = com.caltezo.sunny.R.layout.had_card_large;
                break;
            case 4:
                layoutId = com.caltezo.sunny.R.layout.had_card_full;
                break;
            case 5:
                layoutId = com.caltezo.sunny.R.layout.had_card_tiny;
                break;
            default:
                layoutId = com.caltezo.sunny.R.layout.had_card_large;
                break;
        }
        return layoutId;
    }

    /**
     * 扩展属性
     */
    public Map<String, String> getExtras() {
        return extras;
    }

    /**
     * The source's own clickable tags take precedence. When they are null or empty, the ad
     * config's tags are used. If that lookup throws, for example with no ad config, the original
     * null or empty value is returned. config must not be null here; hasTag checks that before
     * calling.
     */
    protected List<String> getTags(AdSourceConfig config) {
        List<String> tags = config.getClickableTags();
        if (null == tags || tags.isEmpty()) {
            try {
                tags = config.getAdConfig().getTags();
            } catch (Exception e) {
            }
        }
        return tags;
    }

    /**
     * Returns 0 when context or config is null, when no styles are configured at either level,
     * when the drawn style is blank, or when the drawn style has no entry in layoutByStyle.
     */
    protected int pickLayoutId(Context context, AdSourceConfig config) {
        if (null == config || null == context) {
            return 0;
        }

        List<String> layouts = config.getCardStyles();
        if (null == layouts || layouts.isEmpty()) {
            try {
                layouts = config.getAdConfig().getCardStyles();
            } catch (Exception e1) {
                DebugLog.verboseIfDebug(StringDecoder.decode(""), StringDecoder.decode("") + e1);
            }
        }

        if (null != layouts && !layouts.isEmpty()) {
            // 类型列表中，随机取
            int size = layouts.size();
            // Uniform draw: with three styles, nextInt(3) gives index 0, 1 or 2. A blank or
            // unknown pick returns 0 rather than trying another entry, so chooseLayout falls back
            // to the type.
            String layout = layouts.get(random.nextInt(size));
            if (!TextUtils.isEmpty(layout)) {
                DebugLog.verbose(StringDecoder.decode(""), StringDecoder.decode("") + layout);
                Integer layoutId = layoutByStyle.get(layout);
                if (null != layoutId) {
                    return layoutId;
                }
            }
        }
        return 0;
    }

    /**
     * A null config means no match. A config with no tags at either level matches every tag.
     * Otherwise the tag must appear in the list.
     */
    protected boolean hasTag(String tag, AdSourceConfig config) {
        if (null == config) {
            return false;
        }
        List<String> tags = getTags(config);
        if (null == tags || tags.isEmpty()) {
            return true;
        }
        return tags.contains(tag);
    }

    /**
     * Putting the same key again replaces the earlier value.
     */
    protected void putExtra(String key, String value) {
        extras.put(key, value);
    }

    /**
     * 从后台配置中取色彩
     */
    protected void applyColors(View itAdView, AdSourceConfig itAdConfig, NativeViewBinder threshold) {
        // Index 0 of the color list is the pressed color and index 1 is the normal color.
        if (null == itAdConfig || null == itAdView || null == threshold) {
            return;
        }
        View itAdBtn = itAdView.findViewById(threshold.getCallToActionId());

        // 按钮
        int btnPressedColor = 0;
        // 0 stands for "not parsed". Because parseColor("#00000000") also returns 0, a fully
        // transparent color counts as missing and triggers the fallback.
        int btnNormalColor = 0;
        try {
            // If index 0 parses but index 1 throws, for example because the list has a single
            // element, pressed keeps its value while normal stays 0, so the fallback still runs.
            btnPressedColor = Color.parseColor(itAdConfig.getButtonColors().get(0));
            btnNormalColor = Color.parseColor(itAdConfig.getButtonColors().get(1));
        } catch (Exception e) {
            DebugLog.verboseIfDebug(StringDecoder.decode(""), StringDecoder.decode("") + e);
        }

        if (btnPressedColor == 0 || btnNormalColor == 0) {
            // The fallback may overwrite both values. If it throws partway, whatever pair results
            // is still checked below.
            try {
                btnPressedColor = Color.parseColor(itAdConfig.getAdConfig().getButtonColors().get(0));
                btnNormalColor = Color.parseColor(itAdConfig.getAdConfig().getButtonColors().get(1));
            } catch (Exception e) {
                DebugLog.verboseIfDebug(StringDecoder.decode(""), StringDecoder.decode("") + e);
            }
        }

        // The background is applied only when both colors are nonzero and the call-to-action view
        // exists inside itAdView.
        if (btnPressedColor != 0 && btnNormalColor != 0 && null != itAdBtn) {
            setButtonBackground(itAdBtn, btnNormalColor, btnPressedColor);
        }
    }
}
