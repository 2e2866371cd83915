/*
 * Reads the default Google Sign-In account from a private SharedPreferences file through a single
 * shared instance. getDefaultAccount reads the stored account id under a fixed key, then
 * loadAccount reads the JSON stored under "googleSignInAccount:" plus that id and parses it. Each
 * step yields null when its value is empty, missing or unparsable. instanceLock guards creation of
 * the instance and prefsLock guards each preference read.
 */
package app.signin2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

import org.json.JSONException;

public class SignInAccountStore {
    private static final Lock instanceLock;
    @GuardedBy("sLk")
    private static SignInAccountStore instance;
    private final Lock prefsLock = new ReentrantLock();
    @GuardedBy("mLk")
    private final SharedPreferences prefs;

    static {
        instanceLock = new ReentrantLock();
    }

    private SignInAccountStore(Context context) {
        // getInstance passes the application context, so the long-lived instance does not hold on
        // to an Activity.
        this.prefs = context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
    }

    private static String buildKey(String key, String value) {
        // ("googleSignInAccount", "abc") gives "googleSignInAccount:abc"; the builder is presized
        // to the exact length, and String.valueOf turns a null part into "null".
        return new StringBuilder(String.valueOf(key).length() + 1 + String.valueOf(value).length()).append(key).append(":").append(value).toString();
    }

    @Nullable
    private final GoogleSignInAccount loadAccount(String key) {
        GoogleSignInAccount googleSignInAccount = null;
        if (!TextUtils.isEmpty(key)) {
            // The parameter is reused to hold the stored JSON, so after this line key is no longer
            // the account id.
            key = readString(buildKey("googleSignInAccount", key));
            if (key != null) {
                try {
                    googleSignInAccount = GoogleSignInAccount.J(key);
                } catch (JSONException e) {
                    googleSignInAccount = null;
                }
            }
        }
        return googleSignInAccount;
    }

    @Nullable
    private final String readString(String key) {
        this.prefsLock.lock();
        try {
            return this.prefs.getString(key, null);
        } finally {
            this.prefsLock.unlock();
        }
    }

    public static SignInAccountStore getInstance(Context context) {
        // A null context throws here, before the lock is taken, so the lock is never left held.
        Preconditions.checkNotNull(context);
        instanceLock.lock();
        try {
            // Later calls return the first instance and ignore their own context.
            if (instance == null) {
                instance = new SignInAccountStore(context.getApplicationContext());
            }
            return instance;
        } finally {
            instanceLock.unlock();
        }
    }

    @Nullable
    public GoogleSignInAccount getDefaultAccount() {
        // A missing or empty id makes loadAccount return null without a second preference read.
        return loadAccount(readString("defaultGoogleSignInAccount"));
    }
}
