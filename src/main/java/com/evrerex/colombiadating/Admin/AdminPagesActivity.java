/*
 * Lets an administrator view and edit two legal texts, terms of service and privacy policy, stored
 * as fields of the single Firestore document admin/legal. onCreate wires the toolbar and the save
 * button, then LoadPages reads the document once and fills the two edit boxes. PagesSave later
 * writes both boxes back over the same document.
 */
package com.evrerex.colombiadating.Admin;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.evrerex.colombiadating.R;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class AdminPagesActivity extends AppCompatActivity {

    String currentUser;
    FirebaseFirestore firebaseFirestore;
    FirebaseUser firebaseUser;
    ListenerRegistration listenerRegistrationOne;

    Toolbar toolbarAdminPages;
    EditText editTextAdminPagesTerms,editTextAdminPagesPrivacy;
    Button buttonAdminPagesSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin_pages_activity);

        // The user id is read only when someone is signed in; with no user, currentUser stays
        // null.
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        firebaseFirestore = FirebaseFirestore.getInstance();
        if (firebaseUser != null) {
            currentUser = firebaseUser.getUid();
        }

        editTextAdminPagesTerms = findViewById(R.id.editTextAdminPagesTerms);
        editTextAdminPagesPrivacy = findViewById(R.id.editTextAdminPagesPrivacy);
        buttonAdminPagesSave = findViewById(R.id.buttonAdminPagesSave);

        toolbarAdminPages = findViewById(R.id.toolbarAdminPages);
        setSupportActionBar(toolbarAdminPages);

        getSupportActionBar().setTitle(getResources().getString(R.string.pages_settings));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbarAdminPages.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        buttonAdminPagesSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PagesSave();
            }
        });

        // Loading starts only after the views are bound, because the listener writes straight into
        // the two edit boxes.
        LoadPages();
    }

    private void LoadPages(){


        // A snapshot listener serves as a one-shot read: its registration is kept in this field so
        // the callback can cancel itself once the first document arrives.
        listenerRegistrationOne = firebaseFirestore.collection("admin").
                document("legal").
                addSnapshotListener(new EventListener<DocumentSnapshot>() {
                    @Override
                    public void onEvent(@Nullable DocumentSnapshot value, @Nullable FirebaseFirestoreException e) {

                        // A null snapshot, as when the listen fails and e is set, changes nothing
                        // and leaves the listener registered.
                        if(value!=null){

                            String terms_service = value.getString("terms_service");

                            String privacy_policy = value.getString("privacy_policy");

                            // A missing or empty field leaves the box as it is, so a document that
                            // was never filled keeps the layout's own text.
                            if(terms_service!=null && !terms_service.equals(""))
                                editTextAdminPagesTerms.setText(terms_service);

                            if(privacy_policy !=null && !privacy_policy.equals(""))
                                editTextAdminPagesPrivacy.setText(privacy_policy);

                            // Removing the listener after the first delivery keeps later server
                            // changes from overwriting what the admin is typing.
                            listenerRegistrationOne.remove();

                        }
                    }
                });
    }



    private void PagesSave() {

        String terms = editTextAdminPagesTerms.getText().toString();
        String privacy = editTextAdminPagesPrivacy.getText().toString();

        // Both keys are always written, even from an empty box, so clearing a box stores an empty
        // string, which LoadPages then skips the next time the screen opens.
        Map<String, Object> pagesMap = new HashMap<>();
        pagesMap.put("terms_service", terms);
        pagesMap.put("privacy_policy", privacy);

        // set without merge options replaces the whole document, so any other field in admin/legal
        // is dropped; only a successful write is reported, with a toast.
        firebaseFirestore.collection("admin").
                document("legal").
                set(pagesMap).
                addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Toast.makeText(AdminPagesActivity.this, getResources().getString(R.string.pages_saved), Toast.LENGTH_SHORT).show();
                    }
                });

    }
}
