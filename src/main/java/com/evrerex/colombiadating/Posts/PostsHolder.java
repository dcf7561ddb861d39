/*
 * Binds one post from the feed into a reusable RecyclerView row and wires up its actions. setItem
 * fills the text, picture, relative date and author name and thumbnail from the PostsClass item.
 * It then reads the author's users document to refresh those values, and copies them back onto the
 * post document. Snapshot listeners that remove themselves after their first result fill in the
 * like state and the like and comment counts. Click handlers open comments, toggle a like, open
 * the author's profile, show an options menu and share the text. Rows whose post uid is null
 * collapse to zero height.
 */
package com.evrerex.colombiadating.Posts;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;
import com.evrerex.colombiadating.Profile.ProfileActivity;
import com.evrerex.colombiadating.R;
import com.evrerex.colombiadating.Settings.ReportActivity;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * The RecyclerView reuses one holder for many posts in turn. Each bind therefore overwrites
 * visibility, text, images and click listeners, and replaces the registration stored in each
 * listener slot it uses.
 */
public class PostsHolder extends RecyclerView.ViewHolder {

    /**
     * One Firestore handle, taken when the holder is built and shared by every read, write and
     * listener in this row.
     */
    FirebaseFirestore firebaseFirestore = FirebaseFirestore.getInstance();
    /**
     * The signed-in user as seen at construction. It is null when nobody is signed in, and then
     * currentUser stays null as well.
     */
    FirebaseUser firebaseUser;
    /**
     * Uid of the signed-in user. It keys the likes documents and decides which menu entries the
     * options popup shows. It is re-read from firebaseUser before each use in setItem, PostLikes
     * and userProfile.
     */
    String currentUser;

    /**
     * Snapshot listener registrations owned by this row. Where a slot is used, its old
     * registration is removed before a new one is stored. This keeps a rebound row from holding a
     * second live listener in the same slot.
     */
    ListenerRegistration listenerRegistrationOne;
    ListenerRegistration listenerRegistrationTwo;
    ListenerRegistration listenerRegistrationThree;
    ListenerRegistration listenerRegistrationFour;
    ListenerRegistration listenerRegistrationFive;
    /**
     * The Profile slot holds the read of the post author's users document. The Current slot holds
     * the read of the signed-in user's document, which is registered only inside the Profile
     * callback. Both are removed once the profile screen is launched or an error is shown.
     */
    ListenerRegistration listenerRegistrationProfile;
    ListenerRegistration listenerRegistrationCurrent;

    /**
     * View references resolved once in the constructor and reused on every bind.
     */
    LinearLayout linearLayoutPostsItemView;
    TextView textViewPostsItemPostsUser;
    RelativeTimeTextView relativeTimePostsItemPostsDate;
    TextView textViewPostsItemPostsTexts;
    ImageView imageViewPostsItemPostsThumb;
    ImageView imageViewPostsItemPostsImage;
    TextView textViewPostsItemPostsComment;
    TextView textViewPostsItemPostsLikesText;
    ImageView imageViewPostsItemPostsLikesImage;
    TextView textViewPostsItemPostsCountLikes;
    TextView textViewPostsItemPostsCountComments;
    TextView textViewPostsItemOptions;
    LinearLayout linearLayoutPostsShare;
    /**
     * The item most recently passed to setItem. The author-lookup callbacks compare it with the
     * item they captured and return early on a mismatch. That way a slow response for an earlier
     * post cannot overwrite the name or thumbnail of the post the row now shows.
     */
    PostsClass shownPost;

    /**
     * Resolves every child view from the inflated row once and captures the signed-in user. No
     * post data is shown until setItem runs.
     */
    public PostsHolder(@NonNull View itemView) {
        super(itemView);

        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser != null) {
            currentUser = firebaseUser.getUid();
        }

