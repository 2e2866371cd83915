/*
 * Lets ad holders be released alike, as destroy does for shown banners.
 */
package ads2;

public interface Releasable {
    void release();
}
