/*
 * Contract an ad adapter uses to reach its host: event listeners, the activity, the ad unit id,
 * placement checks, and removing or dismissing views.
 */
package bs.ads;

import android.app.Activity;

import app.event.EventListener;

public interface AdHost {

    EventListener getEventListener();
    AdEventListener createEventListener(AdAdapter adapter);
    void removeAdView(AdAdapter ad);
    void dismissHost();

    String getAdUnitId();
    boolean isPlacementValid(String sdk, String placementId, String unitId);
    Activity getActivity();
}
