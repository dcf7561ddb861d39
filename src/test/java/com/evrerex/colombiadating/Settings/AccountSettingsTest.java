/*
 * Checks the account screen from start to end on an emptied store. It shows the signed-in user's
 * e-mail. Confirming deletion removes users/{uid}, signs the user out and restarts MainActivity as
 * a cleared task, which then forwards to StartIntro. Afterwards the same e-mail can open a new
 * account.
 */
package com.evrerex.colombiadating.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evrerex.colombiadating.Main.MainActivity;
import com.evrerex.colombiadating.R;
import com.evrerex.colombiadating.Register.StartIntro;
import com.evrerex.colombiadating.TestSupport;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The account's e-mail, and deleting the account back to registration. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

    @Before
    public void setUp() {
        // start() must run first in each test, so the store and the sign-in are empty; the null
        // current-user check and the re-registration at the end depend on it.
        TestSupport.start();
    }

    @Test
    public void showsTheEmailAndDeletesTheAccountThenLandsOnRegistration() {
        String me = TestSupport.signIn("Ana");
        Activity account = Robolectric.buildActivity(AccountSettings.class).setup().get();
        assertEquals("ana@example.com", ((TextView) account.findViewById(R.id.textViewAccountEmail)).getText().toString());

        // The delete button only opens a confirmation dialog; the account is removed only when the
        // dialog's positive button is clicked.
        account.findViewById(R.id.buttonAccountDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // settle() keeps running the main looper with short sleeps, so callbacks from other
        // threads arrive before the document and auth are checked.
        TestSupport.settle();
        assertFalse(TestSupport.doc("users/" + me).exists());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        Intent start = shadowOf(account).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), start.getComponent().getClassName());
        // Tested as a bit mask because the intent may carry other flags beside
        // FLAG_ACTIVITY_CLEAR_TASK.
        assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // MainActivity is started with the same intent while no user is signed in, and it is
        // expected to hand over to StartIntro.
        Activity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        assertEquals(StartIntro.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // the e-mail can be registered again
        Task<AuthResult> again = FirebaseAuth.getInstance().createUserWithEmailAndPassword("ana@example.com", "secret1");
        // idle() delivers the auth callback, so the task has completed before isSuccessful() is
        // read.
        TestSupport.idle();
        assertTrue(again.isSuccessful());
    }
}
