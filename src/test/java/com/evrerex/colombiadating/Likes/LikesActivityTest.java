/*
 * Tests LikesActivity, which lists the users who liked the signed-in user, seeded as entries under
 * users/{me}/likes. setUp likes me from bob 30 minutes back, carl 20 minutes back and gone 10
 * minutes back; gone has no user document. The first load shows gone as Deleted, newest first, and
 * deletes that entry, so a second load lists only two. Other tests check that a double tap
 * followed by a change to the liker's document starts exactly one profile, and that a signed-out
 * screen finishes in onCreate without crashing.
 */
package com.evrerex.colombiadating.Likes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrerex.colombiadating.Profile.ProfileActivity;
import com.evrerex.colombiadating.R;
import com.evrerex.colombiadating.TestSupport;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** Who liked me: newest first, names, entries of deleted users dropped, the liker's profile. */
@RunWith(RobolectricTestRunner.class)
public class LikesActivityTest {

    private String me;

    @Before
    public void setUp() {
        TestSupport.start();
        // Ana is premium; the profile intent later carries yes as user_current_premium.
        me = TestSupport.signIn("Ana", "user_premium", "yes");
        TestSupport.user("bob", "bob smith");
        TestSupport.user("carl", "Carl");
        like("bob", 30);
        like("carl", 20);
        // gone has no user document, and its like is the newest, so it lands in row 0.
        like("gone", 10);
    }

    // An entry of users/{me}/likes keyed by the liker, with the time of the like.
    private void like(String uid, int minutesAgo) {
        Map<String, Object> map = new HashMap<>();
        map.put("user_likes", uid);
        // The time is the current time minus minutesAgo minutes, the same way
        // AdminScreens.minutesAgo builds it.
        map.put("user_liked", new Timestamp(new Date(System.currentTimeMillis() - minutesAgo * 60000L)));
        FirebaseFirestore.getInstance().collection("users").document(me).collection("likes").document(uid).set(map);
        TestSupport.idle();
    }

    private static View row(Activity activity, int position) {
        return TestSupport.row(activity, R.id.recycleViewLikes, position);
    }

    private static String name(Activity activity, int position) {
        return ((TextView) row(activity, position).findViewById(R.id.textViewLikesItemLikesName)).getText().toString();
    }

    @Test
    public void listsNewestFirstDropsDeletedUsersAndOpensTheProfile() {
        Activity likes = Robolectric.buildActivity(LikesActivity.class).setup().get();
        TestSupport.settle();
        // A like whose user document is missing shows as Deleted on this load, and its entry is
        // then removed.
        assertEquals("Deleted", name(likes, 0));
        assertEquals("Carl", name(likes, 1));
        assertEquals("Bob", name(likes, 2));
        assertFalse(TestSupport.doc("users/" + me + "/likes/gone").exists());

        // A second load of the screen reads the likes again, now without the deleted entry.
        likes = Robolectric.buildActivity(LikesActivity.class).setup().get();
        TestSupport.settle();
        assertEquals(2, ((RecyclerView) likes.findViewById(R.id.recycleViewLikes)).getAdapter().getItemCount());
        // Row 1 is now bob, because gone's row has been dropped and carl moved to row 0.
        row(likes, 1).findViewById(R.id.relativeLayoutLikesItemLayout).performClick();
        TestSupport.settle();
        Intent intent = shadowOf(likes).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("bob", intent.getStringExtra("user_profile_uid"));
        assertEquals("yes", intent.getStringExtra("user_current_premium"));
    }

    @Test
    public void aDoubleTapOpensTheProfileOnceAndALaterChangeOpensNothing() {
        Activity likes = Robolectric.buildActivity(LikesActivity.class).setup().get();
        TestSupport.settle();
        // Row 2 on the first load is bob, the oldest like.
        View item = row(likes, 2).findViewById(R.id.relativeLayoutLikesItemLayout);
        item.performClick();
        // Two taps before the looper runs, as a quick double tap would give.
        item.performClick();
        TestSupport.settle();
        // bob's document changes after the taps; if it caused another profile to open, the count
        // below would exceed 1.
        TestSupport.user("bob", "bob smith", "user_about", "Changed");
        TestSupport.settle();
        int started = 0;
        // Each started intent is taken off the queue and counted.
        while (shadowOf(likes).getNextStartedActivity() != null) {
            started++;
        }
        assertEquals(1, started);
    }

    @Test
    public void signedOutTheScreenClosesWithoutACrash() {
        // start is called again with no sign-in after it, so the screen opens with no one signed
        // in.
        TestSupport.start();
        // As on a device, a screen that finishes in onCreate is destroyed without being started or resumed.
        Activity likes = Robolectric.buildActivity(LikesActivity.class).create().destroy().get();
        TestSupport.settle();
        assertTrue(likes.isFinishing());
    }
}
