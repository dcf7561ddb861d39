/*
 * Runs once when the app process starts, before any activity, and sets up app-wide services. It
 * caches the Firebase auth and Firestore handles and captures whoever is signed in at that moment.
 * When someone is signed in, it stamps their users document with the current online time. It then
 * asks Play billing whether they hold any of three subscriptions and writes the answer as a "yes"
 * or "no" user_premium field. It also starts the Mobile Ads SDK and clears the app's
 * notifications.
 */
package com.evrerex.colombiadating.Main;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.evrerex.colombiadating.R;

import java.util.HashMap;
import java.util.Map;

public class MainApplication extends Application {

    private static final String MERCHANT_ID = "";
    private BillingProcessor bp;
    private String LICENSE_KEY;
    /**
     * Subscription product ids checked in CheckSubscribe; owning any one of the three counts as
     * premium.
     */
    private static final String SUBSCRIBE_ONEMONTH = "subscribe_onemonth";
    private static final String SUBSCRIBE_HALFYEAR = "subscribe_halfyear";
    private static final String SUBSCRIBE_FULLYEAR = "subscribe_fullyear";
    FirebaseAuth firebaseAuth;
    FirebaseUser firebaseUser;
    FirebaseFirestore firebaseFirestore;
    String user_current_uid;
    boolean onCall;

    @Override
    public void onCreate() {
        super.onCreate();

        // Key read from resources and handed to BillingProcessor when the subscription check runs.
        LICENSE_KEY = getResources().getString(R.string.billing_license_key);


        //INISIALISASI VARIABEL
        firebaseAuth = FirebaseAuth.getInstance();
        // Captured once per process start; it is null when nobody is signed in, and then neither
        // the online time nor the premium flag is written.
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        firebaseFirestore = FirebaseFirestore.getInstance();

        if (firebaseUser != null) {
            user_current_uid = firebaseUser.getUid();
        }

        //SIMPAN WAKTU ONLINE USER KE FIREBASE
        OnlineUser();

        //INISIALISASI ADMOB
        AdmobInitialize();

        //TEMPAT MENGHANDLE MENGHILANGKAN NOTIFIKASI
        NotificationsClear();

        //CHECK USER SUBSCRIBE
        if (firebaseUser != null) {
            // The guard matters because UserPremium calls firebaseUser.getUid() without checking
            // for null.
            CheckSubscribe();
        }

    }

    private void NotificationsClear() {
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted that is still showing.
        notificationManager.cancelAll();
    }

    private void AdmobInitialize() {
        MobileAds.initialize(this, getResources().getString(R.string.admob_ads_application_id));
    }

    //MENYIMPAN WAKTU ONLINE TERAKHIR USER KE FIREBASE
    private void OnlineUser() {
        if (firebaseUser != null) {
            String current_uid = firebaseUser.getUid();

            //SIMPAN DATA WAKTU KE FIREBASE
            Map<String, Object> timestamp = new HashMap<>();
            // Firestore update() changes only this field, leaves the rest of the user document as
            // it is, and does not create the document if it is missing.
            timestamp.put("user_online", Timestamp.now());

            //SIMPAN SEBUAH FIELD KE FIREBASE
            firebaseFirestore.collection("users").document(current_uid).update(timestamp);

        }
    }

    //CEK SUBSCRIBE DARI USER
    private void CheckSubscribe() {
        bp = new BillingProcessor(this, LICENSE_KEY, MERCHANT_ID, new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(@NonNull String s, TransactionDetails transactionDetails) {

            }

            @Override
            public void onPurchaseHistoryRestored() {

            }

            @Override
            public void onBillingError(int i, Throwable throwable) {

            }

            @Override
            public void onBillingInitialized() {

            }
        });
        // Purchases are pulled from Google Play into the processor before isSubscribed is asked,
        // so the check below reads the loaded owned-purchase data.
        bp.loadOwnedPurchasesFromGoogle();
        bp.listOwnedSubscriptions();
        // A user holding only the half-year plan gives false, true on the first two checks, so
        // UserPremium(true) writes "yes".
        if (bp.isSubscribed(SUBSCRIBE_FULLYEAR) || bp.isSubscribed(SUBSCRIBE_HALFYEAR) || bp.isSubscribed(SUBSCRIBE_ONEMONTH)) {
            UserPremium(true);
        } else {
            UserPremium(false);
        }

    }

    //MENAMBAHKAN USER PREMIUM AUTOMATIS KE FIREBASE
    private void UserPremium(boolean bool) {
        this.user_current_uid = firebaseUser.getUid();
        Map<String, Object> map = new HashMap<>();
        // The flag is stored as the string "yes" or "no", not a boolean, and
        // MatchesActivity.adPremium compares it with "yes" to decide whether to show ads.
        if (bool) {
            map.put("user_premium", "yes");
        } else {
            map.put("user_premium", "no");
        }

        //SIMPAN SEBUAH FIELD KE FIREBASE
        firebaseFirestore.collection("users").document(user_current_uid).update(map);
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

}
