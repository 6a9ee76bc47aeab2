// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignIn (not
// served by any registry here): keeps the last signed-in account for the life of the process.
// The result intent of the sign-in activity (see GoogleSignInClient.getSignInIntent) carries the
// chosen account, as the account picker would hand it, in three String extras:
//   "id"          the Google user id (GoogleSignInAccount.getId)
//   "email"       its email address
//   "displayName" the user's name
// getSignedInAccountFromIntent keeps that account when "id" is there; a null intent, or one
// without "id" (sign-in cancelled), leaves the last account as it was.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignIn {

    static GoogleSignInAccount sLastAccount = null;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return sLastAccount;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data != null && data.getStringExtra("id") != null) {
            sLastAccount = new GoogleSignInAccount(data.getStringExtra("id"),
                    data.getStringExtra("email"), data.getStringExtra("displayName"));
        }
        return new Task<GoogleSignInAccount>();
    }
}
