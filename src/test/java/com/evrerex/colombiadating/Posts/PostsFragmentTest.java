/*
 * Tests the feed tab of the main screen, which lists posts/{id} documents newest first with like
 * and comment counts and an options popup on each row. Helpers here seed posts, read rows and
 * texts, and send a report, and CommentsActivityTest reuses post, row, text and report. Native
 * graphics mode gives real bitmaps, so the like icon is checked by the colour of a decoded pixel
 * rather than by a resource id.
 */
package com.evrerex.colombiadating.Posts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrerex.colombiadating.Main.MainActivity;
import com.evrerex.colombiadating.R;
import com.evrerex.colombiadating.Settings.ReportActivity;
import com.evrerex.colombiadating.TestSupport;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** The feed tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostsFragmentTest {

    /**
     * Uid of the signed-in viewer Carlos.
     */
    String me;

    @Before
    public void setUp() {
        TestSupport.start();
        me = TestSupport.signIn("Carlos");
        TestSupport.user("ana", "ana maria");
    }

    /** Writes posts/{id} as a post writer would. */
    static void post(String id, String user, String name, String texts, long time) {
        // Every post gets the same image and thumbnail strings; only the id, author, text and time
        // vary.
        Map<String, Object> map = new HashMap<>();
        map.put("post_uid", id);
        map.put("post_user", user);
        map.put("post_texts", texts);
        map.put("post_image", "image");
        map.put("post_date", new Timestamp(new Date(time)));
        map.put("post_uname", name);
        map.put("post_uthumb", "thumb");
        FirebaseFirestore.getInstance().collection("posts").document(id).set(map);
        TestSupport.idle();
    }

    static View row(MainActivity activity, int position) {
        // Positions count from the top of the feed, so position 0 is the newest post.
        return ((RecyclerView) activity.findViewById(R.id.recyclerViewPosts)).findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePostsNewestFirst() {
        // "new" at 2000 sorts before "old" at 1000.
        post("old", "ana", "ana maria", "First post", 1000);
        post("new", me, "Carlos", "Second post", 2000);
        Map<String, Object> like = new HashMap<>();
        like.put("likes_user", me);
        // One like from Carlos on the older post gives the singular "1 like".
        FirebaseFirestore.getInstance().collection("posts").document("old").collection("likes").document(me).set(like);
        MainActivity activity = TestSupport.tab(R.id.menuMainFeed);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.swipeRefreshLayoutPosts).getVisibility());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recyclerViewPosts)).getAdapter().getItemCount());
        assertEquals("Second post", text(row(activity, 0), R.id.textViewPostsItemPostsTexts));
        assertEquals("First post", text(row(activity, 1), R.id.textViewPostsItemPostsTexts));
        // "ana maria" is shown as its first word with a capital.
        assertEquals("Ana", text(row(activity, 1), R.id.textViewPostsItemPostsUser));
        assertEquals("1 like", text(row(activity, 1), R.id.textViewPostsItemPostsCountLikes));
    }

    @Test
    public void showsAFirstNameWhenTheAuthorHasNoNameOrItStartsWithASpace() {
        // Eva's name starts with a space, and Bea's user document has a null name while her post
        // keeps "bea".
        TestSupport.user("eva", " eva luna");
        TestSupport.user("bea", "bea", "user_name", null);
        post("spaced", "eva", " eva luna", "Spaced", 2000);
        post("nameless", "bea", "bea", "No name", 1000);
        MainActivity activity = TestSupport.tab(R.id.menuMainFeed);

        // Eva's post is newer, so it is row 0, and her leading space is skipped before the first
        // word is taken. Bea's row shows an empty name even though her post stores "bea".
        assertEquals("Eva", text(row(activity, 0), R.id.textViewPostsItemPostsUser));
        assertEquals("", text(row(activity, 1), R.id.textViewPostsItemPostsUser));
    }

    @Test
    public void aRecycledRowShowsTheLikeStateAndCountsOfItsNewPost() {
        // Post a has one like and one comment, post b has neither, and b is newer.
        post("a", "ana", "ana maria", "Liked", 1000);
        post("b", "ana", "ana maria", "Quiet", 2000);
        Map<String, Object> like = new HashMap<>();
        like.put("likes_user", me);
        FirebaseFirestore.getInstance().collection("posts").document("a").collection("likes").document(me).set(like);
        Map<String, Object> comment = new HashMap<>();
        comment.put("comment_texts", "Hi");
        FirebaseFirestore.getInstance().collection("posts").document("a").collection("comments").document("c1").set(comment);
        PostsClass first = TestSupport.doc("posts/a").toObject(PostsClass.class);
        PostsClass second = TestSupport.doc("posts/b").toObject(PostsClass.class);
        MainActivity activity = TestSupport.tab(R.id.menuMainFeed);
        // A holder made by hand, so one row can be bound to a and then to b, as happens when a row
        // is reused.
        PostsHolder holder = new PostsHolder(LayoutInflater.from(activity).inflate(R.layout.posts_item,
                (ViewGroup) activity.findViewById(R.id.recyclerViewPosts), false));

        holder.setItem(first);
        holder.setItem(second);
        // Settles only after the second binding, so every count and like check started for a is
        // still pending at that point.
        TestSupport.settle();
        // The row must show b's state, not a's: no likes, no comments, and the plain black like
        // text.
        assertEquals(activity.getString(R.string.no_likes), text(holder.itemView, R.id.textViewPostsItemPostsCountLikes));
        assertEquals(activity.getString(R.string.be_the_first_to_comment), text(holder.itemView, R.id.textViewPostsItemPostsCountComments));
        assertEquals(activity.getResources().getColor(R.color.colorBlack), ((TextView) holder.itemView.findViewById(R.id.textViewPostsItemPostsLikesText)).getCurrentTextColor());
    }

    @Test
    public void showsTheEmptyStateWithoutPosts() {
        // No post is seeded, so the empty view shows.
        MainActivity activity = TestSupport.tab(R.id.menuMainFeed);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearLayoutPostsEmpty).getVisibility());
    }

    @Test
    public void likeAndUnlikeChangeTheLikesAndTheIcon() {
        post("p1", "ana", "ana maria", "Hello", 1000);
        MainActivity activity = TestSupport.tab(R.id.menuMainFeed);
        View row = row(activity, 0);

        // The like text and the like image both toggle the like. The first tap, on the text, adds
        // posts/p1/likes/{me}; the second, on the image, removes it.
        row.findViewById(R.id.textViewPostsItemPostsLikesText).performClick();
        TestSupport.settle();
        assertTrue(TestSupport.doc("posts/p1/likes/" + me).exists());
        assertIcon(row, R.drawable.tab_feed_like_on);

        row.findViewById(R.id.imageViewPostsItemPostsLikesImage).performClick();
        TestSupport.settle();
        assertFalse(TestSupport.doc("posts/p1/likes/" + me).exists());
        assertIcon(row, R.drawable.tab_feed_like_off);
    }

    private static void assertIcon(View row, int drawable) {
        ImageView icon = row.findViewById(R.id.imageViewPostsItemPostsLikesImage);
        // The expected colour is pixel (1, 1) of the same drawable, decoded the same way.
        int expected = BitmapFactory.decodeResource(row.getResources(), drawable).getPixel(1, 1);
        // Picasso decodes on its own threads and hands results over after a delay on the clock: let it run.
        for (int i = 0; i < 10 && (icon.getDrawable() == null || pixel(icon) != expected); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            TestSupport.settle();
        }
        assertEquals(expected, pixel(icon));
    }

    private static int pixel(ImageView icon) {
        // The cast fails if the image holds any drawable type other than BitmapDrawable.
        return ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(1, 1);
    }

    @Test
    public void deletesOnesOwnPost() {
        post("mine", me, "Carlos", "Mine", 1000);
        MainActivity activity = TestSupport.tab(R.id.menuMainFeed);

        row(activity, 0).findViewById(R.id.textViewPostsItemOptions).performClick();
        // For one's own post the popup holds only Delete; for someone else's post it holds only
        // Report.
        assertEquals(Collections.singletonList("Delete"), TestSupport.popupTitles(activity));
        TestSupport.popupClick(activity, "Delete");
        assertFalse(TestSupport.doc("posts/mine").exists());
        assertEquals("Post deleted! Refresh now", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportsAnotherUsersPost() {
        post("p1", "ana", "ana maria", "Rude words", 1000);
        MainActivity activity = TestSupport.tab(R.id.menuMainFeed);

        row(activity, 0).findViewById(R.id.textViewPostsItemOptions).performClick();
        assertEquals(Collections.singletonList("Report"), TestSupport.popupTitles(activity));
        TestSupport.popupClick(activity, "Report");
        report(shadowOf(activity).getNextStartedActivity());

        // The report is keyed by the post id under reports/posts.
        assertEquals("ana", TestSupport.doc("reports/posts/reports/p1").getString("report_user"));
    }

    /** Sends a report from ReportActivity as opened by the intent, with its first reason ticked. */
    static void report(Intent intent) {
        // Fails at once if the options action opened some other screen.
        assertEquals(ReportActivity.class.getName(), intent.getComponent().getClassName());
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        ((CheckBox) ((LinearLayout) report.findViewById(R.id.linearLayoutReportCheckbox)).getChildAt(0)).setChecked(true);
        report.findViewById(R.id.buttonProfileReportButton).performClick();
        // Settles so the report's write lands before the caller reads it.
        TestSupport.settle();
    }
}
