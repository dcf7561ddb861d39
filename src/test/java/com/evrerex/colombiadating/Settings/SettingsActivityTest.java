/*
 * Checks the discovery settings round trip. With the viewer filtering for "Man" in "Colombia", the
 * users tab lists two members. SettingsActivity prefills both spinners from users/{uid}, saves the
 * new picks and finishes. Resuming MainActivity then reloads the grid under the new filter and
 * leaves no RefreshUsers preference behind.
 */
package com.evrerex.colombiadating.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.evrerex.colombiadating.Main.MainActivity;
import com.evrerex.colombiadating.R;
import com.evrerex.colombiadating.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The discovery choices: prefilled, saved, and the users tab loads again with them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Before
    public void setUp() {
        TestSupport.start();
    }

    @Test
    public void savesGenderAndPlaceAndTheUsersTabReloadsWithThem() {
        // The other members differ only by gender and city: Ana is Female in Medellin, Bea is
        // Female in Cali, and Dan is Male in Medellin. The later filter of Woman in Medellin
        // therefore matches only Ana.
        String me = TestSupport.signIn("Carlos", "user_gender", "Male", "user_city", "Medellin", "show_gender", "Man", "show_location", "Colombia");
        TestSupport.user("ana", "Ana", "user_city", "Medellin");
        TestSupport.user("bea", "Bea", "user_city", "Cali");
        TestSupport.user("dan", "Dan", "user_gender", "Male", "user_city", "Medellin");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.settle();
        RecyclerView grid = main.get().findViewById(R.id.recyclerViewUsersView);
        assertEquals(2, grid.getAdapter().getItemCount());

        // MainActivity is paused while settings is open, so resume() later follows the path of
        // returning from that screen.
        main.pause();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        TestSupport.idle();
        Spinner gender = settings.findViewById(R.id.spinnerSettingsGender);
        Spinner place = settings.findViewById(R.id.spinnerSettingsLocation);
        assertEquals("Man", gender.getSelectedItem());
        assertEquals("Colombia", place.getSelectedItem());
        // Four locations are offered; as the save below shows, position 1 holds "Medellin".
        assertEquals(4, place.getCount());

        // Position 1 of each spinner saves as "Woman" and "Medellin".
        gender.setSelection(1);
        place.setSelection(1);
        settings.findViewById(R.id.buttonSettingsSave).performClick();
        TestSupport.idle();
        assertEquals("Woman", TestSupport.doc("users/" + me).getString("show_gender"));
        assertEquals("Medellin", TestSupport.doc("users/" + me).getString("show_location"));
        assertTrue(settings.isFinishing());

        // settle() rather than idle(), because the users tab reads on another thread before the
        // adapter is filled.
        main.resume();
        TestSupport.settle();
        grid = main.get().findViewById(R.id.recyclerViewUsersView);
        assertEquals(1, grid.getAdapter().getItemCount());
        // The RefreshUsers key must be gone once the reload has happened.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).contains("RefreshUsers"));
    }
}
