/*
 * Mutable holder of the integer ids a native card is built from. Each setter stores one id, each
 * getter returns it, and an id that is never set stays 0. Besides the named ids, it keeps an open
 * map from names to ints, filled by putValue. AdModule's placement fills in only the native style,
 * so every other id it passes reads 0.
 */
package ads.nativemodel;

import java.util.HashMap;
import java.util.Map;

/** What a native ad card is built from: the card style or layout id, and the ids of its views. */
public class NativeViewBinder {
    /**
     * Stays 0 when unset; AdModule builds binders with a style only for SDKs whose request asked
     * for one above 0.
     */
    private int nativeStyle;
    private int titleId;
    private int layoutId;
    private int socialContextId;
    private int ratingBarId;
    private int subTitleId;
    private int callToActionId;
    private int adChoicesContainerId;
    private int coverImageId;
    private int detailId;
    private int iconId;
    private int mediaCoverId;
    /**
     * Created together with the binder, so getValues never returns null. It hands out the live
     * map, and changes made through it show up in later reads.
     */
    private Map<String, Integer> values = new HashMap<>();
    public int getNativeStyle() {
        return nativeStyle;
    }

    public int getTitleId() {
        return titleId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public int getSocialContextId() {
        return socialContextId;
    }

    public int getRatingBarId() {
        return ratingBarId;
    }

    public int getSubTitleId() {
        return subTitleId;
    }

    public int getCallToActionId() {
        return callToActionId;
    }

    public int getAdChoicesContainerId() {
        return adChoicesContainerId;
    }

    public int getCoverImageId() {
        return coverImageId;
    }

    public int getDetailId() {
        return detailId;
    }

    public int getIconId() {
        return iconId;
    }

    public int getMediaCoverId() {
        return mediaCoverId;
    }

    public Map<String, Integer> getValues() {
        return values;
    }


    public void setNativeStyle(int nativeStyle) {
        this.nativeStyle = nativeStyle;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public void setSocialContextId(int socialContextId) {
        this.socialContextId = socialContextId;
    }

    public void setRatingBarId(int ratingBarId) {
        this.ratingBarId = ratingBarId;
    }

    public void setSubTitleId(int subTitleId) {
        this.subTitleId = subTitleId;
    }

    public void setCallToActionId(int callToActionId) {
        this.callToActionId = callToActionId;
    }

    public void setAdChoicesContainerId(int adChoicesContainerId) {
        this.adChoicesContainerId = adChoicesContainerId;
    }

    public void setCoverImageId(int coverImageId) {
        this.coverImageId = coverImageId;
    }

    public void setDetailId(int detailId) {
        this.detailId = detailId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public void setMediaCoverId(int mediaCoverId) {
        this.mediaCoverId = mediaCoverId;
    }
    /**
     * The int is boxed on the way in, and putting an existing name again overwrites its earlier
     * value.
     */
    public void putValue(String name, int val) {
        values.put(name, val);
    }
}
