/*
 * Tests the comment list of a post and the reply screen that adds to it. Each test seeds post p1
 * by Ana and writes comments straight to posts/p1/comments/{id}. It then opens CommentsActivity
 * with the intent the feed's Comment button starts, so the post id the screen receives is the real
 * one. Checks cover order, how an author's name is shown, row reuse, double taps, a failed page
 * load, writing, deleting and reporting. Results are read back from the views, toasts and
 * Firestore documents.
 */
package com.evrerex.colombiadating.Posts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evrerex.colombiadating.Main.MainActivity;
import com.evrerex.colombiadating.Profile.ProfileActivity;
import com.evrerex.colombiadating.R;
import com.evrerex.colombiadating.TestSupport;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** The comments of a post, opened from the feed, and ReplyActivity. */
@RunWith(RobolectricTestRunner.class)
public class CommentsActivityTest {

    /**
     * Uid of the signed-in viewer Carlos.
     */
    String me;

    @Before
    public void setUp() {
        TestSupport.start();
        me = TestSupport.signIn("Carlos");
        TestSupport.user("ana", "ana maria", "user_thumb", "file:///ana.jpg");
        // p1 is the only post seeded in this class, so the feed's row 0 is p1 when open taps it.
        PostsFragmentTest.post("p1", "ana", "ana maria", "Hello", 1000);
    }

    /** Writes posts/p1/comments/{id} as ReplyActivity does. */
    private static void comment(String id, String user, String name, String thumb, String texts, long time) {
        // The document id and comment_uid hold the same value, which is what the reply test
        // expects of a written comment.
        Map<String, Object> map = new HashMap<>();
        map.put("comment_uid", id);
        map.put("comment_post", "p1");
        map.put("comment_user", user);
        map.put("comment_texts", texts);
        map.put("comment_date", new Timestamp(new Date(time)));
        map.put("comment_uname", name);
        map.put("comment_uthumb", thumb);
        FirebaseFirestore.getInstance().collection("posts").document("p1").collection("comments").document(id).set(map);
        TestSupport.idle();
    }

    /** Opens the comments of post p1 from its Comment button in the feed. */
    private static CommentsActivity open() {
        MainActivity main = TestSupport.tab(R.id.menuMainFeed);
        PostsFragmentTest.row(main, 0).findViewById(R.id.textViewPostsItemPostsComment).performClick();
        // The intent carries whatever extras the feed puts on it, so building the activity from it
        // checks that hand-off too.
        Intent intent = shadowOf(main).getNextStartedActivity();
        CommentsActivity activity = Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
        TestSupport.settle();
        return activity;
    }

