// Stand-in for FirebaseUI Firestore's FirestoreRecyclerAdapter (its served AAR can't be resolved here): a live list from a snapshot listener.
package com.firebase.ui.firestore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;

public abstract class FirestoreRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final FirestoreRecyclerOptions<T> mOptions;
    private List<DocumentSnapshot> mSnapshots = new ArrayList<>();
    private ListenerRegistration mRegistration;

    public FirestoreRecyclerAdapter(@NonNull FirestoreRecyclerOptions<T> options) {
        mOptions = options;
        if (options.owner != null) {
            options.owner.getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_START) {
                        startListening();
                    } else if (event == Lifecycle.Event.ON_STOP) {
                        stopListening();
                    } else if (event == Lifecycle.Event.ON_DESTROY) {
                        source.getLifecycle().removeObserver(this);
                    }
                }
            });
        }
    }

    public void startListening() {
        if (mRegistration == null) {
            mRegistration = mOptions.query.addSnapshotListener(new EventListener<QuerySnapshot>() {
                @Override
                public void onEvent(@Nullable QuerySnapshot value, @Nullable FirebaseFirestoreException e) {
                    // A failed listen arrives with a null value and is dropped here, leaving the
                    // rows as they were; FirebaseUI passes the exception to the adapter's onError,
                    // which this stub lacks.
                    if (value == null || mRegistration == null) {
                        return;
                    }
                    mSnapshots = new ArrayList<>(value.getDocuments());
                    // Each snapshot redraws the whole list here; FirebaseUI notifies per inserted,
                    // changed, moved or removed item.
                    notifyDataSetChanged();
                    onDataChanged();
                }
            });
        }
    }

    public void stopListening() {
        if (mRegistration != null) {
            mRegistration.remove();
            mRegistration = null;
            mSnapshots = new ArrayList<>();
            notifyDataSetChanged();
        }
    }

    @NonNull
    public T getItem(int position) {
        return mSnapshots.get(position).toObject(mOptions.modelClass);
    }

    @Override
    public int getItemCount() {
        return mSnapshots.size();
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        onBindViewHolder(holder, position, getItem(position));
    }

    protected abstract void onBindViewHolder(@NonNull VH holder, int position, @NonNull T model);

    /** Called after each snapshot has replaced the list. */
    public void onDataChanged() {
    }
}
