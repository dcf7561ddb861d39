/*
 * Tests the all-posts admin list against two users and two posts: an older one with text and a
 * newer one with empty text. The tests check the ordering and the empty-text placeholder, the
 * author sheet and its profile link, deleting a post and blocking its author, and that repeated or
 * later author events open the profile only once.
 */
package com.evrerex.colombiadating.Admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.evrerex.colombiadating.R;
import com.evrerex.colombiadating.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** All posts list: newest first, the author's profile, delete a post, block its author. */
@RunWith(RobolectricTestRunner.class)
public class AdminPostsTest {

    @Before
    public void setUp() {
        TestSupport.start();
        TestSupport.signIn("Admin", "user_power", "Admin");
        TestSupport.user("carlos", "Carlos");
        TestSupport.user("diana", "Diana");
        post("a-old", "carlos", "Hola a todos", 30);
        post("b-new", "diana", "", 1);
    }

    /**
     * The id serves as both the document id and post_uid. post_date comes from
     * AdminScreens.minutesAgo, so a smaller number sorts as newer, as the first test asserts.
     */
    private static void post(String id, String user, String texts, int minutesAgo) {
        AdminScreens.put("posts", id, "post_uid", id, "post_user", user, "post_texts", texts, "post_image", "image",
                "post_date", AdminScreens.minutesAgo(minutesAgo));
    }

    @Test
    public void listsNewestFirstAndOpensAuthorProfile() {
        AdminPostsActivity posts = AdminScreens.open(AdminPostsActivity.class);
        // Row 0 is the newer post, and its empty text shows the null_no_texts string rather than a
        // blank.
        assertEquals(posts.getString(R.string.null_no_texts), AdminScreens.text(AdminScreens.row(posts, 0), R.id.textViewAdminUsersName));
        assertEquals("Hola a todos", AdminScreens.text(AdminScreens.row(posts, 1), R.id.textViewAdminUsersName));

        // Row 1's sheet belongs to the older post and shows that post's author name.
        Dialog sheet = AdminScreens.sheet(posts, 1);
        assertEquals("Carlos", AdminScreens.text(sheet.getWindow().getDecorView(), R.id.dialogShopWhoPostedName));
        AdminScreens.assertOpensProfile(posts, sheet, R.id.linearDialogWhoPosted, "carlos");
    }

    @Test
    public void deletesPostAndBlocksAuthor() {
        AdminPostsActivity posts = AdminScreens.open(AdminPostsActivity.class);
        Dialog sheet = AdminScreens.sheet(posts, 1);

        AdminScreens.confirm(sheet, R.id.linearDialogDeleteContent);
        // Only the chosen post is deleted; the other one stays.
        assertFalse(AdminScreens.doc("posts", "a-old").exists());
        assertTrue(AdminScreens.doc("posts", "b-new").exists());
        assertEquals(posts.getString(R.string.post_deleted_successfully), ShadowToast.getTextOfLatestToast());
        // The row stays until a refresh: deleting it again finds no post.
        AdminScreens.confirm(sheet, R.id.linearDialogDeleteContent);
        assertEquals(posts.getString(R.string.post_not_found), ShadowToast.getTextOfLatestToast());

        // Blocking sets user_blocked to "yes" on the author only; the other user never gets the
        // field.
        AdminScreens.confirm(sheet, R.id.linearDialogDeleteUser);
        assertEquals("yes", AdminScreens.doc("users", "carlos").getString("user_blocked"));
        assertNull(AdminScreens.doc("users", "diana").getString("user_blocked"));
    }

    @Test
    public void authorTappedTwiceOpensProfileOnceAndStopsListening() {
        AdminPostsActivity posts = AdminScreens.open(AdminPostsActivity.class);
        Dialog sheet = AdminScreens.sheet(posts, 1);
        sheet.findViewById(R.id.linearDialogWhoPosted).performClick();
        // Two taps, then idle; only one started activity may result.
        sheet.findViewById(R.id.linearDialogWhoPosted).performClick();
        TestSupport.idle();
        // getNextStartedActivity consumes this start, so the null below means no second start
        // happened, either from the taps or from the later profile write.
        assertNotNull(shadowOf(posts).getNextStartedActivity());

        // A later change of the author's profile opens nothing more.
        TestSupport.user("carlos", "Carlos", "user_status", "offline");
        assertNull(shadowOf(posts).getNextStartedActivity());
    }
}
