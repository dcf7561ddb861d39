/*
 * Shows the signed-in user's "likes" subcollection from Firestore as a paged list, newest first by
 * user_liked, plus a banner ad that is hidden only for premium users when premium features are
 * switched on. onCreate closes the screen if nobody is signed in, then wires the views, builds the
 * collection reference, and calls LikesRecyclerView and adPremium, which depend on those fields
 * already being set. The adapter's loading states drive the pull-to-refresh spinner and swap
 * between the list and an empty placeholder. onResume and onPause report the user as online or
 * offline through StatusClass.
 */
package com.evrerex.colombiadating.Likes;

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

public class LikesActivity extends AppCompatActivity {

    /// TOOLBAR
    Toolbar toolbarAccountUserToolbar;
    /// TOOLBAR

    /// INICIALIZACION USUARIO
    FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
    /**
     * Read once when the activity object is created; it is null when no one is signed in, which
     * onCreate treats as a reason to close.
     */
    FirebaseFirestore firebaseFirestore = FirebaseFirestore.getInstance();
    /// INICIALIZACION USUARIO

    /// VARIABLES GLOBALES
    private RecyclerView recycleViewLikes;
    private SwipeRefreshLayout swipeRefreshLikes;
    /**
     * UID of the signed-in user, used as the document id in the user queries below.
     */
    String currentUser;

    /**
     * Last user_premium value read by adPremium; stays null until that read succeeds.
     */
    String user_current_premium;
    /**
     * Taken from a string resource; only the exact value "yes" lets premium users skip ads.
     */
    String billing_premium_features;

    LinearLayout linearLayoutLikesEmpty;
    /**
     * Pages LikesClass items out of mDatabase; created in LikesRecyclerView.
     */
    FirestorePagingAdapter<LikesClass, LikesHolder> mAdapter;
    CollectionReference mDatabase;

    /// VARIABLES GLOBALES

    /// ANUNCIOS
    private AdView adViewLikes;
    AdRequest adRequest;
    /// ANUNCIOS

