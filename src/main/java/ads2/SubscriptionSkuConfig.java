/*
 * Supplies the billing wrapper with VipStatusManager's full list of SKUs.
 */
package ads2;

import java.util.Collection;

/**
 * The subscription products the billing wrapper deals in: the VIP periods.
 */
public class SubscriptionSkuConfig implements com.google.billing.c {
    @Override
    public Collection<String> b() {
        return VipStatusManager.getInstance().getAllSkus();
    }
}
