/*
 * Marks a field with a view id. Runtime retention lets ViewInjector read it through reflection.
 */
package ads2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = {ElementType.FIELD})
@Retention(value = RetentionPolicy.RUNTIME)
public @interface ViewById {
    int value();
}
