/*
 * Checks that SignInAccountStore reads the default account from the shared preferences the test
 * writes. A default id that points at a JSON entry under a per-id key yields an account. An entry
 * that is not JSON, or a cleared file, yields null.
 */
package app.signin2;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignInAccountReadBackTest {

    @Test
    public void savedDefaultAccountIsReadBackAndForgottenOnceCleared() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = context.getSharedPreferences("com.google.android.gms.signin", 0);
        SignInAccountStore store = SignInAccountStore.getInstance(context);
        assertNull(store.getDefaultAccount());

        // The default id selects the entry key: id 4711 is looked up under the key ending in
        // :4711.
        prefs.edit()
                .putString("defaultGoogleSignInAccount", "4711")
                .putString("googleSignInAccount:4711", "{\"id\":\"4711\"}")
                .commit();
        assertNotNull(store.getDefaultAccount());

        // Only the entry changes and the default id still points at it, so the null comes from the
        // entry failing to parse.
        prefs.edit().putString("googleSignInAccount:4711", "not json").commit();
        assertNull(store.getDefaultAccount());

        // With the file cleared there is no default id to follow, so the store again reports no
        // account.
        prefs.edit().clear().commit();
        assertNull(store.getDefaultAccount());
    }
}
