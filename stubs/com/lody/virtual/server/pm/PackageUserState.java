// Stand-in for the virtual engine's per-user package state; only its class is used.
package com.lody.virtual.server.pm;

public class PackageUserState {
}
