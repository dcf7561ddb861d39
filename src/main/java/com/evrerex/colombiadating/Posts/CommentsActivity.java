/*
 * Shows the comments of one post, newest first, in a paged list that loads ten Firestore documents
 * at a time. onCreate reads the post id from the intent, builds the comments collection reference
 * and sets up the toolbar and list. UserRecyclerView then builds the paged query and adapter, and
 * a swipe-to-refresh has the adapter load its first page again. The menu button opens
 * ReplyActivity for the same post, and onResume and onPause report the user as online or offline
 * through StatusClass.
 */
package com.evrerex.colombiadating.Posts;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.jaeger.library.StatusBarUtil;
import com.evrerex.colombiadating.Extra.StatusClass;
import com.evrerex.colombiadating.R;

public class CommentsActivity extends AppCompatActivity {

    String currentUser, post_uid;
    FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
    CollectionReference mDatabase;
    private RecyclerView mRecyclerView;
    StatusClass statusClass;
    FirestorePagingAdapter<CommentsClass, CommentsHolder> mAdapter;
    Toolbar toolbarFeedsComment;
    private SwipeRefreshLayout mSwipeRefreshLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.posts_comments_activity);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        StatusBarUtil.setLightMode(this);

        // The launching intent must carry "post_uid"; it is the document id under posts whose
        // comments subcollection is listed, and it is passed on unchanged to ReplyActivity.
        post_uid = getIntent().getStringExtra("post_uid");

        mDatabase = FirebaseFirestore.getInstance().collection("posts").document(post_uid).collection("comments");

        toolbarFeedsComment = findViewById(R.id.toolbarFeedsComment);
        setSupportActionBar(toolbarFeedsComment);
        getSupportActionBar().setTitle(getString(R.string.string_comments));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The up arrow simply finishes this activity rather than navigating to a parent screen.
        toolbarFeedsComment.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // currentUser stays null when nobody is signed in.
        if (firebaseUser != null) {
            currentUser = firebaseUser.getUid();
        }

        statusClass = new StatusClass(getApplicationContext());

        mSwipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        mRecyclerView = findViewById(R.id.recycler_view);

        // Tells RecyclerView that adapter changes do not change the list's own size, so it can
        // skip a full re-layout when pages are appended.
        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(CommentsActivity.this);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        UserRecyclerView();

    }

    private void UserRecyclerView() {

        // Ordering relies on each document having a comment_date field; Firestore leaves documents
        // that lack the field out of an orderBy query.
        Query baseQuery = mDatabase.orderBy("comment_date", Query.Direction.DESCENDING);
        // Pages hold 10 documents, and the next page is requested once the user scrolls within 5
        // items of the loaded end. With placeholders off, the list only grows as pages arrive, so
        // after two pages it holds 20 rows.
        PagedList.Config config = new PagedList.Config.Builder().setEnablePlaceholders(false)
                .setPrefetchDistance(5)
                .setPageSize(10)
                .build();
        // Passing the activity as lifecycle owner lets the adapter start and stop loading with the
        // activity's lifecycle, so no manual start or stop calls are needed.
        FirestorePagingOptions<CommentsClass> options = new FirestorePagingOptions.Builder<CommentsClass>()
                .setLifecycleOwner(this)
                .setQuery(baseQuery, config, CommentsClass.class)
                .build();

        mAdapter = new FirestorePagingAdapter<CommentsClass, CommentsHolder>(options) {
            @NonNull
            @Override
            public CommentsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new CommentsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.comments_item,
                        parent, false));
            }

            @Override
            protected void onBindViewHolder(@NonNull CommentsHolder holder, int position, @NonNull CommentsClass model) {
                holder.setItem(model);
            }

            // Mirrors load progress on the refresh spinner: both loading states show it, LOADED
            // and FINISHED hide it, and ERROR hides it and tells the user, who can pull to
            // refresh to try again.
            @Override
            protected void onLoadingStateChanged(@NonNull LoadingState state) {
                switch (state) {
                    case LOADING_INITIAL:
                    case LOADING_MORE:
                        mSwipeRefreshLayout.setRefreshing(true);
                        break;

                    case LOADED:
                        mSwipeRefreshLayout.setRefreshing(false);
                        break;

                    case FINISHED:
                        mSwipeRefreshLayout.setRefreshing(false);
                        break;

                    case ERROR:
                        mSwipeRefreshLayout.setRefreshing(false);
                        Toast.makeText(CommentsActivity.this, getString(R.string.something_went_wrong_please_try), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };

        mRecyclerView.setAdapter(mAdapter);
        // Each refresh has the same adapter drop its pages and load the first one again. The
        // adapter's initial load turns the spinner on through onLoadingStateChanged, and it is
        // cleared right after.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mAdapter.refresh();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_postcomment, menu);
        return true;
    }

    /**
     * Only the compose button is handled here and consumed by returning true; every other item,
     * such as home, goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {

            case R.id.menuPostCommentButton:
                Intent intent = new Intent(CommentsActivity.this, ReplyActivity.class);
                intent.putExtra("post_uid", post_uid);
                startActivity(intent);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        statusClass.UserStatus("online");
    }

    @Override
    protected void onPause() {
        super.onPause();
        statusClass.UserStatus("offline");
    }

}
