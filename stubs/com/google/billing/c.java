// Stand-in for the scrambled billing wrapper's product configuration: b() lists the
// subscription product ids.
package com.google.billing;

import java.util.Collection;

public interface c {
    Collection<String> b();
}
