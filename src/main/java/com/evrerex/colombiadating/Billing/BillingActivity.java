package com.evrerex.colombiadating.Billing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.evrerex.colombiadating.R;

import java.util.HashMap;
import java.util.Map;

// BUY ONE OF THE SUBSCRIPTIONS THAT MainApplication CHECKS

public class BillingActivity extends AppCompatActivity {

    private static final String MERCHANT_ID = "";
    private static final String SUBSCRIBE_ONEMONTH = "subscribe_onemonth";
    private static final String SUBSCRIBE_HALFYEAR = "subscribe_halfyear";
    private static final String SUBSCRIBE_FULLYEAR = "subscribe_fullyear";

    Toolbar toolbarBilling;
    TextView textViewBillingStatus;
    Button buttonBillingOneMonth, buttonBillingHalfYear, buttonBillingFullYear;

    BillingProcessor bp;
    FirebaseUser firebaseUser;
    FirebaseFirestore firebaseFirestore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.billing_activity);

        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        firebaseFirestore = FirebaseFirestore.getInstance();

        toolbarBilling = findViewById(R.id.toolbarBilling);
        setSupportActionBar(toolbarBilling);
        getSupportActionBar().setTitle(getString(R.string.profile_tab_premium));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbarBilling.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        textViewBillingStatus = findViewById(R.id.textViewBillingStatus);
        buttonBillingOneMonth = findViewById(R.id.buttonBillingOneMonth);
        buttonBillingHalfYear = findViewById(R.id.buttonBillingHalfYear);
        buttonBillingFullYear = findViewById(R.id.buttonBillingFullYear);

        bp = new BillingProcessor(this, getResources().getString(R.string.billing_license_key), MERCHANT_ID, new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(@NonNull String productId, TransactionDetails transactionDetails) {
                UserPremium();
            }

            @Override
            public void onPurchaseHistoryRestored() {

            }

            @Override
            public void onBillingError(int errorCode, Throwable error) {
                BillingFailed();
            }

            @Override
            public void onBillingInitialized() {

            }
        });

        BillingSubscribe(buttonBillingOneMonth, SUBSCRIBE_ONEMONTH);
        BillingSubscribe(buttonBillingHalfYear, SUBSCRIBE_HALFYEAR);
        BillingSubscribe(buttonBillingFullYear, SUBSCRIBE_FULLYEAR);
    }

    // EACH BUTTON STARTS THE PURCHASE FLOW OF ITS SUBSCRIPTION; THE LIBRARY REFUSES WHEN NO BILLING SERVICE IS READY
    private void BillingSubscribe(Button button, final String productId) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!bp.subscribe(BillingActivity.this, productId)) {
                    BillingFailed();
                }
            }
        });
    }

    private void BillingFailed() {
        textViewBillingStatus.setText(getString(R.string.billing_purchase_failed));
    }

    // A COMPLETED PURCHASE MAKES THE USER PREMIUM
    private void UserPremium() {
        Map<String, Object> map = new HashMap<>();
        map.put("user_premium", "yes");
        firebaseFirestore.collection("users").document(firebaseUser.getUid()).update(map);
        Toast.makeText(this, getString(R.string.billing_purchase_done), Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        bp.release();
        super.onDestroy();
    }
}
