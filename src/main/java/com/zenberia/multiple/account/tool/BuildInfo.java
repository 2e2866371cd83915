/*
 * Holds build-wide constants: build type, application id, flavor, version name and code, debug and
 * test flags, and a Base64 RSA public key string.
 */
package com.zenberia.multiple.account.tool;

public final class BuildInfo {
    public static final String buildType="release";
    public static final String applicationId="com.zenberia.multiple.account.tool";
    public static final String flavor="zenberia";
    public static final String versionName="3.2.4";
    public static final int versionCode=88;

    public static final boolean debug=false;

    public static final boolean isTest=false;

    /**
     * RSA public key, Base64
     */
    public static final String publicKey="MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCg" +
            "KCAQEAlm5baaAkiTCZiK";
}
