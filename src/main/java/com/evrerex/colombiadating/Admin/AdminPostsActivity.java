/*
 * Shows an administrator the documents of the Firestore posts collection, newest first, in a paged
 * list with pull-to-refresh. onCreate sets up the toolbar and the RecyclerView, then
 * PostsRecyclerView builds the query, wraps it in a paging adapter tied to this activity's
 * lifecycle and attaches it. The adapter's loading states drive the swipe-refresh spinner, so that
 * spinner shows both the first load and each later page load.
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
import com.evrerex.colombiadating.Posts.PostsClass;
import com.evrerex.colombiadating.R;

public class AdminPostsActivity extends AppCompatActivity {

    private SwipeRefreshLayout swipeRefreshAdminUsers;
    private RecyclerView recycleViewAdminUsers;
    FirestorePagingAdapter<PostsClass, AdminPostsHolder> mAdapter;
    CollectionReference mDatabase;
    FirebaseFirestore firebaseFirestore;
    String currentUser;
    FirebaseUser firebaseUser;
    Toolbar toolbarAdminUsers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin_feeds_activity);


        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        firebaseFirestore = FirebaseFirestore.getInstance();
        if (firebaseUser != null) {
            currentUser = firebaseUser.getUid();
        }

        toolbarAdminUsers = findViewById(R.id.toolbarAdminUsers);
        setSupportActionBar(toolbarAdminUsers);

        getSupportActionBar().setTitle(getResources().getString(R.string.all_posts_list));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbarAdminUsers.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        mDatabase = firebaseFirestore.collection("posts");
        swipeRefreshAdminUsers = findViewById(R.id.swipeRefreshAdminUsers);
        recycleViewAdminUsers = findViewById(R.id.recycleViewAdminUsers);
        // Tells RecyclerView that item changes do not alter its own size, so it does not
        // re-measure itself when more posts are added.
        recycleViewAdminUsers.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recycleViewAdminUsers.setLayoutManager(mLayoutManager);

        PostsRecyclerView();

    }


    private void PostsRecyclerView() {

        // Sorting on post_date descending puts the newest post first; Firestore's orderBy leaves
        // out any document that lacks the field.
        Query PostQuery = mDatabase.orderBy("post_date", Query.Direction.DESCENDING);

        // Each page holds ten documents with no placeholders, so the list grows only as pages
        // arrive; a prefetch distance of five requests the next page once scrolling comes within
        // five items of the loaded end, for example near position 5 of the first ten rows.
        PagedList.Config config = new PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setPrefetchDistance(5)
                .setPageSize(10)
                .build();


        // With this activity as lifecycle owner, the adapter starts and stops listening along with
        // the activity, so no manual start or stop calls are needed; each snapshot is converted to
        // PostsClass.
        FirestorePagingOptions<PostsClass> options = new FirestorePagingOptions.Builder<PostsClass>()
                .setLifecycleOwner(this)
                .setQuery(PostQuery,
                        config,
                        PostsClass.class)
                .build();

        mAdapter = new FirestorePagingAdapter<PostsClass, AdminPostsHolder>(options) {
            @NonNull
            @Override
            public AdminPostsHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
                // attachToRoot is false because RecyclerView adds the row itself; the parent is
                // still passed so the row's layout parameters are resolved against it.
                return new AdminPostsHolder(LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.admin_post_item, viewGroup, false));
            }

            @Override
            protected void onBindViewHolder(@NonNull AdminPostsHolder adminPostsHolder, int i, @NonNull PostsClass PostsClass) {
                adminPostsHolder.setItem(PostsClass);
            }

            @Override
            protected void onLoadingStateChanged(@NonNull LoadingState state) {
                // Both the first load and further page loads show the spinner; LOADED and
                // FINISHED, which means no pages remain, hide it.
                switch (state) {
                    case LOADING_INITIAL:
                    case LOADING_MORE:
                        swipeRefreshAdminUsers.setRefreshing(true);
                        break;
                    case LOADED:
                        swipeRefreshAdminUsers.setRefreshing(false);
                        break;
                    case FINISHED:
                        swipeRefreshAdminUsers.setRefreshing(false);
                        break;
                    // When a load fails, the spinner is cleared and a toast is shown; a
                    // pull-to-refresh starts loading again from the first page.
                    case ERROR:
                        swipeRefreshAdminUsers.setRefreshing(false);
                        Toast.makeText(AdminPostsActivity.this, getString(R.string.something_went_wrong_please_try), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };

        recycleViewAdminUsers.setAdapter(mAdapter);

        swipeRefreshAdminUsers.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // refresh reloads from the first page; the spinner is cleared at once, and the
                // LOADING_INITIAL state that follows turns it back on until the data arrives.
                mAdapter.refresh();
                swipeRefreshAdminUsers.setRefreshing(false);
            }
        });

    }
}
