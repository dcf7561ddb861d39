/*
 * LETS THE SIGNED-IN USER EDIT THEIR OWN users/{uid} DOCUMENT: THE NAME, THE ABOUT TEXT AND A
 * FIXED LIST OF DETAIL FIELDS. onCreate BUILDS ONE EditText PER ENTRY OF PROFILE_FIELDS.
 * ProfileLoad THEN FILLS EVERY FIELD FROM THE STORED DOCUMENT AND ONLY AFTER THAT ENABLES SAVE.
 * ProfileSave READS THE SAME FIELDS BACK BY INDEX, TURNS BLANK ENTRIES INTO NULL THROUGH
 * TextOrNull, WRITES THEM IN ONE UPDATE AND CLOSES THE SCREEN WHEN IT SUCCEEDS.
 */
package com.evrerex.colombiadating.Profile;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

// EDIT THE NAME, ABOUT TEXT AND THE DETAILS ProfileActivity SHOWS

public class ProfileEditActivity extends AppCompatActivity {

    // THE FIELDS OF users/{uid} AND THEIR LABELS, IN THE ORDER ProfileActivity SHOWS THEM
    private static final String[] PROFILE_FIELDS = {"user_looking", "user_seeking", "user_marital", "user_sexual",
            "user_height", "user_weight", "user_appearance", "user_feature", "user_ethnicity", "user_bodytype",
            "user_bodyart", "user_eyecolor", "user_eyewear", "user_haircolor", "user_starsign", "user_jobtitle",
            "user_company", "user_income", "user_education", "user_language", "user_religion", "user_drinking",
            "user_smoking", "user_living", "user_relocation", "user_interests", "user_activities", "user_movies",
            "user_musics", "user_tvshows", "user_sports", "user_books"};
    /**
     * PARALLEL TO PROFILE_FIELDS: ENTRY i IS THE LABEL OF FIELD i. BOTH ARRAYS MUST KEEP THE SAME
     * LENGTH AND ORDER, BECAUSE A SHORTER LABEL ARRAY WOULD THROW IN THE onCreate LOOP.
     */
    private static final int[] PROFILE_LABELS = {R.string.profile_view_looking, R.string.profile_view_seeking,
            R.string.profile_view_marital, R.string.profile_view_sexual, R.string.profile_view_height,
            R.string.profile_view_weight, R.string.profile_view_appearance, R.string.profile_view_feature,
            R.string.profile_view_ethnicity, R.string.profile_view_bodytype, R.string.profile_view_bodyart,
            R.string.profile_view_eyecolor, R.string.profile_view_eyewear, R.string.profile_view_haircolor,
            R.string.profile_view_starsign, R.string.profile_view_jobtitle, R.string.profile_view_company,
            R.string.profile_view_income, R.string.profile_view_education, R.string.profile_view_language,
            R.string.profile_view_religion, R.string.profile_view_drinking, R.string.profile_view_smoking,
            R.string.profile_view_living, R.string.profile_view_relocation, R.string.profile_view_interests,
            R.string.profile_view_activities, R.string.profile_view_movies, R.string.profile_view_musics,
            R.string.profile_view_tvshows, R.string.profile_view_sports, R.string.profile_view_books};

    Toolbar toolbarProfileEdit;
    EditText editTextProfileEditName, editTextProfileEditAbout;
    /**
     * SIZED FROM PROFILE_FIELDS, SO INDEX i OF THIS ARRAY, OF PROFILE_FIELDS AND OF PROFILE_LABELS
     * ALL MEAN THE SAME DETAIL.
     */
    EditText[] editTextProfileEditFields = new EditText[PROFILE_FIELDS.length];
    LinearLayout linearLayoutProfileEditFields;
    Button buttonProfileEditSave;

