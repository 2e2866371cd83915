/*
 * Base holder of the fields every settings config carries, which RateDialogConfig and FormatConfig
 * extend with their own. Values are stored as handed to the setters, list references included.
 * Until set, the fields keep Java defaults: false, 0 and null.
 */
package bs.settings;

import java.util.List;

/**
 * The fields every settings config shares, as ads.config.JsonConfigParser reads them: a switch, a
 * time, a name, a count and three lists.
 */
public class SettingsConfig {
    private boolean enabled;
    private long time;
    private String name;
    private int count;
    private List<String> firstList;
    private List<String> secondList;
    private List<String> thirdList;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setFirstList(List<String> list) {
        this.firstList = list;
    }

    public void setSecondList(List<String> list) {
        this.secondList = list;
    }

    public void setThirdList(List<String> list) {
        this.thirdList = list;
    }
}
