/*
 * Values are kept as strings exactly as they were set, so whoever reads the ages and radii must
 * parse them. The field names are the keys in the stored JSON.
 */
package com.alvevan.model;

/**
 * The home screen's saved search filter. SharedPrefsHelper stores it as Gson JSON.
 */
public class FilterBeanForPreference {

    /**
     * The min and max pairs are stored as given. Nothing here checks that min is not above max, or
     * that any value is a number.
     */
    private String lat, lng, min_age, max_age, min_radius, max_radius, user_id, gender;

    /**
     * Lat and lng have no getters; they are only carried in the stored JSON.
     */
    public FilterBeanForPreference(String lat, String lng, String min_age, String max_age,
                                   String min_radius, String max_radius, String user_id, String gender) {
        this.lat = lat;
        this.lng = lng;
        this.min_age = min_age;
        this.max_age = max_age;
        this.min_radius = min_radius;
        this.max_radius = max_radius;
        this.user_id = user_id;
        this.gender = gender;
    }

    public String getMin_age() {
        return min_age;
    }

    public String getMax_age() {
        return max_age;
    }

    public String getMin_radius() {
        return min_radius;
    }

    public String getMax_radius() {
        return max_radius;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getGender() {
        return gender;
    }
}
