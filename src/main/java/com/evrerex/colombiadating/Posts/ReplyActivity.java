/*
 * POSTS A REPLY TO ONE POST AS A NEW DOCUMENT IN posts/{post_uid}/comments. THE POST ID COMES IN
 * THROUGH THE INTENT AND THE TEXT FROM THE EDIT FIELD. ON SEND, THE WRITER'S users/{uid} DOCUMENT
 * IS READ FIRST SO THE COMMENT CARRIES A COPY OF THEIR NAME AND THUMB. THE SCREEN CLOSES ONLY
 * AFTER THE WRITE SUCCEEDS.
 */
package com.evrerex.colombiadating.Posts;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.evrerex.colombiadating.R;

import java.util.HashMap;
import java.util.Map;

public class ReplyActivity extends AppCompatActivity {

    String currentUser, post_uid;
    /**
     * READ WHEN THE ACTIVITY OBJECT IS BUILT, BEFORE onCreate RUNS. IT IS NULL WHEN NOBODY IS
     * SIGNED IN, AND currentUser THEN STAYS NULL TOO.
     */
    FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
    FirebaseFirestore firebaseFirestore = FirebaseFirestore.getInstance();
    Toolbar toolbarReply;
    EditText editTextReply;
    Button buttonReplySend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reply_activity);

        // THE ID OF THE POST BEING ANSWERED. IT NAMES BOTH THE PARENT DOCUMENT OF THE COMMENT AND
        // ITS comment_post FIELD.
        post_uid = getIntent().getStringExtra("post_uid");

        if (firebaseUser != null) {
            currentUser = firebaseUser.getUid();
        }

        toolbarReply = findViewById(R.id.toolbarReply);
        setSupportActionBar(toolbarReply);
        getSupportActionBar().setTitle(getString(R.string.reply));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbarReply.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        editTextReply = findViewById(R.id.editTextReply);
        buttonReplySend = findViewById(R.id.buttonReplySend);
        buttonReplySend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // TRIMMED, SO A REPLY OF ONLY SPACES COUNTS AS EMPTY AND IS NOT SENT.
                String comment_texts = editTextReply.getText().toString().trim();
                if (comment_texts.equals("")) {
                    Toast.makeText(ReplyActivity.this, getString(R.string.please_write_comment), Toast.LENGTH_SHORT).show();
                } else {
                    CommentSend(comment_texts);
                }
            }
        });
    }

    //WRITE THE COMMENT WITH THE WRITER'S NAME AND THUMB, THEN CLOSE
    private void CommentSend(final String comment_texts) {
        // THE NAME AND THUMB ARE COPIED INTO THE COMMENT AT WRITE TIME, SO THE COMMENT HOLDS THE
        // VALUES AS THEY WERE WHEN IT WAS SENT.
        firebaseFirestore.collection("users").document(currentUser).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {
                // document() WITH NO ARGUMENT MAKES A NEW AUTO-ID REFERENCE BEFORE ANYTHING IS
                // WRITTEN. THAT LETS THE ID BE STORED INSIDE THE COMMENT AS comment_uid.
                DocumentReference documentReference = firebaseFirestore.collection("posts").document(post_uid).collection("comments").document();

                Map<String, Object> commentMap = new HashMap<>();
                commentMap.put("comment_uid", documentReference.getId());
                commentMap.put("comment_post", post_uid);
                commentMap.put("comment_user", currentUser);
                commentMap.put("comment_texts", comment_texts);
                commentMap.put("comment_date", Timestamp.now());
                // getString GIVES NULL FOR A MISSING FIELD, AND THAT NULL IS STORED AS IT IS.
                commentMap.put("comment_uname", documentSnapshot.getString("user_name"));
                commentMap.put("comment_uthumb", documentSnapshot.getString("user_thumb"));

                // THE SCREEN CLOSES ONLY ON SUCCESS. IF THE WRITE FAILS, THE SCREEN STAYS OPEN
                // WITH THE TEXT STILL IN THE FIELD.
                documentReference.set(commentMap).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        finish();
                    }
                });
            }
        });
    }
}
