/*
 * Robolectric tests of the admin area; setUp calls TestSupport.start and signs in before each
 * test. One test clicks each of the seven hub entries and checks both the launched class and that
 * the launched screen stays open. The other saves the terms and privacy texts, checks the stored
 * admin/legal document, and reopens the page to see them loaded back.
 */
package com.evrerex.colombiadating.Admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.evrerex.colombiadating.R;
import com.evrerex.colombiadating.TestSupport;
import com.google.firebase.firestore.DocumentSnapshot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The hub reaches every admin screen; the legal pages save and load. */
@RunWith(RobolectricTestRunner.class)
public class AdminActivityTest {

    @Before
    public void setUp() {
        TestSupport.start();
        TestSupport.signIn("Admin", "user_power", "Admin");
    }

    @Test
    public void hubOpensEverySevenScreens() {
        AdminActivity hub = AdminScreens.open(AdminActivity.class);
        // Parallel to screens below: entry i must launch screens[i], so the two arrays must change
        // together.
        int[] entries = {R.id.textViewAdminUsers, R.id.textViewAdminPosts, R.id.textViewAdminReportsUsers, R.id.textViewAdminReportsPosts,
                R.id.textViewAdminReportsComments, R.id.textViewAdminSupport, R.id.textViewAdminPages};
        Class<?>[] screens = {AdminUsersActivity.class, AdminPostsActivity.class, AdminReportsUsersActivity.class, AdminReportsPostsActivity.class,
                AdminReportsCommentsActivity.class, AdminSupportActivity.class, AdminPagesActivity.class};
        for (int i = 0; i < entries.length; i++) {
            hub.findViewById(entries[i]).performClick();
            // getNextStartedActivity consumes the intent, so each pass sees only the one its own
            // click started.
            Intent intent = shadowOf(hub).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // Built from the captured intent so the screen gets any extras the hub set; setup()
            // runs it through to resumed.
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup().get();
            TestSupport.idle();
            // The screen must not close itself once its startup reads have settled.
            assertFalse(screen.isFinishing());
        }
    }

    @Test
    public void legalPagesSaveOnFreshStoreAndShowOnReopening() {
        AdminPagesActivity pages = AdminScreens.open(AdminPagesActivity.class);
        ((EditText) pages.findViewById(R.id.editTextAdminPagesTerms)).setText("Be kind.");
        ((EditText) pages.findViewById(R.id.editTextAdminPagesPrivacy)).setText("We keep your data safe.");
        pages.findViewById(R.id.buttonAdminPagesSave).performClick();
        // Lets the asynchronous save finish before anything is checked.
        TestSupport.idle();

        assertEquals(pages.getString(R.string.pages_saved), ShadowToast.getTextOfLatestToast());
        DocumentSnapshot legal = AdminScreens.doc("admin", "legal");
        assertEquals("Be kind.", legal.getString("terms_service"));
        assertEquals("We keep your data safe.", legal.getString("privacy_policy"));

        // A new instance must fill its fields from the stored document.
        AdminPagesActivity again = AdminScreens.open(AdminPagesActivity.class);
        assertEquals("Be kind.", AdminScreens.text(again.getWindow().getDecorView(), R.id.editTextAdminPagesTerms));
        assertEquals("We keep your data safe.", AdminScreens.text(again.getWindow().getDecorView(), R.id.editTextAdminPagesPrivacy));
    }
}
