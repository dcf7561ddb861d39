/*
 * Tests the chats tab of MainActivity against chat entries seeded under users/{me}/chats, one per
 * contact. The first test gives one contact a null name and another an empty name and checks that
 * both rows render with empty names. The second checks that rows are ordered by send time, newest
 * first, that names are capitalized, that the unread badge shows only for a non-zero count, and
 * that tapping a row opens MessageActivity for that contact.
 */
package com.evrerex.colombiadating.Chats;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrerex.colombiadating.Main.MainActivity;
import com.evrerex.colombiadating.Message.MessageActivity;
import com.evrerex.colombiadating.R;
import com.evrerex.colombiadating.TestSupport;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** The chats tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ChatsFragmentTest {

    /**
     * Writes users/{me}/chats/{other} with the last message, the unread count as a string and the
     * send time, given as epoch milliseconds; the list is ordered by that time.
     */
    private static void chat(String me, String other, String message, String unread, long time) {
        Map<String, Object> map = new HashMap<>();
        map.put("user_receiver", other);
        map.put("user_message", message);
        map.put("user_unread", unread);
        map.put("user_datesent", new Timestamp(new Date(time)));
        FirebaseFirestore.getInstance().collection("users").document(me).collection("chats").document(other).set(map);
        TestSupport.idle();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aContactWithoutANameOrWithAnEmptyOneDoesNotCrashTheList() {
        TestSupport.start();
        String me = TestSupport.signIn("Carlos");
        // The trailing pair overrides the name, storing null for ana and an empty string for bea.
        TestSupport.user("ana", "ana", "user_name", null);
        TestSupport.user("bea", "bea", "user_name", "");
        chat(me, "ana", "See you", "0", 2000);
        chat(me, "bea", "Bye", "0", 1000);
        Map<String, Object> cached = new HashMap<>();
        cached.put("user_name", "Bea");
        cached.put("user_image", "thumb");
        // The chat entry for bea also gets a cached name and image.
        FirebaseFirestore.getInstance().collection("users").document(me).collection("chats").document("bea").update(cached);
        TestSupport.idle();
        MainActivity activity = TestSupport.tab(R.id.menuMainChats);

        RecyclerView list = activity.findViewById(R.id.recyclerViewChats);
        assertEquals(2, list.getAdapter().getItemCount());
        // ana is in row 0 because her time of 2000 is later than bea's 1000; both rows still show
        // an empty name, so the row's name comes from the users document rather than the cached
        // copy in the chat entry.
        assertEquals("", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.textViewChatsItemChatsName));
        assertEquals("", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.textViewChatsItemChatsName));
    }

    @Test
    public void showsEachConversationLatestFirstAndOpensIt() {
        TestSupport.start();
        String me = TestSupport.signIn("Carlos");
        TestSupport.user("ana", "ana maria");
        TestSupport.user("bea", "Bea");
        chat(me, "ana", "See you", "2", 2000);
        chat(me, "bea", "Bye", "0", 1000);
        MainActivity activity = TestSupport.tab(R.id.menuMainChats);

        RecyclerView list = activity.findViewById(R.id.recyclerViewChats);
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // Only the first word of the stored name is shown, capitalized: ana maria becomes Ana.
        assertEquals("Ana", text(row, R.id.textViewChatsItemChatsName));
        assertEquals("See you", text(row, R.id.textViewChatsItemChatsMessage));
        // An unread count of 2 is shown; the count of 0 below hides the badge as GONE.
        assertEquals("2", text(row, R.id.textViewChatsItemChatsUnread));
        assertEquals(View.VISIBLE, row.findViewById(R.id.textViewChatsItemChatsUnread).getVisibility());
        View read = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Bye", text(read, R.id.textViewChatsItemChatsMessage));
        assertEquals(View.GONE, read.findViewById(R.id.textViewChatsItemChatsUnread).getVisibility());

        // Tapping the row opens MessageActivity with the contact's uid as user_profile_uid.
        row.findViewById(R.id.parent_layout).performClick();
        TestSupport.settle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("ana", intent.getStringExtra("user_profile_uid"));
    }
}
