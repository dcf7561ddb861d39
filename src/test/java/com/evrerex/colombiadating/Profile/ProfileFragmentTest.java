/*
 * Robolectric tests of the profile tab on the main screen. Each test signs a user in, builds the
 * tab with TestSupport.tab, taps a view and reads the activity Robolectric recorded as started.
 * The header shows the first name and age, and the admin tile depends on user_power. Taps that
 * come quickly one after another open the profile only once. Likes, visits and premium lead to
 * billing until a paid subscription is in the billing cache and the app's start-up has run again.
 */
package com.evrerex.colombiadating.Profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.evrerex.colombiadating.Admin.AdminActivity;
import com.evrerex.colombiadating.Billing.BillingActivity;
import com.evrerex.colombiadating.Likes.LikesActivity;
import com.evrerex.colombiadating.Matches.MatchesActivity;
import com.evrerex.colombiadating.R;
import com.evrerex.colombiadating.Settings.AccountSettings;
import com.evrerex.colombiadating.Settings.PrivacyActivity;
import com.evrerex.colombiadating.Settings.SettingsActivity;
import com.evrerex.colombiadating.Settings.SupportActivity;
import com.evrerex.colombiadating.TestSupport;
import com.evrerex.colombiadating.Visitors.VisitorsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The profile tab of the main screen and where its tiles lead. */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    @Before
    public void setUp() {
        TestSupport.start();
    }

    /**
     * Builds the tab anew on each call, so a test that changes the user's state calls it again to
     * see the change.
     */
    private static Activity profileTab() {
        return TestSupport.tab(R.id.menuMainProfile);
    }

    /** Taps the view and returns the name of the screen it started. */
    private static String opens(Activity tab, int id) {
        // Settling lets the click's queued work run; getNextStartedActivity then takes the next
        // recorded start, so each call sees one screen, or null when the tap started nothing.
        tab.findViewById(id).performClick();
        TestSupport.settle();
        Intent next = shadowOf(tab).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void showsNameAgePlaceAndTheTilesOpenTheirScreens() {
        // The extra pair gives this user user_power Admin, which makes the admin tile appear.
        TestSupport.signIn("maria jose", "user_power", "Admin");
        Activity tab = profileTab();

        // "maria jose" is shown as "Maria, 30": only the first word, capitalized, followed by the
        // age.
        assertEquals("Maria, 30", ((TextView) tab.findViewById(R.id.textViewProfileTabUsernameText)).getText().toString());
        assertEquals("Bogota, Cundinamarca, Colombia", ((TextView) tab.findViewById(R.id.textViewProfileTabLocationText)).getText().toString());
        // a user without a cover photo sees the placeholder picture, not a shimmer running forever
        assertEquals(View.VISIBLE, tab.findViewById(R.id.imageViewProfileTabUsernameImage).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.shimmerLayoutProfileContent).getVisibility());
        // Visible only because of the Admin power; the premium-flag test below signs in without it
        // and expects GONE.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.linearLayoutProfileTabAdmin).getVisibility());

        assertEquals(AdminActivity.class.getName(), opens(tab, R.id.buttonProfileTabAdmin));
        assertEquals(MatchesActivity.class.getName(), opens(tab, R.id.linearLayoutProfileTabMatches));
        assertEquals(PrivacyActivity.class.getName(), opens(tab, R.id.linearLayoutProfileTabPrivacy));
        assertEquals(AccountSettings.class.getName(), opens(tab, R.id.linearLayoutProfileTabAccount));
        assertEquals(SettingsActivity.class.getName(), opens(tab, R.id.linearLayoutProfileTabProfile));
        assertEquals(ProfileEditActivity.class.getName(), opens(tab, R.id.imageViewProfileTabEdit));
        assertEquals(ProfileEditActivity.class.getName(), opens(tab, R.id.textViewProfileTabUsernameText));
        assertEquals(ProfileEditActivity.class.getName(), opens(tab, R.id.textViewProfileTabLocationText));

        // The support tile is read without settling: its intent is recorded at once. It carries
        // the stored name "maria jose" as typed, not the formatted header text.
        tab.findViewById(R.id.linearLayoutProfileTabSupport).performClick();
        Intent support = shadowOf(tab).getNextStartedActivity();
        assertEquals(SupportActivity.class.getName(), support.getComponent().getClassName());
        assertEquals("maria jose", support.getStringExtra("user_name"));
        assertEquals("image", support.getStringExtra("user_image"));
    }

    @Test
    public void aNameStartingWithASpaceOrMissingShowsTheAgeWithoutCrashing() {
        // A leading space is skipped before the first word is taken: " ana maria" shows as "Ana,
        // 30".
        TestSupport.signIn("Ana", "user_name", " ana maria");
        assertEquals("Ana, 30", ((TextView) profileTab().findViewById(R.id.textViewProfileTabUsernameText)).getText().toString());
        // With no stored name the name part is empty and only ", 30" is shown.
        TestSupport.signIn("Bea", "user_name", null);
        assertEquals(", 30", ((TextView) profileTab().findViewById(R.id.textViewProfileTabUsernameText)).getText().toString());
    }

    @Test
    public void twoQuickTapsOnThePhotoOpenTheProfileOnceAndLaterChangesOpenNothing() {
        String me = TestSupport.signIn("Ana");
        Activity tab = profileTab();
        tab.findViewById(R.id.imageViewProfileTabUsernameImage).performClick();
        tab.findViewById(R.id.imageViewProfileTabUsernameImage).performClick();
        TestSupport.settle();
        // The user document changes after the taps; this must not start another screen.
        TestSupport.user(me, "Ana", "user_about", "Back later");
        TestSupport.settle();
        int opened = 0;
        // Drains every recorded start, so a second ProfileActivity from the double tap or from the
        // later change would raise the count above 1.
        for (Intent next = shadowOf(tab).getNextStartedActivity(); next != null; next = shadowOf(tab).getNextStartedActivity()) {
            assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
            opened++;
        }
        assertEquals(1, opened);
    }

    @Test
    public void theOwnProfileOpensWithTheViewersPremiumFlag() {
        TestSupport.signIn("Ana");
        Activity tab = profileTab();
        assertEquals(View.GONE, tab.findViewById(R.id.linearLayoutProfileTabAdmin).getVisibility());

        tab.findViewById(R.id.imageViewProfileTabUsernameImage).performClick();
        TestSupport.settle();
        Intent own = shadowOf(tab).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), own.getComponent().getClassName());
        // The flag reflects the viewer's own premium state, here not premium, so "no".
        assertEquals("no", own.getStringExtra("user_current_premium"));
    }

    @Test
    public void unpaidLikesAndVisitsOpenBillingAndAPaidSubscriptionOpensThem() {
        TestSupport.signIn("Ana");
        Activity tab = profileTab();
        // Without a subscription all three premium entries lead to BillingActivity.
        assertEquals(BillingActivity.class.getName(), opens(tab, R.id.linearLayoutProfileTabLikes));
        assertEquals(BillingActivity.class.getName(), opens(tab, R.id.linearLayoutProfileTabVisits));
        assertEquals(BillingActivity.class.getName(), opens(tab, R.id.buttonProfileTabPremium));

        // test code marks the half-year subscription paid in the billing library's own cache;
        // the app's start-up check then stores the user as premium
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("com.evrerex.colombiadating_preferences.subscriptions.cache.v2_6", "subscribe_halfyear>>>>>{}>>>>>")
                .commit();
        // Running the application's onCreate again repeats the start-up subscription check, which
        // reads the cache written above; idle lets it store the premium state.
        RuntimeEnvironment.getApplication().onCreate();
        TestSupport.idle();

        // A fresh tab picks up the premium state stored at start-up.
        tab = profileTab();
        assertEquals(LikesActivity.class.getName(), opens(tab, R.id.linearLayoutProfileTabLikes));
        assertEquals(VisitorsActivity.class.getName(), opens(tab, R.id.linearLayoutProfileTabVisits));
        // For a premium user the premium button starts nothing and only shows the toast checked
        // next.
        assertEquals(null, opens(tab, R.id.buttonProfileTabPremium));
        assertEquals("Hooray!! You are already a premium member! Enjoy our exclusive features", ShadowToast.getTextOfLatestToast());
    }
}
