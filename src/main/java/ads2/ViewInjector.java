/*
 * Fills annotated fields of a target with views looked up by id on a source object, using
 * reflection. The one-argument form uses the target as its own source.
 */
package ads2;

import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ViewInjector {

    public static void injectViews(Object target) {
        injectFields(target, target);
    }

    public static void injectViews(Object target, Object source) {
        injectFields(target, source);
    }

    /**
     * The source needs a public findViewById(int), which may be inherited. Only fields declared in
     * the target's own class are scanned, not superclass fields. Fields that already hold a value
     * are kept. Any reflection failure or non-View result is rethrown as a RuntimeException.
     */
    private static void injectFields(Object target, Object source) {
        try {
            Method method = source.getClass().getMethod("findViewById", int.class);
            Field[] fields = target.getClass().getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                if (field.isAnnotationPresent(ViewById.class)) {
                    if (field.get(target) == null) {
                        field.set(target, (View) method.invoke(source, field.getAnnotation(ViewById.class).value()));
                    }
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