    private static View row(CommentsActivity activity, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so only
        // visible positions work here.
        return ((RecyclerView) activity.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsTheCommentsNewestFirst() {
        // c2 is newer (2000 against 1000), so Carlos's comment is row 0 and Ana's is row 1.
        comment("c1", "ana", "ana maria", "thumb", "Old one", 1000);
        comment("c2", me, "Carlos", "thumb", "New one", 2000);
        CommentsActivity activity = open();

        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals("New one", PostsFragmentTest.text(row(activity, 0), R.id.textCommentsText));
        assertEquals("Old one", PostsFragmentTest.text(row(activity, 1), R.id.textCommentsText));
        // The stored "ana maria" is shown as its first word with a capital: "Ana".
        assertEquals("Ana", PostsFragmentTest.text(row(activity, 1), R.id.textCommentsUser));
    }

    @Test
    public void showsAFirstNameWhenTheAuthorHasNoNameOrItStartsWithASpace() {
        // Bea's user document has a null user_name, and her comment has a null name and a null
        // thumbnail.
        TestSupport.user("bea", "bea", "user_name", null);
        TestSupport.user("eva", " eva luna");
        comment("c1", "bea", null, null, "No name", 1000);
        comment("c2", "eva", " eva luna", "thumb", "Spaced", 2000);
        CommentsActivity activity = open();

        // Eva's comment is newer and comes first; her leading space is skipped before the first
        // word is taken. Bea, with no name, gets an empty label.
        assertEquals("Eva", PostsFragmentTest.text(row(activity, 0), R.id.textCommentsUser));
        assertEquals("", PostsFragmentTest.text(row(activity, 1), R.id.textCommentsUser));
    }

    @Test
    public void aRecycledRowKeepsTheAuthorOfItsNewComment() {
        comment("c1", "ana", "ana maria", "thumb", "From Ana", 1000);
        comment("c2", "gone", "bob", "thumb", "From a removed user", 2000);
        // Loaded from Firestore so the objects match what the list itself binds.
        CommentsClass first = TestSupport.doc("posts/p1/comments/c1").toObject(CommentsClass.class);
        CommentsClass second = TestSupport.doc("posts/p1/comments/c2").toObject(CommentsClass.class);
        CommentsActivity activity = open();
        // A holder made by hand, outside the adapter, so one holder can be bound twice in a row as
        // RecyclerView does when it reuses a row.
        CommentsHolder holder = new CommentsHolder(LayoutInflater.from(activity).inflate(R.layout.comments_item,
                (ViewGroup) activity.findViewById(R.id.recycler_view), false));

        holder.setItem(first);
        // Both bindings happen before anything settles, so any work begun for the first comment is
        // still pending when the second is bound.
        holder.setItem(second);
        TestSupport.settle();
        // No user document "gone" is written, so "Bob" can come only from c2's own comment_uname.
        // Ana's name here would mean the first binding's result landed on the reused row.
        assertEquals("Bob", PostsFragmentTest.text(holder.itemView, R.id.textCommentsUser));
    }

    @Test
    public void twoQuickTapsOpenTheAuthorsProfileOnceAndLeaveNoListener() {
        comment("c1", "ana", "ana maria", "thumb", "Hello", 1000);
        CommentsActivity activity = open();
        View item = row(activity, 0).findViewById(R.id.linearLayoutCommentsItem);

        // Both taps happen before anything settles.
        item.performClick();
        item.performClick();
        TestSupport.settle();
        // The two taps start exactly one ProfileActivity.
        assertEquals(ProfileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Changing both users' documents afterwards must start nothing, which shows that no
        // listener from the taps is still attached.
        TestSupport.user("ana", "ana maria", "user_about", "Changed");
        TestSupport.user(me, "Carlos", "user_about", "Changed");
        TestSupport.settle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aFailingPageLoadStopsTheSpinnerAndSaysSo() {
        comment("c1", "ana", "ana maria", "thumb", "Hello", 1000);
        // The test expects reads of this collection to fail.
        FirebaseFirestore.refuseStandIn("posts/p1/comments");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentsActivity.class).putExtra("post_uid", "p1");
        // The intent is built by hand and carries only post_uid.
        CommentsActivity activity = Robolectric.buildActivity(CommentsActivity.class, intent).create().start().resume().get();

        // Runs pending tasks so the failed load can report back.
        TestSupport.runTasks(200);
        assertEquals(activity.getString(R.string.something_went_wrong_please_try), ShadowToast.getTextOfLatestToast());
        // The spinner must stop on failure as well as on success.
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
    }

    @Test
    public void writesACommentThroughReplyActivityAndRefusesAnEmptyOne() {
        CommentsActivity activity = open();
        // The toolbar's comment action starts ReplyActivity.
        shadowOf(activity).clickMenuItem(R.id.menuPostCommentButton);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReplyActivity.class.getName(), intent.getComponent().getClassName());
        ReplyActivity reply = Robolectric.buildActivity(ReplyActivity.class, intent).setup().get();

        // Sending with an empty box shows a toast and keeps the screen open.
        reply.findViewById(R.id.buttonReplySend).performClick();
        TestSupport.settle();
        assertEquals(reply.getString(R.string.please_write_comment), ShadowToast.getTextOfLatestToast());
        assertFalse(reply.isFinishing());

        ((EditText) reply.findViewById(R.id.editTextReply)).setText("Nice post");
        reply.findViewById(R.id.buttonReplySend).performClick();
        TestSupport.settle();
        assertTrue(reply.isFinishing());
        // A one-slot array, because a lambda can capture only effectively final locals; the
        // success listener fills the slot.
        QuerySnapshot[] found = new QuerySnapshot[1];
        FirebaseFirestore.getInstance().collection("posts").document("p1").collection("comments").get().addOnSuccessListener(snapshot -> found[0] = snapshot);
        TestSupport.idle();
        assertEquals(1, found[0].size());
        DocumentSnapshot comment = found[0].getDocuments().get(0);
        // The written comment's id equals its comment_uid field, and its author fields come from
        // the signed-in user.
        assertEquals(comment.getId(), comment.getString("comment_uid"));
        assertEquals("p1", comment.getString("comment_post"));
        assertEquals(me, comment.getString("comment_user"));
        assertEquals("Nice post", comment.getString("comment_texts"));
        assertEquals("Carlos", comment.getString("comment_uname"));
        assertEquals("thumb", comment.getString("comment_uthumb"));
    }

    @Test
    public void deletesOnesOwnComment() {
        comment("c1", me, "Carlos", "thumb", "Mine", 1000);
        CommentsActivity activity = open();

        // Carlos owns c1, so the options popup offers Delete.
        row(activity, 0).findViewById(R.id.textViewCommentsItemOptions).performClick();
        TestSupport.popupClick(activity, "Delete");
        assertFalse(TestSupport.doc("posts/p1/comments/c1").exists());
        // The document is gone at once, and the toast asks the user to refresh the list.
        assertEquals("Comment deleted! Refresh now", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportsAnotherUsersComment() {
        comment("c1", "ana", "ana maria", "file:///ana.jpg", "Rude words", 1000);
        CommentsActivity activity = open();

        row(activity, 0).findViewById(R.id.textViewCommentsItemOptions).performClick();
        // For another member's comment the popup offers Report, which opens ReportActivity; report
        // then ticks the first reason and sends.
        TestSupport.popupClick(activity, "Report");
        PostsFragmentTest.report(shadowOf(activity).getNextStartedActivity());

        // The report is keyed by the comment id under reports/comments and carries the comment's
        // author and thumbnail.
        DocumentSnapshot report = TestSupport.doc("reports/comments/reports/c1");
        assertEquals("ana", report.getString("report_user"));
        assertEquals("file:///ana.jpg", report.getString("report_image"));
    }
}
