/*
 * Mutable holder for one placement, filled field by field through setters. Its items are its
 * AdSourceConfig entries, each able to point back here. Its tags, cardStyles and buttonColors
 * cover the whole placement, apart from the lists each source keeps for itself.
 */
package bs.model;

import java.util.List;

import bs.config.AdSourceConfig;

/**
 * One ad placement, as the config gives it: its key (name), whether it is on, its sources in order
 * (items), and the placement-wide clickable asset tags, card styles and button colours of its
 * native template.
 */
public class AdConfig {
    private String id;
    private String name;
    private int type;
    private int maxCount;
    private List<String> cardStyles;
    private List<String> buttonColors;
    private List<String> tags;
    /**
     * Kept in the order given, so any caller walking the list sees the sources in config order.
     */
    private List<AdSourceConfig> items;
    /**
     * Defaults to false, so a placement counts as on only when its config sets it.
     */
    private boolean enabled;
    private long interval;
    private boolean testMode;
    private boolean preload;
    private long delay;
    private boolean repeat;
    private long expireTime;
    private String extra;
    private long timeout;
    private int priority;
    private String hash;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setCardStyles(List<String> cardStyles) {
        this.cardStyles = cardStyles;
    }

    public void setButtonColors(List<String> buttonColors) {
        this.buttonColors = buttonColors;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getItems.
     */
    public void setItems(List<AdSourceConfig> items) {
        this.items = items;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    public void setPreload(boolean preload) {
        this.preload = preload;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns null if setItems never ran, so check before iterating.
     */
    public List<AdSourceConfig> getItems() {
        return items;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public List<String> getTags() {
        return tags;
    }

    /**
     * Null until set; the per-source lists in AdSourceConfig are separate and not merged here.
     */
    public List<String> getCardStyles() {
        return cardStyles;
    }

    public List<String> getButtonColors() {
        return buttonColors;
    }
}
