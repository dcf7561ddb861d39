package com.evrerex.colombiadating.Message;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrerex.colombiadating.Chats.ChatsClassNew;
import com.evrerex.colombiadating.R;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

// THE CONVERSATION WITH ONE USER: MY ROW users/{me}/chats/{other}, MY COPY OF THE MESSAGES UNDER IT

public class MessageActivity extends AppCompatActivity {

    //TOOLBAR
    Toolbar toolbarMessage;

    //USER
    FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
    FirebaseFirestore firebaseFirestore = FirebaseFirestore.getInstance();

    RecyclerView recyclerViewMessage;
    EditText editTextMessage;
    Button buttonMessageSend;
    MessageFirestore messageFirestore;
    ListenerRegistration listenerRegistrationChat;

    String user_current_uid, user_profile_uid, user_profile_name, user_profile_thumb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.message_activity);

        //CURRENT USER
        user_current_uid = firebaseUser.getUid();

        //USER OF THE CONVERSATION
        user_profile_uid = getIntent().getStringExtra("user_profile_uid");
        user_profile_name = getIntent().getStringExtra("user_profile_name");
        user_profile_thumb = getIntent().getStringExtra("user_profile_thumb");

        //TOOLBAR WITH THE NAME
        toolbarMessage = findViewById(R.id.toolbarMessage);
        setSupportActionBar(toolbarMessage);
        getSupportActionBar().setTitle(user_profile_name);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbarMessage.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //MESSAGES, OLDEST FIRST, LIVE WHILE THE SCREEN IS STARTED
        Query query = MessageCollection(user_current_uid, user_profile_uid).orderBy("chat_datesent", Query.Direction.ASCENDING);
        FirestoreRecyclerOptions<ChatsClassNew> options = new FirestoreRecyclerOptions.Builder<ChatsClassNew>()
                .setQuery(query, ChatsClassNew.class)
                .setLifecycleOwner(this)
                .build();
        messageFirestore = new MessageFirestore(options);

        recyclerViewMessage = findViewById(R.id.recyclerViewMessage);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setStackFromEnd(true);
        recyclerViewMessage.setLayoutManager(linearLayoutManager);
        recyclerViewMessage.setAdapter(messageFirestore);

        //SEND
        editTextMessage = findViewById(R.id.editTextMessage);
        buttonMessageSend = findViewById(R.id.buttonMessageSend);
        buttonMessageSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String chat_message = editTextMessage.getText().toString().trim();
                if (!chat_message.equals("")) {
                    MessageSend(chat_message);
                    editTextMessage.setText("");
                }
            }
        });
    }

    //THE MESSAGES OF owner's COPY OF THE CONVERSATION WITH other
    private CollectionReference MessageCollection(String owner, String other) {
        return firebaseFirestore.collection("users").document(owner).collection("chats").document(other).collection("messages");
    }

    private DocumentReference ChatRow(String owner, String other) {
        return firebaseFirestore.collection("users").document(owner).collection("chats").document(other);
    }

    //THE MESSAGE IN BOTH COPIES, THEN BOTH ROWS: MINE READ, THE OTHER ONE WITH ONE MORE UNREAD
    private void MessageSend(final String chat_message) {

        final Timestamp chat_datesent = Timestamp.now();

        Map<String, Object> mapMessage = new HashMap<>();
        mapMessage.put("chat_message", chat_message);
        mapMessage.put("chat_sender", user_current_uid);
        mapMessage.put("chat_datesent", chat_datesent);
        mapMessage.put("chat_seenchat", "no");
        mapMessage.put("chat_image", "");
        MessageCollection(user_current_uid, user_profile_uid).add(mapMessage);
        MessageCollection(user_profile_uid, user_current_uid).add(mapMessage);

        Map<String, Object> mapCurrent = new HashMap<>();
        mapCurrent.put("user_message", chat_message);
        mapCurrent.put("user_datesent", chat_datesent);
        mapCurrent.put("user_name", user_profile_name);
        mapCurrent.put("user_image", user_profile_thumb);
        mapCurrent.put("user_receiver", user_profile_uid);
        mapCurrent.put("user_unread", "0");
        ChatRow(user_current_uid, user_profile_uid).set(mapCurrent);

        firebaseFirestore.collection("users").document(user_current_uid).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(final DocumentSnapshot currentSnapshot) {
                ChatRow(user_profile_uid, user_current_uid).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot rowSnapshot) {

                        int user_unread = 1;
                        if (rowSnapshot.exists() && rowSnapshot.getString("user_unread") != null) {
                            user_unread = Integer.parseInt(rowSnapshot.getString("user_unread")) + 1;
                        }

                        Map<String, Object> mapProfile = new HashMap<>();
                        mapProfile.put("user_message", chat_message);
                        mapProfile.put("user_datesent", chat_datesent);
                        mapProfile.put("user_name", currentSnapshot.getString("user_name"));
                        mapProfile.put("user_image", currentSnapshot.getString("user_thumb"));
                        mapProfile.put("user_receiver", user_current_uid);
                        mapProfile.put("user_unread", String.valueOf(user_unread));
                        ChatRow(user_profile_uid, user_current_uid).set(mapProfile);
                    }
                });
            }
        });
    }

    //WHILE THE CONVERSATION IS OPEN, MY ROW HAS NO UNREAD AND THE OTHER USER'S MESSAGES ARE SEEN
    @Override
    protected void onStart() {
        super.onStart();

        listenerRegistrationChat = ChatRow(user_current_uid, user_profile_uid).addSnapshotListener(new EventListener<DocumentSnapshot>() {
            @Override
            public void onEvent(@Nullable DocumentSnapshot snapshot, @Nullable FirebaseFirestoreException e) {
                if (snapshot != null && snapshot.exists() && !"0".equals(snapshot.getString("user_unread"))) {

                    Map<String, Object> mapUnread = new HashMap<>();
                    mapUnread.put("user_unread", "0");
                    ChatRow(user_current_uid, user_profile_uid).update(mapUnread);

                    MessageSeen(MessageCollection(user_current_uid, user_profile_uid));
                    MessageSeen(MessageCollection(user_profile_uid, user_current_uid));
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        listenerRegistrationChat.remove();
    }

    private void MessageSeen(final CollectionReference collectionReference) {
        collectionReference.whereEqualTo("chat_sender", user_profile_uid).whereEqualTo("chat_seenchat", "no").get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot snapshots) {
                        Map<String, Object> mapSeen = new HashMap<>();
                        mapSeen.put("chat_seenchat", "yes");
                        for (QueryDocumentSnapshot snapshot : snapshots) {
                            collectionReference.document(snapshot.getId()).update(mapSeen);
                        }
                    }
                });
    }

    //THE PROFILE MENU, ONLY ITS DELETE CHAT ITEM BELONGS HERE
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_profile, menu);
        menu.findItem(R.id.menuUserFavoriteUser).setVisible(false);
        menu.findItem(R.id.menuUserBlockUser).setVisible(false);
        menu.findItem(R.id.menuUserUnmatchUser).setVisible(false);
        menu.findItem(R.id.menuUserReportUser).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuUserDeleteChat) {
            ChatDelete();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //DELETE MY ROW AND MY COPY OF THE MESSAGES, THE OTHER USER KEEPS THEIRS
    private void ChatDelete() {
        final CollectionReference collectionReference = MessageCollection(user_current_uid, user_profile_uid);
        collectionReference.get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot snapshots) {
                for (QueryDocumentSnapshot snapshot : snapshots) {
                    collectionReference.document(snapshot.getId()).delete();
                }
                ChatRow(user_current_uid, user_profile_uid).delete();
                finish();
            }
        });
    }
}
