// Stand-in for the Facebook SDK's AccessToken: it carries the signed-in user's `me` fields, which
// GraphRequest.newMeRequest answers with.
package com.facebook;

public class AccessToken {

    final String userId;
    final String name;
    final String email;
    final String pictureUrl;

    public AccessToken(String userId, String name, String email, String pictureUrl) {
        this.userId = userId;
        this.name = name;
        this.email = email;
        this.pictureUrl = pictureUrl;
    }
}
