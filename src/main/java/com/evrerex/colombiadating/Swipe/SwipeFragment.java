/*
 * Shows the other users as full-width cards swiped sideways, loaded once each time the view is
 * created. The adapter holds the same list instance that the query callback clears and refills
 * before notifying it, so the list must be changed in place, never replaced.
 */
package com.evrerex.colombiadating.Swipe;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.evrerex.colombiadating.R;
import com.evrerex.colombiadating.Users.UsersClass;

import java.util.ArrayList;

public class SwipeFragment extends Fragment {

    private ArrayList<UsersClass> arrayUserClass;

    /**
     * Read when the fragment is constructed, so it is null if no one is signed in.
     */
    FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
    FirebaseFirestore firebaseFirestore = FirebaseFirestore.getInstance();

    SwipeAdapter swipeAdapter;
    String currentUser;

    private RecyclerView recyclerViewSwipeView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.swipe_fragment, container, false);

        // Without a user, currentUser stays null and the filter below excludes no one, since
        // equals(null) is false.
        if (firebaseUser != null) {
            currentUser = firebaseUser.getUid();
        }

        arrayUserClass = new ArrayList<>();
        swipeAdapter = new SwipeAdapter(arrayUserClass, getActivity());

        //ONE CARD A SCREEN, SWIPED SIDEWAYS
        recyclerViewSwipeView = view.findViewById(R.id.recyclerViewSwipeView);
        recyclerViewSwipeView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Snaps to one card per fling.
        new PagerSnapHelper().attachToRecyclerView(recyclerViewSwipeView);
        recyclerViewSwipeView.setAdapter(swipeAdapter);

        UserFirebaseCards();

        return view;
    }

    //THE OTHER USERS, MOST RECENTLY ONLINE FIRST
    private void UserFirebaseCards() {
        // Firestore's orderBy leaves out documents that lack user_online. Only success is handled,
        // so a failed query leaves the list empty.
        firebaseFirestore.collection("users").orderBy("user_online", Query.Direction.DESCENDING).get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                // Cleared first so that a repeated load does not duplicate cards.
                arrayUserClass.clear();
                for (DocumentSnapshot documentSnapshot : queryDocumentSnapshots.getDocuments()) {
                    if (!documentSnapshot.getId().equals(currentUser)) {
                        // toObject fills UsersClass by matching stored keys to its getter names.
                        arrayUserClass.add(documentSnapshot.toObject(UsersClass.class));
                    }
                }
                swipeAdapter.notifyDataSetChanged();
            }
        });
    }
}