        linearLayoutPostsItemView = itemView.findViewById(R.id.linearLayoutPostsItemView);
        textViewPostsItemPostsUser = itemView.findViewById(R.id.textViewPostsItemPostsUser);
        relativeTimePostsItemPostsDate = itemView.findViewById(R.id.relativeTimePostsItemPostsDate);
        textViewPostsItemPostsTexts = itemView.findViewById(R.id.textViewPostsItemPostsTexts);
        imageViewPostsItemPostsThumb = itemView.findViewById(R.id.imageViewPostsItemPostsThumb);
        imageViewPostsItemPostsImage = itemView.findViewById(R.id.imageViewPostsItemPostsImage);
        textViewPostsItemPostsComment = itemView.findViewById(R.id.textViewPostsItemPostsComment);
        textViewPostsItemPostsLikesText = itemView.findViewById(R.id.textViewPostsItemPostsLikesText);
        imageViewPostsItemPostsLikesImage = itemView.findViewById(R.id.imageViewPostsItemPostsLikesImage);
        textViewPostsItemPostsCountLikes = itemView.findViewById(R.id.textViewPostsItemPostsCountLikes);
        textViewPostsItemPostsCountComments = itemView.findViewById(R.id.textViewPostsItemPostsCountComments);
        textViewPostsItemOptions = itemView.findViewById(R.id.textViewPostsItemOptions);
        linearLayoutPostsShare = itemView.findViewById(R.id.linearLayoutPostsShare);
    }

    /**
     * Called on every bind, possibly many times on the same holder. A non-null post uid shows and
     * wires the row. A null uid hides the row and skips every read and listener.
     */
    public void setItem(PostsClass item) {
        shownPost = item;

        if (item.getPost_uid() != null) {

            linearLayoutPostsItemView.setVisibility(View.VISIBLE);
            // Height is forced back to WRAP_CONTENT because a bind with a null uid on this same
            // reused view sets it to 0. Without this reset, a recycled row would stay invisible.
            ViewGroup.LayoutParams layoutParams = linearLayoutPostsItemView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            linearLayoutPostsItemView.setLayoutParams(layoutParams);

            // Refreshes the uid before it is used to key the like-state listener and the
            // options-menu check below.
            if (firebaseUser != null) {
                currentUser = firebaseUser.getUid();
            }

            // Expects post_texts to be non-null, because equals is called on it. An empty string
            // hides the text view, so no blank gap is left.
            if (!item.getPost_texts().equals("")) {
                textViewPostsItemPostsTexts.setText(item.getPost_texts());
                textViewPostsItemPostsTexts.setVisibility(View.VISIBLE);
            } else {
                textViewPostsItemPostsTexts.setVisibility(View.GONE);
            }

            // The literal value "image" stands for no attached picture and hides the image view.
            // Any other value is handed to Picasso as the load path.
            if (item.getPost_image().equals("image")) {
                imageViewPostsItemPostsImage.setVisibility(View.GONE);
            } else {
                Picasso.get().load(item.getPost_image()).into(imageViewPostsItemPostsImage);
                imageViewPostsItemPostsImage.setVisibility(View.VISIBLE);
            }
            // The post date is converted to epoch milliseconds. RelativeTimeTextView then shows
            // the elapsed time from this reference instead of a fixed date.
            long itemDate = item.getPost_date().getTime();
            relativeTimePostsItemPostsDate.setReferenceTime(itemDate);

            // When the post already carries a cached author name and thumbnail, they are shown at
            // once. The users document is still fetched so that a changed name or photo replaces
            // the cached copy.
            if(item.getPost_uname() != null && item.getPost_uthumb() != null){

                // Only the first word of the trimmed name is shown, with its first letter
                // upper-cased and the rest lower-cased. For example, "  maRIA jose " trims to
                // "maRIA jose", splits into ["maRIA", "jose"] and displays "Maria". A blank name
                // splits to [""], so the empty check yields "" and substring is never reached.
                String[] displayName = item.getPost_uname().trim().split(" ");
                String upperString = displayName[0].isEmpty() ? "" : displayName[0].substring(0, 1).toUpperCase() + displayName[0].substring(1).toLowerCase();
                textViewPostsItemPostsUser.setText(upperString);
                // The literal value "thumb" means the author has no photo, so the bundled default
                // profile drawable is used instead of a network load.
                if(item.getPost_uthumb().equals("thumb")){
                    imageViewPostsItemPostsThumb.setImageResource(R.drawable.profile_image);
                } else {
                    Picasso.get().load(item.getPost_uthumb()).into(imageViewPostsItemPostsThumb);
                }

                // A one-time read of the author's users document, keyed by the post's post_user
                // field.
                firebaseFirestore.collection("users").document(item.getPost_user()).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        // Drops the result if the row was rebound to another post while the read
                        // was in flight.
                        if (shownPost != item) {
                            return;
                        }
                        Map<String, Object> aboutMap = new HashMap<>();
                        // Copies the author's current name and thumbnail into a map. The map is
                        // written back onto the post document so that later binds have fresh
                        // cached values. When the author document does not exist, this branch
                        // changes nothing; the separate read below handles that case.
                        if(documentSnapshot.exists()){
                            String name = documentSnapshot.getString("user_name");
                            String thumb = documentSnapshot.getString("user_thumb");
                            aboutMap.put("post_uname", name);
                            aboutMap.put("post_uthumb", thumb);

                            // The same first-word formatting as above. A missing user_name is
                            // treated as an empty string, so the row shows an empty name.
                            String[] displayName = (name == null ? "" : name.trim()).split(" ");
                            String upperString = displayName[0].isEmpty() ? "" : displayName[0].substring(0, 1).toUpperCase() + displayName[0].substring(1).toLowerCase();
                            textViewPostsItemPostsUser.setText(upperString);
                            if(thumb != null && thumb.equals("thumb")){
                                imageViewPostsItemPostsThumb.setImageResource(R.drawable.profile_image);
                            } else {
                                Picasso.get().load(thumb).into(imageViewPostsItemPostsThumb);
                            }
                            // Writes post_uname and post_uthumb onto the post document. A field
                            // missing from the users document is written as null.
                            firebaseFirestore.collection("posts").document(item.getPost_uid()).update(aboutMap);
                        }
                    }
                });
            } else {
                // The post has no cached name or thumbnail, so the author area stays as the
                // previous bind left it until this read returns.
                firebaseFirestore.collection("users").document(item.getPost_user()).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        if (shownPost != item) {
                            return;
                        }
                        Map<String, Object> aboutMap = new HashMap<>();
                        if(documentSnapshot.exists()){
                            String name = documentSnapshot.getString("user_name");
                            String thumb = documentSnapshot.getString("user_thumb");
                            aboutMap.put("post_uname", name);
                            aboutMap.put("post_uthumb", thumb);

                            String[] displayName = (name == null ? "" : name.trim()).split(" ");
                            String upperString = displayName[0].isEmpty() ? "" : displayName[0].substring(0, 1).toUpperCase() + displayName[0].substring(1).toLowerCase();
                            textViewPostsItemPostsUser.setText(upperString);
                            if(thumb != null && thumb.equals("thumb")){
                                imageViewPostsItemPostsThumb.setImageResource(R.drawable.profile_image);
                            } else {
                                Picasso.get().load(thumb).into(imageViewPostsItemPostsThumb);
                            }
                        }else {
                            // When the author's users document is gone, the row shows the default
                            // picture and the localized deleted label, and the post document is
                            // removed.
                            imageViewPostsItemPostsThumb.setImageResource(R.drawable.profile_image);
                            textViewPostsItemPostsUser.setText(itemView.getResources().getString(R.string.deleted));
                            firebaseFirestore.collection("posts").document(item.getPost_uid()).delete();
                        }
                        // When the author exists, this caches the fetched name and thumbnail on
                        // the post document, the same as in the other branch.
                        firebaseFirestore.collection("posts").document(item.getPost_uid()).update(aboutMap);
                    }
                });
            }

            // Remove posts whose author no longer exists
            firebaseFirestore.collection("users").document(item.getPost_user()).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                @Override
                public void onSuccess(DocumentSnapshot documentSnapshot) {
                    // This runs for both branches above and has no shownPost guard, because it
                    // only deletes the post document and never touches the row's views.
                    if(!documentSnapshot.exists()) {
                        firebaseFirestore.collection("posts").document(item.getPost_uid()).delete();
                    }
                }
            });

            textViewPostsItemPostsComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the comments screen for this post. The screen receives only the post
                    // uid under the key post_uid.
                    Intent actComments = new Intent(itemView.getContext(), CommentsActivity.class);
                    actComments.putExtra("post_uid", item.getPost_uid());
                    itemView.getContext().startActivity(actComments);
                }
            });

            // Removes the like-state listener from a previous bind before reusing the slot.
            if (listenerRegistrationTwo != null) {
                listenerRegistrationTwo.remove();
            }
            // Listens on the likes document whose id is the signed-in user's uid. If that document
            // exists, this user has liked the post: the label turns pink and the filled icon is
            // shown. Otherwise the label is black and the outline icon is shown.
            listenerRegistrationTwo = firebaseFirestore.collection("posts").document(item.getPost_uid()).collection("likes").document(currentUser).addSnapshotListener(new EventListener<DocumentSnapshot>() {
                @Override
                public void onEvent(@Nullable DocumentSnapshot value, @Nullable FirebaseFirestoreException error) {
                    if(value != null) {
                        if (value.exists()) {
                            textViewPostsItemPostsLikesText.setTextColor(itemView.getResources().getColor(R.color.colorPink));
                            Picasso.get().load(R.drawable.tab_feed_like_on).into(imageViewPostsItemPostsLikesImage);
                        } else {
                            textViewPostsItemPostsLikesText.setTextColor(itemView.getResources().getColor(R.color.colorBlack));
                            Picasso.get().load(R.drawable.tab_feed_like_off).into(imageViewPostsItemPostsLikesImage);
                        }
                        // The listener removes itself after its first non-null snapshot, so it
                        // acts as a single read. Later like changes update these views directly in
                        // PostLikes.
                        listenerRegistrationTwo.remove();
                    }
                }
            });

            if (listenerRegistrationThree != null) {
                listenerRegistrationThree.remove();
            }
            // Counts the documents in the post's likes subcollection. For 0 the no-likes string is
            // shown. For 1 it shows "1 " followed by the singular label. For 7 it shows "7 "
            // followed by the plural label.
            listenerRegistrationThree = firebaseFirestore.collection("posts").document(item.getPost_uid()).collection("likes").addSnapshotListener(new EventListener<QuerySnapshot>() {
                @Override
                public void onEvent(@Nullable QuerySnapshot value, @Nullable FirebaseFirestoreException error) {
                    if (value != null) {
                        int countLikes = value.size();
                        if(countLikes == 0) {
                            textViewPostsItemPostsCountLikes.setText(itemView.getResources().getString(R.string.no_likes));
                        } else if (countLikes == 1) {
                            String getLikes = String.valueOf(countLikes) + " " + itemView.getResources().getString(R.string.one_likes);
                            textViewPostsItemPostsCountLikes.setText(getLikes);
                        } else {
                            String getLikes = String.valueOf(countLikes) + " " + itemView.getResources().getString(R.string.more_likes);
                            textViewPostsItemPostsCountLikes.setText(getLikes);
                        }
                        // The listener is removed after the first result, so the count shown stays
                        // at the value read when the row was bound.
                        listenerRegistrationThree.remove();
                    }
                }
            });

            if (listenerRegistrationFour != null) {
                listenerRegistrationFour.remove();
            }
            // Counts the comments subcollection in the same way as the likes. A count of 0 shows
            // the invitation to comment. A count of 1 uses the singular label, and anything higher
            // uses the plural label.
            listenerRegistrationFour = firebaseFirestore.collection("posts").document(item.getPost_uid()).collection("comments").addSnapshotListener(new EventListener<QuerySnapshot>() {
                @Override
                public void onEvent(@Nullable QuerySnapshot value, @Nullable FirebaseFirestoreException error) {
                    if (value != null) {
                        int countComments = value.size();
                        if(countComments == 0) {
                            textViewPostsItemPostsCountComments.setText(itemView.getResources().getString(R.string.be_the_first_to_comment));
                        } else if (countComments == 1) {
                            String getComments = String.valueOf(countComments) + " " + itemView.getResources().getString(R.string.one_comments);
                            textViewPostsItemPostsCountComments.setText(getComments);
                        } else {
                            String getComments = String.valueOf(countComments) + " " + itemView.getResources().getString(R.string.more_comments);
                            textViewPostsItemPostsCountComments.setText(getComments);
                        }
                        listenerRegistrationFour.remove();
                    }
                }
            });

            // The like label and the like icon both call PostLikes with the item captured at bind
            // time. Each call toggles the like according to the current stored state.
            textViewPostsItemPostsLikesText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PostLikes(item);
                }
            });

            imageViewPostsItemPostsLikesImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PostLikes(item);
                }
            });

            // The author's thumbnail, name and date all open the author's profile through
            // userProfile.
            imageViewPostsItemPostsThumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    userProfile(item);
                }
            });

            textViewPostsItemPostsUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    userProfile(item);
                }
            });

            relativeTimePostsItemPostsDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    userProfile(item);
                }
            });

            textViewPostsItemOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is inflated on every tap and anchored to the options view. Delete
                    // stays visible only on the signed-in user's own posts, and Report only on
                    // other users' posts. currentUser must be non-null here, because equals is
                    // called on it.
                    PopupMenu popup = new PopupMenu(itemView.getContext(), textViewPostsItemOptions);
                    popup.inflate(R.menu.menu_post_option);
                    if(!currentUser.equals(item.getPost_user())) {
                        popup.getMenu().findItem(R.id.menuPostOptionDelete).setVisible(false);
                    } else {
                        popup.getMenu().findItem(R.id.menuPostOptionReport).setVisible(false);
                    }
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            switch (menuItem.getItemId()) {

                                case R.id.menuPostOptionDelete:
                                    // Deleting removes only the post document. The row stays in
                                    // the list until the feed reloads, which is why the toast asks
                                    // the user to refresh.
                                    firebaseFirestore.collection("posts").document(item.getPost_uid()).delete().addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {
                                            Toast.makeText(itemView.getContext(), "Post deleted! Refresh now", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    break;

                                case R.id.menuPostOptionReport:
                                    // Opens the report screen with the post's text, image value,
                                    // author, uid and the report type "report_post".
                                    Intent actReport = new Intent(itemView.getContext(), ReportActivity.class);
                                    actReport.putExtra("post_texts", item.getPost_texts());
                                    actReport.putExtra("post_image", item.getPost_image());
                                    actReport.putExtra("post_user", item.getPost_user());
                                    actReport.putExtra("post_uid", item.getPost_uid());
                                    actReport.putExtra("report_type", "report_post");
                                    itemView.getContext().startActivity(actReport);
                                    break;
                            }
                            return false;
                        }
                    });
                    popup.show();
                }
            });

            linearLayoutPostsShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the post text is shared, never the picture. A fixed store line is
                    // appended after two line breaks. The ACTION_SEND text/plain intent is started
                    // directly. An empty text shows a toast instead.
                    if (!item.getPost_texts().equals("")) {
                        String shareBody = item.getPost_texts() +
                                " \n \nhttps://play.google.com/store/apps/details?id=com.evrerex.colombiadating";
                        Intent sharingIntent = new Intent();
                        sharingIntent.setAction(Intent.ACTION_SEND);
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                        sharingIntent.setType("text/plain");
                        itemView.getContext().startActivity(sharingIntent);
                    } else {
                        Toast.makeText(itemView.getContext(), itemView.getContext().getString(R.string.no_text_to_share), Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } else {
            // A post with a null uid is hidden and given zero height, so it takes no space in the
            // list.
            linearLayoutPostsItemView.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = linearLayoutPostsItemView.getLayoutParams();
            layoutParams.height = 0;
            linearLayoutPostsItemView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Toggles the signed-in user's like on a post. It reads the likes document keyed by the user's
     * uid. If the document is absent, it creates one holding the uid and the device's current
     * time. If the document is present, it deletes it. Views and a toast change only after the
     * write or delete succeeds. A failed delete shows nothing.
     */
    private void PostLikes(PostsClass item) {

        if (firebaseUser != null) {
            currentUser = firebaseUser.getUid();
        }

        // A second tap before the first snapshot arrives replaces the pending read instead of
        // adding a second one.
        if (listenerRegistrationFive != null) {
            listenerRegistrationFive.remove();
        }
        listenerRegistrationFive = firebaseFirestore.collection("posts").document(item.getPost_uid()).collection("likes").document(currentUser).addSnapshotListener(new EventListener<DocumentSnapshot>() {
            @Override
            public void onEvent(@Nullable DocumentSnapshot value, @Nullable FirebaseFirestoreException error) {
                if(value != null) {
                    if (!value.exists()) {
                        final Map<String, Object> likesMap = new HashMap<>();
                        likesMap.put("likes_user", currentUser);
                        // The document id is the user's uid, so one user can hold at most one like
                        // per post. likes_user stores the uid, and liked_user stores the
                        // device-clock time of the like.
                        likesMap.put("liked_user", Timestamp.now());
                        firebaseFirestore.collection("posts").document(item.getPost_uid()).collection("likes").document(currentUser).set(likesMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                if (task.isSuccessful()) {
                                    textViewPostsItemPostsLikesText.setTextColor(itemView.getResources().getColor(R.color.colorPink));
                                    Toast.makeText(itemView.getContext(), itemView.getResources().getString(R.string.you_liked_the_post), Toast.LENGTH_SHORT).show();
                                    Picasso.get().load(R.drawable.tab_feed_like_on).into(imageViewPostsItemPostsLikesImage);
                                } else {
                                    Toast.makeText(itemView.getContext(), itemView.getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else {
                        firebaseFirestore.collection("posts").document(item.getPost_uid()).collection("likes").document(currentUser).delete().addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                if (task.isSuccessful()) {
                                    textViewPostsItemPostsLikesText.setTextColor(itemView.getResources().getColor(R.color.colorBlack));
                                    Picasso.get().load(R.drawable.tab_feed_like_off).into(imageViewPostsItemPostsLikesImage);
                                    Toast.makeText(itemView.getContext(), itemView.getResources().getString(R.string.like_removed), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                    // The listener is removed right after its first snapshot is handled. Without
                    // this, it would receive the change it just wrote as a new event and toggle
                    // the like back.
                    listenerRegistrationFive.remove();
                }
            }
        });
    }

    /**
     * Opens the post author's profile screen. The author's users document is read first. Only then
     * is the signed-in user's document read. Fields from both are passed as string extras to
     * ProfileActivity, and both listeners are removed once the screen starts. If the author
     * document is missing or either read fails, a toast is shown instead.
     */
    private void userProfile(PostsClass pc) {

        if (firebaseUser != null) {
            currentUser = firebaseUser.getUid();
        }

        if (listenerRegistrationProfile != null) {
            listenerRegistrationProfile.remove();
        }
        listenerRegistrationProfile = firebaseFirestore.collection("users").document(pc.getPost_user()).addSnapshotListener(new EventListener<DocumentSnapshot>() {
            @Override
            public void onEvent(@Nullable DocumentSnapshot documentSnapshot, @Nullable FirebaseFirestoreException error) {
                if(documentSnapshot != null) {
                    if (documentSnapshot.exists()) {

                        // Each field is read with getString, so a field absent from the document
                        // is passed on as a null extra.
                        String user_profile_uid = documentSnapshot.getString("user_uid");
                        String user_profile_name = documentSnapshot.getString("user_name");
                        String user_profile_gender = documentSnapshot.getString("user_gender");
                        String user_profile_birthday = documentSnapshot.getString("user_birthday");
                        String user_profile_birthage = documentSnapshot.getString("user_birthage");
                        String user_profile_thumb = documentSnapshot.getString("user_thumb");
                        String user_profile_image = documentSnapshot.getString("user_image");
                        String user_profile_cover = documentSnapshot.getString("user_cover");
                        String user_profile_status = documentSnapshot.getString("user_status");
                        String user_profile_city = documentSnapshot.getString("user_city");
                        String user_profile_state = documentSnapshot.getString("user_state");
                        String user_profile_country = documentSnapshot.getString("user_country");
                        String user_profile_about = documentSnapshot.getString("user_about");
                        String user_profile_looking = documentSnapshot.getString("user_looking");
                        String user_profile_seeking = documentSnapshot.getString("user_seeking");
                        String user_profile_marital = documentSnapshot.getString("user_marital");
                        String user_profile_sexual = documentSnapshot.getString("user_sexual");
                        String user_profile_height = documentSnapshot.getString("user_height");
                        String user_profile_weight = documentSnapshot.getString("user_weight");
                        String user_profile_appearance = documentSnapshot.getString("user_appearance");
                        String user_profile_feature = documentSnapshot.getString("user_feature");
                        String user_profile_ethnicity = documentSnapshot.getString("user_ethnicity");
                        String user_profile_bodytype = documentSnapshot.getString("user_bodytype");
                        String user_profile_bodyart = documentSnapshot.getString("user_bodyart");
                        String user_profile_eyecolor = documentSnapshot.getString("user_eyecolor");
                        String user_profile_eyewear = documentSnapshot.getString("user_eyewear");
                        String user_profile_haircolor = documentSnapshot.getString("user_haircolor");
                        String user_profile_starsign = documentSnapshot.getString("user_starsign");
                        String user_profile_jobtitle = documentSnapshot.getString("user_jobtitle");
                        String user_profile_company = documentSnapshot.getString("user_company");
                        String user_profile_income = documentSnapshot.getString("user_income");
                        String user_profile_education = documentSnapshot.getString("user_education");
                        String user_profile_language = documentSnapshot.getString("user_language");
                        String user_profile_religion = documentSnapshot.getString("user_religion");
                        String user_profile_drinking = documentSnapshot.getString("user_drinking");
                        String user_profile_smoking = documentSnapshot.getString("user_smoking");
                        String user_profile_living = documentSnapshot.getString("user_living");
                        String user_profile_relocation = documentSnapshot.getString("user_relocation");
                        String user_profile_interests = documentSnapshot.getString("user_interests");
                        String user_profile_activities = documentSnapshot.getString("user_activities");
                        String user_profile_movies = documentSnapshot.getString("user_movies");
                        String user_profile_musics = documentSnapshot.getString("user_musics");
                        String user_profile_tvshows = documentSnapshot.getString("user_tvshows");
                        String user_profile_sports = documentSnapshot.getString("user_sports");
                        String user_profile_books = documentSnapshot.getString("user_books");
                        String show_profile_match = documentSnapshot.getString("show_match");
                        String share_profile_location = documentSnapshot.getString("share_location");
                        String share_profile_birthage = documentSnapshot.getString("share_birthage");
                        String block_profile_genders = documentSnapshot.getString("block_genders");
                        String block_profile_photos = documentSnapshot.getString("block_photos");
                        String allow_profile_verified = documentSnapshot.getString("allow_verified");
                        String allow_profile_premium = documentSnapshot.getString("allow_premium");
                        String allow_profile_country = documentSnapshot.getString("allow_country");
                        String user_profile_latitude = documentSnapshot.getString("user_latitude");
                        String user_profile_longitude = documentSnapshot.getString("user_longitude");
                        // user_cover is read a second time, so the same value goes out as both
                        // user_profile_cover and user_profile_cover_zero. It sits alongside the
                        // numbered user_cover1 to user_cover8 fields.
                        String user_profile_cover_zero = documentSnapshot.getString("user_cover");
                        String user_profile_cover_one = documentSnapshot.getString("user_cover1");
                        String user_profile_cover_two = documentSnapshot.getString("user_cover2");
                        String user_profile_cover_three = documentSnapshot.getString("user_cover3");
                        String user_profile_cover_four = documentSnapshot.getString("user_cover4");
                        String user_profile_cover_five = documentSnapshot.getString("user_cover5");
                        String user_profile_cover_six = documentSnapshot.getString("user_cover6");
                        String user_profile_cover_seven = documentSnapshot.getString("user_cover7");
                        String user_profile_cover_eight = documentSnapshot.getString("user_cover8");

                        // Clears a pending read of the signed-in user's document left by an
                        // earlier tap, before registering the new one.
                        if (listenerRegistrationCurrent != null) {
                            listenerRegistrationCurrent.remove();
                        }
                        // Reads the signed-in user's document by currentUser. Its location,
                        // gender, image, verification, premium, country and match settings go into
                        // the user_current extras.
                        listenerRegistrationCurrent = firebaseFirestore.collection("users").document(currentUser).addSnapshotListener(new EventListener<DocumentSnapshot>() {
                            @Override
                            public void onEvent(@Nullable DocumentSnapshot documentSnapshotCurrent, @Nullable FirebaseFirestoreException errorCurrent) {
                                // Any non-null snapshot launches the profile screen, even when the
                                // document does not exist. In that case every user_current extra
                                // is null.
                                if(documentSnapshotCurrent != null) {
                                    String userCurrentLatitude = documentSnapshotCurrent.getString("user_latitude");
                                    String userCurrentLongitude = documentSnapshotCurrent.getString("user_longitude");
                                    String userCurrentGender = documentSnapshotCurrent.getString("user_gender");
                                    String userCurrentImage = documentSnapshotCurrent.getString("user_image");
                                    String userCurrentVerified = documentSnapshotCurrent.getString("user_verified");
                                    String userCurrentPremium = documentSnapshotCurrent.getString("user_premium");
                                    String userCurrentCountry = documentSnapshotCurrent.getString("user_country");
                                    String userCurrentMatch = documentSnapshotCurrent.getString("show_match");

                                    Intent actProfile = new Intent(itemView.getContext(), ProfileActivity.class);
                                    actProfile.putExtra("user_current_gender", userCurrentGender);
                                    actProfile.putExtra("user_current_image", userCurrentImage);
                                    actProfile.putExtra("user_current_verified", userCurrentVerified);
                                    actProfile.putExtra("user_current_premium", userCurrentPremium);
                                    actProfile.putExtra("user_current_country", userCurrentCountry);
                                    actProfile.putExtra("user_current_match", userCurrentMatch);
                                    actProfile.putExtra("user_current_latitude", userCurrentLatitude);
                                    actProfile.putExtra("user_current_longitude", userCurrentLongitude);

                                    actProfile.putExtra("user_profile_uid", user_profile_uid);
                                    actProfile.putExtra("user_profile_name", user_profile_name);
                                    actProfile.putExtra("user_profile_gender", user_profile_gender);
                                    actProfile.putExtra("user_profile_birthday", user_profile_birthday);
                                    actProfile.putExtra("user_profile_birthage", user_profile_birthage);
                                    actProfile.putExtra("user_profile_thumb", user_profile_thumb);
                                    actProfile.putExtra("user_profile_image", user_profile_image);
                                    actProfile.putExtra("user_profile_cover", user_profile_cover);
                                    actProfile.putExtra("user_profile_status", user_profile_status);
                                    actProfile.putExtra("user_profile_city", user_profile_city);
                                    actProfile.putExtra("user_profile_state", user_profile_state);
                                    actProfile.putExtra("user_profile_country", user_profile_country);
                                    actProfile.putExtra("user_profile_about", user_profile_about);
                                    actProfile.putExtra("user_profile_looking", user_profile_looking);
                                    actProfile.putExtra("user_profile_seeking", user_profile_seeking);
                                    actProfile.putExtra("user_profile_marital", user_profile_marital);
                                    actProfile.putExtra("user_profile_sexual", user_profile_sexual);
                                    actProfile.putExtra("user_profile_height", user_profile_height);
                                    actProfile.putExtra("user_profile_weight", user_profile_weight);
                                    actProfile.putExtra("user_profile_appearance", user_profile_appearance);
                                    actProfile.putExtra("user_profile_feature", user_profile_feature);
                                    actProfile.putExtra("user_profile_ethnicity", user_profile_ethnicity);
                                    actProfile.putExtra("user_profile_bodytype", user_profile_bodytype);
                                    actProfile.putExtra("user_profile_bodyart", user_profile_bodyart);
                                    actProfile.putExtra("user_profile_eyecolor", user_profile_eyecolor);
                                    actProfile.putExtra("user_profile_eyewear", user_profile_eyewear);
                                    actProfile.putExtra("user_profile_haircolor", user_profile_haircolor);
                                    actProfile.putExtra("user_profile_starsign", user_profile_starsign);
                                    actProfile.putExtra("user_profile_jobtitle", user_profile_jobtitle);
                                    actProfile.putExtra("user_profile_company", user_profile_company);
                                    actProfile.putExtra("user_profile_income", user_profile_income);
                                    actProfile.putExtra("user_profile_education", user_profile_education);
                                    actProfile.putExtra("user_profile_language", user_profile_language);
                                    actProfile.putExtra("user_profile_religion", user_profile_religion);
                                    actProfile.putExtra("user_profile_drinking", user_profile_drinking);
                                    actProfile.putExtra("user_profile_smoking", user_profile_smoking);
                                    actProfile.putExtra("user_profile_living", user_profile_living);
                                    actProfile.putExtra("user_profile_relocation", user_profile_relocation);
                                    actProfile.putExtra("user_profile_interests", user_profile_interests);
                                    actProfile.putExtra("user_profile_activities", user_profile_activities);
                                    actProfile.putExtra("user_profile_movies", user_profile_movies);
                                    actProfile.putExtra("user_profile_musics", user_profile_musics);
                                    actProfile.putExtra("user_profile_tvshows", user_profile_tvshows);
                                    actProfile.putExtra("user_profile_sports", user_profile_sports);
                                    actProfile.putExtra("user_profile_books", user_profile_books);
                                    actProfile.putExtra("show_profile_match", show_profile_match);
                                    actProfile.putExtra("share_profile_location", share_profile_location);
                                    actProfile.putExtra("share_profile_birthage", share_profile_birthage);
                                    actProfile.putExtra("block_profile_genders", block_profile_genders);
                                    actProfile.putExtra("block_profile_photos", block_profile_photos);
                                    actProfile.putExtra("allow_profile_verified", allow_profile_verified);
                                    actProfile.putExtra("allow_profile_premium", allow_profile_premium);
                                    actProfile.putExtra("allow_profile_country", allow_profile_country);
                                    actProfile.putExtra("user_profile_latitude", user_profile_latitude);
                                    actProfile.putExtra("user_profile_longitude", user_profile_longitude);
                                    actProfile.putExtra("user_profile_cover_zero", user_profile_cover_zero);
                                    actProfile.putExtra("user_profile_cover_one", user_profile_cover_one);
                                    actProfile.putExtra("user_profile_cover_two", user_profile_cover_two);
                                    actProfile.putExtra("user_profile_cover_three", user_profile_cover_three);
                                    actProfile.putExtra("user_profile_cover_four", user_profile_cover_four);
                                    actProfile.putExtra("user_profile_cover_five", user_profile_cover_five);
                                    actProfile.putExtra("user_profile_cover_six", user_profile_cover_six);
                                    actProfile.putExtra("user_profile_cover_seven", user_profile_cover_seven);
                                    actProfile.putExtra("user_profile_cover_eight", user_profile_cover_eight);

                                    // Both listeners are removed right after launch, so a later
                                    // change to either document does not open the profile screen
                                    // again.
                                    itemView.getContext().startActivity(actProfile);
                                    listenerRegistrationProfile.remove();
                                    listenerRegistrationCurrent.remove();
                                } else if (errorCurrent != null) {
                                    listenerRegistrationProfile.remove();
                                    listenerRegistrationCurrent.remove();
                                    Toast.makeText(itemView.getContext(), errorCurrent.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else {
                        // The author's document no longer exists, so the profile-removed message
                        // is shown and only the author listener needs removing.
                        Toast.makeText(itemView.getContext(), itemView.getResources().getString(R.string.user_profile_is_removed_or_deleted), Toast.LENGTH_SHORT).show();
                        listenerRegistrationProfile.remove();
                    }
                } else if (error != null) {
                    listenerRegistrationProfile.remove();
                    Toast.makeText(itemView.getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
