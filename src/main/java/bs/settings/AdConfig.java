package bs.settings;

import java.util.List;

/**
 * The fields every settings config shares, as ads.config.JsonConfigParser reads them (under the
 * scrambled setter names it calls): a switch, a time, a name, a count and three lists.
 */
public class AdConfig {
    private boolean enabled;
    private long time;
    private String name;
    private int count;
    private List<String> firstList;
    private List<String> secondList;
    private List<String> thirdList;

    public void k(boolean enabled) {
        this.enabled = enabled;
    }

    public void j(long time) {
        this.time = time;
    }

    public void n(String name) {
        this.name = name;
    }

    public void l(int count) {
        this.count = count;
    }

    public void h(List<String> list) {
        this.firstList = list;
    }

    public void i(List<String> list) {
        this.secondList = list;
    }

    public void m(List<String> list) {
        this.thirdList = list;
    }
}
