package ads2;

/**
 * Told by PayManager how a purchase flow ended and what the VIP state is after each purchase
 * query.
 */
public interface PayStateListener {
    void onPurchaseResult(boolean success);

    void onVipStatusChanged(boolean isVip);
}
