/*
 * Holds one message's fields as strings. Only the read flag can change after construction, through
 * setIs_read.
 */
package com.alvevan.model;

/**
 * One message of a conversation. ActivityChat has already decoded message and formatted datetime.
 */
public class ChatBean {

    /**
     * Every value is a string, including the ids and the "0"/"1" read flag, so comparisons with
     * them elsewhere are text comparisons.
     */
    private String id, sender_id, reciver_id, is_read, room, message, datetime, sender_name;

    public ChatBean(String id, String sender_id, String reciver_id, String is_read, String room,
                    String message, String datetime, String sender_name) {
        this.id = id;
        this.sender_id = sender_id;
        this.reciver_id = reciver_id;
        this.is_read = is_read;
        this.room = room;
        this.message = message;
        this.datetime = datetime;
        this.sender_name = sender_name;
    }

    public String getId() {
        return id;
    }

    public String getSender_id() {
        return sender_id;
    }

    public String getReciver_id() {
        return reciver_id;
    }

    public String getIs_read() {
        return is_read;
    }

    /**
     * The only field that can change. ChatAdapter hides incoming text while this is "0" for a free
     * user with no days left.
     */
    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }

    public String getMessage() {
        return message;
    }

    public String getDatetime() {
        return datetime;
    }
}
