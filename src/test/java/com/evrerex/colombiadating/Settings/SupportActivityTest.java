/*
 * Follows the support flow opened from the profile tab. The tab's support row starts
 * SupportActivity. Sending only ticked reasons is refused with a toast, and nothing is written.
 * Once free text is entered, supports/{uid} is written with the sender's uid, name and image, the
 * reasons and the text, and then a confirmation toast shows and the screen finishes.
 */
package com.evrerex.colombiadating.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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

/** Support opened from the profile tab: writes supports/{uid}, refuses an empty text. */
@RunWith(RobolectricTestRunner.class)
public class SupportActivityTest {

    @Before
    public void setUp() {
        TestSupport.start();
    }

    @Test
    public void sendsTheTickedReasonsAndTextButRefusesAnEmptyText() {
        // user_image is set here so that its copy into support_image can be checked.
        String me = TestSupport.signIn("Ana", "user_image", "https://example.com/ana.jpg");
        Activity tab = TestSupport.tab(R.id.menuMainProfile);
        tab.findViewById(R.id.linearLayoutProfileTabSupport).performClick();
        // The intent the tab started is passed on, so SupportActivity gets the same extras it
        // would get on a device.
        Intent intent = shadowOf(tab).getNextStartedActivity();
        Activity support = Robolectric.buildActivity(SupportActivity.class, intent).setup().get();

        LinearLayout reasons = support.findViewById(R.id.linearLayoutSupportCheckbox);
        // Children 0 and 4 are ticked, and their labels later show up joined in support_info.
        reasons.getChildAt(0).performClick();
        reasons.getChildAt(4).performClick();
        support.findViewById(R.id.buttonSupportButton).performClick();
        TestSupport.idle();
        assertEquals(support.getString(R.string.please_enter_feedback), ShadowToast.getTextOfLatestToast());
        // The refusal must write no document at all, not even one without text.
        assertFalse(TestSupport.doc("supports/" + me).exists());

        ((EditText) support.findViewById(R.id.editTextSupportOther)).setText("Photos do not load");
        support.findViewById(R.id.buttonSupportButton).performClick();
        TestSupport.idle();
        DocumentSnapshot sent = TestSupport.doc("supports/" + me);
        assertEquals(me, sent.getString("support_user"));
        assertEquals("Ana", sent.getString("support_name"));
        assertEquals("https://example.com/ana.jpg", sent.getString("support_image"));
        // Ticked labels are joined in child order with ", ".
        assertEquals("I do not get notifications, The app freezes", sent.getString("support_info"));
        assertEquals("Photos do not load", sent.getString("support_texts"));
        assertEquals(support.getString(R.string.your_feedback_is_sent), ShadowToast.getTextOfLatestToast());
        assertTrue(support.isFinishing());
    }
}
