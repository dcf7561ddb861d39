/*
 * Tests the three admin report lists and the sheet actions on a report, using two users and
 * reports made through AdminScreens.report. The list tests check newest-first order, the info and
 * date lines, and the profile links for author and reporter. The action tests check what each
 * action leaves behind. For posts and comments, delete-content removes the item and its report,
 * delete-user also sets user_blocked, and ignore removes only the report. For a reported user,
 * delete-content blocks the user but keeps the report, and the image and name can be reset.
 */
package com.evrerex.colombiadating.Admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.evrerex.colombiadating.R;
import com.evrerex.colombiadating.TestSupport;
import com.google.firebase.firestore.DocumentSnapshot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The three reported lists (users, posts, comments) and what the admin does with a report. */
@RunWith(RobolectricTestRunner.class)
public class AdminReportsTest {

    @Before
    public void setUp() {
        TestSupport.start();
        TestSupport.signIn("Admin", "user_power", "Admin");
        TestSupport.user("carlos", "Carlos");
        TestSupport.user("diana", "Diana");
    }

    @Test
    public void eachListShowsNewestFirstWithInfoAndOpensAuthorAndReporter() {
        // kinds and screens are parallel arrays: index i of one pairs with index i of the other.
        String[] kinds = {"users", "posts", "comments"};
        Class<?>[] screens = {AdminReportsUsersActivity.class, AdminReportsPostsActivity.class, AdminReportsCommentsActivity.class};
        for (int i = 0; i < kinds.length; i++) {
            // The two reports differ only in label and in the last argument, 20 against 2; the row
            // asserts below need the report with 2 on top.
            AdminScreens.report(kinds[i], "Older " + kinds[i], "p", "old", "carlos", "diana", 20);
            AdminScreens.report(kinds[i], "Newer " + kinds[i], "p", "new", "carlos", "diana", 2);
            Activity list = AdminScreens.open(screens[i].asSubclass(Activity.class));

            View newest = AdminScreens.row(list, 0);
            assertEquals("Newer " + kinds[i], AdminScreens.text(newest, R.id.textViewAdminUsersName));
            assertEquals("Spam, Nudity", AdminScreens.text(newest, R.id.textViewUsersItemInfo));
            assertEquals(View.VISIBLE, newest.findViewById(R.id.textViewUsersItemInfo).getVisibility());
            assertEquals(View.VISIBLE, newest.findViewById(R.id.textViewAdminUsersDate).getVisibility());
            assertEquals("Older " + kinds[i], AdminScreens.text(AdminScreens.row(list, 1), R.id.textViewAdminUsersName));

            // Row 1 is the older report; its sheet names the author and shows the reporter's
            // email.
            Dialog sheet = AdminScreens.sheet(list, 1);
            assertEquals("Carlos", AdminScreens.text(sheet.getWindow().getDecorView(), R.id.dialogShopWhoPostedName));
            assertEquals("diana@example.com", AdminScreens.text(sheet.getWindow().getDecorView(), R.id.dialogShopWhoReportedEmail));
            // The reporter is checked before the author, and each link must open that user's
            // profile.
            AdminScreens.assertOpensProfile(list, sheet, R.id.linearDialogWhoReported, "diana");
            AdminScreens.assertOpensProfile(list, sheet, R.id.linearDialogWhoPosted, "carlos");
        }
    }

