// Stand-in for Google Sign-In's GoogleSignInAccount (play-services-auth): J(json) = fromJson reads
// an account from the JSON the sign-in store keeps. No sign-in service stands behind it.
package com.google.android.gms.auth.api.signin;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleSignInAccount {

    public static GoogleSignInAccount J(String json) throws JSONException {
        new JSONObject(json);
        return new GoogleSignInAccount();
    }
}
