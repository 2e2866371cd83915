/*
 * Abstract flag that exposes a name and whether it is on.
 */
package ads2;

public abstract class NamedFlag {
    
    public abstract String getName();
    
    public abstract boolean isEnabled();
    
}
