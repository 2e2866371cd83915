// Stand-in for the renamed AndroidX annotation library (androidx.annotation); a marker only.
package androidxc.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface ah {
}
