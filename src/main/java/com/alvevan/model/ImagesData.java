/*
 * Keeps one picture's id, owner and flags as strings. Only the profile flag can change, so a
 * picture can be marked or unmarked as the profile picture without rebuilding the object.
 */
package com.alvevan.model;

/**
 * One of a user's pictures. is_pro "1" marks the profile picture; is_social "1" means
 * profile_pics is a full URL, otherwise a path under the asset URL.
 */
public class ImagesData {

    private String id, profile_pics, is_pro, is_social, user_id;

    public ImagesData(String id, String profile_pics, String is_pro, String is_social, String user_id) {
        this.id = id;
        this.profile_pics = profile_pics;
        this.is_pro = is_pro;
        this.is_social = is_social;
        this.user_id = user_id;
    }

    public String getId() {
        return id;
    }

    public String getProfilePics() {
        return profile_pics;
    }

    public String getIsPro() {
        return is_pro;
    }

    /**
     * Changes only this image's flag; other images keep theirs.
     */
    public void setIsPro(String is_pro) {
        this.is_pro = is_pro;
    }

    public String getIsSocial() {
        return is_social;
    }

    public String getUserId() {
        return user_id;
    }
}
