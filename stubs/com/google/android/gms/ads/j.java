// Stand-in for Google Mobile Ads: LoadAdError under its scrambled name.
package com.google.android.gms.ads;

public class j extends a {
}
