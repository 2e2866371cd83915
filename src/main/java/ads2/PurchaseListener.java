/*
 * Receives updated purchase lists and reports a readiness flag.
 */
package ads2;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface PurchaseListener
{
	void onPurchasesUpdated(List<Purchase> list);
	
	boolean isReady();
}
