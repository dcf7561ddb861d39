/*
 * Shows an admin screen that lists documents from the Firestore "users" collection in a paged
 * RecyclerView, newest join time first. onCreate sets up the toolbar, the collection reference and
 * the list view, then UsersRecyclerView builds the query, the paging settings and the adapter. The
 * adapter turns each document into a UsersClass object and passes it to AdminUsersHolder. The
 * swipe-refresh spinner follows the adapter's loading state, and pulling down reloads the list.
 */
package com.evrerex.colombiadating.Admin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.evrerex.colombiadating.R;
import com.evrerex.colombiadating.Users.UsersClass;

public class AdminUsersActivity extends AppCompatActivity {

    Toolbar toolbarAdminUsers;
    FirebaseFirestore firebaseFirestore;
    CollectionReference mDatabase;
    FirebaseUser firebaseUser;
    String currentUser;
    /**
     * Created in UsersRecyclerView and used again by the refresh listener, so that method must run
     * before any pull-to-refresh can happen.
     */
    FirestorePagingAdapter<UsersClass, AdminUsersHolder> mAdapter;
    private SwipeRefreshLayout swipeRefreshAdminUsers;
    private RecyclerView recycleViewAdminUsers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin_users_activity);

        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        firebaseFirestore = FirebaseFirestore.getInstance();
        // With no signed-in user, currentUser stays null.
        if (firebaseUser != null){
            currentUser = firebaseUser.getUid();
        }

        // Toolbar
        toolbarAdminUsers = findViewById(R.id.toolbarAdminUsers);
        // The toolbar becomes the action bar here, so the getSupportActionBar calls below set this
        // toolbar's title and up arrow.
        setSupportActionBar(toolbarAdminUsers);
        getSupportActionBar().setTitle(getResources().getString(R.string.all_users_list));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbarAdminUsers.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mDatabase = firebaseFirestore.collection("users");
        swipeRefreshAdminUsers = findViewById(R.id.swipeRefreshAdminUsers);
        recycleViewAdminUsers = findViewById(R.id.recycleViewAdminUsers);
        // Item changes do not resize the RecyclerView itself, so it can skip extra layout passes.
        recycleViewAdminUsers.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recycleViewAdminUsers.setLayoutManager(linearLayoutManager);
        UsersRecyclerView();

    }

    private void UsersRecyclerView() {
        // Sorting on "user_joined" in descending order puts the most recently joined users first.
        // Firestore leaves out any document that lacks this field.
        Query query = mDatabase.orderBy("user_joined", Query.Direction.DESCENDING);

        // Pages hold 10 documents. With a prefetch distance of 5, the next page starts loading
        // once the user scrolls within 5 items of the last loaded one. Because placeholders are
        // off, the list only counts items that have loaded.
        PagedList.Config config = new PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setPrefetchDistance(5)
                .setPageSize(10)
                .build();

        // Tying the options to this activity makes the adapter start and stop its Firestore work
        // with the activity lifecycle, so there are no manual startListening or stopListening
        // calls.
        FirestorePagingOptions<UsersClass> options = new FirestorePagingOptions.Builder<UsersClass>()
                .setLifecycleOwner(this)
                .setQuery(query, config, UsersClass.class)
                .build();

        mAdapter = new FirestorePagingAdapter<UsersClass, AdminUsersHolder>(options){
            @NonNull
            @Override
            public AdminUsersHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new AdminUsersHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.admin_user_item, parent, false));            }

            @Override
            protected void onBindViewHolder(@NonNull AdminUsersHolder adminUsersHolder, int position, @NonNull UsersClass model) {
                adminUsersHolder.setItem(model);
            }


            @Override
            protected void onLoadingStateChanged(@NonNull LoadingState state) {
                // The spinner shows during the first load and during later page loads. It hides on
                // success, on error (also showing a toast) and at the end of the data.
                switch (state) {
                    case LOADING_INITIAL:
                    case LOADING_MORE:
                        swipeRefreshAdminUsers.setRefreshing(true);
                        break;

                    case LOADED:
                        swipeRefreshAdminUsers.setRefreshing(false);
                        break;

                    case ERROR:
                        swipeRefreshAdminUsers.setRefreshing(false);
                        Toast.makeText(AdminUsersActivity.this, getString(R.string.something_went_wrong_please_try), Toast.LENGTH_SHORT).show();
                        break;
                    case FINISHED:
                        //Reached end of Data set
                        swipeRefreshAdminUsers.setRefreshing(false);
                        break;
                }
            }

        };

        recycleViewAdminUsers.setAdapter(mAdapter);
        swipeRefreshAdminUsers.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // refresh() throws away the loaded pages and queries again from the first page.
                // Hiding the spinner right after only clears the pull gesture's own indicator, and
                // any loading state reported later can turn it back on.
                mAdapter.refresh();
                swipeRefreshAdminUsers.setRefreshing(false);
            }
        });
    }

}
