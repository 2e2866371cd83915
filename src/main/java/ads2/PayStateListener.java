/*
 * Callback pair that PayManager calls: one with whether a purchase flow succeeded, one with the
 * VIP state after a purchase query.
 */
package ads2;

/**
 * Told by PayManager how a purchase flow ended and what the VIP state is after each purchase
 * query.
 */
public interface PayStateListener {
    void onSubscribeResult(boolean success);

    void onRestoreResult(boolean isVip);
}
