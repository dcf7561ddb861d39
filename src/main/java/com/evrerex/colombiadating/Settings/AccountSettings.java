/*
 * SHOWS THE SIGNED-IN ACCOUNT'S E-MAIL AND DELETES THE ACCOUNT AFTER A CONFIRMATION DIALOG.
 * DELETION IS A CHAIN OF TWO ASYNC STEPS: THE users/{uid} DOCUMENT FIRST, THEN THE FIREBASE AUTH
 * USER. ONLY WHEN BOTH SUCCEED DOES THE APP RESTART AT MainActivity ON A CLEARED TASK.
 */
package com.evrerex.colombiadating.Settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.evrerex.colombiadating.Main.MainActivity;
import com.evrerex.colombiadating.R;

// THE ACCOUNT'S E-MAIL, AND DELETING THE ACCOUNT

public class AccountSettings extends AppCompatActivity {

    Toolbar toolbarAccount;
    TextView textViewAccountEmail;
    Button buttonAccountDelete;

    FirebaseUser firebaseUser;
    FirebaseFirestore firebaseFirestore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_settings);

        // A SIGNED-IN USER IS REQUIRED, BECAUSE BOTH THE E-MAIL DISPLAY AND THE DELETE STEPS CALL
        // INTO THIS OBJECT DIRECTLY.
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        firebaseFirestore = FirebaseFirestore.getInstance();

        toolbarAccount = findViewById(R.id.toolbarAccount);
        setSupportActionBar(toolbarAccount);
        getSupportActionBar().setTitle(getString(R.string.profile_tab_account));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbarAccount.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        textViewAccountEmail = findViewById(R.id.textViewAccountEmail);
        buttonAccountDelete = findViewById(R.id.buttonAccountDelete);

        // getEmail CAN BE NULL FOR AN ACCOUNT WITHOUT AN E-MAIL, AND THE TEXT IS THEN LEFT EMPTY.
        textViewAccountEmail.setText(firebaseUser.getEmail());

        buttonAccountDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // THE BUTTON ITSELF DELETES NOTHING. ONLY THE DIALOG'S POSITIVE BUTTON STARTS
                // AccountDelete, AND CANCEL JUST CLOSES THE DIALOG.
                new AlertDialog.Builder(AccountSettings.this)
                        .setMessage(R.string.delete_account_question)
                        .setPositiveButton(R.string.delete_account, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AccountDelete();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            }
        });
    }

    // REMOVE users/{uid}, THEN THE SIGN-IN ACCOUNT, THEN BACK TO THE START
    private void AccountDelete() {
        // THE DOCUMENT GOES FIRST, WHILE firebaseUser STILL GIVES ITS ID. IF THAT DELETE FAILS,
        // THE SIGN-IN ACCOUNT IS NOT TOUCHED.
        firebaseFirestore.collection("users").document(firebaseUser.getUid()).delete().addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {
                // FIREBASE AUTH CAN REFUSE THIS WHEN THE LAST SIGN-IN IS NOT RECENT. THE SCREEN
                // THEN STAYS AS IT IS, WITH THE DOCUMENT ALREADY GONE.
                firebaseUser.delete().addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        Intent intentStart = new Intent(AccountSettings.this, MainActivity.class);
                        // CLEARING THE TASK REMOVES EVERY SCREEN BELOW, SO BACK CANNOT RETURN TO
                        // PAGES OF THE DELETED ACCOUNT.
                        intentStart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intentStart);
                        finish();
                    }
                });
            }
        });
    }
}
