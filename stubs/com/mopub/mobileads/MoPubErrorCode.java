// Stand-in for the MoPub SDK's error codes (the stand-in never fails a load).
package com.mopub.mobileads;

/**
 * Only NO_FILL here; MoPub defines many more codes.
 */
public enum MoPubErrorCode {
    NO_FILL
}
