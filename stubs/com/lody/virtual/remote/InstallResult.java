// Stand-in for the virtual engine's install result: a = the install succeeded.
package com.lody.virtual.remote;

public class InstallResult {
    public boolean a;
}
