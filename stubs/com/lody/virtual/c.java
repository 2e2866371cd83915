// Stand-in for the virtual engine's package lists: a = packages that cannot run in the virtual
// space, b = packages refused by policy. The stand-in refuses none.
package com.lody.virtual;

import java.util.HashSet;
import java.util.Set;

public class c {
    public static final Set<String> a = new HashSet<>();
    public static final Set<String> b = new HashSet<>();
}
