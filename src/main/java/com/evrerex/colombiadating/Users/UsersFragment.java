/*
 * Shows a two-column grid of other user profiles from the Firestore "users" collection, filtered
 * by the signed-in user's stored preferences. onCreateView sets up the views with a shimmer
 * placeholder, then reads the current user's document. UserFirebaseProfile derives gender and
 * location filters from it, UserFirebaseQuery turns them into a query ordered by "user_online",
 * and UserFirebaseDisplay binds that query to a paging adapter whose loading states switch between
 * the shimmer, list and empty views. The filter flags and strings are fields shared by these three
 * steps, so pull-to-refresh and onResume reset them before re-running the chain.
 */
package com.evrerex.colombiadating.Users;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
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
import com.evrerex.colombiadating.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UsersFragment extends Fragment {

    private ArrayList<UsersClass> arrayUserClass;

    /**
     * Read once, when the fragment instance is constructed; if nobody is signed in then,
     * currentUser below stays null.
     */
    FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
    FirebaseFirestore firebaseFirestore = FirebaseFirestore.getInstance();

    CollectionReference usersRef;

    Toolbar toolbarUsers;

    ShimmerFrameLayout shimmerLayoutUsersContent;
    LinearLayout linearLayoutUsersEmpty;

    GridLayoutManager mManager;

    FirestorePagingAdapter<UsersClass, UsersHolder> mAdapter;

    /**
     * Only gender and location affect the query, choosing which of four query shapes
     * UserFirebaseQuery builds; the other three flags are only ever reset to false here.
     */
    boolean marital = false;
    boolean sexual = false;
    boolean seeking = false;
    boolean location = false;
    boolean gender = false;

    /**
     * Root collection for every query built in UserFirebaseQuery.
     */
    CollectionReference mDatabase = FirebaseFirestore.getInstance().collection("users");

    UsersAdapter usersAdapter;
    Query baseQuery;
    AdRequest adRequest;

    /**
     * Compared with "yes" in adPremium to decide whether premium users skip the banner ad.
     */
    String billing_premium_features;
    String user_current_premium;
    /**
     * stringCheckLocation holds the raw show_location value, and user_location names the profile
     * field it is matched against in the query.
     */
    String stringCheckLocation;
    String stringCheckGender;
    String user_location;
    String currentUser;

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor sharedPreferencesEditor;

    int totalItemCount;
    int visibleItemCount;
    int firstVisibleItem;

    /**
     * Maximum number of documents each base query asks for.
     */
    private int limit = 10;
    private boolean isScrolling = false;
    private boolean isLastItemReached = false;
    private DocumentSnapshot lastVisible;

    private boolean loading = true;
    private int previousTotal = 0;
    private int visibleThreshold = 5;

    private SwipeRefreshLayout userSwipeRefreshLayout;
    private RecyclerView recyclerViewUsersView;
    private AdView adViewUsers;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.users_fragment, container, false);

        if (firebaseUser != null) {
            currentUser = firebaseUser.getUid();
        }

        // The default preferences are read again in onResume for the "RefreshUsers" key.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        sharedPreferencesEditor = sharedPreferences.edit();
        arrayUserClass = new ArrayList<>();
        // Placeholder adapter over an empty list, so the grid has an adapter before the paging
        // adapter replaces it in UserFirebaseDisplay.
        usersAdapter = new UsersAdapter(arrayUserClass, getActivity());

        userSwipeRefreshLayout = view.findViewById(R.id.userSwipeRefreshLayout);
        // The list stays hidden behind the shimmer until the first page loads or a load fails.
        userSwipeRefreshLayout.setVisibility(View.GONE);

        linearLayoutUsersEmpty = view.findViewById(R.id.linearLayoutUsersEmpty);
        linearLayoutUsersEmpty.setVisibility(View.GONE);

        shimmerLayoutUsersContent = view.findViewById(R.id.shimmerLayoutUsersContent);
        shimmerLayoutUsersContent.setVisibility(View.VISIBLE);

        usersRef = firebaseFirestore.collection("users");
        shimmerLayoutUsersContent.startShimmer();

        recyclerViewUsersView = view.findViewById(R.id.recyclerViewUsersView);
        recyclerViewUsersView.setHasFixedSize(true);

        // Two columns per row.
        mManager = new GridLayoutManager(getContext(), 2);
        recyclerViewUsersView.setLayoutManager(mManager);
        recyclerViewUsersView.setAdapter(usersAdapter);

        adViewUsers = view.findViewById(R.id.adViewUsers);
        billing_premium_features = getResources().getString(R.string.billing_premium_features);

        // UserFirebaseProfile only starts an asynchronous Firestore read, whose listeners run on
        // the main thread by default, so its view updates happen there.
        Thread thread = new Thread() {
            @Override
            public void run() {
                UserFirebaseProfile();
            }
        };
        thread.start();

        // Reads the same user document independently of the profile chain; the two reads may
        // finish in either order.
        adPremium();

        return view;
    }

    /**
     * A banner is loaded in every case except when premium features are "yes" and the user's
     * user_premium is "yes". For example, with features "no" a premium user still sees the ad.
     */
    private void adPremium() {
        firebaseFirestore.collection("users").document(currentUser).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {
                // getString returns null when the field is missing, and that null is handled as a
                // non-premium user.
                user_current_premium = documentSnapshot.getString("user_premium");

                if (billing_premium_features.equals("yes")) {
                    if (user_current_premium != null && user_current_premium.equals("yes")) {

                    } else {
                        adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
                        adViewUsers.loadAd(adRequest);
                    }
                } else {
                    adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
                    adViewUsers.loadAd(adRequest);
                }
            }
        });
    }

    /**
     * First step of the chain. It turns the profile's preference fields into the shared filter
     * fields and then calls UserFirebaseQuery, but only when the read succeeds.
     */
    private void UserFirebaseProfile() {
        firebaseFirestore.collection("users").document(currentUser).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                // On failure the list is revealed so the user can pull to retry; no query is
                // built.
                if (!task.isSuccessful()) {
                    userSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    shimmerLayoutUsersContent.stopShimmer();
                    shimmerLayoutUsersContent.setVisibility(View.GONE);
                    userSwipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(userSwipeRefreshLayout.getContext(), task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                DocumentSnapshot getUserProfile = task.getResult();

                String getUserCity = getUserProfile.getString("user_city");
                String getUserState = getUserProfile.getString("user_state");
                String getUserCountry = getUserProfile.getString("user_country");

                stringCheckLocation = getUserProfile.getString("show_location");

                // "Anywhere" leaves location false, so no place filter is applied. Any other value
                // is matched against the user's own city, then state, otherwise country. For
                // example, show_location equal to the stored user_city gives
                // whereEqualTo("user_city", show_location).
                if (!stringCheckLocation.equals("Anywhere")) {
                    location = true;

                    if (stringCheckLocation.equals(getUserCity)) {
                        user_location = "user_city";
                    } else if (stringCheckLocation.equals(getUserState)) {
                        user_location = "user_state";
                    } else {
                        user_location = "user_country";
                    }
                }

                // Maps the preference word to the stored gender value: "Man" becomes "Male" and
                // "Woman" becomes "Female". "Any" sets the string but leaves the gender flag
                // false, so no gender filter is applied.
                String show_gender = getUserProfile.getString("show_gender");

                if (show_gender != null) {
                    if (show_gender.equals("Man")) {
                        stringCheckGender = "Male";
                        gender = true;
                    } else if (show_gender.equals("Woman")) {
                        stringCheckGender = "Female";
                        gender = true;
                    } else if (show_gender.equals("Any")) {
                        stringCheckGender = "any";
                    }
                } else {
                    // With no saved show_gender, the default is the opposite of the user's own
                    // user_gender. Any value other than "Male" yields "Male". This local variable
                    // shadows the field, hence the UsersFragment.this.gender writes.
                    String gender = getUserProfile.getString("user_gender");

                    if (gender.equals("Male")) {
                        stringCheckGender = "Female";
                        UsersFragment.this.gender = true;

                        Map<String, Object> mapUserGender = new HashMap<>();
                        mapUserGender.put("show_gender", "Woman");

                        // The default is written back so later loads take the show_gender branch.
                        // The write is not awaited, because the query below uses the value already
                        // set locally.
                        firebaseFirestore.collection("users").document(currentUser).update(mapUserGender);
                    } else {
                        stringCheckGender = "Male";
                        UsersFragment.this.gender = true;

                        Map<String, Object> mapUserGender = new HashMap<>();
                        mapUserGender.put("show_gender", "Man");

                        firebaseFirestore.collection("users").document(currentUser).update(mapUserGender);
                    }
                }

                // Reached only after a successful read, so every filter field for this run is set.
                UserFirebaseQuery();
            }
        });
    }

    /**
     * Builds one of four queries from the two flags. Each adds equality filters and then sorts by
     * user_online in descending order, capped at limit. Firestore needs a composite index for an
     * equality filter on one field combined with ordering on another.
     */
    private void UserFirebaseQuery() {
        if (gender && location) {
            baseQuery = mDatabase.whereEqualTo("user_gender", stringCheckGender).
                    whereEqualTo(user_location, stringCheckLocation).
                    orderBy("user_online", Query.Direction.DESCENDING).limit(limit);
        } else if (!gender && location) {
            baseQuery = mDatabase.whereEqualTo(user_location, stringCheckLocation).
                    orderBy("user_online", Query.Direction.DESCENDING).limit(limit);
        } else if (gender && !location) {
            baseQuery = mDatabase.
                    whereEqualTo("user_gender", stringCheckGender).
                    orderBy("user_online", Query.Direction.DESCENDING).limit(limit);
        } else {
            baseQuery = mDatabase.orderBy("user_online", Query.Direction.DESCENDING).limit(limit);
        }

        // The chain ends by binding baseQuery to the grid.
        UserFirebaseDisplay();
    }

    private void UserFirebaseDisplay() {
        // Pages of 6 items, a prefetch of 2 items, and no placeholders for items that have not
        // loaded yet.
        PagedList.Config config = new PagedList.Config.Builder().setEnablePlaceholders(false)
                .setPrefetchDistance(2).setPageSize(6).build();

        FirestorePagingOptions<UsersClass> options = new FirestorePagingOptions.Builder<UsersClass>()
                .setLifecycleOwner(this).setQuery(baseQuery, config, UsersClass.class).build();

        // On refresh or resume, the existing adapter just takes the new query and the method
        // returns. The adapter and refresh listener set below therefore come from the first run.
        if (mAdapter != null) {
            mAdapter.updateOptions(options);
            return;
        }
        mAdapter = new FirestorePagingAdapter<UsersClass, UsersHolder>(options) {
            @NonNull
            @Override
            public UsersHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
                View view = layoutInflater.inflate(R.layout.users_item_main, parent, false);

                return new UsersHolder(view);
            }

            @Override
            protected void onBindViewHolder(@NonNull UsersHolder holder, int position, @NonNull UsersClass model) {
                holder.setItem(model);
            }

            @Override
            protected void onLoadingStateChanged(@NonNull LoadingState state) {
                // The initial load and each further page show the same refresh spinner.
                switch (state) {
                    case LOADING_INITIAL:
                    case LOADING_MORE:

                        userSwipeRefreshLayout.setRefreshing(true);

                        break;
                    case LOADED:
                        // Data arrived, so the list replaces the shimmer and the empty view is
                        // hidden.
                        userSwipeRefreshLayout.setVisibility(View.VISIBLE);

                        shimmerLayoutUsersContent.stopShimmer();
                        shimmerLayoutUsersContent.setVisibility(View.GONE);

                        linearLayoutUsersEmpty.setVisibility(View.GONE);
                        userSwipeRefreshLayout.setRefreshing(false);

                        break;
                    case FINISHED:
                        // FINISHED means no more pages. The base query is run once more to tell an
                        // empty result from the end of a non-empty list; zero documents shows the
                        // empty layout instead of the grid.
                        baseQuery.get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                            @Override
                            public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                                if (queryDocumentSnapshots.size() != 0) {
                                    userSwipeRefreshLayout.setRefreshing(false);
                                } else {
                                    userSwipeRefreshLayout.setVisibility(View.GONE);

                                    shimmerLayoutUsersContent.stopShimmer();
                                    shimmerLayoutUsersContent.setVisibility(View.GONE);

                                    linearLayoutUsersEmpty.setVisibility(View.VISIBLE);
                                    userSwipeRefreshLayout.setRefreshing(false);
                                }
                            }
                        });
                        break;
                    case ERROR:
                        // The list is made visible even on error so the pull-to-refresh gesture is
                        // available for retrying.
                        userSwipeRefreshLayout.setVisibility(View.VISIBLE);
                        shimmerLayoutUsersContent.stopShimmer();
                        shimmerLayoutUsersContent.setVisibility(View.GONE);
                        userSwipeRefreshLayout.setRefreshing(false);
                        Toast.makeText(userSwipeRefreshLayout.getContext(), R.string.something_went_wrong_please_try, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };

        // Replaces the placeholder UsersAdapter set in onCreateView.
        recyclerViewUsersView.setAdapter(mAdapter);

        // Pull-to-refresh re-reads the profile and rebuilds the query.
        userSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The flags must be reset first, because UserFirebaseProfile only ever sets them
                // to true; otherwise a preference changed to "Anywhere" or "Any" would keep
                // filtering.
                marital = false;
                sexual = false;
                seeking = false;
                location = false;
                gender = false;

                // Empties the list behind the placeholder adapter; the paging adapter reloads its
                // own data through updateOptions.
                arrayUserClass.clear();
                UserFirebaseProfile();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The presence of the "RefreshUsers" key, whatever its value, triggers the same reset and
        // reload as pull-to-refresh.
        if (sharedPreferences.contains("RefreshUsers")) {
            marital = false;
            sexual = false;
            seeking = false;
            location = false;
            gender = false;

            arrayUserClass.clear();
            UserFirebaseProfile();

            // The key is removed and committed synchronously, so the reload runs once per flag
            // rather than on every resume.
            sharedPreferencesEditor.remove("RefreshUsers");
            sharedPreferencesEditor.commit();
        }
    }
}
