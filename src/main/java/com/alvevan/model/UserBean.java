/*
 * Bundles the signed-in user's profile data, session token, plan, verification flag, picture list
 * and server asset settings in one object. The object is built once per reply and afterwards
 * changed only through its three setters, which cover the data, the verification flag and the
 * pictures. Gson writes and reads it by field name, so renaming a field changes its key inside the
 * stored user_object JSON, and an object saved earlier then loses that value when it is read.
 */
package com.alvevan.model;

import java.util.ArrayList;

/**
 * The signed-in user as built from the login, register and profile replies. SharedPrefsHelper
 * stores it as Gson JSON under "user_object".
 */
public class UserBean {

    private Data data;
    private String token;
    private Package aPackage;
    private String is_verified;
    private ArrayList<ImagesData> images_data;
    private String asset_url;
    private String currency_code;

    public UserBean(Data data, String token, Package aPackage, String is_verified,
                    ArrayList<ImagesData> images_data, String asset_url, String currency_code) {
        this.data = data;
        this.token = token;
        this.aPackage = aPackage;
        this.is_verified = is_verified;
        this.images_data = images_data;
        this.asset_url = asset_url;
        this.currency_code = currency_code;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public String getToken() {
        return token;
    }

    public Package getPackage() {
        return aPackage;
    }

    public String getIsVerified() {
        return is_verified;
    }

    public void setIsVerified(String is_verified) {
        this.is_verified = is_verified;
    }

    public ArrayList<ImagesData> getImagesData() {
        return images_data;
    }

    public void setImagesData(ArrayList<ImagesData> images_data) {
        this.images_data = images_data;
    }

    public String getAssetUrl() {
        return asset_url;
    }

    public String getCurrencyCode() {
        return currency_code;
    }
}
