// Stand-in for Google Sign-In's GoogleSignInAccount: the signed-in account, read from the result
// intent's extras under the EXTRA_ keys below (a run puts them there to sign in).
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {

    public static final String EXTRA_ID = "google_sign_in_id";
    public static final String EXTRA_NAME = "google_sign_in_name";
    public static final String EXTRA_EMAIL = "google_sign_in_email";
    public static final String EXTRA_PHOTO = "google_sign_in_photo";

    private final String id;
    private final String displayName;
    private final String email;
    private final Uri photoUrl;

    GoogleSignInAccount(String id, String displayName, String email, Uri photoUrl) {
        this.id = id;
        this.displayName = displayName;
        this.email = email;
        this.photoUrl = photoUrl;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** The display name's first word. */
    public String getGivenName() {
        // For "A B C" this gives "A" and getFamilyName gives "B C"; a Google account keeps the two
        // as separate fields.
        return displayName == null ? null : displayName.trim().split(" ", 2)[0];
    }

    /** The display name after its first word, or null. */
    public String getFamilyName() {
        String[] parts = displayName == null ? new String[0] : displayName.trim().split(" ", 2);
        return parts.length > 1 ? parts[1] : null;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
