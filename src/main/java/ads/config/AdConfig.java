/*
 * Immutable value: the constructor fixes all three fields and the getters return them unchanged.
 * There are no range checks, so a negative cap or a percent above 100 is kept as given.
 */
package ads.config;

/**
 * A placement's daily impression cap and sampling percent, for ads.network.AdImpressionTracker.
 */
public class AdConfig {
    private final String adUnitId;
    private final int maxDailyImpressions;
    private final int samplePercent;

    public AdConfig(String adUnitId, int maxDailyImpressions, int samplePercent) {
        this.adUnitId = adUnitId;
        this.maxDailyImpressions = maxDailyImpressions;
        this.samplePercent = samplePercent;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public int getMaxDailyImpressions() {
        return maxDailyImpressions;
    }

    public int getSamplePercent() {
        return samplePercent;
    }
}
