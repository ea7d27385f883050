/*
 * Holds one conversation summary as strings. One group of fields describes the person who started
 * the chat (chat_start_by, chat_start_name, s_id), another the person who received it
 * (received_by, received_name, r_id), and sender_id and reciver_id belong to the last message.
 * Several fields have no getter and are only carried along.
 */
package com.alvevan.model;

/**
 * One conversation of the Chat_list reply: its last message and both sides of the chat.
 */
public class InboxBean {

    /**
     * Counts and flags, such as new_message_count, is_read and the online and is_social values,
     * are text, so readers must parse or compare them as strings.
     */
    private String chat_start_by, received_by, new_message_count, chat_start_name, received_name,
            sender_online, receiver_online, s_id, r_id, id, chat_id, sender_id, reciver_id, datetime,
            is_read, is_deleted, room_id, message, sender_picture, receiver_picture,
            sender_is_social, receiver_is_social;

    /**
     * Twenty-two positional string arguments. Swapping two neighbours still compiles but mislabels
     * a field, so calls must follow this order exactly.
     */
    public InboxBean(String chat_start_by, String received_by, String new_message_count,
                     String chat_start_name, String received_name, String sender_online,
                     String receiver_online, String s_id, String r_id, String id, String chat_id,
                     String sender_id, String reciver_id, String datetime, String is_read,
                     String is_deleted, String room_id, String message, String sender_picture,
                     String receiver_picture, String sender_is_social, String receiver_is_social) {
        this.chat_start_by = chat_start_by;
        this.received_by = received_by;
        this.new_message_count = new_message_count;
        this.chat_start_name = chat_start_name;
        this.received_name = received_name;
        this.sender_online = sender_online;
        this.receiver_online = receiver_online;
        this.s_id = s_id;
        this.r_id = r_id;
        this.id = id;
        this.chat_id = chat_id;
        this.sender_id = sender_id;
        this.reciver_id = reciver_id;
        this.datetime = datetime;
        this.is_read = is_read;
        this.is_deleted = is_deleted;
        this.room_id = room_id;
        this.message = message;
        this.sender_picture = sender_picture;
        this.receiver_picture = receiver_picture;
        this.sender_is_social = sender_is_social;
        this.receiver_is_social = receiver_is_social;
    }

    public String getChat_start_by() {
        return chat_start_by;
    }

    /**
     * A count held as a string. It must be parsed before any arithmetic, and an empty or null
     * value makes Integer.parseInt throw.
     */
    public String getNew_message_count() {
        return new_message_count;
    }

    public String getChat_start_name() {
        return chat_start_name;
    }

    public String getReceived_name() {
        return received_name;
    }

    public String getSender_online() {
        return sender_online;
    }

    public String getReceiver_online() {
        return receiver_online;
    }

    public String getS_id() {
        return s_id;
    }

    public String getR_id() {
        return r_id;
    }

    public String getSender_id() {
        return sender_id;
    }

    public String getReciver_id() {
        return reciver_id;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getIs_read() {
        return is_read;
    }

    public String getRoom_id() {
        return room_id;
    }

    public String getMessage() {
        return message;
    }

    public String getSender_picture() {
        return sender_picture;
    }

    public String getReceiver_picture() {
        return receiver_picture;
    }

    public String getSender_is_social() {
        return sender_is_social;
    }

    public String getReceiver_is_social() {
        return receiver_is_social;
    }
}
