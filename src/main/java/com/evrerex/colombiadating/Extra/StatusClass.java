package com.evrerex.colombiadating.Extra;

import android.content.Context;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.Map;

// SAVE THE ONLINE STATUS OF THE SIGNED IN USER

public class StatusClass {

    Context context;

    public StatusClass(Context context) {
        this.context = context;
    }

    public void UserStatus(String status) {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser != null) {
            Map<String, Object> mapStatus = new HashMap<>();
            mapStatus.put("user_status", status);
            FirebaseFirestore.getInstance().collection("users").document(firebaseUser.getUid()).update(mapStatus);
        }
    }
}
