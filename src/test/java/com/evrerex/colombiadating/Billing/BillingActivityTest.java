/*
 * Checks BillingActivity with no billing service available: each of the three subscription buttons
 * must end with the purchase-failed status, the signed-in user's user_premium must read no, and
 * the screen must stay open.
 */
package com.evrerex.colombiadating.Billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.TextView;

import com.evrerex.colombiadating.R;
import com.evrerex.colombiadating.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** With no billing service here, every subscription fails and the user stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class BillingActivityTest {

    @Before
    public void setUp() {
        TestSupport.start();
    }

    @Test
    public void eachSubscriptionFailsAndNothingUnlocks() {
        String me = TestSupport.signIn("Ana");
        Activity billing = Robolectric.buildActivity(BillingActivity.class).setup().get();
        TestSupport.settle();
        TextView status = billing.findViewById(R.id.textViewBillingStatus);
        for (int button : new int[]{R.id.buttonBillingOneMonth, R.id.buttonBillingHalfYear, R.id.buttonBillingFullYear}) {
            // The status is cleared before each click, so the assertion sees text written by this
            // click and not text left by the previous one.
            status.setText("");
            billing.findViewById(button).performClick();
            TestSupport.settle();
            assertEquals(billing.getString(R.string.billing_purchase_failed), status.getText().toString());
        }
        // After all three attempts, the user's stored premium flag must still read no.
        assertEquals("no", TestSupport.doc("users/" + me).getString("user_premium"));
        assertFalse(billing.isFinishing());
    }
}
