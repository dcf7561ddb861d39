/*
 * Robolectric tests of VisitorsActivity, which lists the visit documents stored under
 * users/{me}/visits. setUp signs in a premium account and seeds three visits: bob 30 minutes ago,
 * carl 20 and gone 10, where gone has no user document. Each test opens the activity, calls
 * settle, then checks row names, the stored visit documents, the empty state or the Intent that a
 * row tap starts.
 */
package com.evrerex.colombiadating.Visitors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

/** Who visited me: newest first, names, entries of deleted users dropped, the visitor's profile, the empty state. */
@RunWith(RobolectricTestRunner.class)
public class VisitorsActivityTest {

    /**
     * The signed-in uid from setUp, used to build every visits path.
     */
    private String me;

    @Before
    public void setUp() {
        TestSupport.start();
        // user_premium "yes" is expected to reach ProfileActivity as the user_current_premium
        // extra, checked in the first test.
        me = TestSupport.signIn("Ana", "user_premium", "yes");
        TestSupport.user("bob", "bob smith");
        TestSupport.user("carl", "Carl");
        visit("bob", 30);
        visit("carl", 20);
        // gone gets a visit but no user document, so it plays the deleted user; it is also the
        // newest visit.
        visit("gone", 10);
    }

    // A visit as ProfileActivity records it: users/{me}/visits keyed by the visitor.
    private void visit(String uid, int minutesAgo) {
        Map<String, Object> map = new HashMap<>();
        map.put("user_visitor", uid);
        // minutesAgo is multiplied by 60000L in long arithmetic: 30 gives 1,800,000 ms before now.
        map.put("user_visited", new Timestamp(new Date(System.currentTimeMillis() - minutesAgo * 60000L)));
        // The document id is the visitor's uid, so a second visit from the same user replaces the
        // first.
        FirebaseFirestore.getInstance().collection("users").document(me).collection("visits").document(uid).set(map);
        TestSupport.idle();
    }

    private static View row(Activity activity, int position) {
        return TestSupport.row(activity, R.id.recycleViewVisitors, position);
    }

    private static String name(Activity activity, int position) {
        return ((TextView) row(activity, position).findViewById(R.id.textViewVisitorsItemVisitorsName)).getText().toString();
    }

    @Test
    public void listsNewestFirstDropsDeletedUsersAndOpensTheProfile() {
        Activity visitors = Robolectric.buildActivity(VisitorsActivity.class).setup().get();
        TestSupport.settle();
        // Newest first: gone (10 minutes ago) shows as Deleted, then carl (20) and bob (30), with
        // "bob smith" shown as Bob.
        assertEquals("Deleted", name(visitors, 0));
        assertEquals("Carl", name(visitors, 1));
        assertEquals("Bob", name(visitors, 2));
        // Listing a visit whose user no longer exists also deletes that visit document.
        assertFalse(TestSupport.doc("users/" + me + "/visits/gone").exists());

        // A second opening no longer finds the gone visit, so two rows remain and bob moves up to
        // position 1.
        visitors = Robolectric.buildActivity(VisitorsActivity.class).setup().get();
        TestSupport.settle();
        assertEquals(2, ((RecyclerView) visitors.findViewById(R.id.recycleViewVisitors)).getAdapter().getItemCount());
        row(visitors, 1).findViewById(R.id.relativeLayoutVisitorsItemLayout).performClick();
        TestSupport.settle();
        Intent intent = shadowOf(visitors).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("bob", intent.getStringExtra("user_profile_uid"));
        // The premium flag given at sign-in travels with the Intent.
        assertEquals("yes", intent.getStringExtra("user_current_premium"));
    }

    @Test
    public void aDoubleTapOpensTheProfileOnceAndALaterChangeOpensNothing() {
        Activity visitors = Robolectric.buildActivity(VisitorsActivity.class).setup().get();
        TestSupport.settle();
        // On a first opening row 2 is bob, after Deleted and Carl.
        View item = row(visitors, 2).findViewById(R.id.relativeLayoutVisitorsItemLayout);
        item.performClick();
        item.performClick();
        TestSupport.settle();
        // Rewriting bob's document after the taps must not start another profile.
        TestSupport.user("bob", "bob smith", "user_about", "Changed");
        TestSupport.settle();
        int started = 0;
        // Each call removes the start it returns, so the loop counts every activity started.
        while (shadowOf(visitors).getNextStartedActivity() != null) {
            started++;
        }
        assertEquals(1, started);
    }

    @Test
    public void noVisitsShowsTheEmptyState() {
        // All three visits are deleted before the activity opens, so it has nothing to list.
        for (String uid : new String[]{"bob", "carl", "gone"}) {
            FirebaseFirestore.getInstance().collection("users").document(me).collection("visits").document(uid).delete();
        }
        Activity visitors = Robolectric.buildActivity(VisitorsActivity.class).setup().get();
        TestSupport.settle();
        // With no visits the empty layout shows and the refresh layout that holds the list is
        // gone.
        assertEquals(View.VISIBLE, visitors.findViewById(R.id.linearLayoutVisitorsEmpty).getVisibility());
        assertEquals(View.GONE, visitors.findViewById(R.id.swipeRefreshVisitors).getVisibility());
    }
}
