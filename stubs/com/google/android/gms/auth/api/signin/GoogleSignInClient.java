// Stand-in for Google Sign-In's GoogleSignInClient: its sign-in intent names the sign-in by its action
// only; the caller's onActivityResult gets the account in the result intent (see GoogleSignInAccount).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN);
    }
}
