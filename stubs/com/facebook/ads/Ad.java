// Stand-in for Facebook Audience Network (com.facebook.ads), no network: an ad.
package com.facebook.ads;

public interface Ad {
    void destroy();
}
