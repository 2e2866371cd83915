/*
 * Callback interface that delivers two string lists and a boolean flag in one call.
 */
package app.ad.callback;

import java.util.List;

public interface TwoListCallback {

    public void onLists(List<String> keys1, List<String> keys2, boolean tuijianDot);
    
}
