/*
 * Shows the signed-in user's matches as a paged list, newest first, with pull-to-refresh, an
 * empty-state layout and a banner ad. onCreate closes the screen at once if no user is signed in.
 * Otherwise it sets up the toolbar, builds the Firestore query and paging adapter, and then reads
 * the user's own document to decide whether the ad loads. The adapter follows the activity
 * lifecycle, and its loading states drive both the refresh spinner and whether the list or the
 * empty layout is visible. Resume and pause report the user as online or offline through
 * StatusClass.
 */
package com.evrerex.colombiadating.Matches;

import android.os.Bundle;
import android.os.Handler;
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
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.jaeger.library.StatusBarUtil;
import com.evrerex.colombiadating.Extra.StatusClass;
import com.evrerex.colombiadating.R;

public class MatchesActivity extends AppCompatActivity {

    Toolbar toolbarAccountUserToolbarMatches;
    CollectionReference mDatabase;
    /**
     * user_current_premium is filled in asynchronously by adPremium, so it stays null until the
     * user document has been read.
     */
    String currentUser, billing_premium_features, user_current_premium;
    FirebaseFirestore firebaseFirestore;
    FirebaseUser firebaseUser;
    private SwipeRefreshLayout swipeRefreshMatch;
    LinearLayout linearLayoutMatchEmpty;
    StatusClass statusClass;
    private AdView adViewMatches;
    AdRequest adRequest;
    FirestorePagingAdapter<MatchesClass, MatchesHolder> mAdapter;
    private RecyclerView mRecyclerView;

    /**
     * The user is read at construction, before onCreate, so it can be null; onCreate checks this
     * before using it.
     */
    public MatchesActivity() {
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        firebaseFirestore = FirebaseFirestore.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matches_activity);
        //MEMBUAT STATUS BAR MENJADI TRANSLUCENT
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //MENGUBAH WARNA STATUS TEKS KE HITAM
        StatusBarUtil.setLightMode(this);

        //JIKA USER TIDAK NULL MAKA VARIABEL CURRENTUSER DENGAN NILAI UID
        if (firebaseUser != null) {
            currentUser = firebaseUser.getUid();
        } else {
            // The return stops the rest of onCreate after finish(); without it, later lines would
            // call firebaseUser.getUid() on null.
            finish();
            return;
        }

        //INISIALISASI TOOLBAR, SWIPE REFRESH, EMPTY LAYOUT, BANNER AD, STATUS CLASS
        toolbarAccountUserToolbarMatches = findViewById(R.id.toolbarAccountUserToolbarMatches);
        setSupportActionBar(toolbarAccountUserToolbarMatches); // Setting/replace toolbar as the ActionBar
        getSupportActionBar().setTitle(R.string.my_matches);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbarAccountUserToolbarMatches.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        swipeRefreshMatch = findViewById(R.id.swipeRefreshMatch);
        linearLayoutMatchEmpty = findViewById(R.id.linearLayoutMatchEmpty);
        statusClass = new StatusClass(getApplicationContext());
        adViewMatches = findViewById(R.id.adViewMatches);

        //INISIALISASI RECYCLER VIEW MANAGER UNTUK MENGATUR CARA LAYOUT MANAGER bahwa RecyclerView akan menggunakan linearLayoutItem sederhana
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        //PENGATURAN FITUR PREMIUM DARI RESOURCE
        billing_premium_features = getResources().getString(R.string.billing_premium_features);

        //PEMBUATAN FIREBASE REFERENCE UNTUK ALAMAT DATABASE
        mDatabase = FirebaseFirestore.getInstance().collection("users").document(firebaseUser.getUid()).collection("matches");

        //MEMANGGIL METHOD MatchesRecyclerView
        MatchesRecyclerView();

