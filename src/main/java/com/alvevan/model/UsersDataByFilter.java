/*
 * Carries one search result row with every single value as a String straight from the reply, the
 * age and online flag included, plus three lists that line up by index with the pictures. Only
 * some fields have getters: username, email, phone, gender, creation time and distance are stored
 * but are read nowhere outside this class.
 */
package com.alvevan.model;

import java.util.List;

/**
 * One person from the user_filter reply, or an ad row (id "ad"). pics, is_pro and is_social are
 * parallel lists, one entry per picture.
 */
public class UsersDataByFilter {

    private String id, username, profile_status, email, user_created, full_name, phone, city,
            country, gender, age, is_online, hobbies;
    /**
     * Index i of is_pro and of is_social describes pics.get(i), so code that reads them together
     * assumes the three lists are equally long; for example, three pictures need three entries in
     * each flag list.
     */
    private List<String> pics, is_pro, is_social;
    private String distance_in_km;

    public UsersDataByFilter(String id, String username, String profile_status, String email,
                             String user_created, String full_name, String phone, String city,
                             String country, String gender, String age, String is_online,
                             String hobbies, List<String> pics, List<String> is_pro,
                             List<String> is_social, String distance_in_km) {
        this.id = id;
        this.username = username;
        this.profile_status = profile_status;
        this.email = email;
        this.user_created = user_created;
        this.full_name = full_name;
        this.phone = phone;
        this.city = city;
        this.country = country;
        this.gender = gender;
        this.age = age;
        this.is_online = is_online;
        this.hobbies = hobbies;
        this.pics = pics;
        this.is_pro = is_pro;
        this.is_social = is_social;
        this.distance_in_km = distance_in_km;
    }

    public String getId() {
        return id;
    }

    public String getProfile_status() {
        return profile_status;
    }

    public String getFull_name() {
        return full_name;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getAge() {
        return age;
    }

    /**
     * The flag is a String, so callers compare it as text rather than as a boolean.
     */
    public String getIs_online() {
        return is_online;
    }

    public String getHobbies() {
        return hobbies;
    }

    public List<String> getPics() {
        return pics;
    }

    public List<String> getIs_pro() {
        return is_pro;
    }

    public List<String> getIs_social() {
        return is_social;
    }
}
