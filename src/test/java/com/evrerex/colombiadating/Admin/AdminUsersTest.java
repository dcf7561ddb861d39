/*
 * Tests the admin list of all users: the order of rows, the short name and gender on each row, the
 * bottom sheet with the full name and email, and the sheet's block, remove-photos and rename
 * actions. setUp signs in an admin and seeds carlos, joined 60 minutes back with photo URLs, and
 * diana, joined 5 minutes back. The pull-to-refresh test checks that repeated refreshes reload the
 * data without swapping the adapter or adding lifecycle observers. A final test makes the users
 * collection refuse reads and checks that the spinner stops and the error toast appears.
 */
package com.evrerex.colombiadating.Admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.lifecycle.LifecycleRegistry;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evrerex.colombiadating.R;
import com.evrerex.colombiadating.TestSupport;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** All users list: newest members first, the user's profile, block, photos removed, random name. */
@RunWith(RobolectricTestRunner.class)
public class AdminUsersTest {

    private String admin;

    @Before
    public void setUp() {
        TestSupport.start();
        // The admin's uid is kept so the rename test can check that only carlos was renamed.
        admin = TestSupport.signIn("Admin", "user_power", "Admin");
        TestSupport.user("carlos", "Carlos Ruiz", "user_gender", "Male", "user_joined", AdminScreens.minutesAgo(60),
                "user_thumb", "file:///none/t.jpg", "user_image", "file:///none/i.jpg", "user_cover", "file:///none/c.jpg");
        TestSupport.user("diana", "Diana Lopez", "user_joined", AdminScreens.minutesAgo(5));
    }

    @Test
    public void listsNewestFirstAndOpensProfile() {
        AdminUsersActivity users = AdminScreens.open(AdminUsersActivity.class);
        // The admin's row comes first; then diana, who joined 5 minutes back, comes before carlos,
        // who joined 60 minutes back.
        assertEquals("Admin", AdminScreens.text(AdminScreens.row(users, 0), R.id.textViewAdminUsersName));
        // Rows show only the first word of the stored name, so Diana Lopez appears as Diana.
        assertEquals("Diana", AdminScreens.text(AdminScreens.row(users, 1), R.id.textViewAdminUsersName));
        View carlos = AdminScreens.row(users, 2);
        assertEquals("Carlos", AdminScreens.text(carlos, R.id.textViewAdminUsersName));
        // The stored gender is shortened to its first letter: Male becomes M.
        assertEquals("M", AdminScreens.text(carlos, R.id.textViewAdminUsersGender));

        Dialog sheet = AdminScreens.sheet(users, 2);
        // The sheet shows the full stored name, while the row above showed only Carlos.
        assertEquals("Carlos Ruiz", AdminScreens.text(sheet.getWindow().getDecorView(), R.id.dialogShopWhoPostedName));
        assertEquals("carlos ruiz@example.com", AdminScreens.text(sheet.getWindow().getDecorView(), R.id.dialogShopWhoPostedEmail));
        AdminScreens.assertOpensProfile(users, sheet, R.id.linearDialogWhoPosted, "carlos");
    }

    @Test
    public void blocksRemovesPhotosAndReplacesName() {
        AdminUsersActivity users = AdminScreens.open(AdminUsersActivity.class);
        Dialog sheet = AdminScreens.sheet(users, 2);

        // All three actions are confirmed on the one sheet opened for carlos; blocking sets his
        // user_blocked to yes.
        AdminScreens.confirm(sheet, R.id.linearDialogDeleteContent);
        assertEquals("yes", AdminScreens.doc("users", "carlos").getString("user_blocked"));
        assertEquals(users.getString(R.string.user_blocked_successfully_refresh), ShadowToast.getTextOfLatestToast());

        AdminScreens.confirm(sheet, R.id.linearDialogDeleteImage);
        DocumentSnapshot carlos = AdminScreens.doc("users", "carlos");
        // Removing photos replaces all three stored URLs with the words thumb, image and cover.
        assertEquals("thumb", carlos.getString("user_thumb"));
        assertEquals("image", carlos.getString("user_image"));
        assertEquals("cover", carlos.getString("user_cover"));
        assertEquals(users.getString(R.string.user_image_successfully_refresh), ShadowToast.getTextOfLatestToast());

        AdminScreens.confirm(sheet, R.id.linearDialogDeleteName);
        // The new name is eight ASCII letters.
        assertTrue(AdminScreens.doc("users", "carlos").getString("user_name").matches("[A-Za-z]{8}"));
        assertEquals(users.getString(R.string.user_name_successfully_refresh), ShadowToast.getTextOfLatestToast());
        // Renaming carlos leaves the admin's own name as it was.
        assertEquals("Admin", AdminScreens.doc("users", admin).getString("user_name"));
    }

    @Test
    public void pullToRefreshReloadsTheSameList() throws Exception {
        AdminUsersActivity users = AdminScreens.open(AdminUsersActivity.class);
        RecyclerView.Adapter<?> adapter = ((RecyclerView) users.findViewById(R.id.recycleViewAdminUsers)).getAdapter();
        // The observer count is taken before any refresh, so observers added on each pull would
        // make the count at the end differ.
        int observers = ((LifecycleRegistry) users.getLifecycle()).getObserverCount();
        // elena is added after the screen opened and joined 1 minute back, so only a reload can
        // show her, in row 1 after the admin.
        TestSupport.user("elena", "Elena", "user_joined", AdminScreens.minutesAgo(1));

        // Three pulls, so that anything a refresh adds each time shows up more than once.
        for (int i = 0; i < 3; i++) {
            AdminScreens.pull(users);
        }
        assertEquals("Elena", AdminScreens.text(AdminScreens.row(users, 1), R.id.textViewAdminUsersName));
        // The refresh must reload the data into the same adapter, not install a new one.
        assertSame(adapter, ((RecyclerView) users.findViewById(R.id.recycleViewAdminUsers)).getAdapter());
        assertEquals(observers, ((LifecycleRegistry) users.getLifecycle()).getObserverCount());
    }

    @Test
    public void failedLoadStopsSpinnerAndTellsAdmin() {
        // Reads of the users collection now fail, so the list load gets an error.
        FirebaseFirestore.refuseStandIn("users");
        AdminUsersActivity users = Robolectric.buildActivity(AdminUsersActivity.class).create().start().resume().get();
        // Once the failure is delivered, the spinner must be stopped and the generic error toast
        // shown.
        TestSupport.runTasks(500);
        assertFalse(((SwipeRefreshLayout) users.findViewById(R.id.swipeRefreshAdminUsers)).isRefreshing());
        assertEquals(users.getString(R.string.something_went_wrong_please_try), ShadowToast.getTextOfLatestToast());
    }
}
