// Stand-in for Google Mobile Ads: the banner size under its scrambled name (width and height in dp;
// a negative height lets the box wrap).
package com.google.android.gms.ads;

public class e {
    public static final e g = new e(320, 50);
    public static final e h = new e(468, 60);
    public static final e i = new e(320, 100);
    public static final e j = new e(728, 90);
    public static final e k = new e(300, 250);
    public static final e m = new e(-1, -2);

    final int width;
    final int height;

    protected e(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
