/*
 * Exercises the owner's privacy screen. Its checkboxes, one for each FIELDS entry and in the same
 * order, are prefilled from users/{uid}. Two are toggled, and the screen saves every choice back
 * as "yes" or "no" and then finishes. The saved document is then opened through a users-grid item
 * click, as another member would open it. ProfileActivity must hide location and distance and
 * refuse a chat for a viewer from another country.
 */
package com.evrerex.colombiadating.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evrerex.colombiadating.Profile.ProfileActivity;
import com.evrerex.colombiadating.R;
import com.evrerex.colombiadating.TestSupport;
import com.evrerex.colombiadating.Users.UsersClass;
import com.evrerex.colombiadating.Users.UsersHolder;
import com.google.firebase.firestore.DocumentSnapshot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The owner's privacy choices: prefilled, saved, and followed by ProfileActivity. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    /**
     * Index i links FIELDS[i] to checkbox child i of linearLayoutPrivacy and to entry i of the
     * prefilled and expected arrays, so all three must keep the same order.
     */
    private static final String[] FIELDS = {"show_match", "share_location", "share_birthage", "share_visits",
            "block_genders", "block_photos", "allow_verified", "allow_premium", "allow_country", "block_stranger"};

    @Before
    public void setUp() {
        TestSupport.start();
    }

    @Test
    public void savesTheChoicesAndTheProfileFollowsThem() {
        // The registration defaults hold share_location and share_visits as "yes", and
        // share_birthage is set to "no" here. So only children 1 and 3 start ticked. show_match
        // and the block_/allow_ fields are missing from the defaults.
        String me = TestSupport.signIn("Ana", "share_birthage", "no");
        Activity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        TestSupport.idle();
        LinearLayout choices = privacy.findViewById(R.id.linearLayoutPrivacy);
        // stored "yes" and a missing share_* field are ticked; stored "no" and other missing fields are not
        boolean[] prefilled = {false, true, false, true, false, false, false, false, false, false};
        for (int i = 0; i < FIELDS.length; i++) {
            assertEquals(FIELDS[i], prefilled[i], ((CheckBox) choices.getChildAt(i)).isChecked());
        }

        // Child 1 (share_location) goes from ticked to unticked and child 8 (allow_country) from
        // unticked to ticked. That is why expected holds "no" at index 1 and "yes" at index 8.
        choices.getChildAt(1).performClick();
        choices.getChildAt(8).performClick();
        privacy.findViewById(R.id.buttonPrivacySave).performClick();
        TestSupport.idle();
        DocumentSnapshot saved = TestSupport.doc("users/" + me);
        String[] expected = {"no", "no", "no", "yes", "no", "no", "no", "no", "yes", "no"};
        for (int i = 0; i < FIELDS.length; i++) {
            assertEquals(FIELDS[i], expected[i], saved.getString(FIELDS[i]));
        }
        // A successful save also closes the screen.
        assertTrue(privacy.isFinishing());

        // a viewer from another country finds no place and no chat
        TestSupport.signIn("Bob", "user_country", "Peru");
        Activity profile = Robolectric.buildActivity(ProfileActivity.class, profileIntent(saved)).setup().get();
        TestSupport.settle();
        assertEquals(View.GONE, profile.findViewById(R.id.textViewProfileViewLocation).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.textViewProfileViewDistance).getVisibility());
        profile.findViewById(R.id.linearLayoutProfileViewChat).performClick();
        TestSupport.settle();
        // The refusal is shown as a toast and compared with the string resource, so the check
        // holds for any locale.
        assertEquals(profile.getString(R.string.user_has_privacy_restrictions), ShadowToast.getTextOfLatestToast());
    }

    /** Opens the owner's profile the way the users grid does. */
    private static Intent profileIntent(DocumentSnapshot owner) {
        // A plain activity gives the inflater a context and records the intent that the item click
        // starts.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        View item = LayoutInflater.from(host).inflate(R.layout.users_item_main, new FrameLayout(host), false);
        // The snapshot is turned into UsersClass, so the holder binds the same kind of object the
        // grid would.
        new UsersHolder(item).setItem(owner.toObject(UsersClass.class));
        item.findViewById(R.id.relativeLayoutUsersItemLayout).performClick();
        // settle() lets any work the click hands off finish before the started intent is read.
        TestSupport.settle();
        return shadowOf(host).getNextStartedActivity();
    }
}
