package ads.nativemodel;

import java.util.HashMap;
import java.util.Map;

public class ThresholdConfig {
    private int minShowCount;
    private int minClickCount;
    private int clickRateLimit;
    private int weeklyCap;
    private int dailyCap;
    private int maxShowCount;
    private int impressionLimit;
    private int clickLimit;
    private int requestTimeout;
    private int cacheTtl;
    private int sampleWindow;
    private int retryLimit;
    private Map<String, Integer> values = new HashMap<>();
    public int getMinShowCount() {
        return minShowCount;
    }

    public int getMinClickCount() {
        return minClickCount;
    }

    public int getClickRateLimit() {
        return clickRateLimit;
    }

    public int getWeeklyCap() {
        return weeklyCap;
    }

    public int getDailyCap() {
        return dailyCap;
    }

    public int getMaxShowCount() {
        return maxShowCount;
    }

    public int getImpressionLimit() {
        return impressionLimit;
    }

    public int getClickLimit() {
        return clickLimit;
    }

    public int getRequestTimeout() {
        return requestTimeout;
    }

    public int getCacheTtl() {
        return cacheTtl;
    }

    public int getSampleWindow() {
        return sampleWindow;
    }

    public int getRetryLimit() {
        return retryLimit;
    }

    public Map<String, Integer> getValues() {
        return values;
    }


    public void setMinShowCount(int minShowCount) {
        this.minShowCount = minShowCount;
    }

    public void setMinClickCount(int minClickCount) {
        this.minClickCount = minClickCount;
    }

    public void setClickRateLimit(int clickRateLimit) {
        this.clickRateLimit = clickRateLimit;
    }

    public void setWeeklyCap(int weeklyCap) {
        this.weeklyCap = weeklyCap;
    }

    public void setDailyCap(int dailyCap) {
        this.dailyCap = dailyCap;
    }

    public void setMaxShowCount(int maxShowCount) {
        this.maxShowCount = maxShowCount;
    }

    public void setImpressionLimit(int impressionLimit) {
        this.impressionLimit = impressionLimit;
    }

    public void setClickLimit(int clickLimit) {
        this.clickLimit = clickLimit;
    }

    public void setRequestTimeout(int requestTimeout) {
        this.requestTimeout = requestTimeout;
    }

    public void setCacheTtl(int cacheTtl) {
        this.cacheTtl = cacheTtl;
    }

    public void setSampleWindow(int sampleWindow) {
        this.sampleWindow = sampleWindow;
    }

    public void setRetryLimit(int retryLimit) {
        this.retryLimit = retryLimit;
    }
    public void putValue(String name, int val) {
        values.put(name, val);
    }
}
