/*
 * Lists the visits stored under users/{uid}/visits. A FirebaseUI paging adapter loads them in
 * pages of six and listens for as long as this activity's lifecycle allows. The adapter's loading
 * states drive the refresh spinner and swap the list for the empty layout when the query has no
 * documents. Separately, one read of the user's document decides whether the banner ad loads, and
 * onResume and onPause mark the user online and offline through StatusClass.
 */
package com.evrerex.colombiadating.Visitors;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.firebase.ui.firestore.paging.FirestorePagingAdapter;
import com.firebase.ui.firestore.paging.FirestorePagingOptions;
import com.firebase.ui.firestore.paging.LoadingState;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.jaeger.library.StatusBarUtil;
import com.evrerex.colombiadating.Extra.StatusClass;
import com.evrerex.colombiadating.R;

// WHO VISITED MY PROFILE, NEWEST FIRST

public class VisitorsActivity extends AppCompatActivity {

    Toolbar toolbarAccountUserToolbarVisitors;

    /**
     * Read when the activity is constructed; onCreate calls getUid() on it directly, so the screen
     * needs a signed-in user.
     */
    FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
    FirebaseFirestore firebaseFirestore = FirebaseFirestore.getInstance();

    private RecyclerView recycleViewVisitors;
    private SwipeRefreshLayout swipeRefreshVisitors;
    String currentUser;

    /**
     * Both are compared against "yes" in adPremium.
     */
    String user_current_premium;
    String billing_premium_features;

    LinearLayout linearLayoutVisitorsEmpty;
    FirestorePagingAdapter<VisitorsClass, VisitorsHolder> mAdapter;
    CollectionReference mDatabase;

    private AdView adViewVisitors;
    AdRequest adRequest;

    StatusClass statusClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.visitors_activity);
        // The layout draws under a translucent status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        StatusBarUtil.setLightMode(this);

        currentUser = firebaseUser.getUid();

        swipeRefreshVisitors = findViewById(R.id.swipeRefreshVisitors);
        linearLayoutVisitorsEmpty = findViewById(R.id.linearLayoutVisitorsEmpty);
        recycleViewVisitors = findViewById(R.id.recycleViewVisitors);
        recycleViewVisitors.setHasFixedSize(true);
        recycleViewVisitors.setLayoutManager(new LinearLayoutManager(this));

        // App-wide switch read from string resources; unless it is "yes", premium users see ads
        // too.
        billing_premium_features = getResources().getString(R.string.billing_premium_features);

        // THE VISITS OF THE CURRENT USER
        mDatabase = firebaseFirestore.collection("users").document(currentUser).collection("visits");

        toolbarAccountUserToolbarVisitors = findViewById(R.id.toolbarAccountUserToolbarVisitors);
        setSupportActionBar(toolbarAccountUserToolbarVisitors);
        // getSupportActionBar() is non-null here because setSupportActionBar ran just above.
        getSupportActionBar().setTitle(getString(R.string.who_visited_me_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbarAccountUserToolbarVisitors.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow closes the screen.
                finish();
            }
        });

        // Built here because onResume, which always follows onCreate, uses it.
        statusClass = new StatusClass(getApplicationContext());

        adViewVisitors = findViewById(R.id.adViewVisitors);
        // Both start asynchronous reads and do not wait for each other.
        VisitorsRecyclerView();
        adPremium();
    }

    private void adPremium() {

        // NO ADS FOR PREMIUM USERS
        firebaseFirestore.collection("users").document(currentUser).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {

                // getString gives null when the field is missing, which counts as not premium.
                user_current_premium = documentSnapshot.getString("user_premium");

                // The ad is skipped only when both values are "yes"; e.g. flag "no" with user
                // "yes" still loads it. With only a success listener, a failed read loads no ad.
                if (billing_premium_features.equals("yes") && user_current_premium != null && user_current_premium.equals("yes")) {
                    // NO VIEW
                } else {
                    adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
                    // Each successful read builds a new request and loads it into the banner from
                    // the layout.
                    adViewVisitors.loadAd(adRequest);
                }
            }
        });
    }

    private void VisitorsRecyclerView() {

        // Kept final so the FINISHED branch can run the same query again; orderBy leaves out
        // visits that lack user_visited.
        final Query query = mDatabase.orderBy("user_visited", Query.Direction.DESCENDING);

        // No placeholders, six documents per page, and the next page starts loading once the list
        // is within two items of its end.
        PagedList.Config config = new PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setPrefetchDistance(2)
                .setPageSize(6)
                .build();

        // With a lifecycle owner, the adapter starts and stops listening on its own, so no manual
        // startListening or stopListening calls are needed.
        FirestorePagingOptions<VisitorsClass> options = new FirestorePagingOptions.Builder<VisitorsClass>()
                .setLifecycleOwner(this)
                .setQuery(query, config, VisitorsClass.class)
                .build();

        mAdapter = new FirestorePagingAdapter<VisitorsClass, VisitorsHolder>(options) {
            @NonNull
            @Override
            public VisitorsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Inflated without attaching, because the RecyclerView adds the row itself.
                return new VisitorsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.visitors_item, parent, false));
            }

            @Override
            protected void onBindViewHolder(@NonNull VisitorsHolder visitorsHolder, int i, @NonNull VisitorsClass visitorsClass) {
                visitorsHolder.setItem(visitorsClass);
            }

            @Override
            protected void onLoadingStateChanged(@NonNull LoadingState state) {
                switch (state) {
                    case LOADING_INITIAL:
                    case LOADING_MORE:
                        // The spinner shows for the first page and for each further page.
                        swipeRefreshVisitors.setRefreshing(true);
                        break;
                    case LOADED:
                        // A loaded page brings the list back even if an earlier empty state hid
                        // it, e.g. after a refresh.
                        swipeRefreshVisitors.setRefreshing(false);
                        swipeRefreshVisitors.setVisibility(View.VISIBLE);
                        linearLayoutVisitorsEmpty.setVisibility(View.GONE);
                        break;
                    case ERROR:
                        // An error keeps whatever is shown and only stops the spinner.
                        swipeRefreshVisitors.setRefreshing(false);
                        Toast.makeText(VisitorsActivity.this, getString(R.string.something_went_wrong_please_try), Toast.LENGTH_SHORT).show();
                        break;
                    case FINISHED:
                        // NO VISITS AT ALL SHOWS THE EMPTY LAYOUT
                        query.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                            @Override
                            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                                swipeRefreshVisitors.setRefreshing(false);
                                // A failed read leaves the views as they are.
                                if (task.isSuccessful() && task.getResult().isEmpty()) {
                                    swipeRefreshVisitors.setVisibility(View.GONE);
                                    linearLayoutVisitorsEmpty.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                        break;
                }
            }
        };

        recycleViewVisitors.setAdapter(mAdapter);

        swipeRefreshVisitors.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // refresh() reloads from the first page; the spinner turned off here is turned
                // back on by LOADING_INITIAL while that page loads.
                mAdapter.refresh();
                swipeRefreshVisitors.setRefreshing(false);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause, so the user shows as online only while this screen is in front.
        statusClass.UserStatus("online");
    }

    @Override
    protected void onPause() {
        super.onPause();
        statusClass.UserStatus("offline");
    }
}
