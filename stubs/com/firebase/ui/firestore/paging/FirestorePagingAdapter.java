// Stand-in for FirebaseUI Firestore's FirestorePagingAdapter (its served AAR can't be resolved here): pages the query with limit/startAfter.
package com.firebase.ui.firestore.paging;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;

public abstract class FirestorePagingAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private FirestorePagingOptions<T> mOptions;
    private final List<DocumentSnapshot> mSnapshots = new ArrayList<>();
    private boolean mStarted, mLoading, mFinished, mFailed, mFailedInitial;
    private int mGeneration;
    /**
     * Only ON_START and ON_DESTROY are handled and there is no stopListening, so loaded pages stay
     * through a stop; FirebaseUI's paging adapter also stops listening on ON_STOP.
     */
    private final LifecycleEventObserver mObserver = new LifecycleEventObserver() {
        @Override
        public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_START) {
                startListening();
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                source.getLifecycle().removeObserver(this);
            }
        }
    };

    public FirestorePagingAdapter(@NonNull FirestorePagingOptions<T> options) {
        mOptions = options;
        if (options.owner != null) {
            options.owner.getLifecycle().addObserver(mObserver);
        }
    }

    /** Replaces the options: observes the new owner in place of the old one and, once started, loads the new query from its first page. */
    public void updateOptions(@NonNull FirestorePagingOptions<T> options) {
        if (mOptions.owner != null) {
            mOptions.owner.getLifecycle().removeObserver(mObserver);
        }
        mOptions = options;
        if (options.owner != null) {
            options.owner.getLifecycle().addObserver(mObserver);
        }
        if (mStarted) {
            refresh();
        }
    }

    /** Loads the first page once; later calls do nothing. */
    public void startListening() {
        if (!mStarted) {
            mStarted = true;
            load(true);
        }
    }

    /** Re-runs the load that failed. */
    public void retry() {
        if (mFailed) {
            load(mFailedInitial);
        }
    }

    /** Drops what is loaded and loads again from the first page. */
    public void refresh() {
        mStarted = true;
        mGeneration++;
        mSnapshots.clear();
        notifyDataSetChanged();
        load(true);
    }

    private void load(final boolean initial) {
        final int size = initial ? mOptions.config.initialLoadSizeHint : mOptions.config.pageSize;
        Query query = mOptions.query;
        if (!initial) {
            query = query.startAfter(mSnapshots.get(mSnapshots.size() - 1));
        }
        final int generation = mGeneration;
        mLoading = true;
        mFailed = false;
        mFinished = false;
        onLoadingStateChanged(initial ? LoadingState.LOADING_INITIAL : LoadingState.LOADING_MORE);
        query.limit(size).get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                if (generation != mGeneration) {
                    return;
                }
                mLoading = false;
                if (!task.isSuccessful()) {
                    mFailed = true;
                    mFailedInitial = initial;
                    onLoadingStateChanged(LoadingState.ERROR);
                    return;
                }
                List<DocumentSnapshot> page = task.getResult().getDocuments();
                int start = mSnapshots.size();
                mSnapshots.addAll(page);
                notifyItemRangeInserted(start, page.size());
                mFinished = page.size() < size;
                // As FirebaseUI reports it: LOADED for a page that brought documents, FINISHED once no more are left.
                if (!page.isEmpty()) {
                    onLoadingStateChanged(LoadingState.LOADED);
                }
                if (mFinished) {
                    onLoadingStateChanged(LoadingState.FINISHED);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mSnapshots.size();
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        if (!mLoading && !mFinished && !mFailed && position >= mSnapshots.size() - mOptions.config.prefetchDistance) {
            load(false);
        }
        onBindViewHolder(holder, position, mSnapshots.get(position).toObject(mOptions.modelClass));
    }

    protected abstract void onBindViewHolder(@NonNull VH holder, int position, @NonNull T model);

    protected void onLoadingStateChanged(@NonNull LoadingState state) {
    }
}