    StatusClass statusClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.likes_activity);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        StatusBarUtil.setLightMode(this);


        ///RECUPERAR USUARIO ACTUAL
        if (firebaseUser != null) {
            currentUser = firebaseUser.getUid();
        } else {
            // finish() only schedules the close, so the return is needed; without it the code
            // below would call getUid() on the null user.
            finish();
            return;
        }
        ///RECUPERAR USUARIO ACTUAL

        /// INICIALIZACIÓN VARIABLES
        swipeRefreshLikes = findViewById(R.id.swipeRefreshLikes);
        linearLayoutLikesEmpty = findViewById(R.id.linearLayoutLikesEmpty);
        recycleViewLikes = findViewById(R.id.recycleViewLikes);
        // Tells RecyclerView that item changes never resize the list view itself, so it can skip a
        // layout pass.
        recycleViewLikes.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recycleViewLikes.setLayoutManager(linearLayoutManager);
        /// INICIALIZACIÓN VARIABLES

        /// VARIABLE DE SUSCRIPCION FUNCIONES PREMIUM
        billing_premium_features = getResources().getString(R.string.billing_premium_features);
        /// VARIABLE DE SUSCRIPCION FUNCIONES PREMIUM

        ///CONSULTA BASE DE DATOS DE LIKES POR SCROLL
        mDatabase = FirebaseFirestore.getInstance().collection("users").document(firebaseUser.getUid()).collection("likes");
        ///CONSULTA BASE DE DATOS DE LIKES POR SCROLL

        /// INICIALIZACION TOOLBAR
        toolbarAccountUserToolbar = findViewById(R.id.toolbarAccountUserToolbar);
        setSupportActionBar(toolbarAccountUserToolbar);
        /// INICIALIZACION TOOLBAR

        /// TITULO TOOLBAR
        getSupportActionBar().setTitle(getString(R.string.who_liked_me_title));
        /// TITULO TOOLBAR

        ///FLECHA ATRAS TOOLBAR
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbarAccountUserToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        ///FLECHA ATRAS TOOLBAR


        statusClass = new StatusClass(getApplicationContext());


        /// CODIGO GOOGLE ANUNCIOS
        adViewLikes = findViewById(R.id.adViewLikes);
        // Both calls must stay after the findViewById lookups and the mDatabase assignment,
        // because they read those fields directly and in callbacks.
        LikesRecyclerView();
        adPremium();
        /// CODIGO GOOGLE ANUNCIOS


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 50000);

    }

    private void LikesUserEmptyDelete() {
        if (firebaseUser != null) {
            ///CONSULTAR PERFIL USUARIO
            firebaseFirestore.collection("users").document(currentUser).collection("likes").get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(@NonNull Task<QuerySnapshot> task) {
                    if (task.isSuccessful()) {
                        for (QueryDocumentSnapshot document: task.getResult()) {

                            ///CONSULTAR PERFIL USUARIO
                            firebaseFirestore.collection("users").document(document.getString("user_likes")).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                @Override
                                public void onSuccess(DocumentSnapshot documentSnapshot) {

                                    if(!documentSnapshot.exists()){
                                        firebaseFirestore.collection("users").document(currentUser).collection("likes").document(document.getString("user_likes")).delete();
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
     * Reads the user document, then requests a banner unless the flag is "yes" and user_premium is
     * also "yes". For example, flag "yes" with user_premium missing shows an ad, and flag "no"
     * shows one to everyone. If the read fails, no success callback runs and no ad is requested.
     */
    private void adPremium() {

        /// PREGUNTAR SI LA SUSCRIPCION ESTA ACTIVA Y MOSTRAR ANUNCIOS
        firebaseFirestore.collection("users").document(currentUser).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {

                // Null if the field is absent or the document does not exist; the null check below
                // treats both cases as not premium.
                user_current_premium = documentSnapshot.getString("user_premium");

                if (billing_premium_features.equals("yes")) {
                    if(user_current_premium != null && user_current_premium.equals("yes")){
                        // NO VIEW
                    } else {
                        adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
                        adViewLikes.loadAd(adRequest);
                    }

                } else {
                    adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
                    adViewLikes.loadAd(adRequest);
                }

            }
        });

    }


    private void LikesRecyclerView() {

        // Descending on user_liked puts the most recent like first; Firestore leaves out documents
        // that lack the ordered field.
        Query query = mDatabase.orderBy("user_liked", Query.Direction.DESCENDING);

        // Pages hold 6 items and the next page is fetched when the user is within 2 items of the
        // end; with placeholders off, the list holds only loaded rows.
        PagedList.Config config = new PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setPrefetchDistance(2)
                .setPageSize(6)
                .build();

        // With the activity as lifecycle owner, the adapter starts and stops listening with the
        // screen, so no manual start or stop calls are needed.
        FirestorePagingOptions<LikesClass> options = new FirestorePagingOptions.Builder<LikesClass>()
                .setLifecycleOwner(this)
                .setQuery(query, config, LikesClass.class)
                .build();

        mAdapter = new FirestorePagingAdapter<LikesClass, LikesHolder>(options) {
            @NonNull
            @Override
            public LikesHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

                return new LikesHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.likes_item, parent, false));

            }

            @Override
            protected void onBindViewHolder(@NonNull LikesHolder likesHolder, int i, @NonNull LikesClass likesClass) {

                likesHolder.setItem(likesClass);

            }

            @Override
            protected void onLoadingStateChanged(@NonNull LoadingState state) {
                // Keeps the spinner on while any page loads and turns it off for every outcome.
                // LOADED shows the list again, in case a previous FINISHED check had hidden it.
                switch (state) {
                    case LOADING_INITIAL:
                    case LOADING_MORE:

                        swipeRefreshLikes.setRefreshing(true);

                        break;
                    case LOADED:
                        swipeRefreshLikes.setRefreshing(false);
                        swipeRefreshLikes.setVisibility(View.VISIBLE);
                        linearLayoutLikesEmpty.setVisibility(View.GONE);

                        break;
                    case ERROR:
                        swipeRefreshLikes.setRefreshing(false);
                        Toast.makeText(LikesActivity.this, getString(R.string.something_went_wrong_please_try), Toast.LENGTH_SHORT).show();
                        break;
                    case FINISHED:

                        // FINISHED gives no item count, so the whole ordered query is fetched
                        // again, not just one page, to find out whether the collection is empty.
                        query.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                            @Override
                            public void onComplete(@NonNull Task<QuerySnapshot> task) {

                                // On failure the Firestore exception message is shown as is, and
                                // the list visibility is left unchanged.
                                if (!task.isSuccessful()) {
                                    swipeRefreshLikes.setRefreshing(false);
                                    Toast.makeText(LikesActivity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                // An empty result hides the list and shows the placeholder;
                                // otherwise only the spinner is stopped.
                                if (task.getResult().isEmpty()) {

                                    swipeRefreshLikes.setRefreshing(false);
                                    swipeRefreshLikes.setVisibility(View.GONE);
                                    linearLayoutLikesEmpty.setVisibility(View.VISIBLE);

                                } else {
                                    swipeRefreshLikes.setRefreshing(false);
                                }
                            }
                        });
                        break;
                }
            }
        };


        recycleViewLikes.setAdapter(mAdapter);

        swipeRefreshLikes.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads from the first page. The spinner is cleared at once, and the loading
                // states turn it back on while pages arrive.
                mAdapter.refresh();
                swipeRefreshLikes.setRefreshing(false);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Marks the user online each time the screen comes to the front.
        statusClass.UserStatus("online");
    }


    @Override
    protected void onPause() {
        super.onPause();

        // Paired with onResume so the status flips to offline whenever the screen leaves the
        // foreground.
        statusClass.UserStatus("offline");

    }
}