        //MEMANGGIL METHOD adPremium
        adPremium();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 50000);

    }

    private void MatchUserEmptyDelete() {
        if (firebaseUser != null) {
            firebaseFirestore.collection("users").document(currentUser).collection("matches").get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(@NonNull Task<QuerySnapshot> task) {
                    if (task.isSuccessful()) {
                        for (final QueryDocumentSnapshot document : task.getResult()) {
                            firebaseFirestore.collection("users").document(document.getString("user_matches")).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                @Override
                                public void onSuccess(DocumentSnapshot documentSnapshot) {
                                    if (!documentSnapshot.exists()) {
                                        firebaseFirestore.collection("users").document(currentUser).collection("matches").document(document.getString("user_matches")).delete();
                                    }
                                }
                            });

                        }
                    }
                }
            });
        }
    }

    /**
     * Loads the banner unless premium features are enabled and the user's user_premium field is
     * exactly "yes". For example, with features "yes" and user_premium "no", or with the field
     * missing, the ad loads; with both "yes" the AdView stays empty. With features off, it loads
     * regardless.
     */
    private void adPremium() {
        firebaseFirestore.collection("users").document(currentUser).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {
                user_current_premium = documentSnapshot.getString("user_premium");
                if (billing_premium_features.equals("yes")) {
                    // Checking for null covers user documents written before any premium flag
                    // existed, and they are treated as non-premium.
                    if (user_current_premium == null || !user_current_premium.equals("yes")) {
                        adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
                        adViewMatches.loadAd(adRequest);
                    }
                } else {
                    adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
                    adViewMatches.loadAd(adRequest);
                }
            }
        });
    }

    /**
     * Builds the paging adapter over the matches subcollection and attaches pull-to-refresh to it.
     */
    private void MatchesRecyclerView() {
        //PENGURUTAN DATA BERDASARKAN WAKTU MATCH DI FIREBASE
        final Query baseQuery = mDatabase.orderBy("user_matched", Query.Direction.DESCENDING);

        //KONFIGURASI LOADING ADAPTER
        PagedList.Config config = new PagedList.Config.Builder()
                .setEnablePlaceholders(false)//TIDAK MENAMPILKAN ITEM PLACEHOLDER KOSONG UNTUK CARD YANG BELUM TERMUAT
                .setPrefetchDistance(2)
                .setPageSize(6)
                .build();
        //PUSAT ADAPTER UNTUK LOAD DAN BACA DATA
        FirestorePagingOptions<MatchesClass> options = new FirestorePagingOptions.Builder<MatchesClass>()
                .setLifecycleOwner(this)
                .setQuery(baseQuery, config, MatchesClass.class)
                .build();

        //KELAS ADAPTER FIRESTORE PAGING RECYCLER VIEW
        mAdapter = new FirestorePagingAdapter<MatchesClass, MatchesHolder>(options) {
            @NonNull
            @Override
            public MatchesHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
                //INFLATE DARI MATCHES_ITEM.XML
                return new MatchesHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.matches_item, parent, false));
            }

            @Override
            protected void onBindViewHolder(@NonNull MatchesHolder holder, int position, @NonNull MatchesClass model) {
                //MEMANGGIL METHOD setItem
                holder.setItem(model);
            }

            @Override
            protected void onLoadingStateChanged(@NonNull LoadingState state) {
                // Each loading state of the adapter maps to spinner and visibility changes on the
                // swipe layout and the empty layout.
                switch (state) {
                    case LOADED://STATUS TELAH DIMUAT
                        swipeRefreshMatch.setRefreshing(false);
                        swipeRefreshMatch.setVisibility(View.VISIBLE);
                        // Any loaded page means there are matches, so the empty layout is hidden
                        // and the list shown.
                        linearLayoutMatchEmpty.setVisibility(View.GONE);
                        break;
                    case LOADING_INITIAL://STATUS INITIAL PEMUATAN DEFAULT
                    case LOADING_MORE://STATUS LOAD DATA JIKA ITEM MINTA ITEM LAGI
                        swipeRefreshMatch.setRefreshing(true);
                        break;
                    case FINISHED://STATUS TERAKHIR SELESAI DARI QUERY
                        // The paging state alone does not say whether any rows exist, so the whole
                        // query is run once more without paging. An empty result swaps the list
                        // for the empty layout; otherwise only the spinner stops.
                        baseQuery.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                            @Override
                            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                                if (!task.isSuccessful()) {
                                    swipeRefreshMatch.setRefreshing(false);
                                    // A failed task carries its exception, and that message is
                                    // shown as a toast.
                                    Toast.makeText(MatchesActivity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                //JIKA hasilnya kosong maka list layout akan diganti dengan empty layout
                                if (task.getResult().isEmpty()) {
                                    swipeRefreshMatch.setRefreshing(false);
                                    swipeRefreshMatch.setVisibility(View.GONE);
                                    linearLayoutMatchEmpty.setVisibility(View.VISIBLE);
                                } else {
                                    swipeRefreshMatch.setRefreshing(false);
                                }
                            }
                        });
                        break;
                    case ERROR://STATUS TERAKHIR ERROR
                        swipeRefreshMatch.setRefreshing(false);
                        Toast.makeText(MatchesActivity.this, getString(R.string.something_went_wrong_please_try), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        swipeRefreshMatch.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //MEMUAT ULANG ADAPTER DARI HALAMAN PERTAMA
                mAdapter.refresh();
                // refresh() reloads from the first page, and the spinner is cleared here. The
                // LOADING_INITIAL state that follows turns it back on until the reload finishes.
                swipeRefreshMatch.setRefreshing(false);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports "online" each time the screen comes to the front and "offline" in onPause, so
        // the status follows whether this screen is visible.
        statusClass.UserStatus("online");
    }

    @Override
    protected void onPause() {
        super.onPause();
        statusClass.UserStatus("offline");
    }

}
