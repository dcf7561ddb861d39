// Stand-in for FirebaseUI Firestore's FirestorePagingOptions (its served AAR can't be resolved here).
package com.firebase.ui.firestore.paging;

import androidx.lifecycle.LifecycleOwner;
import androidx.paging.PagedList;

import com.google.firebase.firestore.Query;

public class FirestorePagingOptions<T> {
    final Query query;
    final PagedList.Config config;
    final Class<T> modelClass;
    final LifecycleOwner owner;

    FirestorePagingOptions(Query query, PagedList.Config config, Class<T> modelClass, LifecycleOwner owner) {
        this.query = query;
        this.config = config;
        this.modelClass = modelClass;
        this.owner = owner;
    }

    public static class Builder<T> {
        private Query query;
        private PagedList.Config config;
        private Class<T> modelClass;
        private LifecycleOwner owner;

        public Builder<T> setLifecycleOwner(LifecycleOwner owner) {
            this.owner = owner;
            return this;
        }

        public Builder<T> setQuery(Query query, PagedList.Config config, Class<T> modelClass) {
            this.query = query;
            this.config = config;
            this.modelClass = modelClass;
            return this;
        }

        /**
         * build accepts a missing query here; FirebaseUI's build throws when setQuery was never
         * called.
         */
        public FirestorePagingOptions<T> build() {
            return new FirestorePagingOptions<>(query, config, modelClass, owner);
        }
    }
}
