/*
 * Tests how MainActivity routes on start and how the app marks presence. A signed-out start opens
 * StartIntro and finishes; a blocked user gets a toast, no next screen and no fragment; a
 * user_remind of yes opens StartIntroRemind. A normal sign-in shows the bottom navigation and sets
 * user_status to online, then to offline on pause. Calling Application.onCreate by hand sets the
 * signed-in user to unpaid and fills user_online.
 */
package com.evrerex.colombiadating.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.evrerex.colombiadating.R;
import com.evrerex.colombiadating.Register.StartIntro;
import com.evrerex.colombiadating.Register.StartIntroRemind;
import com.evrerex.colombiadating.TestSupport;
import com.google.firebase.firestore.DocumentSnapshot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        TestSupport.start();
    }

    /**
     * Runs the full setup and then drains pending work, so redirects and Firestore writes have
     * happened before the test checks them.
     */
    private MainActivity open() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();
        return activity;
    }

    @Test
    public void signedOutOpensTheRegistrationIntro() {
        MainActivity activity = open();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartIntro.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void signedInShowsTheMainScreenAndReportsPresence() {
        // The status is seeded as offline, so the online value checked below can only come from
        // the screen.
        String uid = TestSupport.signIn("Ana", "user_status", "offline");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idle();
        MainActivity activity = controller.get();
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottomNavigationViewMain).getVisibility());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals("online", TestSupport.doc("users/" + uid).getString("user_status"));
        controller.pause();
        // Pausing the activity writes offline back to the same user document.
        assertEquals("offline", TestSupport.doc("users/" + uid).getString("user_status"));
    }

    @Test
    public void aBlockedUserGetsTheMessageAndNoMainScreen() {
        TestSupport.signIn("Ana", "user_blocked", "yes");
        MainActivity activity = open();
        // A blocked user gets the toast, no next screen and no fragment in the main frame, and the
        // activity finishes.
        assertEquals(activity.getString(R.string.your_account_is_blocked), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals(null, activity.getSupportFragmentManager().findFragmentById(R.id.frameLayoutMain));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void remindYesOpensTheUpdateIntro() {
        TestSupport.signIn("Ana", "user_remind", "yes");
        MainActivity activity = open();
        // A user_remind of yes sends the user to StartIntroRemind and closes the main screen.
        assertEquals(StartIntroRemind.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void applicationStartMarksTheSignedInUserOnlineAndUnpaid() {
        // The user starts as premium with user_online explicitly null, so both values checked
        // below must come from the application start.
        String uid = TestSupport.signIn("Ana", "user_premium", "yes", "user_online", null);
        // The application's onCreate is run again by hand after the sign-in, so its start-up work
        // applies to this user.
        RuntimeEnvironment.getApplication().onCreate();
        TestSupport.idle();
        DocumentSnapshot user = TestSupport.doc("users/" + uid);
        assertEquals("no", user.getString("user_premium"));
        // toObject maps the stored user_online field onto the Online class to check that it was
        // set.
        assertNotNull(user.toObject(Online.class).user_online);
    }

    /**
     * Holds only user_online, so the user document can be read into it as a Date.
     */
    public static class Online {
        java.util.Date user_online;
    }
}
