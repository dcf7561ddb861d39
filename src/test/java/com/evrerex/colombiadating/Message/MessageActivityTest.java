/*
 * Tests the conversation screen by the path a user takes: a profile is opened as the users grid
 * opens it, its chat row is tapped, and the intent that tap starts builds the MessageActivity.
 * Each message is stored twice, under users/{owner}/chats/{other}/messages for each member. Each
 * member also has one row at users/{owner}/chats/{other} that holds the last text and an unread
 * count kept as a string. The tests send, read and delete, then check both copies and both rows
 * with Firestore queries once pending work has settled.
 */
package com.evrerex.colombiadating.Message;

import static com.evrerex.colombiadating.TestSupport.doc;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.evrerex.colombiadating.Profile.ProfileActivity;
import com.evrerex.colombiadating.Profile.ProfileActivityTest;
import com.evrerex.colombiadating.R;
import com.evrerex.colombiadating.TestSupport;
import com.google.android.gms.tasks.Task;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The conversation, opened from a profile's chat row. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    /**
     * Uid of the signed-in viewer Ana, set again before each test.
     */
    private String me;

    @Before
    public void setUp() {
        TestSupport.start();
        // Ana and Bob get the names and thumbnail URLs that the row checks expect: Ana's appear on
        // Bob's row and Bob's on Ana's.
        me = TestSupport.signIn("Ana", "user_thumb", "file:///thumbs/ana.jpg");
        TestSupport.user("bob", "Bob", "user_thumb", "file:///thumbs/bob.jpg");
    }

    /**
     * Builds the conversation from the intent the profile's chat tap really starts, so its extras
     * are whatever ProfileActivity sends. The first settle lets the tap's checks finish before the
     * intent is read, and the second lets the screen's reads and writes land.
     */
    private static MessageActivity openChat(String uid) {
        ProfileActivity profile = ProfileActivityTest.open(uid);
        profile.findViewById(R.id.linearLayoutProfileViewChat).performClick();
        TestSupport.settle();
        Intent intent = shadowOf(profile).getNextStartedActivity();
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        TestSupport.settle();
        return activity;
    }

    /**
     * Types the text and taps send. Blank text goes in unchanged, so the screen's own check
     * decides what happens.
     */
    private static void send(MessageActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.editTextMessage)).setText(text);
        activity.findViewById(R.id.buttonMessageSend).performClick();
        TestSupport.settle();
    }

    /**
     * Reads one member's copy oldest first by chat_datesent. idle comes first because getResult
     * throws if the task has not completed.
     */
    private static List<DocumentSnapshot> messages(String owner, String other) {
        Task<QuerySnapshot> task = FirebaseFirestore.getInstance().collection("users").document(owner).collection("chats").document(other)
                .collection("messages").orderBy("chat_datesent", Query.Direction.ASCENDING).get();
        TestSupport.idle();
        return task.getResult().getDocuments();
    }

    /** A message from bob as his conversation screen writes it: both copies, then ana's row one more unread. */
    private void fromBob(String text, String unread, long time) {
        Map<String, Object> message = new HashMap<>();
        message.put("chat_message", text);
        message.put("chat_sender", "bob");
        message.put("chat_datesent", new Timestamp(new Date(time)));
        message.put("chat_seenchat", "no");
        message.put("chat_image", "");
        // The same map is added to both copies, and add gives each a new generated id, so the two
        // copies share content but not ids.
        FirebaseFirestore.getInstance().collection("users").document(me).collection("chats").document("bob").collection("messages").add(message);
        FirebaseFirestore.getInstance().collection("users").document("bob").collection("chats").document(me).collection("messages").add(message);
        // Only Ana's row is written, and unread is the count the caller wants her row to show
        // before she opens the chat.
        Map<String, Object> row = new HashMap<>();
        row.put("user_message", text);
        row.put("user_datesent", new Timestamp(new Date(time)));
        row.put("user_name", "Bob");
        row.put("user_image", "file:///thumbs/bob.jpg");
        row.put("user_receiver", "bob");
        row.put("user_unread", unread);
        FirebaseFirestore.getInstance().collection("users").document(me).collection("chats").document("bob").set(row);
        TestSupport.settle();
    }

    @Test
    public void sendsToBothCopiesAndBothRowsCountingTheUnread() {
        MessageActivity activity = openChat("bob");
        assertEquals("Bob", ((Toolbar) activity.findViewById(R.id.toolbarMessage)).getTitle().toString());

        // Three spaces count as empty: nothing is written, not even Ana's row.
        send(activity, "   ");
        assertFalse(doc("users/" + me + "/chats/bob").exists());

        send(activity, "Hola");
        send(activity, "Que tal");
        DocumentSnapshot mine = doc("users/" + me + "/chats/bob");
        assertEquals("Que tal", mine.getString("user_message"));
        assertEquals("Bob", mine.getString("user_name"));
        assertEquals("file:///thumbs/bob.jpg", mine.getString("user_image"));
        assertEquals("bob", mine.getString("user_receiver"));
        // The sender's own row stays at "0", while Bob's row counts both sends, "1" and then "2".
        assertEquals("0", mine.getString("user_unread"));
        DocumentSnapshot theirs = doc("users/bob/chats/" + me);
        assertEquals("Que tal", theirs.getString("user_message"));
        assertEquals("Ana", theirs.getString("user_name"));
        assertEquals("file:///thumbs/ana.jpg", theirs.getString("user_image"));
        assertEquals(me, theirs.getString("user_receiver"));
        assertEquals("2", theirs.getString("user_unread"));
        // Each copy holds both messages oldest first, with Ana as sender and neither yet seen.
        for (List<DocumentSnapshot> copy : new List[]{messages(me, "bob"), messages("bob", me)}) {
            assertEquals(2, copy.size());
            assertEquals("Hola", copy.get(0).getString("chat_message"));
            assertEquals(me, copy.get(1).getString("chat_sender"));
            assertEquals("no", copy.get(1).getString("chat_seenchat"));
            assertEquals("", copy.get(1).getString("chat_image"));
        }
        // The input box is cleared after a send succeeds.
        assertEquals("", ((EditText) activity.findViewById(R.id.editTextMessage)).getText().toString());

        // Both are listed as sent, not yet seen, on the right.
        RecyclerView list = activity.findViewById(R.id.recyclerViewMessage);
        // Position 1 is the later of the two messages, "Que tal".
        View last = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Que tal", ((TextView) last.findViewById(R.id.textViewChatText)).getText().toString());
        assertEquals(View.VISIBLE, last.findViewById(R.id.imageViewChatSent).getVisibility());
        assertEquals(View.GONE, last.findViewById(R.id.imageViewChatSeen).getVisibility());
    }

    @Test
    public void openingTheConversationReadsTheOtherUsersMessages() {
        // Bob's row starts with one unread message before Ana opens the chat.
        fromBob("Hola Ana", "1", 1000000);
        MessageActivity activity = openChat("bob");
        // Opening the chat resets Ana's count and marks the message seen in both copies.
        assertEquals("0", doc("users/" + me + "/chats/bob").getString("user_unread"));
        assertEquals("yes", messages(me, "bob").get(0).getString("chat_seenchat"));
        assertEquals("yes", messages("bob", me).get(0).getString("chat_seenchat"));
        RecyclerView list = activity.findViewById(R.id.recyclerViewMessage);
        // A message from the other member is bound with the left-hand holder.
        assertTrue(list.findViewHolderForAdapterPosition(0) instanceof MessageFirestore.MessageHolderLeft);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Hola Ana", ((TextView) row.findViewById(R.id.textViewChatText)).getText().toString());

        // One that arrives while the conversation is open is read too.
        fromBob("Estas?", "1", 2000000);
        // This message is written while the screen is open, and fromBob sets the row back to "1".
        // Only a live listener can then reset the count and mark the message seen.
        assertEquals("0", doc("users/" + me + "/chats/bob").getString("user_unread"));
        assertEquals("yes", messages("bob", me).get(1).getString("chat_seenchat"));
    }

    @Test
    public void deletingTheChatRemovesOnlyMyRowAndMyCopy() {
        MessageActivity activity = openChat("bob");
        send(activity, "Hola");
        Toolbar toolbar = activity.findViewById(R.id.toolbarMessage);
        // The conversation toolbar hides the block action.
        assertFalse(toolbar.getMenu().findItem(R.id.menuUserBlockUser).isVisible());
        toolbar.getMenu().performIdentifierAction(R.id.menuUserDeleteChat, 0);
        TestSupport.settle();
        // Deletion touches only the viewer's side: Ana's row and her copy go, Bob's row and his
        // single message stay, and the screen closes.
        assertFalse(doc("users/" + me + "/chats/bob").exists());
        assertEquals(0, messages(me, "bob").size());
        assertTrue(doc("users/bob/chats/" + me).exists());
        assertEquals(1, messages("bob", me).size());
        assertTrue(activity.isFinishing());
    }
}