    @Test
    public void reportedPostsAreDeletedBlockedAndDeletedOrIgnored() {
        // Three posts by one author, each with a report whose id equals the post id, so both can
        // be looked up by the same name afterwards. The last argument, 1 to 3, makes p1 the
        // newest, so row 0 is p1, as the first delete confirms.
        for (int i = 1; i <= 3; i++) {
            AdminScreens.put("posts", "p" + i, "post_uid", "p" + i, "post_user", "carlos", "post_texts", "Post " + i,
                    "post_image", "image", "post_date", AdminScreens.minutesAgo(60));
            AdminScreens.report("posts", "Post " + i, "p" + i, "p" + i, "carlos", "diana", i);
        }
        AdminReportsPostsActivity list = AdminScreens.open(AdminReportsPostsActivity.class);

        // Delete-content removes the post and its report but does not block the author.
        AdminScreens.confirm(AdminScreens.sheet(list, 0), R.id.linearDialogDeleteContent);
        assertFalse(AdminScreens.doc("posts", "p1").exists());
        assertFalse(AdminScreens.doc("reports/posts/reports", "p1").exists());
        assertNull(AdminScreens.doc("users", "carlos").getString("user_blocked"));
        assertEquals(list.getString(R.string.post_deleted_successfully), ShadowToast.getTextOfLatestToast());

        // Rows stay until a refresh, so row 1 is still p2; delete-user blocks the author and
        // removes that post and its report.
        AdminScreens.confirm(AdminScreens.sheet(list, 1), R.id.linearDialogDeleteUser);
        assertEquals("yes", AdminScreens.doc("users", "carlos").getString("user_blocked"));
        assertFalse(AdminScreens.doc("posts", "p2").exists());
        assertFalse(AdminScreens.doc("reports/posts/reports", "p2").exists());
        assertEquals(list.getString(R.string.user_blocked_and_content_deleted), ShadowToast.getTextOfLatestToast());

        // Ignore removes only the report and keeps the post.
        AdminScreens.confirm(AdminScreens.sheet(list, 2), R.id.linearDialogIgnoreReport);
        assertTrue(AdminScreens.doc("posts", "p3").exists());
        assertFalse(AdminScreens.doc("reports/posts/reports", "p3").exists());
        assertEquals(list.getString(R.string.report_ignored_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportedCommentsAreDeletedBlockedAndDeletedOrIgnored() {
        AdminScreens.put("posts", "p", "post_uid", "p", "post_user", "diana", "post_texts", "Post", "post_image", "image",
                "post_date", AdminScreens.minutesAgo(60));
        // Four reports but only three comments: the report on c4 points at a comment that never
        // existed, for the missing-comment case at the end.
        for (int i = 1; i <= 4; i++) {
            if (i < 4) {
                AdminScreens.put("posts/p/comments", "c" + i, "comment_uid", "c" + i, "comment_post", "p", "comment_user", "carlos",
                        "comment_texts", "Comment " + i, "comment_date", AdminScreens.minutesAgo(30));
            }
            AdminScreens.report("comments", "Comment " + i, "p", "c" + i, "carlos", "diana", i);
        }
        AdminReportsCommentsActivity list = AdminScreens.open(AdminReportsCommentsActivity.class);

        // Row 0 is c1; deleting it removes the comment and its report.
        AdminScreens.confirm(AdminScreens.sheet(list, 0), R.id.linearDialogDeleteContent);
        assertFalse(AdminScreens.doc("posts/p/comments", "c1").exists());
        assertFalse(AdminScreens.doc("reports/comments/reports", "c1").exists());
        // Removing a comment leaves its parent post in place.
        assertTrue(AdminScreens.doc("posts", "p").exists());
        assertEquals(list.getString(R.string.comment_deleted_successfully), ShadowToast.getTextOfLatestToast());

        // Delete-user blocks the commenter and removes c2 and its report.
        AdminScreens.confirm(AdminScreens.sheet(list, 1), R.id.linearDialogDeleteUser);
        assertEquals("yes", AdminScreens.doc("users", "carlos").getString("user_blocked"));
        assertFalse(AdminScreens.doc("posts/p/comments", "c2").exists());
        assertFalse(AdminScreens.doc("reports/comments/reports", "c2").exists());
        assertEquals(list.getString(R.string.user_blocked_and_content_deleted), ShadowToast.getTextOfLatestToast());

        // Ignore removes the report on c3 and keeps the comment.
        AdminScreens.confirm(AdminScreens.sheet(list, 2), R.id.linearDialogIgnoreReport);
        assertTrue(AdminScreens.doc("posts/p/comments", "c3").exists());
        assertFalse(AdminScreens.doc("reports/comments/reports", "c3").exists());
        assertEquals(list.getString(R.string.report_ignored_successfully), ShadowToast.getTextOfLatestToast());

        // A comment already gone: the report stays and the admin is told the comment is missing.
        AdminScreens.confirm(AdminScreens.sheet(list, 3), R.id.linearDialogDeleteContent);
        assertTrue(AdminScreens.doc("reports/comments/reports", "c4").exists());
        assertEquals(list.getString(R.string.comment_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportedUserIsBlockedCleanedAndIgnored() {
        // Rewrites the author's document with an image path, so the image reset below has
        // something to replace.
        TestSupport.user("carlos", "Carlos", "user_image", "file:///none/i.jpg");
        // A user report points at the user itself: its id equals the reported user's id.
        AdminScreens.report("users", "Carlos", "carlos", "carlos", "carlos", "diana", 1);
        AdminReportsUsersActivity list = AdminScreens.open(AdminReportsUsersActivity.class);
        Dialog sheet = AdminScreens.sheet(list, 0);

        // For a reported user, delete-content blocks the user and keeps the report, unlike in the
        // post and comment lists.
        AdminScreens.confirm(sheet, R.id.linearDialogDeleteContent);
        assertEquals("yes", AdminScreens.doc("users", "carlos").getString("user_blocked"));
        assertTrue(AdminScreens.doc("reports/users/reports", "carlos").exists());
        assertEquals(list.getString(R.string.user_blocked_successfully_refresh), ShadowToast.getTextOfLatestToast());

        AdminScreens.confirm(sheet, R.id.linearDialogDeleteImage);
        assertEquals(list.getString(R.string.user_image_successfully_refresh), ShadowToast.getTextOfLatestToast());
        AdminScreens.confirm(sheet, R.id.linearDialogDeleteName);
        DocumentSnapshot carlos = AdminScreens.doc("users", "carlos");
        // After both resets, the image field is "image" and the name is eight letters; the regex
        // accepts any such name, so its exact value is not pinned.
        assertEquals("image", carlos.getString("user_image"));
        assertTrue(carlos.getString("user_name").matches("[A-Za-z]{8}"));
        assertEquals(list.getString(R.string.user_name_successfully_refresh), ShadowToast.getTextOfLatestToast());

        // Ignore removes the report and leaves the reporter's document untouched, as the name
        // check shows.
        AdminScreens.confirm(sheet, R.id.linearDialogIgnoreReport);
        assertFalse(AdminScreens.doc("reports/users/reports", "carlos").exists());
        assertEquals("Diana", AdminScreens.doc("users", "diana").getString("user_name"));
        assertEquals(list.getString(R.string.report_ignored_successfully), ShadowToast.getTextOfLatestToast());
    }
}
