/*
 * Groups intent extra keys with three stateless text helpers: an e-mail check, a Base64 decoder
 * for message bodies and phone numbers, and a formatter for server time stamps.
 */
package com.alvevan.util;

import android.util.Base64;
import android.util.Patterns;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Intent keys and values shared by the screens, and helpers for the server's text formats.
 */
public class Constants {

    // Intent extra naming the screen a chat was opened from, and its values
    public static final String FROM_COMING = "from_coming";
    public static final String FROM_HOME = "from_home";
    public static final String FROM_Inbox = "from_inbox";
    // Intent extra holding the id of the person to report or block
    public static final String TO_BLOCK_PERSON = "to_block_person";

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The server sends message bodies and phone numbers Base64-encoded. Text that is not Base64 of
     * UTF-8 text is returned unchanged.
     */
    public static String decodeBase64Str(String text) {
        try {
            // a strict decoder: bytes that are not UTF-8 count as text that was never encoded
            return StandardCharsets.UTF_8.newDecoder()
                    .decode(ByteBuffer.wrap(Base64.decode(text, Base64.DEFAULT))).toString();
        } catch (Exception e) {
            // Any failure falls back to the text as given, including a null input or input that is
            // not valid Base64, so callers can pass plain and encoded values alike.
            return text;
        }
    }

    /**
     * The server's "yyyy-MM-dd HH:mm:ss" as "MMM d, hh:mm a". Text that does not parse is returned
     * unchanged.
     */
    public static String dateAndTimeFromatter(String dateTime) {
        try {
            // Parsing and formatting both use the device's default locale and time zone, so the
            // clock time is kept as it is; an hour of 14 prints as 02 followed by the locale's PM
            // marker.
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateTime);
            return new SimpleDateFormat("MMM d, hh:mm a").format(date);
        } catch (Exception e) {
            return dateTime;
        }
    }
}
