// Stand-in for the Appnext SDK's error (the stand-in never fails a load).
package com.appnext.core;

public class AppnextError {
    private final String message;

    public AppnextError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
