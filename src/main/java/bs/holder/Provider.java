/*
 * getPayload throws a NullPointerException on every call and never returns a Payload.
 */
package bs.holder;

public class Provider {
    
    
    public Payload getPayload() {
        throw new NullPointerException();
    }
}
