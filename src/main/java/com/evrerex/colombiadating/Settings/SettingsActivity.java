/*
 * EDITS TWO DISCOVERY FILTERS STORED IN users/{uid}: show_gender AND show_location. ONE READ OF
 * THE DOCUMENT BUILDS THE LOCATION CHOICES FROM THE USER'S OWN PLACE FIELDS, SELECTS BOTH STORED
 * CHOICES AND ENABLES SAVE. SAVE WRITES THE SELECTED TEXTS BACK AND, ON SUCCESS, SETS A
 * SHARED-PREFERENCES FLAG BEFORE CLOSING.
 */
package com.evrerex.colombiadating.Settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.evrerex.colombiadating.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// DISCOVERY CHOICES THAT UsersFragment READS: WHICH GENDER AND WHICH PLACE TO SHOW

public class SettingsActivity extends AppCompatActivity {

    Toolbar toolbarSettings;
    Spinner spinnerSettingsGender, spinnerSettingsLocation;
    Button buttonSettingsSave;

    /**
     * BACKS arrayAdapterLocation. THE LIST IS EMPTY UNTIL SettingsLoad FILLS IT, SO THE LOCATION
     * SPINNER SHOWS NOTHING BEFORE THE READ RETURNS.
     */
    List<String> stringLocations = new ArrayList<>();
    ArrayAdapter<String> arrayAdapterLocation;

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor sharedPreferencesEditor;

    FirebaseUser firebaseUser;
    FirebaseFirestore firebaseFirestore;
    String currentUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);

        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        firebaseFirestore = FirebaseFirestore.getInstance();
        currentUser = firebaseUser.getUid();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // ONE EDITOR IS KEPT FOR THE WHOLE SCREEN AND IS USED ONLY AFTER A SUCCESSFUL SAVE.
        sharedPreferencesEditor = sharedPreferences.edit();

        toolbarSettings = findViewById(R.id.toolbarSettings);
        setSupportActionBar(toolbarSettings);
        getSupportActionBar().setTitle(getString(R.string.profile_tab_profile));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbarSettings.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        spinnerSettingsGender = findViewById(R.id.spinnerSettingsGender);
        spinnerSettingsLocation = findViewById(R.id.spinnerSettingsLocation);
        buttonSettingsSave = findViewById(R.id.buttonSettingsSave);

        // THE ADAPTER HOLDS THIS LIST ITSELF, SO LATER add CALLS SHOW UP ONCE notifyDataSetChanged
        // RUNS.
        arrayAdapterLocation = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, stringLocations);
        spinnerSettingsLocation.setAdapter(arrayAdapterLocation);

        // SAVING WAITS FOR THE STORED VALUES
        buttonSettingsSave.setEnabled(false);
        SettingsLoad();

        buttonSettingsSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsSave();
            }
        });
    }

    // THE PLACES ARE "Anywhere" AND THE USER'S CITY, STATE AND COUNTRY; THE STORED CHOICES ARE SELECTED
    private void SettingsLoad() {
        firebaseFirestore.collection("users").document(currentUser).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {
                buttonSettingsSave.setEnabled(true);
                // "Anywhere" GOES IN AT POSITION 0, WHICH IS ALSO THE FALLBACK SELECTION BELOW.
                // CITY, STATE AND COUNTRY FOLLOW AT POSITIONS 1 TO 3.
                stringLocations.add("Anywhere");
                stringLocations.add(documentSnapshot.getString("user_city"));
                stringLocations.add(documentSnapshot.getString("user_state"));
                stringLocations.add(documentSnapshot.getString("user_country"));
                arrayAdapterLocation.notifyDataSetChanged();

                // indexOf GIVES -1 WHEN show_location IS MISSING OR NO LONGER MATCHES ANY PLACE,
                // AND Math.max TURNS THAT INTO 0. FOR EXAMPLE, A STORED VALUE EQUAL TO user_state
                // SELECTS POSITION 2.
                int location = stringLocations.indexOf(documentSnapshot.getString("show_location"));
                spinnerSettingsLocation.setSelection(Math.max(location, 0));

                // THE INDEX IN show_gender_choices IS USED AS THE SPINNER POSITION. THAT HOLDS
                // ONLY WHILE THE GENDER SPINNER LISTS THAT ARRAY IN THE SAME ORDER.
                List<String> genders = Arrays.asList(getResources().getStringArray(R.array.show_gender_choices));
                int gender = genders.indexOf(documentSnapshot.getString("show_gender"));
                // A MISSING OR UNKNOWN show_gender LEAVES THE SPINNER ON ITS FIRST ITEM, AND SAVE
                // THEN STORES THAT ITEM.
                if (gender >= 0) {
                    spinnerSettingsGender.setSelection(gender);
                }
            }
        });
    }

    // SAVE, THEN TELL UsersFragment TO LOAD AGAIN WHEN IT RESUMES
    private void SettingsSave() {
        Map<String, Object> mapSettings = new HashMap<>();
        // THE SELECTED TEXTS ARE STORED, NOT POSITIONS. show_location THEREFORE HOLDS A PLACE
        // NAME, SUCH AS THE USER'S CITY, OR "Anywhere".
        mapSettings.put("show_gender", spinnerSettingsGender.getSelectedItem().toString());
        mapSettings.put("show_location", spinnerSettingsLocation.getSelectedItem().toString());

        firebaseFirestore.collection("users").document(currentUser).update(mapSettings).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {
                // THE FLAG IS SET ONLY AFTER THE UPDATE SUCCEEDS, AND commit WRITES IT
                // SYNCHRONOUSLY, SO IT IS IN PLACE BEFORE finish.
                sharedPreferencesEditor.putBoolean("RefreshUsers", true);
                sharedPreferencesEditor.commit();
                Toast.makeText(SettingsActivity.this, getString(R.string.settings_saved), Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
