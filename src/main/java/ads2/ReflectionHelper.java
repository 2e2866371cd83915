/*
 * Fluent wrapper that calls a no-argument method found by name and wraps the result, so calls can
 * be chained.
 */
package ads2;

import java.lang.reflect.Method;

/**
 * Calls methods by name on an object, including hidden ones: on(obj).call("name").get().
 */
public class ReflectionHelper {
    private final Object object;

    private ReflectionHelper(Object object) {
        this.object = object;
    }

    public static ReflectionHelper on(Object object) {
        return new ReflectionHelper(object);
    }

    /**
     * Calls the no-argument method of that name that the object's class declares, and wraps its
     * result. Throws when there is no such method or the call fails.
     */
    public ReflectionHelper call(String name) {
        try {
            // getDeclaredMethod looks only at the runtime class itself, not its superclasses. An
            // inherited method therefore is not found, and the call throws.
            Method method = object.getClass().getDeclaredMethod(name);
            method.setAccessible(true);
            // The result is wrapped again. A method returning null gives a wrapper whose next call
            // fails on getClass.
            return on(method.invoke(object));
        } catch (Exception e) {
            // Lookup, access and invocation errors all leave as an unchecked RuntimeException
            // wrapping the cause.
            throw new RuntimeException(e);
        }
    }

    public Object get() {
        return object;
    }
}
