/*
 * EDITS THE OWNER'S PRIVACY CHOICES, STORED AS "yes" OR "no" STRINGS IN users/{uid}. onCreate
 * BUILDS ONE CheckBox PER ENTRY OF PRIVACY_FIELDS, AND PrivacyLoad TICKS THEM FROM THE STORED
 * DOCUMENT AND THEN ENABLES SAVE. PrivacySave WRITES EVERY CHOICE BACK IN ONE UPDATE BEFORE
 * CLOSING. THE CHECKBOXES AND BOTH ARRAYS ARE MATCHED BY INDEX.
 */
package com.evrerex.colombiadating.Settings;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.evrerex.colombiadating.R;

import java.util.HashMap;
import java.util.Map;

// YES/NO PRIVACY CHOICES OF THE OWNER THAT ProfileActivity READS

public class PrivacyActivity extends AppCompatActivity {

    /**
     * PrivacyLoad READS THE share_ PREFIX TO PICK THE DEFAULT FOR A MISSING FIELD, SO RENAMING A
     * FIELD CAN FLIP ITS DEFAULT.
     */
    private static final String[] PRIVACY_FIELDS = {"show_match", "share_location", "share_birthage", "share_visits",
            "block_genders", "block_photos", "allow_verified", "allow_premium", "allow_country", "block_stranger"};
    /**
     * ENTRY i LABELS PRIVACY_FIELDS[i], SO BOTH ARRAYS MUST KEEP THE SAME LENGTH AND ORDER.
     */
    private static final int[] PRIVACY_LABELS = {R.string.privacy_show_match, R.string.privacy_share_location,
            R.string.privacy_share_birthage, R.string.privacy_share_visits, R.string.privacy_block_genders,
            R.string.privacy_block_photos, R.string.privacy_allow_verified, R.string.privacy_allow_premium,
            R.string.privacy_allow_country, R.string.privacy_block_stranger};

    Toolbar toolbarPrivacy;
    LinearLayout linearLayoutPrivacy;
    CheckBox[] checkBoxPrivacy = new CheckBox[PRIVACY_FIELDS.length];
    Button buttonPrivacySave;

    FirebaseUser firebaseUser;
    FirebaseFirestore firebaseFirestore;
    String currentUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_activity);

        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        firebaseFirestore = FirebaseFirestore.getInstance();
        // A SIGNED-IN USER IS REQUIRED, BECAUSE getUid IS CALLED ON THE RESULT DIRECTLY.
        currentUser = firebaseUser.getUid();

        toolbarPrivacy = findViewById(R.id.toolbarPrivacy);
        setSupportActionBar(toolbarPrivacy);
        getSupportActionBar().setTitle(getString(R.string.profile_tab_privacy));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbarPrivacy.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        linearLayoutPrivacy = findViewById(R.id.linearLayoutPrivacy);
        buttonPrivacySave = findViewById(R.id.buttonPrivacySave);

        // ONE CHECKBOX PER CHOICE, TICKED MEANS "yes"
        for (int i = 0; i < PRIVACY_FIELDS.length; i++) {
            checkBoxPrivacy[i] = new CheckBox(this);
            checkBoxPrivacy[i].setText(PRIVACY_LABELS[i]);
            // setTextSize WITH ONE ARGUMENT IS IN SP, SO THE TEXT SCALES WITH THE USER'S FONT
            // SETTING.
            checkBoxPrivacy[i].setTextSize(16);
            linearLayoutPrivacy.addView(checkBoxPrivacy[i]);
        }

        // SAVING WAITS FOR THE STORED VALUES
        buttonPrivacySave.setEnabled(false);
        PrivacyLoad();

        buttonPrivacySave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacySave();
            }
        });
    }

    // A MISSING share_* FIELD MEANS SHARED (ProfileActivity ONLY ACTS ON "no"), ANY OTHER MISSING FIELD MEANS "no"
    private void PrivacyLoad() {
        firebaseFirestore.collection("users").document(currentUser).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {
                // IF THE READ FAILS, THE BUTTON STAYS OFF, SO UNTICKED DEFAULTS CAN NEVER
                // OVERWRITE STORED CHOICES.
                buttonPrivacySave.setEnabled(true);
                for (int i = 0; i < PRIVACY_FIELDS.length; i++) {
                    String value = documentSnapshot.getString(PRIVACY_FIELDS[i]);
                    // FOR EXAMPLE, A MISSING share_visits IS TICKED AND A MISSING block_photos IS
                    // NOT. A STORED "no", OR ANY VALUE OTHER THAN "yes", IS UNTICKED.
                    checkBoxPrivacy[i].setChecked(value == null ? PRIVACY_FIELDS[i].startsWith("share_") : value.equals("yes"));
                }
            }
        });
    }

    /**
     * WRITES ALL CHOICES, CHANGED OR NOT, SO NO FIELD IS MISSING AFTER ONE SAVE. FOR EXAMPLE, A
     * share_ FIELD THAT WAS ABSENT AND LEFT TICKED IS STORED AS "yes".
     */
    private void PrivacySave() {
        Map<String, Object> mapPrivacy = new HashMap<>();
        for (int i = 0; i < PRIVACY_FIELDS.length; i++) {
            mapPrivacy.put(PRIVACY_FIELDS[i], checkBoxPrivacy[i].isChecked() ? "yes" : "no");
        }

        // update CHANGES ONLY THESE KEYS AND KEEPS THE REST OF THE PROFILE DOCUMENT. IF IT FAILS,
        // THE SCREEN STAYS OPEN.
        firebaseFirestore.collection("users").document(currentUser).update(mapPrivacy).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {
                Toast.makeText(PrivacyActivity.this, getString(R.string.settings_saved), Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
