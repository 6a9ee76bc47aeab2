// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInClient (not
// served by any registry here). getSignInIntent gives an Intent with the action
// "com.google.android.gms.auth.GOOGLE_SIGN_IN" that no activity here answers: the test or run plays
// the account picker and hands the result to onActivityResult (see GoogleSignIn). signOut forgets
// the account at once.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public Task<Void> signOut() {
        GoogleSignIn.sLastAccount = null;
        return new Task<Void>();
    }
}
