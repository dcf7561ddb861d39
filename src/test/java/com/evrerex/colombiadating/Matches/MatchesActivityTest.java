/*
 * Tests MatchesActivity, which lists the signed-in user's matches seeded under users/{me}/matches.
 * setUp adds bob 30 minutes back, carl 20 minutes back and gone 10 minutes back; gone has no user
 * document. The first load shows gone as Deleted and deletes that entry, so the second load lists
 * two rows, and tapping bob opens his profile with no as the premium flag. Other tests cover a
 * failed load, a reused row holder and a signed-out start.
 */
package com.evrerex.colombiadating.Matches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** My matches: newest first, names, entries of deleted users dropped, the match's profile. */
@RunWith(RobolectricTestRunner.class)
public class MatchesActivityTest {

    private String me;

    @Before
    public void setUp() {
        TestSupport.start();
        // No premium pair is given here; the profile intent is later expected to carry no as
        // user_current_premium.
        me = TestSupport.signIn("Ana");
        TestSupport.user("bob", "bob smith");
        TestSupport.user("carl", "Carl");
        match("bob", 30);
        match("carl", 20);
        // gone has no user document and is the newest match, so it comes first as Deleted.
        match("gone", 10);
    }

    // An entry of users/{me}/matches keyed by the other user, with the time of the match.
    private void match(String uid, int minutesAgo) {
        Map<String, Object> map = new HashMap<>();
        map.put("user_matches", uid);
        map.put("user_matched", new Timestamp(new Date(System.currentTimeMillis() - minutesAgo * 60000L)));
        FirebaseFirestore.getInstance().collection("users").document(me).collection("matches").document(uid).set(map);
        TestSupport.idle();
    }

    private static View row(Activity activity, int position) {
        return TestSupport.row(activity, R.id.recycler_view, position);
    }

    private static String name(Activity activity, int position) {
        return ((TextView) row(activity, position).findViewById(R.id.textViewMatchesItemMatchesName)).getText().toString();
    }

    @Test
    public void listsNewestFirstDropsDeletedUsersAndOpensTheProfile() {
        Activity matches = Robolectric.buildActivity(MatchesActivity.class).setup().get();
        TestSupport.settle();
        // Rows are ordered newest first: gone, then carl, then bob.
        assertEquals("Deleted", name(matches, 0));
        assertEquals("Carl", name(matches, 1));
        assertEquals("Bob", name(matches, 2));
        // Showing the missing user also deletes that match entry from the store.
        assertFalse(TestSupport.doc("users/" + me + "/matches/gone").exists());

        // The screen is opened again to read the matches after the deletion.
        matches = Robolectric.buildActivity(MatchesActivity.class).setup().get();
        TestSupport.settle();
        assertEquals(2, ((RecyclerView) matches.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        // Row 1 is bob once gone's row is gone.
        row(matches, 1).findViewById(R.id.relativeLayoutMatchesItemLayout).performClick();
        TestSupport.settle();
        Intent intent = shadowOf(matches).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("bob", intent.getStringExtra("user_profile_uid"));
        assertEquals("no", intent.getStringExtra("user_current_premium"));
    }

    @Test
    public void aLoadErrorStopsTheSpinnerAndSaysSoWithoutRetryingForever() {
        // Only the signed-in user's matches subcollection refuses reads; the user documents still
        // load.
        FirebaseFirestore.refuseStandIn("users/" + me + "/matches");
        Activity matches = Robolectric.buildActivity(MatchesActivity.class).create().start().resume().get();
        // Bounded: an endless retry would keep the main looper busy.
        TestSupport.runTasks(500);
        // An idle main looper after the bounded run shows that the failure is not retried over and
        // over.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        assertEquals(matches.getString(R.string.something_went_wrong_please_try), ShadowToast.getTextOfLatestToast());
        assertFalse(((SwipeRefreshLayout) matches.findViewById(R.id.swipeRefreshMatch)).isRefreshing());
    }

    @Test
    public void aRecycledRowShowsTheNameOfItsNewMatch() {
        Activity matches = Robolectric.buildActivity(MatchesActivity.class).setup().get();
        TestSupport.settle();
        // A holder inflated outside any list stands in for a row the list reuses.
        MatchesHolder holder = new MatchesHolder(LayoutInflater.from(matches).inflate(R.layout.matches_item, null, false));
        // The holder first gets an item for carl and is then reused for dan before any pending
        // work runs.
        holder.setItem(new MatchesClass(null, null, null, null, null, "carl", new Date()));
        holder.setItem(new MatchesClass(null, null, "dan", "thumb", null, "dan", new Date()));
        // Settling lets any lookup started for carl finish; the row must still show the newer
        // item's name, capitalized as Dan.
        TestSupport.settle();
        assertEquals("Dan", ((TextView) holder.itemView.findViewById(R.id.textViewMatchesItemMatchesName)).getText().toString());
    }

    @Test
    public void signedOutTheScreenClosesWithoutACrash() {
        // start is called again with no sign-in after it, so the screen opens with no one signed
        // in.
        TestSupport.start();
        // As on a device, a screen that finishes in onCreate is destroyed without being started or resumed.
        Activity matches = Robolectric.buildActivity(MatchesActivity.class).create().destroy().get();
        TestSupport.settle();
        // The screen must have finished on its own during onCreate, with no crash on destroy.
        assertTrue(matches.isFinishing());
    }
}
