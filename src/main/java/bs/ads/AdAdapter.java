package bs.ads;

import android.content.Context;
import android.view.ViewGroup;

import bs.config.AdSourceConfig;
import ads.nativemodel.ThresholdConfig;

public interface AdAdapter {

    void initialize(Context context, AdSourceConfig adConfig);
    void setAdListener(ThresholdConfig callback);
    void destroy();
    void attachToContainer(ViewGroup container);
    void pause();
    void resume();
    boolean isReady();
    boolean isLoaded();
    boolean isVisible();
    boolean isRewarded();
    boolean showInterstitial();
    boolean isExpired();
    boolean isFailed();
    String getErrorMessage();
    void loadInto(ViewGroup container, ThresholdConfig callback);
    void refresh();
    void setOrientation(int orientation);
    boolean isClickable();
    void setHost(AdHost mAdHost);

    String getAdUnitIdValue();
    String getPlacementId();
    boolean isPaused();
    boolean isEnabled();
    boolean isBannerShown();
    boolean isClosed();

    AdSourceConfig getAdSize();
    boolean isTesting();
}
