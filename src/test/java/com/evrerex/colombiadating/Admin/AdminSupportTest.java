/*
 * Tests the admin support list against messages seeded as documents of the supports collection,
 * each keyed by its sender's uid. setUp signs in an admin and seeds carlos 30 minutes back and
 * diana 3 minutes back, so diana is expected in row 0 and carlos in row 1. Each test opens
 * AdminSupportActivity and drives its rows, bottom sheets and confirm dialogs through the
 * AdminScreens helpers, then checks the stored documents and the latest toast.
 */
package com.evrerex.colombiadating.Admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.evrerex.colombiadating.R;
import com.evrerex.colombiadating.TestSupport;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Support messages: newest first, the sender's profile, mark solved. */
@RunWith(RobolectricTestRunner.class)
public class AdminSupportTest {

    @Before
    public void setUp() {
        TestSupport.start();
        // The trailing pair is a field and value for the signed-in admin's own user document.
        TestSupport.signIn("Admin", "user_power", "Admin");
        TestSupport.user("carlos", "Carlos");
        TestSupport.user("diana", "Diana");
        support("carlos", "I can't upload photos", 30);
        support("diana", "Please delete my account", 3);
    }

    // As SupportActivity writes it: supports/{sender}.
    private static void support(String user, String texts, int minutesAgo) {
        // The document id is the sender's uid, so a second message from the same sender would
        // replace the first, since put writes the whole map with set.
        AdminScreens.put("supports", user, "support_user", user, "support_name", user, "support_image", "image",
                "support_info", "Other", "support_texts", texts, "support_date", AdminScreens.minutesAgo(minutesAgo));
    }

    @Test
    public void listsNewestFirstAndOpensSenderProfile() {
        AdminSupportActivity supports = AdminScreens.open(AdminSupportActivity.class);
        View newest = AdminScreens.row(supports, 0);
        assertEquals("diana", AdminScreens.text(newest, R.id.textViewAdminUsersName));
        assertEquals("Please delete my account", AdminScreens.text(newest, R.id.textViewUsersItemTexts));
        assertEquals("Other", AdminScreens.text(newest, R.id.textViewUsersItemInfo));
        assertEquals("carlos", AdminScreens.text(AdminScreens.row(supports, 1), R.id.textViewAdminUsersName));

        // Row 1 is carlos, whose message is the older of the two.
        Dialog sheet = AdminScreens.sheet(supports, 1);
        // The sheet shows the sender's email, which the test expects to be the name given to
        // TestSupport.user followed by @example.com.
        assertEquals("carlos@example.com", AdminScreens.text(sheet.getWindow().getDecorView(), R.id.dialogShopWhoPostedEmail));
        AdminScreens.assertOpensProfile(supports, sheet, R.id.linearDialogWhoPosted, "carlos");
    }

    @Test
    public void marksSolvedAndTellsWhenMessageIsGone() {
        AdminSupportActivity supports = AdminScreens.open(AdminSupportActivity.class);

        // Confirming on carlos's row deletes only his supports document; diana's stays.
        AdminScreens.confirm(AdminScreens.sheet(supports, 1), R.id.linearDialogIgnoreReport);
        assertFalse(AdminScreens.doc("supports", "carlos").exists());
        assertTrue(AdminScreens.doc("supports", "diana").exists());
        assertEquals(supports.getString(R.string.support_marked_solved), ShadowToast.getTextOfLatestToast());

        // Diana's document is deleted while her row is still on screen, so confirming on it finds
        // nothing and must show support_not_found rather than fail.
        FirebaseFirestore.getInstance().collection("supports").document("diana").delete();
        TestSupport.idle();
        AdminScreens.confirm(AdminScreens.sheet(supports, 0), R.id.linearDialogIgnoreReport);
        assertEquals(supports.getString(R.string.support_not_found), ShadowToast.getTextOfLatestToast());
    }
}
