/*
 * Public, unchecked fields read by AppLockAdapter; a viewType other than 1, 2 or 3 gets no right
 * icon.
 */
package ads2;

/**
 * One row of the lock settings list. viewType 1 shows a check, 2 an arrow and 3 the value.
 */
public class AppLockItem {
    public String title;
    public int viewType;
    public String value;
    public int id;
    public boolean checked;
}
