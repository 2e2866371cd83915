// Stand-in for Google Mobile Ads: AdError under its scrambled name.
package com.google.android.gms.ads;

public class a {
}
