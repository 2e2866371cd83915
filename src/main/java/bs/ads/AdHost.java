package bs.ads;

import android.app.Activity;

import app.event.EventListener;

public interface AdHost {

    EventListener getAdManager();
    AdListener2 createAdView(AdView2 view);
    void removeAdView(AdView2 ad);
    void dismissHost();

    String getAdUnitId();
    boolean isPlacementValid(String placement, String placementType, String extraInfo);
    Activity getActivity();
}
