/*
 * Robolectric tests of the users tab in MainActivity, built on TestSupport: each test signs in an
 * account, seeds other users as pairs of field name and value, opens the tab, calls settle, then
 * checks the grid, the empty state, the spinner, toasts or the Intent a card tap starts. The last
 * three tests open the main screen with openUsers and force a reload with resumeWithRefresh. That
 * helper pauses the screen, sets the RefreshUsers preference and resumes it. Before resuming it
 * can make FirebaseFirestore refuse a path, so that a read of it fails.
 */
package com.evrerex.colombiadating.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleRegistry;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evrerex.colombiadating.Main.MainActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

/** The users grid, the first tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class UsersFragmentTest {

    @Before
    public void setUp() {
        TestSupport.start();
    }

    @Test
    public void listsTheUsersMatchingGenderAndLocationAndOpensAProfile() {
        // Carlos is a man in Medellin asking for women in Medellin; of the three seeded users Bea
        // is in Cali and Dan is a man, so only Ana should pass both filters, which the item count
        // of 1 checks.
        TestSupport.signIn("Carlos", "user_gender", "Male", "user_city", "Medellin", "show_gender", "Woman", "show_location", "Medellin");
        TestSupport.user("ana", "Ana", "user_city", "Medellin");
        TestSupport.user("bea", "Bea", "user_city", "Cali");
        TestSupport.user("dan", "Dan", "user_gender", "Male", "user_city", "Medellin");
        MainActivity activity = TestSupport.tab(R.id.menuMainUsers);

        RecyclerView grid = activity.findViewById(R.id.recyclerViewUsersView);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.userSwipeRefreshLayout).getVisibility());
        assertEquals(1, grid.getAdapter().getItemCount());
        View card = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Ana", ((TextView) card.findViewById(R.id.textViewUsersItemUsersName)).getText().toString());

        // The tap goes to the item's root layout, and settle runs before the started activity is
        // read.
        card.findViewById(R.id.relativeLayoutUsersItemLayout).performClick();
        TestSupport.settle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), intent.getComponent().getClassName());
        // ProfileActivity is told whom to show by the user_profile_uid extra, which holds the
        // document id ana, not the display name.
        assertEquals("ana", intent.getStringExtra("user_profile_uid"));
    }

    @Test
    public void withNoGenderChosenShowsTheOtherGenderAndKeepsItElseTheEmptyState() {
        // show_gender is passed as null so the account has no preference; the only other user,
        // Dan, is also male.
        String me = TestSupport.signIn("Carlos", "user_gender", "Male", "show_gender", null);
        TestSupport.user("dan", "Dan", "user_gender", "Male");
        MainActivity activity = TestSupport.tab(R.id.menuMainUsers);

        // Read back from the store rather than the screen, to show that the Woman default was
        // saved on the user's own document.
        assertEquals("Woman", TestSupport.doc("users/" + me).getString("show_gender"));
        // With no match, the empty layout takes the place of the refresh layout that holds the
        // grid.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearLayoutUsersEmpty).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.userSwipeRefreshLayout).getVisibility());
    }

    @Test
    public void showsAFirstNameThatStartsWithASpaceAndTwoQuickTapsOpenTheProfileOnce() {
        // Both accounts get a user_online time, Bea's 1000 ms later than Carlos's.
        String me = TestSupport.signIn("Carlos", "user_online", new Timestamp(new Date(1000)));
        TestSupport.user("bea", " bea maria", "user_online", new Timestamp(new Date(2000)));
        MainActivity activity = TestSupport.tab(R.id.menuMainUsers);

        View card = ((RecyclerView) activity.findViewById(R.id.recyclerViewUsersView)).findViewHolderForAdapterPosition(0).itemView;
        // The stored name " bea maria" has a leading space and is lower case, yet the card shows
        // only Bea: the first word, capitalised.
        assertEquals("Bea", ((TextView) card.findViewById(R.id.textViewUsersItemUsersName)).getText().toString());
        card.findViewById(R.id.relativeLayoutUsersItemLayout).performClick();
        // Two taps before any settle, so both land before the first has been handled; only one
        // ProfileActivity may start.
        card.findViewById(R.id.relativeLayoutUsersItemLayout).performClick();
        TestSupport.settle();
        assertEquals("bea", shadowOf(activity).getNextStartedActivity().getStringExtra("user_profile_uid"));
        // getNextStartedActivity removes each start it returns, so null here means the second tap
        // started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Rewriting both documents sends fresh data to any live listeners; no further start after
        // settle shows that such updates do not replay the earlier tap.
        TestSupport.user("bea", " bea maria", "user_about", "Changed");
        TestSupport.user(me, "Carlos", "user_about", "Changed");
        TestSupport.settle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Opens the main screen on the users tab, then pauses it and resumes it with the refresh flag set, as the settings screen leaves it. */
    private static ActivityController<MainActivity> resumeWithRefresh(ActivityController<MainActivity> controller, String refuse) {
        // Pausing first makes the resume below a real lifecycle step, as when returning from the
        // settings screen.
        controller.pause();
        // commit writes the flag synchronously, so it is already stored when resume runs.
        PreferenceManager.getDefaultSharedPreferences(controller.get()).edit().putBoolean("RefreshUsers", true).commit();
        if (refuse != null) {
            // Refused after the pause but before the resume, so reads of that path made during the
            // resume fail.
            FirebaseFirestore.refuseStandIn(refuse);
        }
        return controller.resume();
    }

    private static ActivityController<MainActivity> openUsers() {
        // setup runs create, start, resume and makes the activity visible; these tests take the
        // users tab to be the one shown first.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.settle();
        return controller;
    }

    @Test
    public void aFailingProfileReadSaysSoInsteadOfCrashing() {
        // Only the signed-in account exists, and refusing users/<uid> makes its profile read fail
        // on the refresh.
        String me = TestSupport.signIn("Carlos");
        ActivityController<MainActivity> controller = openUsers();

        resumeWithRefresh(controller, "users/" + me);
        TestSupport.settle();
        // The toast carries the Firestore error text itself, and the spinner must have stopped
        // too.
        assertEquals("PERMISSION_DENIED: Missing or insufficient permissions.", ShadowToast.getTextOfLatestToast());
        assertFalse(((SwipeRefreshLayout) controller.get().findViewById(R.id.userSwipeRefreshLayout)).isRefreshing());
    }

    @Test
    public void aFailingPageLoadStopsTheSpinnerAndSaysSo() {
        TestSupport.signIn("Carlos");
        TestSupport.user("ana", "Ana");
        ActivityController<MainActivity> controller = openUsers();

        resumeWithRefresh(controller, null);
        // The profile read has gone out; from now on the server refuses the users, so the page load fails.
        FirebaseFirestore.refuseStandIn("users");
        TestSupport.runTasks(200);
        // A failed page load shows the app's something_went_wrong_please_try string, not the error
        // text as the failed profile read above does.
        assertEquals(controller.get().getString(R.string.something_went_wrong_please_try), ShadowToast.getTextOfLatestToast());
        assertFalse(((SwipeRefreshLayout) controller.get().findViewById(R.id.userSwipeRefreshLayout)).isRefreshing());
    }

    @Test
    public void refreshingKeepsOneAdapterObservingTheScreen() {
        TestSupport.signIn("Carlos");
        TestSupport.user("ana", "Ana");
        ActivityController<MainActivity> controller = openUsers();
        UsersFragment fragment = (UsersFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.frameLayoutMain);
        // Observer count on the fragment's lifecycle before any refresh; a paging adapter given
        // the fragment as owner adds one, so a refresh that built another adapter without dropping
        // the old one would raise this number.
        int observers = ((LifecycleRegistry) fragment.getLifecycle()).getObserverCount();

        resumeWithRefresh(controller, null);
        TestSupport.settle();
        resumeWithRefresh(controller, null);
        TestSupport.settle();
        assertEquals(observers, ((LifecycleRegistry) fragment.getLifecycle()).getObserverCount());
        // Two rows after two refreshes: the reloads neither doubled the rows nor left the list
        // empty.
        assertEquals(2, ((RecyclerView) controller.get().findViewById(R.id.recyclerViewUsersView)).getAdapter().getItemCount());
    }
}
