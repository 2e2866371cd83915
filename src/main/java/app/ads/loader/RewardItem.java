/*
 * A reward granted by a rewarded ad: its kind, named by a string, and its amount.
 */
package app.ads.loader;

public interface RewardItem {
    String getType();
    int getAmount();
}
