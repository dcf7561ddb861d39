/*
 * Shows moderators a paged, newest-first list of reported posts read from the Firestore path
 * reports/posts/reports. onCreate installs the toolbar, builds the collection reference and
 * prepares the RecyclerView, then calls ReportsRecyclerView, which relies on mDatabase and both
 * views being set. That method builds an ordered query and a FirestorePagingAdapter that inflates
 * admin_report_item rows and passes each ReportClass to AdminReportsPostsHolder.setItem. The
 * adapter's loading-state callback and the pull-to-refresh gesture share one SwipeRefreshLayout
 * spinner.
 */
package com.evrerex.colombiadating.Admin;

import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.evrerex.colombiadating.R;
import com.evrerex.colombiadating.Settings.ReportClass;

public class AdminReportsPostsActivity extends AppCompatActivity {

    private RecyclerView recycleViewAdminUsers;
    /**
     * Sub-collection reports under the posts document of the top-level reports collection; it must
     * be assigned before ReportsRecyclerView builds its query.
     */
    CollectionReference mDatabase;
    /**
     * Assigned in ReportsRecyclerView; the swipe listener reaches it later to call refresh.
     */
    FirestorePagingAdapter<ReportClass, AdminReportsPostsHolder> mAdapter;
    private SwipeRefreshLayout swipeRefreshAdminUsers;
    Toolbar toolbarAdminUsers;
    FirebaseUser firebaseUser;
    FirebaseFirestore firebaseFirestore;
    String currentUser;
    private AdView adViewScores;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin_report_activity);

        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        firebaseFirestore = FirebaseFirestore.getInstance();
        if (firebaseUser !=null){
            currentUser = firebaseUser.getUid();
        }

        toolbarAdminUsers = findViewById(R.id.toolbarAdminUsers);
        setSupportActionBar(toolbarAdminUsers);
        // Safe to dereference because setSupportActionBar has just made the toolbar the action
        // bar.
        getSupportActionBar().setTitle(getResources().getString(R.string.posts_reported));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbarAdminUsers.setNavigationOnClickListener(v -> finish());

        mDatabase = firebaseFirestore.collection("reports").document("posts").collection("reports");

        swipeRefreshAdminUsers = findViewById(R.id.swipeRefreshAdminUsers);
        recycleViewAdminUsers = findViewById(R.id.recycleViewAdminUsers);
        // RecyclerView may skip remeasuring itself when items are added, since its size is set by
        // the layout and not by the adapter's contents.
        recycleViewAdminUsers.setHasFixedSize(true);

        LinearLayoutManager recyclerLayoutManager = new LinearLayoutManager(this);
        recycleViewAdminUsers.setLayoutManager(recyclerLayoutManager);
        // Kept last because the method reads mDatabase, swipeRefreshAdminUsers and
        // recycleViewAdminUsers, which all get their values above.
        ReportsRecyclerView();
    }

    private void ReportsRecyclerView() {

        // Sorts by report_date so the most recent report is on top; a Firestore orderBy query
        // returns no documents that lack that field.
        Query baseQuery = mDatabase.orderBy("report_date", Query.Direction.DESCENDING);

        // Each page brings 10 documents, and the next page is requested once scrolling comes
        // within 5 items of the end of what is loaded. Without placeholders, the adapter count
        // counts only loaded rows.
        PagedList.Config config = new PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setPrefetchDistance(5)
                .setPageSize(10)
                .build();

        // Binding to this activity's lifecycle lets FirebaseUI start and stop listening by itself,
        // so the activity never calls startListening or stopListening.
        FirestorePagingOptions<ReportClass> options = new FirestorePagingOptions.Builder<ReportClass>()
                //use Lifecycleowner
                .setLifecycleOwner(this)
                .setQuery(baseQuery, config, ReportClass.class)
                .build();

        mAdapter = new FirestorePagingAdapter<ReportClass, AdminReportsPostsHolder>(options) {

            @NonNull
            @Override
            public AdminReportsPostsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new AdminReportsPostsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.admin_report_item, parent, false));
            }

            @Override
            protected void onBindViewHolder(@NonNull AdminReportsPostsHolder postHolder, int position, @NonNull ReportClass post) {
                // The snapshot has already been converted to ReportClass by the options, and the
                // holder gets the whole object to fill the row.
                postHolder.setItem(post);

            }


            @Override
            protected void onLoadingStateChanged(@NonNull LoadingState state) {
                // Initial and follow-up page loads fall through to the same branch and show the
                // spinner; loaded, error and finished all hide it.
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
                        Toast.makeText(AdminReportsPostsActivity.this, getString(R.string.something_went_wrong_please_try), Toast.LENGTH_SHORT).show();
                        break;
                    case FINISHED:
                        //Reached end of Data set
                        swipeRefreshAdminUsers.setRefreshing(false);
                        break;
                }
            }
        };

        recycleViewAdminUsers.setAdapter(mAdapter);
        // refresh reloads the query from its first page. The spinner is cleared right away, and
        // the loading-state callback turns it back on while the new pages arrive.
        swipeRefreshAdminUsers.setOnRefreshListener(() -> {
            mAdapter.refresh();
            swipeRefreshAdminUsers.setRefreshing(false);
        });
    }


}
