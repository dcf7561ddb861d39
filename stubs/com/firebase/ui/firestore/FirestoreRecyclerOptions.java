// Stand-in for FirebaseUI Firestore's FirestoreRecyclerOptions (its served AAR can't be resolved here).
package com.firebase.ui.firestore;

import androidx.lifecycle.LifecycleOwner;

import com.google.firebase.firestore.Query;

public class FirestoreRecyclerOptions<T> {
    final Query query;
    final Class<T> modelClass;
    final LifecycleOwner owner;

    FirestoreRecyclerOptions(Query query, Class<T> modelClass, LifecycleOwner owner) {
        this.query = query;
        this.modelClass = modelClass;
        this.owner = owner;
    }

    public static class Builder<T> {
        private Query query;
        private Class<T> modelClass;
        private LifecycleOwner owner;

        public Builder<T> setLifecycleOwner(LifecycleOwner owner) {
            this.owner = owner;
            return this;
        }

        public Builder<T> setQuery(Query query, Class<T> modelClass) {
            this.query = query;
            this.modelClass = modelClass;
            return this;
        }

        /**
         * build accepts a missing query here; FirebaseUI's build throws when setQuery was never
         * called.
         */
        public FirestoreRecyclerOptions<T> build() {
            return new FirestoreRecyclerOptions<>(query, modelClass, owner);
        }
    }
}
