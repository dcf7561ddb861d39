package com.evrerex.colombiadating.Users;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrerex.colombiadating.Main.MainActivity;
import com.evrerex.colombiadating.Profile.ProfileActivity;
import com.evrerex.colombiadating.R;
import com.evrerex.colombiadating.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The users grid, the first tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class UsersFragmentTest {

    @Before
    public void setUp() {
        TestSupport.start();
    }

    @Test
    public void listsTheUsersMatchingGenderAndLocationAndOpensAProfile() {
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

        card.findViewById(R.id.relativeLayoutUsersItemLayout).performClick();
        TestSupport.settle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("ana", intent.getStringExtra("user_profile_uid"));
    }

    @Test
    public void withNoGenderChosenShowsTheOtherGenderAndKeepsItElseTheEmptyState() {
        String me = TestSupport.signIn("Carlos", "user_gender", "Male", "show_gender", null);
        TestSupport.user("dan", "Dan", "user_gender", "Male");
        MainActivity activity = TestSupport.tab(R.id.menuMainUsers);

        assertEquals("Woman", TestSupport.doc("users/" + me).getString("show_gender"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearLayoutUsersEmpty).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.userSwipeRefreshLayout).getVisibility());
    }
}
