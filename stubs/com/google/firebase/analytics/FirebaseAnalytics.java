// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics): the app only holds a
// field of this type, so the class has no members.
package com.google.firebase.analytics;

public final class FirebaseAnalytics {
}
