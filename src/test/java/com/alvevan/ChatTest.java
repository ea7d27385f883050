/*
 * Drives the chat screen end to end against the test backend. Helpers reach a chat either from the
 * home cards or from the inbox, and each test then sends, reads, blocks, reports or receives a
 * push. Each test checks both what the screen lists and what the backend stored. Messages from the
 * other side go straight through the backend with send, so the screen under test only ever acts as
 * the logged-in user. Every test creates its people, logs one in and opens the chat before acting,
 * because the chat loads its history from the backend when it opens.
 */
package com.alvevan;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvevan.fcm.MyFirebaseMessagingService;
import com.alvevan.util.Constants;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 15 (a chat) and job 27 (a pushed message). */
public class ChatTest extends AppTest {

    /** A message sent straight through the backend, as the other person's phone would. */
    static JSONObject send(JSONObject from, JSONObject to, String msg) throws Exception {
        // The sender's token goes in the query and both ids in the form; the returned JSON carries
        // a status that the block test reads as "error" or "success".
        return post("api/send_message?token=" + from.getString("token"), "start_from", id(from), "receiver", id(to), "msg", msg);
    }

    /** Opens the inbox and taps its newest conversation; returns the chat it opens. */
    static ActivityChat chatFromInbox() {
        ActivityInbox inbox = start(ActivityInbox.class);
        ListView rows = inbox.findViewById(R.id.lst_inbox);
        waitFor("the conversations", () -> rows.getChildCount() > 0);
        rows.getChildAt(0).findViewById(R.id.lay_mainInbox).performClick();
        // The intent the inbox started is replayed into a real ActivityChat, so the chat gets
        // exactly the extras the inbox chose.
        return start(ActivityChat.class, waitForNext(inbox));
    }

    /** Opens home and taps the first card's message button; returns the chat it opens. */
    static ActivityChat chatFromHome() {
        // A static field keeps whatever an earlier screen or test left in it, so it is set before
        // home starts so that home is built in the non-premium state.
        ActivityHomeFinal.is_primium = false;
        ActivityHomeFinal home = start(ActivityHomeFinal.class);
        RecyclerView cards = home.findViewById(R.id.recyclerView);
        waitFor("a card", () -> cards.getChildCount() > 0);
        cards.getChildAt(0).findViewById(R.id.iv_msg).performClick();
        return start(ActivityChat.class, waitForNext(home));
    }

    static int shown(ActivityChat chat) {
        ListAdapter list = ((ListView) chat.findViewById(R.id.lst_Msgssss)).getAdapter();
        // A missing adapter counts as zero rows, so a wait can poll this before the history has
        // arrived.
        return list == null ? 0 : list.getCount();
    }

