// Stand-in for the virtual engine's binder interface through which the Facebook ad proxy reports
// an interstitial's events; Stub is the local binder side the host implements.
package com.lody.virtual.client.ad;

import android.os.Binder;
import android.os.RemoteException;

public interface IFbProxyListener {
    void onError(String adId, String placement, int errorCode, String message) throws RemoteException;

    void onAdLoaded(String adId, String placement) throws RemoteException;

    void onAdClicked(String adId, String placement) throws RemoteException;

    void onInterstitialDisplayed(String adId, String placement) throws RemoteException;

    void onInterstitialDismissed(String adId, String placement) throws RemoteException;

    void onShowFailed(String adId, String placement) throws RemoteException;

    void onStartLoad(String adId, String placement) throws RemoteException;

    void onLoggingImpression(String adId, String placement) throws RemoteException;

    /**
     * Empty here, so binder transactions never become these calls, as an AIDL-generated Stub's
     * onTransact would do.
     */
    abstract class Stub extends Binder implements IFbProxyListener {
    }
}
