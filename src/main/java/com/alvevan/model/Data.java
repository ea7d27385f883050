/*
 * A flat holder for the user record's fields, all strings. The field names match the JSON keys so
 * Gson can map a reply directly. Only a few fields have getters, and only the names, phone,
 * hobbies, profile status and subscribed flag can be changed after loading. The other fields are
 * carried through each save unchanged.
 */
package com.alvevan.model;

/**
 * The user's own record as the server sends it under "data". Kept inside UserBean and stored with
 * it as Gson JSON.
 */
public class Data {

    /**
     * Names follow the server's snake_case keys; renaming one breaks parsing of replies and
     * reading of users already stored. Flags such as is_subscribed hold "0" or "1" as text.
     */
    private String id, ip_address, username, salt, email, activation_code, forgotten_password_code,
            token_exp, forgot_password_token, created_on, last_login, active, first_name, last_name,
            company, phone, fb_id_google_id, time_zone, platform, city, country, gender, device_token,
            age, lat, lng, user_created, user_type, is_online, hobbies, profile_status, is_subscribed,
            is_block, is_terms_accepted;

    /**
     * Takes every field in declaration order. Gson does not call it when parsing, because it fills
     * the fields directly.
     */
    public Data(String id, String ip_address, String username, String salt, String email,
                String activation_code, String forgotten_password_code, String token_exp,
                String forgot_password_token, String created_on, String last_login, String active,
                String first_name, String last_name, String company, String phone,
                String fb_id_google_id, String time_zone, String platform, String city,
                String country, String gender, String device_token, String age, String lat,
                String lng, String user_created, String user_type, String is_online, String hobbies,
                String profile_status, String is_subscribed, String is_block,
                String is_terms_accepted) {
        this.id = id;
        this.ip_address = ip_address;
        this.username = username;
        this.salt = salt;
        this.email = email;
        this.activation_code = activation_code;
        this.forgotten_password_code = forgotten_password_code;
        this.token_exp = token_exp;
        this.forgot_password_token = forgot_password_token;
        this.created_on = created_on;
        this.last_login = last_login;
        this.active = active;
        this.first_name = first_name;
        this.last_name = last_name;
        this.company = company;
        this.phone = phone;
        this.fb_id_google_id = fb_id_google_id;
        this.time_zone = time_zone;
        this.platform = platform;
        this.city = city;
        this.country = country;
        this.gender = gender;
        this.device_token = device_token;
        this.age = age;
        this.lat = lat;
        this.lng = lng;
        this.user_created = user_created;
        this.user_type = user_type;
        this.is_online = is_online;
        this.hobbies = hobbies;
        this.profile_status = profile_status;
        this.is_subscribed = is_subscribed;
        this.is_block = is_block;
        this.is_terms_accepted = is_terms_accepted;
    }

    /**
     * ChatAdapter compares this as text with message sender and receiver ids, so it must be in the
     * same form as those.
     */
    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return first_name;
    }

    public void setFirstName(String first_name) {
        this.first_name = first_name;
    }

    public String getLastName() {
        return last_name;
    }

    public void setLastName(String last_name) {
        this.last_name = last_name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFbIdGoogleId() {
        return fb_id_google_id;
    }

    public String getCity() {
        return city;
    }

    /**
     * ActivityEnterCode treats an empty country as an unfinished sign-up and sends the user to add
     * details.
     */
    public String getCountry() {
        return country;
    }

    public String getGender() {
        return gender;
    }

    public String getAge() {
        return age;
    }

    public String getHobbies() {
        return hobbies;
    }

    public void setHobbies(String hobbies) {
        this.hobbies = hobbies;
    }

    /**
     * An empty value sends a verified user to ActivityCompleteYourProfile.
     */
    public String getProfileStatus() {
        return profile_status;
    }

    public void setProfileStatus(String profile_status) {
        this.profile_status = profile_status;
    }

    public String getIs_subscribed() {
        return is_subscribed;
    }

    /**
     * ActivityChoosePlan sets "1" after a successful purchase reply, and ChatAdapter reads "0" as
     * not subscribed.
     */
    public void setIs_subscribed(String is_subscribed) {
        this.is_subscribed = is_subscribed;
    }
}
