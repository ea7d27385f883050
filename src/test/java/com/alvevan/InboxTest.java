/*
 * Robolectric test of the inbox screen, ActivityInbox, against the server. Conversations are
 * created with ChatTest.send before the activity starts. Rows are then read through the ListView's
 * visible children. The test checks the unread badge reset, row content and ordering, view
 * recycling, long-press delete, pull-to-refresh and opening a chat.
 */
package com.alvevan;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alvevan.fcm.MyFirebaseMessagingService;
import com.alvevan.util.Constants;

import org.json.JSONObject;
import org.junit.Test;

import static com.alvevan.ChatTest.confirm;
import static com.alvevan.ChatTest.send;
import static org.junit.Assert.assertEquals;

/** Job 16: the inbox. */
public class InboxTest extends AppTest {

    /**
     * getChildAt counts only rows currently on screen, so a row index here is a visible position,
     * not an adapter position.
     */
    static String text(ListView rows, int row, int id) {
        return ((TextView) rows.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** A finger pulls the list down from its top and lets go. */
    static void pull(View layout) {
        // All four events share time t. The finger goes down at y = 10, moves to 100 and then to
        // 300, and lifts at 300, a 290 px pull from the top.
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        int[][] moves = {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}};
        for (int[] m : moves)
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, m[0], x, m[1], 0));
    }

    @Test
    public void listsOpensDeletesAndRefreshes() throws Exception {
        JSONObject me = person("Ravi", "Male", 30, lat, lng), anil = person("Anil", "Male", 33, lat, lng),
                bina = person("Bina", "Female", 27, lat, lng), chetan = person("Chetan", "Male", 29, lat, lng);
        send(anil, me, "hi");
        send(anil, me, "there");
        send(me, bina, "hello");
        // Bina logs out on the server, which is why her row later shows no online icon.
        post("api/logout?token=" + bina.getString("token"), "user_id", id(bina));
        logIn(me.getString("email"));
        // The badge count is static and set to 4 beforehand, so the assert after start shows that
        // opening the inbox resets it to 0.
        MyFirebaseMessagingService.badgeCount = 4;

        ActivityInbox inbox = start(ActivityInbox.class);
        assertEquals(0, MyFirebaseMessagingService.badgeCount);
        ListView rows = inbox.findViewById(R.id.lst_inbox);
        waitFor("two conversations", () -> rows.getChildCount() == 2);
        assertEquals(View.GONE, inbox.findViewById(R.id.bedge).getVisibility());
        // newest first: mine to Bina (read as sent), then Anil's two unread
        assertEquals("Bina", text(rows, 0, R.id.pName_inbox));
        assertEquals("hello", text(rows, 0, R.id.pMsg_inbox));
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.msg_counter).getVisibility());
        assertEquals("Anil", text(rows, 1, R.id.pName_inbox));
        assertEquals("New Message", text(rows, 1, R.id.pMsg_inbox));
        assertEquals("2", text(rows, 1, R.id.msg_counter));
        // Anil's row (unread, online) scrolled off and its view reused for Bina's (read, offline)
        TextView name = rows.getChildAt(0).findViewById(R.id.pName_inbox);
        int color = name.getCurrentTextColor();
        Typeface face = name.getTypeface();
        View reused = rows.getChildAt(1);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.online_igv).getVisibility());
        // Binding position 0 into the view of Anil's row checks that the adapter resets the online
        // icon, text colour and typeface instead of keeping the unread styling.
        rows.getAdapter().getView(0, reused, rows);
        assertEquals(View.GONE, reused.findViewById(R.id.online_igv).getVisibility());
        for (int id : new int[]{R.id.pName_inbox, R.id.pMsg_inbox}) {
            assertEquals(color, ((TextView) reused.findViewById(id)).getCurrentTextColor());
            assertEquals(face, ((TextView) reused.findViewById(id)).getTypeface());
        }

        rows.getChildAt(0).findViewById(R.id.lay_mainInbox).performLongClick();
        confirm();
        waitFor("Bina's conversation gone", () -> rows.getAdapter().getCount() == 1);
        // The delete is also checked on the server: Chat_list for me then holds only one
        // conversation.
        assertEquals(1, post("api/Chat_list?token=" + me.getString("token"), "user_id", id(me)).getJSONArray("chat_list").length());

        send(chetan, me, "yo");
        pull(inbox.findViewById(R.id.pull_to_refresh));
        // Both the adapter count and the visible child count are awaited, since the rows read next
        // come from on-screen views.
        waitFor("Chetan's conversation", () -> rows.getAdapter().getCount() == 2 && rows.getChildCount() == 2);
        assertEquals("Chetan", text(rows, 0, R.id.pName_inbox));

        rows.getChildAt(0).findViewById(R.id.lay_mainInbox).performClick();
        Intent chat = waitForNext(inbox);
        assertEquals("ActivityChat", opened(chat));
        assertEquals(Constants.FROM_Inbox, chat.getStringExtra(Constants.FROM_COMING));
        // The chat partner's id is passed through the static ActivityInbox.otherPersonId, which
        // the chat screen reads.
        assertEquals(id(chetan), ActivityInbox.otherPersonId);
        // a tab bar opened later shows no badge
        assertEquals(View.GONE, start(ActivityFavourites.class).findViewById(R.id.bedge).getVisibility());
    }
}
