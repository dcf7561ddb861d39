/*
 * Final intro slide for an account that already exists. On a button press it reads gender and
 * birth values from the default shared preferences, checks that all three were saved, and merges
 * them with a derived looking-for value into the signed-in user's Firestore document. On success
 * it opens the location screen, finishes the host activity and clears the preferences. On failure
 * it shows the error and dismisses the dialog. The uid is captured once when the view is created,
 * so the user must be signed in by then.
 */
package com.evrerex.colombiadating.Register;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.ISlideBackgroundColorHolder;
import com.github.paolorotolo.appintro.ISlidePolicy;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.evrerex.colombiadating.R;
import com.evrerex.colombiadating.Start.LocationActivity;

import java.util.HashMap;
import java.util.Map;

// UPDATE REMAINING PARTS OF USER DATA

public class StartIntroUpdate extends Fragment implements ISlideBackgroundColorHolder, ISlidePolicy {

    // SETUP BASIC VARIABLES
    SharedPreferences                           sharedPreferences;
    /**
     * Used only in ProfileComplete to wipe the whole preferences file.
     */
    SharedPreferences.Editor                    sharedPreferencesEditor;
    ProgressDialog                              progressDialog;
    /**
     * Stays null if no user was signed in when the view was created.
     */
    String                                      currentUser;
    RelativeLayout                              linearLayoutStartIntroUpdate;
    Button                                      buttonStartIntroUpdate;
    // FIREBASE VARIABLES
    private FirebaseAuth                        firebaseAuth;
    private FirebaseFirestore                   firebaseFirestore;
    private FirebaseUser                        firebaseUser;
    // DATABASE FIELDS VARIABLES
    String                                      string_gender, string_birthage, string_birthday, string_looking,
            string_no="no";

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        //SETUP THE BASIC SETUP
        final View view = inflater.inflate(R.layout.start_intro_update, container, false);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        sharedPreferencesEditor = sharedPreferences.edit();

        //FIREBASE INITIALIZATION
        firebaseAuth = FirebaseAuth.getInstance();
        // Read once here, so a sign-in that happens later is not picked up by this slide.
        firebaseUser = firebaseAuth.getCurrentUser();
        firebaseFirestore = FirebaseFirestore.getInstance();
        if( firebaseUser != null){
            currentUser = firebaseUser.getUid();
        }

        //VIEW VARIABLES
        linearLayoutStartIntroUpdate = view.findViewById(R.id.linearLayoutStartIntroUpdate);
        buttonStartIntroUpdate = view.findViewById(R.id.buttonStartIntroUpdate);

        progressDialog = new ProgressDialog(getContext());
        progressDialog.setTitle("Please wait");
        progressDialog.setMessage("Updating profile...");
        // Not cancellable, so only the update callback or ProfileComplete dismisses it.
        progressDialog.setCancelable(false);

        //UPDATE BUTTON LOGIC
        buttonStartIntroUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Each press re-reads the stored values and may send the update again.
                ProfileUpdate();
            }
        });
        return view;
    }

    //FUNCTION TO UPDATE USER BASIC INFO
    private void ProfileUpdate() {

        //RECOVER BASIC DATA FROM PREVIOUS CLASSES
        string_gender = sharedPreferences.getString("string_gender",string_no);
        // Missing keys fall back to string_no, the word no, which the check below tests for.
        string_birthage = sharedPreferences.getString("string_birthage",string_no);
        string_birthday = sharedPreferences.getString("string_birthday",string_no);

        //CONDITION TO ESTABLISH WHAT GENDER WOULD YOU LIKE TO MEET
        if (string_gender.equals("Male")) {  // SET THE FEMALE GENDER TO SEARCH
            // Male maps to Woman, and any other value, including the fallback no, maps to Man.
            string_looking = "Woman";
        } else {  // SET THE MALE GENDER TO SEARCH
            string_looking = "Man";
        }

        //CHECKING ALL THE VALUES ARE CORRECT SET
        if (string_gender.equals(string_no)
                || string_birthage.equals(string_no)
                || string_birthday.equals(string_no) ) {
            // Any missing value stops the run here with no write.
            Toast.makeText(getContext(), "Please check all the previous required fields to continue the registration", Toast.LENGTH_SHORT).show();
        } else {
            //SHOWING PROGRESSDIALOG
            progressDialog.show();
            //UPDATE USER DATA HASH MAP
            Map<String, Object> mapUser = new HashMap<>();
            // Only these five fields change. update leaves the rest of the document as it is and
            // fails if the document does not exist.
            mapUser.put("user_gender", string_gender);
            mapUser.put("user_birthday", string_birthday);
            mapUser.put("user_birthage", string_birthage);
            mapUser.put("user_looking", string_looking);
            // Sets user_remind to no, the same word used as the missing-value marker.
            mapUser.put("user_remind", string_no);

            // Uses the uid captured in onCreateView.
            firebaseFirestore.collection("users").document(currentUser).update(mapUser).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull final Task<Void> task) {
                    if (task.isSuccessful()) {
                        // Reached only after the merge succeeds.
                        ProfileComplete();
                    } else {
                        Toast.makeText(getContext(), task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }
                }
            });
        }
    }

    //FUNCTION TO COMPLETE PROFILE
    private void ProfileComplete() {
        // Opens the location screen and finishes the host activity so back does not return here.
        Toast.makeText(getContext(), "Profile updated successfully!!", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(getContext(), LocationActivity.class);
        startActivity(intent);
        getActivity().finish();
        progressDialog.dismiss();
        // Removes every key in the default preferences file and commits synchronously.
        sharedPreferencesEditor.clear();
        sharedPreferencesEditor.commit();
    }

    @Override
    public void onUserIllegallyRequestedNextPage() {
        // The pager calls this when the policy check fails. It points the user at the update
        // button.
        Snackbar.make(linearLayoutStartIntroUpdate, "Click on update now to complete profile setup", Snackbar.LENGTH_LONG).show();
    }


    /**
     * 0 is a fully transparent color int.
     */
    @Override
    public int getDefaultBackgroundColor() {
        // Return the default background color of the slide.
        return 0;
    }

    @Override
    public void setBackgroundColor(@ColorInt int backgroundColor) {
        // Set the background color of the view within your slide to which the transition should be applied.
    }


    /**
     * Always true, so the pager lets the user move past without pressing update.
     */
    @Override
    public boolean isPolicyRespected() {
        // Return whether the user has respected the policy of the slide.
        // If false is return onUserIllegallyRequestedNextPage() is called.
        return true;
    }

}
