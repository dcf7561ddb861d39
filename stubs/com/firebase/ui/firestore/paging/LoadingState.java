// Stand-in for FirebaseUI Firestore's paging LoadingState (its served AAR can't be resolved here).
package com.firebase.ui.firestore.paging;

public enum LoadingState {
    LOADING_INITIAL, LOADING_MORE, LOADED, FINISHED, ERROR
}
