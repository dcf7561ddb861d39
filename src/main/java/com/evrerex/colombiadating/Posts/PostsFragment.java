package com.evrerex.colombiadating.Posts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.firebase.ui.firestore.paging.FirestorePagingAdapter;
import com.firebase.ui.firestore.paging.FirestorePagingOptions;
import com.firebase.ui.firestore.paging.LoadingState;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.evrerex.colombiadating.R;

public class PostsFragment extends Fragment {

    FirebaseFirestore firebaseFirestore = FirebaseFirestore.getInstance();

    ShimmerFrameLayout shimmerFrameLayoutPosts;
    LinearLayout linearLayoutPostsEmpty;

    FirestorePagingAdapter<PostsClass, PostsHolder> mAdapter;
    Query baseQuery;

    private SwipeRefreshLayout swipeRefreshLayoutPosts;
    private RecyclerView recyclerViewPosts;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.posts_fragment, container, false);

        swipeRefreshLayoutPosts = view.findViewById(R.id.swipeRefreshLayoutPosts);
        swipeRefreshLayoutPosts.setVisibility(View.GONE);

        linearLayoutPostsEmpty = view.findViewById(R.id.linearLayoutPostsEmpty);
        linearLayoutPostsEmpty.setVisibility(View.GONE);

        shimmerFrameLayoutPosts = view.findViewById(R.id.shimmerFrameLayoutPosts);
        shimmerFrameLayoutPosts.setVisibility(View.VISIBLE);
        shimmerFrameLayoutPosts.startShimmer();

        recyclerViewPosts = view.findViewById(R.id.recyclerViewPosts);
        recyclerViewPosts.setLayoutManager(new LinearLayoutManager(getContext()));

        //NEWEST POSTS FIRST
        baseQuery = firebaseFirestore.collection("posts").orderBy("post_date", Query.Direction.DESCENDING);

        PostsFirebaseDisplay();

        return view;
    }

    private void PostsFirebaseDisplay() {
        PagedList.Config config = new PagedList.Config.Builder().setEnablePlaceholders(false)
                .setPrefetchDistance(2).setPageSize(6).build();

        FirestorePagingOptions<PostsClass> options = new FirestorePagingOptions.Builder<PostsClass>()
                .setLifecycleOwner(this).setQuery(baseQuery, config, PostsClass.class).build();

        mAdapter = new FirestorePagingAdapter<PostsClass, PostsHolder>(options) {
            @NonNull
            @Override
            public PostsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.posts_item, parent, false);

                return new PostsHolder(view);
            }

            @Override
            protected void onBindViewHolder(@NonNull PostsHolder holder, int position, @NonNull PostsClass model) {
                holder.setItem(model);
            }

            @Override
            protected void onLoadingStateChanged(@NonNull LoadingState state) {
                switch (state) {
                    case LOADING_INITIAL:
                    case LOADING_MORE:

                        swipeRefreshLayoutPosts.setRefreshing(true);

                        break;
                    case LOADED:
                        swipeRefreshLayoutPosts.setVisibility(View.VISIBLE);

                        shimmerFrameLayoutPosts.stopShimmer();
                        shimmerFrameLayoutPosts.setVisibility(View.GONE);

                        linearLayoutPostsEmpty.setVisibility(View.GONE);
                        swipeRefreshLayoutPosts.setRefreshing(false);

                        break;
                    case FINISHED:
                        baseQuery.get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                            @Override
                            public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                                if (queryDocumentSnapshots.size() != 0) {
                                    swipeRefreshLayoutPosts.setRefreshing(false);
                                } else {
                                    swipeRefreshLayoutPosts.setVisibility(View.GONE);

                                    shimmerFrameLayoutPosts.stopShimmer();
                                    shimmerFrameLayoutPosts.setVisibility(View.GONE);

                                    linearLayoutPostsEmpty.setVisibility(View.VISIBLE);
                                    swipeRefreshLayoutPosts.setRefreshing(false);
                                }
                            }
                        });
                        break;
                    case ERROR:
                        swipeRefreshLayoutPosts.setVisibility(View.VISIBLE);
                        shimmerFrameLayoutPosts.stopShimmer();
                        shimmerFrameLayoutPosts.setVisibility(View.GONE);
                        swipeRefreshLayoutPosts.setRefreshing(false);
                        Toast.makeText(swipeRefreshLayoutPosts.getContext(), R.string.something_went_wrong_please_try, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };

        recyclerViewPosts.setAdapter(mAdapter);

        swipeRefreshLayoutPosts.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mAdapter.refresh();
            }
        });
    }
}
