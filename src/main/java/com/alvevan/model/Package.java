/*
 * Holds the user's plan exactly as received, with every field a String, the message limit,
 * duration and amount included, so any arithmetic on them needs parsing by the caller. The
 * constructor sets the values once and nothing changes them afterwards.
 */
package com.alvevan.model;

/**
 * The user's plan as the server sends it under "package". Stored inside UserBean.
 */
public class Package {

    private String id, package_name, msg_limit, duration, amount;

    public Package(String id, String package_name, String msg_limit, String duration, String amount) {
        this.id = id;
        this.package_name = package_name;
        this.msg_limit = msg_limit;
        this.duration = duration;
        this.amount = amount;
    }

    public String getId() {
        return id;
    }

    public String getPackageName() {
        return package_name;
    }

    public String getMsgLimit() {
        return msg_limit;
    }

    public String getDuration() {
        return duration;
    }

    public String getAmount() {
        return amount;
    }
}
