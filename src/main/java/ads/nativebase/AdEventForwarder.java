package ads.nativebase;

import app.event.EventListener;

import ads.sdk.AdEntry;

import bs.ads.AdHost;
import bs.ads.AdListener2;
import bs.ads.AdView2;

public class AdEventForwarder implements AdListener2 {
    private String adType;
    private String adUnit;
    private String placement;
    private String sourceName;
    private AdHost callback;

    public AdEventForwarder(String placement, String itAdType, String itAdUnit, String sourceName, AdHost callback) {
        this.adType = itAdType;
        this.adUnit = itAdUnit;
        this.placement = placement;
        this.sourceName = sourceName;
        this.callback = callback;
    }

    private EventListener getTracker() {
        return null == callback ? null : callback.c();
    }

    private boolean canReport() {
        return null == callback ? false : callback.f(adType, adUnit, sourceName);
    }

    private void clearSource() {
        if (null != callback) {
            callback.a();
        }
    }

    @Override
    public void M() {
        EventListener itTracker = getTracker();
        if (null == itTracker || !canReport()) {
            return;
        }
        itTracker.d(placement, adType, adUnit, false);
    }

    @Override
    public void P() {
        EventListener itTracker = getTracker();
        if (null == itTracker || !canReport()) {
            return;
        }
        itTracker.b(placement, adType, adUnit);
    }

    @Override
    public void a() {
        EventListener itTracker = getTracker();
        if (null == itTracker || !canReport()) {
            return;
        }
        itTracker.a(placement, adType, adUnit);
    }

    @Override
    public void b(AdEntry container) {
        EventListener itTracker = getTracker();
        if (null == itTracker || !canReport()) {
            return;
        }
        itTracker.g(placement, adType, adUnit, container);
    }

    @Override
    public void c() {
        EventListener itTracker = getTracker();
        if (null == itTracker || !canReport()) {
            return;
        }
        itTracker.a(placement, adType, adUnit);
    }

    @Override
    public void d() {
        EventListener itTracker = getTracker();
        if (null == itTracker || !canReport()) {
            return;
        }
        itTracker.d(placement, adType, adUnit, false);
    }

    @Override
    public void e(AdView2 ad) {
        EventListener itTracker = getTracker();
        clearSource();

        if (null == itTracker || !canReport()) {
            return;
        }
        itTracker.j(placement, adType, adUnit);
    }

    @Override
    public void f(AdView2 ad) {
        EventListener itTracker = getTracker();
        clearSource();

        if (null == itTracker || !canReport()) {
            return;
        }
        itTracker.j(placement, adType, adUnit);
    }

    @Override
    public void g(int errorCode) {
        EventListener itTracker = getTracker();

        if (null == itTracker) {
            return;
        }

        if (3 == errorCode) {
            itTracker.e(placement, adType, adUnit);
        } else {
            itTracker.i(placement, adType, adUnit, errorCode);
        }
    }

    @Override
    public void h() {
        EventListener itTracker = getTracker();
        if (null == itTracker || !canReport()) {
            return;
        }
        itTracker.h(placement, adType, adUnit);
    }

    @Override
    public void i() {
        EventListener itTracker = getTracker();
        if (null == itTracker || !canReport()) {
            return;
        }
        itTracker.a(placement, adType, adUnit);
    }

    @Override
    public void j() {
        EventListener itTracker = getTracker();
        if (null == itTracker || !canReport()) {
            return;
        }
        itTracker.b(placement, adType, adUnit);
    }

    @Override
    public void k(int errorCode) {
        EventListener itTracker = getTracker();

        if (null == itTracker) {
            return;
        }

        if (3 == errorCode) {
            itTracker.e(placement, adType, adUnit);
        } else {
            itTracker.i(placement, adType, adUnit, errorCode);
        }
    }

    @Override
    public void l() {
        EventListener itTracker = getTracker();
        if (null == itTracker || !canReport()) {
            return;
        }
        itTracker.c(placement, adType, adUnit);
    }

    @Override
    public void m() {
        EventListener itTracker = getTracker();
        if (null == itTracker || !canReport()) {
            return;
        }
        itTracker.f(placement, adType, adUnit);
    }

    @Override
    public void n() {
        EventListener itTracker = getTracker();
        if (null == itTracker || !canReport()) {
            return;
        }
        itTracker.d(placement, adType, adUnit, false);
    }

    @Override
    public void o() {
        EventListener itTracker = getTracker();
        if (null == itTracker || !canReport()) {
            return;
        }
        itTracker.b(placement, adType, adUnit);
    }

    @Override
    public void p(int errorCode) {
        EventListener itTracker = getTracker();

        if (null == itTracker) {
            return;
        }

        if (3 == errorCode) {
            itTracker.e(placement, adType, adUnit);
        } else {
            itTracker.i(placement, adType, adUnit, errorCode);
        }
    }

    @Override
    public void q(AdView2 ad) {
        EventListener itTracker = getTracker();
        clearSource();

        if (null == itTracker || !canReport()) {
            return;
        }
        itTracker.j(placement, adType, adUnit);
    }
}
