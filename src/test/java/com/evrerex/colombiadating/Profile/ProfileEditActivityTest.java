/*
 * Robolectric test of the own-profile edit screen. It signs a user in through TestSupport, opens
 * ProfileEditActivity, checks that the fields are prefilled from the stored user document, and
 * then presses Save twice. The first press, with a blank name, must change nothing. The second
 * must write the edits to users/<uid>, show a toast and close the screen.
 */
package com.evrerex.colombiadating.Profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evrerex.colombiadating.R;
import com.evrerex.colombiadating.TestSupport;
import com.google.firebase.firestore.DocumentSnapshot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Editing the own name, about text and details: prefilled, an empty name refused, saved at once. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditActivityTest {

    @Before
    public void setUp() {
        TestSupport.start();
    }

    private static EditText field(Activity edit, int id) {
        return edit.findViewById(id);
    }

    @Test
    public void refusesAnEmptyNameThenSavesNameAboutAndDetails() {
        // The extra pair stores user_height on the new user; the about text "Hello from Ana" and
        // looking "Man" checked below come with signIn itself.
        String me = TestSupport.signIn("Ana", "user_height", "170 cm");
        Activity edit = Robolectric.buildActivity(ProfileEditActivity.class).setup().get();
        // Runs pending work so the loaded profile has reached the fields before they are read.
        TestSupport.idle();
        LinearLayout details = edit.findViewById(R.id.linearLayoutProfileEditFields);
        // Detail fields are found by position in their container: child 0 is looking and child 4
        // is height, so reordering the detail fields breaks these lookups.
        EditText looking = (EditText) details.getChildAt(0);
        EditText height = (EditText) details.getChildAt(4);
        assertEquals("Ana", field(edit, R.id.editTextProfileEditName).getText().toString());
        assertEquals("Hello from Ana", field(edit, R.id.editTextProfileEditAbout).getText().toString());
        assertEquals("Man", looking.getText().toString());
        assertEquals("170 cm", height.getText().toString());

        // A name of only spaces counts as empty: the save is refused, the stored name stays "Ana"
        // and the screen stays open.
        field(edit, R.id.editTextProfileEditName).setText("  ");
        edit.findViewById(R.id.buttonProfileEditSave).performClick();
        TestSupport.idle();
        assertEquals(edit.getString(R.string.please_enter_your_name), ShadowToast.getTextOfLatestToast());
        assertEquals("Ana", TestSupport.doc("users/" + me).getString("user_name"));
        assertFalse(edit.isFinishing());

        field(edit, R.id.editTextProfileEditName).setText("Ana Maria");
        // An emptied about field is not stored as an empty string: after saving,
        // getString("user_about") is null.
        field(edit, R.id.editTextProfileEditAbout).setText("");
        looking.setText("Woman");
        edit.findViewById(R.id.buttonProfileEditSave).performClick();
        TestSupport.idle();
        DocumentSnapshot saved = TestSupport.doc("users/" + me);
        assertEquals("Ana Maria", saved.getString("user_name"));
        assertNull(saved.getString("user_about"));
        assertEquals("Woman", saved.getString("user_looking"));
        // The untouched height keeps its value through the save.
        assertEquals("170 cm", saved.getString("user_height"));
        assertEquals(edit.getString(R.string.profile_updated), ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
    }
}