    static String row(ActivityChat chat, int i) {
        ListView list = chat.findViewById(R.id.lst_Msgssss);
        // Builds the row through the adapter rather than the list's children, so a row that is not
        // laid out yet can still be read; i is zero-based.
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.txt_chatMsg)).getText().toString();
    }

    static void confirm() {
        // Presses the positive button of the newest alert dialog, so it must follow the menu
        // action that opened that dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void fromHomeSendsUntilTodaysQuota() throws Exception {
        JSONObject me = person("Ravi", "Male", 30, lat, lng), her = person("Meera", "Female", 28, lat, lng);
        logIn(me.getString("email"));
        ActivityChat chat = chatFromHome();
        assertEquals("Meera", ((TextView) chat.findViewById(R.id.txt_PersonName_chat)).getText().toString().trim());
        waitFor("the empty history", () -> chat.findViewById(R.id.strtNewMsg).getVisibility() == View.VISIBLE);

        for (int i = 1; i <= 3; i++) {
            // A copy of i that the wait's lambda can capture, since a lambda needs an effectively
            // final local.
            int sent = i;
            assertEquals(View.VISIBLE, chat.findViewById(R.id.edt_msg).getVisibility());
            type(chat, R.id.edt_msg, "hello " + i);
            chat.findViewById(R.id.sendBtn).performClick();
            // Each send adds one row: after the third, shown is 3 and the last message sits at
            // index 2.
            waitFor("message " + i + " listed", () -> shown(chat) == sent);
        }
        assertEquals("hello 3", row(chat, 2));
        // After three sends txt_send shows, while the field and the send button become invisible
        // rather than gone.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.txt_send).getVisibility());
        assertEquals(View.INVISIBLE, chat.findViewById(R.id.edt_msg).getVisibility());
        assertEquals(View.INVISIBLE, chat.findViewById(R.id.sendBtn).getVisibility());
        // Reads the same conversation from the receiver's side on the backend, proving all three
        // messages were stored, not just listed.
        assertEquals(3, post("api/messages_sender_reciver_ids?token=" + her.getString("token"), "user_id", id(her), "reciver_id", id(me))
                .getJSONObject("messages").getJSONArray("chats").length());
        // the same chat from the inbox, started by this user: the other person is her
        chatFromInbox();
        // The inbox-opened chat keeps the other person's id under this store key for its later
        // backend calls.
        assertEquals(id(her), store().get("OTHER_PERSON_ID_FOR_SERVICE_CALL"));
    }

    @Test
    public void reportBeforeTheHistoryArrivedOpensNothing() throws Exception {
        JSONObject me = person("Ravi", "Male", 30, lat, lng);
        person("Meera", "Female", 28, lat, lng);
        logIn(me.getString("email"));
        // Makes the next history call fail, so the chat never receives its history before the
        // report menu is used.
        post("api/fail_next", "api", "messages_sender_reciver_ids");
        ActivityChat chat = chatFromHome();
        chat.onOptionsItemSelected(new RoboMenuItem(R.id.action_report));
        // With no history loaded, report starts no screen at all.
        assertNull(shadowOf(chat).getNextStartedActivity());
    }

    @Test
    public void aFreeUserReadsTodaysQuotaAndTheRestStaysLocked() throws Exception {
        JSONObject me = person("Ravi", "Male", 30, lat, lng), him = person("Kiran", "Male", 31, lat, lng);
        // he subscribes, so his own send quota does not stop him
        post("api/add_sub_data?token=" + him.getString("token"), "user_id", id(him), "plan", "monthly", "order_id", "o-" + id(him),
                "purchase_token", "p-" + him.getString("token"));
        // Five messages to a free user: indices 0 to 2 come out readable and 3 and 4 locked.
        for (int i = 0; i < 5; i++)
            send(him, me, "note " + i);
        logIn(me.getString("email"));
        ActivityChat chat = chatFromInbox();
        assertEquals("Kiran", ((TextView) chat.findViewById(R.id.txt_PersonName_chat)).getText().toString().trim());
        waitFor("the history", () -> shown(chat) == 5);
        assertEquals("note 2", row(chat, 2));
        assertEquals("Subscribe to read this message", row(chat, 3));
        assertEquals("Subscribe to read this message", row(chat, 4));
        // The limit notice shows once a message is held back.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.txt_limit).getVisibility());
        // The two locked messages still count as new in the chat list: 5 sent minus 3 read leaves
        // "2".
        assertEquals("2", post("api/Chat_list?token=" + me.getString("token"), "user_id", id(me))
                .getJSONArray("chat_list").getJSONObject(0).getString("new_message_count"));
    }

    @Test
    public void blockAndUnblockFromTheMenuThenReport() throws Exception {
        JSONObject me = person("Ravi", "Male", 30, lat, lng), him = person("Meera", "Female", 28, lat, lng);
        send(him, me, "hi");
        logIn(me.getString("email"));
        // This static is shared between screens; clearing it keeps an id left from an inbox visit
        // out of a chat opened from home.
        ActivityInbox.otherPersonId = "";
        ActivityChat chat = chatFromHome();
        waitFor("the history", () -> shown(chat) == 1);

        chat.onOptionsItemSelected(new RoboMenuItem(R.id.action_block_unblock));
        confirm();
        waitFor("blocked", () -> "User blocked".equals(ShadowToast.getTextOfLatestToast()));
        // While blocked, the backend refuses his message with status "error" rather than storing
        // it.
        assertEquals("error", send(him, me, "still there?").getString("status"));
        // sending to a blocked person asks to unblock first
        type(chat, R.id.edt_msg, "hello");
        chat.findViewById(R.id.sendBtn).performClick();
        // With the person blocked, send raises an Unblock dialog instead of posting.
        assertEquals("Unblock", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        chat.onOptionsItemSelected(new RoboMenuItem(R.id.action_block_unblock));
        confirm();
        waitFor("unblocked", () -> "User unblocked".equals(ShadowToast.getTextOfLatestToast()));
        // After unblocking, the same backend call succeeds again.
        assertEquals("success", send(him, me, "back").getString("status"));

        // blocked by him since the screen opened: the server refuses and says why
        post("api/block_user?token=" + him.getString("token"), "user_id", id(him), "block_user_id", id(me));
        // This block was made on the backend only, so the screen still sends and shows the
        // server's refusal.
        chat.findViewById(R.id.sendBtn).performClick();
        waitFor("the refusal", () -> "You can not message this user".equals(ShadowToast.getTextOfLatestToast()));

        chat.onOptionsItemSelected(new RoboMenuItem(R.id.action_report));
        Intent report = shadowOf(chat).getNextStartedActivity();
        assertEquals("ActivityReport", opened(report));
        // The report screen receives the other person's id under the block extra.
        assertEquals(id(him), report.getStringExtra(Constants.TO_BLOCK_PERSON));
    }

    @Test
    public void aPushCountsOnTheBadgeRefreshesTheChatAndNotifies() throws Exception {
        JSONObject me = person("Ravi", "Male", 30, lat, lng), him = person("Kiran", "Male", 31, lat, lng);
        send(him, me, "one");
        logIn(me.getString("email"));
        ActivityChat chat = chatFromInbox();
        waitFor("the history", () -> shown(chat) == 1);
        // The tabs screen holds the badge view the push is expected to update.
        ActivityFavourites tabs = start(ActivityFavourites.class);
        // The count is static, so it is reset to start from zero in this test.
        MyFirebaseMessagingService.badgeCount = 0;

        // The message is stored on the backend before the push arrives, so the reload the push
        // triggers finds it.
        send(him, me, "two");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(new HashMap<>(), "Kiran", "two"));
        waitFor("the chat reloaded", () -> shown(chat) == 2);
        assertEquals("two", row(chat, 1));
        // One push raises the badge by exactly one, shown as "1" on the tabs screen.
        assertEquals(1, MyFirebaseMessagingService.badgeCount);
        TextView badge = tabs.findViewById(R.id.bedge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
        NotificationManager notifications = (NotificationManager) chat.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 0 is where the push's notification is expected.
        assertNotNull(shadowOf(notifications).getNotification(0));
    }
}
