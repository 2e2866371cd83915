// Stand-in for the virtual engine's binder interface through which the AdMob ad proxy reports an
// interstitial's events; Stub is the local binder side the host implements.
package com.lody.virtual.client.ad;

import android.os.Binder;
import android.os.RemoteException;

public interface IAdProxyListener {
    void onAdFailedToLoad(String adId, String placement, int error) throws RemoteException;

    void onAdLoaded(String adId, String placement) throws RemoteException;

    void onAdClicked(String adId, String placement) throws RemoteException;

    void onAdImpression(String adId, String placement) throws RemoteException;

    void onAdLeftApplication(String adId, String placement) throws RemoteException;

    void onAdOpened(String adId, String placement) throws RemoteException;

    void onAdClosed(String adId, String placement) throws RemoteException;

    void onShowFailed(String adId, String placement) throws RemoteException;

    void onStartLoad(String adId, String placement) throws RemoteException;

    /**
     * Empty here, so binder transactions are never turned into these calls, as an AIDL-generated
     * Stub's onTransact would do.
     */
    abstract class Stub extends Binder implements IAdProxyListener {
    }
}
