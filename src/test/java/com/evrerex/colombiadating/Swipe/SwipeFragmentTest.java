/*
 * Checks the cards tab of MainActivity. The signed-in member gets no card, and the others are
 * ordered by user_online with the newest first. A card shows the first word of the name with a
 * capital, so "bea maria" shows as "Bea". Tapping a card starts ProfileActivity with that member's
 * uid.
 */
package com.evrerex.colombiadating.Swipe;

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
import com.google.firebase.Timestamp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/** The cards tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SwipeFragmentTest {

    @Test
    public void showsTheOtherUsersLatestOnlineFirstAndOpensAProfile() {
        TestSupport.start();
        // The viewer has the newest time, 3000 ms, but is left out, so the adapter holds two
        // cards.
        TestSupport.signIn("Carlos", "user_online", new Timestamp(new Date(3000)));
        TestSupport.user("ana", "Ana", "user_online", new Timestamp(new Date(1000)));
        // Bea's 2000 ms is newer than Ana's 1000 ms, so Bea takes position 0.
        TestSupport.user("bea", "bea maria", "user_online", new Timestamp(new Date(2000)));
        MainActivity activity = TestSupport.tab(R.id.menuMainCards);

        RecyclerView cards = activity.findViewById(R.id.recyclerViewSwipeView);
        assertEquals(2, cards.getAdapter().getItemCount());
        View card = cards.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Bea", ((TextView) card.findViewById(R.id.textViewUsersItemUsersName)).getText().toString());
        // Position 1 may not be bound yet, so the list scrolls to it and idle() runs the pending
        // layout first.
        cards.scrollToPosition(1);
        TestSupport.idle();
        assertEquals("Ana", ((TextView) cards.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.textViewUsersItemUsersName)).getText().toString());

        // The click is on position 1, Ana's card, so the profile extra must carry her uid "ana".
        cards.findViewHolderForAdapterPosition(1).itemView.performClick();
        TestSupport.settle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("ana", intent.getStringExtra("user_profile_uid"));
    }
}