    FirebaseUser firebaseUser;
    FirebaseFirestore firebaseFirestore;
    String currentUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_edit_activity);

        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        firebaseFirestore = FirebaseFirestore.getInstance();
        // A SIGNED-IN USER IS REQUIRED HERE, BECAUSE getUid IS CALLED ON THE RESULT DIRECTLY.
        currentUser = firebaseUser.getUid();

        toolbarProfileEdit = findViewById(R.id.toolbarProfileEdit);
        setSupportActionBar(toolbarProfileEdit);
        getSupportActionBar().setTitle(getString(R.string.profile_tab_edit));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbarProfileEdit.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        editTextProfileEditName = findViewById(R.id.editTextProfileEditName);
        editTextProfileEditAbout = findViewById(R.id.editTextProfileEditAbout);
        linearLayoutProfileEditFields = findViewById(R.id.linearLayoutProfileEditFields);
        buttonProfileEditSave = findViewById(R.id.buttonProfileEditSave);

        // ONE TEXT FIELD PER DETAIL, ITS LABEL AS HINT
        for (int i = 0; i < PROFILE_FIELDS.length; i++) {
            editTextProfileEditFields[i] = new EditText(this);
            // setHint TAKES A RESOURCE ID HERE, SO THE HINT FOLLOWS THE DEVICE LANGUAGE.
            editTextProfileEditFields[i].setHint(PROFILE_LABELS[i]);
            linearLayoutProfileEditFields.addView(editTextProfileEditFields[i]);
        }

        // SAVING WAITS FOR THE STORED VALUES
        buttonProfileEditSave.setEnabled(false);
        // THE LOAD STARTS ONLY AFTER THE FIELDS EXIST, SINCE ITS CALLBACK WRITES INTO
        // editTextProfileEditFields.
        ProfileLoad();

        buttonProfileEditSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileSave();
            }
        });
    }

    // PREFILL FROM users/{uid}
    private void ProfileLoad() {
        // ONE READ FILLS ALL THE FIELDS. IF THE READ FAILS, SAVE STAYS DISABLED, SO BLANK FIELDS
        // CAN NEVER OVERWRITE STORED VALUES.
        firebaseFirestore.collection("users").document(currentUser).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {
                buttonProfileEditSave.setEnabled(true);
                // A MISSING FIELD GIVES NULL, WHICH setText SHOWS AS AN EMPTY FIELD WITH ITS HINT.
                editTextProfileEditName.setText(documentSnapshot.getString("user_name"));
                editTextProfileEditAbout.setText(documentSnapshot.getString("user_about"));
                for (int i = 0; i < PROFILE_FIELDS.length; i++) {
                    editTextProfileEditFields[i].setText(documentSnapshot.getString(PROFILE_FIELDS[i]));
                }
            }
        });
    }

    // SAVE ALL IN ONE UPDATE; AN EMPTY DETAIL IS STORED AS NULL SO ProfileActivity HIDES ITS ROW
    private void ProfileSave() {
        // TRIMMED, SO A NAME OF ONLY SPACES IS REJECTED JUST LIKE AN EMPTY ONE, AND NOTHING IS
        // WRITTEN.
        String user_name = editTextProfileEditName.getText().toString().trim();
        if (user_name.isEmpty()) {
            Toast.makeText(this, getString(R.string.please_enter_your_name), Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, Object> mapProfile = new HashMap<>();
        // THE NAME IS STORED TRIMMED. EVERY OTHER VALUE GOES THROUGH TextOrNull.
        mapProfile.put("user_name", user_name);
        mapProfile.put("user_about", TextOrNull(editTextProfileEditAbout));
        for (int i = 0; i < PROFILE_FIELDS.length; i++) {
            mapProfile.put(PROFILE_FIELDS[i], TextOrNull(editTextProfileEditFields[i]));
        }

        // update CHANGES ONLY THE KEYS IN THE MAP, SO OTHER FIELDS OF THE DOCUMENT, SUCH AS THE
        // CHOICES WRITTEN BY PrivacyActivity, STAY AS THEY ARE. update NEEDS THE DOCUMENT TO EXIST
        // ALREADY.
        firebaseFirestore.collection("users").document(currentUser).update(mapProfile).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {
                Toast.makeText(ProfileEditActivity.this, getString(R.string.profile_updated), Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * TRIMS THE TEXT AND RETURNS NULL WHEN NOTHING IS LEFT. FOR EXAMPLE, "  " GIVES NULL AND "
     * Teacher " GIVES "Teacher".
     */
    private String TextOrNull(EditText editText) {
        String text = editText.getText().toString().trim();
        return text.isEmpty() ? null : text;
    }
}
