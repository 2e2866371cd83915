/*
 * Calls StringDecoder.decode on a fixed series of literals when the constant initialized is set.
 * It then sets the constant to true. The decoded values are not kept, so the calls themselves are
 * the only effect.
 */
package app.config.json;

import com.caltezo.sunny.StringDecoder;

public interface Initializer
{
    // Runs once when the interface is initialized.
    static boolean initialize()
    {
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        return true;
    }

    /**
     * Interface fields are implicitly static and final, so initialize() runs when this interface
     * is initialized. Because the interface declares no default methods, that happens on first
     * access to this non-constant field, not merely when an implementing class loads.
     */
    boolean initialized=initialize();
}
