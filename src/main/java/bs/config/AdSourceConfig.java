/*
 * Mutable holder filled through setters and read through getters that often go by other names than
 * their fields, with several pairs of getters answering the same field. A source belongs to an
 * AdConfig and can point back to it through setAdConfig. The final group of getters answers
 * constants rather than stored values.
 */
package bs.config;

import java.util.List;

import bs.model.AdConfig;

/**
 * One ad source of a placement, as the config gives it: which SDK (format), its unit id, the
 * placement key (ad key) and ad type (placement) it serves, its price and sampling weight, the load
 * timeout, how long a loaded ad stays fresh (cache time) and how long to wait after a no-fill (show
 * interval); the clickable asset tags, the button colours and the card styles of its native
 * template; its placement (ad config).
 */
public class AdSourceConfig {
    private String unitId;
    private String adKey;
    private String format;
    private String placement;
    private String title;
    private String extra;
    private int width;
    private int height;
    /**
     * Defaults to 100, so a source whose config gives no weight lets every request through.
     */
    private int weight = 100;
    private boolean preload;
    private boolean muted;
    private boolean autoClose;
    /**
     * Defaults to false, so a source counts as enabled only when its config sets it.
     */
    private boolean enabled;
    private long timeout;
    private long cacheTime;
    private long showInterval;
    private long expireTime;
    private double price;
    private List<String> buttonColors;
    private List<String> clickableTags;
    private List<String> cardStyles;
    private AdConfig adConfig;

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setAdKey(String adKey) {
        this.adKey = adKey;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setPreload(boolean preload) {
        this.preload = preload;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public void setShowInterval(long showInterval) {
        this.showInterval = showInterval;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setButtonColors(List<String> buttonColors) {
        this.buttonColors = buttonColors;
    }

    public void setClickableTags(List<String> clickableTags) {
        this.clickableTags = clickableTags;
    }

    public void setCardStyles(List<String> cardStyles) {
        this.cardStyles = cardStyles;
    }

    public void setAutoClose(boolean autoClose) {
        this.autoClose = autoClose;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setAdConfig(AdConfig adConfig) {
        this.adConfig = adConfig;
    }

    /**
     * getSdk and getFormat both answer format, so the SDK and the format are one value.
     */
    public String getSdk() {
        return format;
    }

    public String getFormat() {
        return format;
    }

    /**
     * getUnitId and getSdkPlacementId both answer unitId.
     */
    public String getUnitId() {
        return unitId;
    }

    public String getSdkPlacementId() {
        return unitId;
    }

    /**
     * getKey and getAdUnitId both answer adKey, not unitId, whatever the second name suggests.
     */
    public String getKey() {
        return adKey;
    }

    public String getAdUnitId() {
        return adKey;
    }

    /**
     * Answers placement, the ad type, not any unit id.
     */
    public String getPlacementId() {
        return placement;
    }

    /**
     * getSource answers extra, and getName answers title.
     */
    public String getSource() {
        return extra;
    }

    public String getName() {
        return title;
    }

    public double getPrice() {
        return price;
    }

    /** Percent of requests let through. */
    public int getSampleRate() {
        return weight;
    }

    /**
     * The three intervals answer fields with other names: retry is timeout, refresh is cacheTime
     * and load is showInterval.
     */
    public long getRetryInterval() {
        return timeout;
    }

    public long getRefreshInterval() {
        return cacheTime;
    }

    public long getLoadInterval() {
        return showInterval;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Each list getter returns the stored reference itself, or null if its setter never ran. These
     * are per-source lists, kept apart from the placement-wide ones in AdConfig.
     */
    public List<String> getClickableTags() {
        return clickableTags;
    }

    public List<String> getButtonColors() {
        return buttonColors;
    }

    public List<String> getCardStyles() {
        return cardStyles;
    }

    /**
     * Back-reference to the owning placement; null until setAdConfig runs.
     */
    public AdConfig getAdConfig() {
        return adConfig;
    }

    // The config format has no entry for these: one ad per load, no delay, shown, valid, live.

    public int getSourceCount() {
        return 1;
    }

    public long getLoadDelay() {
        return 0;
    }

    public boolean isVisible() {
        return true;
    }

    public boolean isPaused() {
        return false;
    }

    public boolean isFailed() {
        return false;
    }

    public boolean isValid() {
        // True for every instance, even one with no unit id or key set.
        return true;
    }

    public boolean isTesting() {
        return false;
    }
}
