package com.evrerex.colombiadating.Chats;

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
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.evrerex.colombiadating.Message.MessageClass;
import com.evrerex.colombiadating.R;

public class ChatsFragment extends Fragment {

    FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
    FirebaseFirestore firebaseFirestore = FirebaseFirestore.getInstance();

    ShimmerFrameLayout shimmerFrameLayoutChats;
    LinearLayout linearLayoutChatsEmpty;

    FirestorePagingAdapter<MessageClass, ChatsHolder> mAdapter;
    Query baseQuery;
    String currentUser;

    private SwipeRefreshLayout swipeRefreshLayoutChats;
    private RecyclerView recyclerViewChats;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chats_fragment, container, false);

        if (firebaseUser != null) {
            currentUser = firebaseUser.getUid();
        }

        swipeRefreshLayoutChats = view.findViewById(R.id.swipeRefreshLayoutChats);
        swipeRefreshLayoutChats.setVisibility(View.GONE);

        linearLayoutChatsEmpty = view.findViewById(R.id.linearLayoutChatsEmpty);
        linearLayoutChatsEmpty.setVisibility(View.GONE);

        shimmerFrameLayoutChats = view.findViewById(R.id.shimmerFrameLayoutChats);
        shimmerFrameLayoutChats.setVisibility(View.VISIBLE);
        shimmerFrameLayoutChats.startShimmer();

        recyclerViewChats = view.findViewById(R.id.recyclerViewChats);
        recyclerViewChats.setLayoutManager(new LinearLayoutManager(getContext()));

        //MY CONVERSATIONS, LATEST MESSAGE FIRST
        baseQuery = firebaseFirestore.collection("users").document(currentUser).collection("chats").orderBy("user_datesent", Query.Direction.DESCENDING);

        ChatsFirebaseDisplay();

        return view;
    }

    private void ChatsFirebaseDisplay() {
        PagedList.Config config = new PagedList.Config.Builder().setEnablePlaceholders(false)
                .setPrefetchDistance(2).setPageSize(6).build();

        FirestorePagingOptions<MessageClass> options = new FirestorePagingOptions.Builder<MessageClass>()
                .setLifecycleOwner(this).setQuery(baseQuery, config, MessageClass.class).build();

        mAdapter = new FirestorePagingAdapter<MessageClass, ChatsHolder>(options) {
            @NonNull
            @Override
            public ChatsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chats_item, parent, false);

                return new ChatsHolder(view);
            }

            @Override
            protected void onBindViewHolder(@NonNull ChatsHolder holder, int position, @NonNull MessageClass model) {
                holder.setItem(model);
            }

            @Override
            protected void onLoadingStateChanged(@NonNull LoadingState state) {
                switch (state) {
                    case LOADING_INITIAL:
                    case LOADING_MORE:

                        swipeRefreshLayoutChats.setRefreshing(true);

                        break;
                    case LOADED:
                        swipeRefreshLayoutChats.setVisibility(View.VISIBLE);

                        shimmerFrameLayoutChats.stopShimmer();
                        shimmerFrameLayoutChats.setVisibility(View.GONE);

                        linearLayoutChatsEmpty.setVisibility(View.GONE);
                        swipeRefreshLayoutChats.setRefreshing(false);

                        break;
                    case FINISHED:
                        baseQuery.get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                            @Override
                            public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                                if (queryDocumentSnapshots.size() != 0) {
                                    swipeRefreshLayoutChats.setRefreshing(false);
                                } else {
                                    swipeRefreshLayoutChats.setVisibility(View.GONE);

                                    shimmerFrameLayoutChats.stopShimmer();
                                    shimmerFrameLayoutChats.setVisibility(View.GONE);

                                    linearLayoutChatsEmpty.setVisibility(View.VISIBLE);
                                    swipeRefreshLayoutChats.setRefreshing(false);
                                }
                            }
                        });
                        break;
                    case ERROR:
                        swipeRefreshLayoutChats.setVisibility(View.VISIBLE);
                        shimmerFrameLayoutChats.stopShimmer();
                        shimmerFrameLayoutChats.setVisibility(View.GONE);
                        swipeRefreshLayoutChats.setRefreshing(false);
                        Toast.makeText(swipeRefreshLayoutChats.getContext(), R.string.something_went_wrong_please_try, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };

        recyclerViewChats.setAdapter(mAdapter);

        swipeRefreshLayoutChats.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mAdapter.refresh();
            }
        });
    }
}
