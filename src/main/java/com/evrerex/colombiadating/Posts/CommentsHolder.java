/*
 * Binds one comment from a post's Firestore comments collection to a list row: its text, its
 * relative date, the author's first name and avatar, a tap target and an options menu. setItem
 * first paints whatever name and thumbnail are cached on the comment. It then reads the author's
 * users document to repaint them and write the fresh values back onto the comment, or to delete
 * the comment when that user document is gone. Because RecyclerView reuses the holder for
 * different comments, shownComment records the item now bound, and late reads for an earlier item
 * are dropped. Tapping the row runs userProfile, which chains two snapshot listeners, author then
 * viewer, to build the profile screen's extras, and removes them once it launches.
 */
package com.evrerex.colombiadating.Posts;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.evrerex.colombiadating.Profile.ProfileActivity;
import com.evrerex.colombiadating.R;
import com.evrerex.colombiadating.Settings.ReportActivity;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * Owns the views of one row and remembers the comment and listeners tied to it; this state
 * outlives a single bind because the list recycles holders.
 */
public class CommentsHolder extends RecyclerView.ViewHolder {
    /**
     * One shared Firestore entry point for every read, update and delete this row issues.
     */
    FirebaseFirestore firebaseFirestore = FirebaseFirestore.getInstance();
    /**
     * Signed-in user captured once at construction; userProfile takes the uid from this same
     * object again at tap time.
     */
    FirebaseUser firebaseUser;
    /**
     * currentUser stays null when nobody is signed in; comments_image keeps the bound comment's
     * cached thumbnail so the Report action can pass it on even after the author lookup has
     * repainted the avatar.
     */
    String currentUser, comments_image;
    TextView textCommentsUser, textCommentsText, textViewCommentsItemOptions;
    RelativeTimeTextView textCommentsDate;
    /**
     * listenerRegistrationProfile and listenerRegistrationCurrent hold the snapshot listeners
     * opened by userProfile, so a new tap can remove old ones first and each can be removed after
     * one launch.
     */
    ListenerRegistration listenerRegistrationProfile, listenerRegistrationCurrent, listenerRegistrationOne;
    ImageView imageCommentsImage;
    LinearLayout linearLayoutCommentsItem;
    /**
     * The comment currently bound; async callbacks compare against it by reference to tell whether
     * the row still shows their comment.
     */
    CommentsClass shownComment;

    /**
     * Looks up each child view once so that binding only sets content; findViewById gives null for
     * an id missing from the row layout.
     */
    public CommentsHolder(View itemView) {
        super(itemView);
        // getCurrentUser returns null when signed out, in which case currentUser is left null.
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser != null) {
            currentUser = firebaseUser.getUid();
        }
        textCommentsUser = itemView.findViewById(R.id.textCommentsUser);
        textCommentsDate = itemView.findViewById(R.id.textCommentsDate);
        textCommentsText = itemView.findViewById(R.id.textCommentsText);
        imageCommentsImage = itemView.findViewById(R.id.imageCommentsImage);
        linearLayoutCommentsItem = itemView.findViewById(R.id.linearLayoutCommentsItem);
        textViewCommentsItemOptions = itemView.findViewById(R.id.textViewCommentsItemOptions);
    }

    /**
     * Fills the row for post and re-registers both click listeners, replacing those from the
     * previous bind. Display is two-phase: cached fields at once, then an asynchronous users
     * lookup that corrects them.
     */
    public void setItem(final CommentsClass post) {
        // Set before any fetch starts so that the callbacks' identity check sees this post as
        // current.
        shownComment = post;
        comments_image = post.getComment_uthumb();
        // Null or empty text uses GONE so the row collapses; the VISIBLE branch undoes a hide left
        // behind by an earlier bind of this recycled row.
        if (post.getComment_texts() != null && !post.getComment_texts().equals("")) {
            textCommentsText.setText(post.getComment_texts());
            textCommentsText.setVisibility(View.VISIBLE);
        } else {
            textCommentsText.setVisibility(View.GONE);
        }
        // comment_date is required: getTime() is called on it unconditionally, and its epoch
        // milliseconds become the reference time the view counts from.
        textCommentsDate.setReferenceTime(post.getComment_date().getTime());
        // Both cached name and thumbnail present: show them now and refresh in the background.
        // Either one missing: the else branch leaves the views untouched until its lookup fills
        // them.
        if (post.getComment_uname() != null && post.getComment_uthumb() != null) {
            // Only the first space-separated word is shown, capitalised: "  jOHN doe " trims to
            // "jOHN doe", splits to ["jOHN", "doe"] and yields "John".
            String[] string_name = post.getComment_uname().trim().split(" ");
            // An empty or all-space name splits to a single empty string, and the isEmpty check
            // turns that into an empty label instead of calling substring on it.
            String name = string_name[0].isEmpty() ? "" : string_name[0].substring(0, 1).toUpperCase() + string_name[0].substring(1).toLowerCase();
            textCommentsUser.setText(name);
            // The literal value "thumb" selects the bundled placeholder drawable instead of a
            // network load; any other value is passed to Picasso as the image path.
            if (post.getComment_uthumb() != null && post.getComment_uthumb().equals("thumb")) {
                imageCommentsImage.setImageResource(R.drawable.profile_image);
            } else {
                // Picasso loads asynchronously into the view and replaces any earlier request
                // aimed at the same ImageView, so a recycled row does not end up with the previous
                // comment's picture.
                Picasso.get().load(post.getComment_uthumb()).into(imageCommentsImage);
            }
            // Refresh path: re-read the author's profile so that a new name or avatar shows up
            // even when the copy cached on the comment is out of date.
            firebaseFirestore.collection("users").document(post.getComment_user()).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                @Override
                public void onSuccess(DocumentSnapshot documentSnapshot) {
                    // The holder may have been rebound to another comment while the read was in
                    // flight; painting now would put this author's name on someone else's comment.
                    if (shownComment != post) {
                        return;
                    }
                    // Holds only the two copied fields, so the later update changes nothing else
                    // on the comment document.
                    Map<String, Object> userMap = new HashMap<>();
                    if (documentSnapshot.exists()) {
                        String comment_uname = documentSnapshot.getString("user_name");
                        String comment_uthumb = documentSnapshot.getString("user_thumb");
                        userMap.put("comment_uname", comment_uname);
                        userMap.put("comment_uthumb", comment_uthumb);
                        // Same first-word formatting as above, with a null user_name treated as an
                        // empty string.
                        String[] string_name = (comment_uname == null ? "" : comment_uname.trim()).split(" ");
                        String name = string_name[0].isEmpty() ? "" : string_name[0].substring(0, 1).toUpperCase() + string_name[0].substring(1).toLowerCase();
                        textCommentsUser.setText(name);
                        if (comment_uthumb != null && comment_uthumb.equals("thumb")) {
                            imageCommentsImage.setImageResource(R.drawable.profile_image);
                        } else {
                            Picasso.get().load(comment_uthumb).into(imageCommentsImage);
                        }
                        // Writes the fresh name and thumbnail back onto the comment so that later
                        // binds take the fast path with current values; this runs only when the
                        // user document exists.
                        firebaseFirestore.collection("posts").document(post.getComment_post()).collection("comments")
                                .document(post.getComment_uid()).update(userMap);
                    }
                }
            });
        } else {
            // No usable cache: this lookup is the only source of the name and avatar for the row.
            firebaseFirestore.collection("users").document(post.getComment_user()).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                @Override
                public void onSuccess(DocumentSnapshot documentSnapshot) {
                    if (shownComment != post) {
                        return;
                    }
                    Map<String, Object> userMap = new HashMap<>();
                    if (documentSnapshot.exists()) {
                        String comment_uname = documentSnapshot.getString("user_name");
                        String comment_uthumb = documentSnapshot.getString("user_thumb");
                        userMap.put("comment_uname", comment_uname);
                        userMap.put("comment_uthumb", comment_uthumb);
                        // Same first-word capitalisation: "mARIA" becomes "Maria".
                        String[] string_name = (comment_uname == null ? "" : comment_uname.trim()).split(" ");
                        String name = string_name[0].isEmpty() ? "" : string_name[0].substring(0, 1).toUpperCase() + string_name[0].substring(1).toLowerCase();
                        textCommentsUser.setText(name);
                        if (comment_uthumb != null && comment_uthumb.equals("thumb")) {
                            imageCommentsImage.setImageResource(R.drawable.profile_image);
                        } else {
                            Picasso.get().load(comment_uthumb).into(imageCommentsImage);
                        }
                    } else {
                        // The author's user document is absent: show the localised deleted label
                        // with the placeholder and remove the comment from its post.
                        textCommentsUser.setText(itemView.getResources().getString(R.string.deleted));
                        imageCommentsImage.setImageResource(R.drawable.profile_image);
                        firebaseFirestore.collection("posts").document(post.getComment_post()).collection("comments")
                                .document(post.getComment_uid()).delete();
                    }
                    // Runs after either outcome; userMap holds the two fields only when the user
                    // document existed and is empty otherwise.
                    firebaseFirestore.collection("posts").document(post.getComment_post()).collection("comments")
                            .document(post.getComment_uid()).update(userMap);
                }
            });
        }
        // A third, independent read issued on every bind, whichever branch ran: it deletes the
        // comment when its author has no users document. It skips the shownComment check because
        // it touches only Firestore, not the views.
        firebaseFirestore.collection("users").document(post.getComment_user()).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {
                if (!documentSnapshot.exists()) {
                    firebaseFirestore.collection("posts").document(post.getComment_post()).collection("comments")
                            .document(post.getComment_uid()).delete();
                }
            }
        });
        // Reassigned on each bind so that a recycled row opens the profile for the comment it now
        // shows; post is captured from this call.
        linearLayoutCommentsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userProfile(post);
            }
        });
        textViewCommentsItemOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Anchored to the options view; both entries come from the inflated menu resource
                // and one of them is hidden depending on the viewer.
                PopupMenu popupMenu = new PopupMenu(itemView.getContext(), textViewCommentsItemOptions);
                popupMenu.inflate(R.menu.menu_comment_option);
                // The author sees only Delete and everyone else sees only Report; the comparison
                // uses currentUser as captured at construction.
                if (!currentUser.equals(post.getComment_user())) {
                    popupMenu.getMenu().findItem(R.id.menuCommentOptionDelete).setVisible(false);
                } else {
                    popupMenu.getMenu().findItem(R.id.menuCommentOptionReport).setVisible(false);
                }
                // Closes over post, so the chosen action applies to the comment bound when the
                // menu was opened.
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menuCommentOptionDelete:
                                // Deletes the comment document; nothing here removes the row from
                                // the list, so the toast asks the user to refresh.
                                firebaseFirestore.collection("posts").document(post.getComment_post()).collection("comments")
                                        .document(post.getComment_uid()).delete().addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        Toast.makeText(itemView.getContext(), "Comment deleted! Refresh now", Toast.LENGTH_SHORT).show();
                                    }
                                });
                                break;
                            case R.id.menuCommentOptionReport:
                                // Report hands ReportActivity the comment's text, cached
                                // thumbnail, post id, author uid and comment id; report_type marks
                                // the request as a comment report.
                                Intent intent = new Intent(itemView.getContext(), ReportActivity.class);
                                intent.putExtra("comment_texts", post.getComment_texts());
                                intent.putExtra("comment_image", comments_image);
                                intent.putExtra("comment_post", post.getComment_post());
                                intent.putExtra("comment_user", post.getComment_user());
                                intent.putExtra("comment_uid", post.getComment_uid());
                                intent.putExtra("report_type", "report_comment");
                                itemView.getContext().startActivity(intent);
                                break;
                        }
                        return false;
                    }
                });
                popupMenu.show();
            }
        });
    }

    /**
     * Opens ProfileActivity for the comment's author by collecting two user documents through
     * snapshot listeners and launching once both have arrived. Each listener is removed after the
     * launch or on an error, so the pair acts like a one-shot read; left registered, any later
     * change to either document would open the screen again.
     */
    private void userProfile(CommentsClass post) {
        if (firebaseUser != null) {
            currentUser = firebaseUser.getUid();
        }
        // Without this, a second tap before the first one finished would leave two author
        // listeners alive and launch the profile twice.
        if (listenerRegistrationProfile != null) {
            listenerRegistrationProfile.remove();
        }
        listenerRegistrationProfile = firebaseFirestore.collection("users").document(post.getComment_user())
                .addSnapshotListener(new EventListener<DocumentSnapshot>() {
                    @Override
                    public void onEvent(@Nullable final DocumentSnapshot documentSnapshot, @Nullable FirebaseFirestoreException error) {
                        // Firestore hands a listener either a snapshot or an error; when both are
                        // null nothing happens.
                        if (documentSnapshot != null) {
                            if (documentSnapshot.exists()) {
                                // Every value is final so that the nested listener can capture it;
                                // a field absent from the document comes through as a null extra.
                                final String user_profile_uid = documentSnapshot.getString("user_uid");
                                final String user_profile_name = documentSnapshot.getString("user_name");
                                final String user_profile_gender = documentSnapshot.getString("user_gender");
                                final String user_profile_birthday = documentSnapshot.getString("user_birthday");
                                final String user_profile_birthage = documentSnapshot.getString("user_birthage");
                                final String user_profile_thumb = documentSnapshot.getString("user_thumb");
                                final String user_profile_image = documentSnapshot.getString("user_image");
                                final String user_profile_cover = documentSnapshot.getString("user_cover");
                                final String user_profile_status = documentSnapshot.getString("user_status");
                                final String user_profile_city = documentSnapshot.getString("user_city");
                                final String user_profile_state = documentSnapshot.getString("user_state");
                                final String user_profile_country = documentSnapshot.getString("user_country");
                                final String user_profile_about = documentSnapshot.getString("user_about");
                                final String user_profile_looking = documentSnapshot.getString("user_looking");
                                final String user_profile_seeking = documentSnapshot.getString("user_seeking");
                                final String user_profile_marital = documentSnapshot.getString("user_marital");
                                final String user_profile_sexual = documentSnapshot.getString("user_sexual");
                                final String user_profile_height = documentSnapshot.getString("user_height");
                                final String user_profile_weight = documentSnapshot.getString("user_weight");
                                final String user_profile_appearance = documentSnapshot.getString("user_appearance");
                                final String user_profile_feature = documentSnapshot.getString("user_feature");
                                final String user_profile_ethnicity = documentSnapshot.getString("user_ethnicity");
                                final String user_profile_bodytype = documentSnapshot.getString("user_bodytype");
                                final String user_profile_bodyart = documentSnapshot.getString("user_bodyart");
                                final String user_profile_eyecolor = documentSnapshot.getString("user_eyecolor");
                                final String user_profile_eyewear = documentSnapshot.getString("user_eyewear");
                                final String user_profile_haircolor = documentSnapshot.getString("user_haircolor");
                                final String user_profile_starsign = documentSnapshot.getString("user_starsign");
                                final String user_profile_jobtitle = documentSnapshot.getString("user_jobtitle");
                                final String user_profile_company = documentSnapshot.getString("user_company");
                                final String user_profile_income = documentSnapshot.getString("user_income");
                                final String user_profile_education = documentSnapshot.getString("user_education");
                                final String user_profile_language = documentSnapshot.getString("user_language");
                                final String user_profile_religion = documentSnapshot.getString("user_religion");
                                final String user_profile_drinking = documentSnapshot.getString("user_drinking");
                                final String user_profile_smoking = documentSnapshot.getString("user_smoking");
                                final String user_profile_living = documentSnapshot.getString("user_living");
                                final String user_profile_relocation = documentSnapshot.getString("user_relocation");
                                final String user_profile_interests = documentSnapshot.getString("user_interests");
                                final String user_profile_activities = documentSnapshot.getString("user_activities");
                                final String user_profile_movies = documentSnapshot.getString("user_movies");
                                final String user_profile_musics = documentSnapshot.getString("user_musics");
                                final String user_profile_tvshows = documentSnapshot.getString("user_tvshows");
                                final String user_profile_sports = documentSnapshot.getString("user_sports");
                                final String user_profile_books = documentSnapshot.getString("user_books");
                                // The show_, share_, block_ and allow_ values are the author's
                                // settings, forwarded under *_profile_* keys.
                                final String show_profile_match = documentSnapshot.getString("show_match");
                                final String share_profile_location = documentSnapshot.getString("share_location");
                                final String share_profile_birthage = documentSnapshot.getString("share_birthage");
                                final String block_profile_genders = documentSnapshot.getString("block_genders");
                                final String block_profile_photos = documentSnapshot.getString("block_photos");
                                final String allow_profile_verified = documentSnapshot.getString("allow_verified");
                                final String allow_profile_premium = documentSnapshot.getString("allow_premium");
                                final String allow_profile_country = documentSnapshot.getString("allow_country");
                                final String user_profile_latitude = documentSnapshot.getString("user_latitude");
                                final String user_profile_longitude = documentSnapshot.getString("user_longitude");
                                // user_cover is read a second time here: it goes out both as
                                // user_profile_cover and as the first of the nine cover slots,
                                // zero through eight.
                                final String user_profile_cover_zero = documentSnapshot.getString("user_cover");
                                final String user_profile_cover_one = documentSnapshot.getString("user_cover1");
                                final String user_profile_cover_two = documentSnapshot.getString("user_cover2");
                                final String user_profile_cover_three = documentSnapshot.getString("user_cover3");
                                final String user_profile_cover_four = documentSnapshot.getString("user_cover4");
                                final String user_profile_cover_five = documentSnapshot.getString("user_cover5");
                                final String user_profile_cover_six = documentSnapshot.getString("user_cover6");
                                final String user_profile_cover_seven = documentSnapshot.getString("user_cover7");
                                final String user_profile_cover_eight = documentSnapshot.getString("user_cover8");
                                // The nested listener is replaced for the same reason as the outer
                                // one, so that repeated snapshots never stack viewer listeners.
                                if (listenerRegistrationCurrent != null) {
                                    listenerRegistrationCurrent.remove();
                                }
                                // The second document is the signed-in viewer's own; its location,
                                // gender, image, verified, premium, country and show_match values
                                // travel with the author's.
                                listenerRegistrationCurrent = firebaseFirestore.collection("users").document(currentUser)
                                        .addSnapshotListener(new EventListener<DocumentSnapshot>() {
                                            @Override
                                            public void onEvent(@Nullable DocumentSnapshot documentSnapshot, @Nullable FirebaseFirestoreException error) {
                                                // Unlike the outer listener this does not check
                                                // exists(); a missing viewer document yields null
                                                // for each field.
                                                if (documentSnapshot != null) {
                                                    final String user_current_latitude = documentSnapshot.getString("user_latitude");
                                                    final String user_current_longitude = documentSnapshot.getString("user_longitude");
                                                    final String user_current_gender = documentSnapshot.getString("user_gender");
                                                    final String user_current_image = documentSnapshot.getString("user_image");
                                                    final String user_current_verified = documentSnapshot.getString("user_verified");
                                                    final String user_current_premium = documentSnapshot.getString("user_premium");
                                                    final String user_current_country = documentSnapshot.getString("user_country");
                                                    final String user_current_match = documentSnapshot.getString("show_match");

                                                    // Keys separate the viewer (user_current_*) from the
                                                    // author (user_profile_* plus the settings keys).
                                                    Intent intent = new Intent(itemView.getContext(), ProfileActivity.class);
                                                    intent.putExtra("user_current_gender", user_current_gender);
                                                    intent.putExtra("user_current_image", user_current_image);
                                                    intent.putExtra("user_current_verified", user_current_verified);
                                                    intent.putExtra("user_current_premium", user_current_premium);
                                                    intent.putExtra("user_current_country", user_current_country);
                                                    intent.putExtra("user_current_match", user_current_match);
                                                    intent.putExtra("user_current_latitude", user_current_latitude);
                                                    intent.putExtra("user_current_longitude", user_current_longitude);
                                                    intent.putExtra("user_profile_uid", user_profile_uid);
                                                    intent.putExtra("user_profile_name", user_profile_name);
                                                    intent.putExtra("user_profile_gender", user_profile_gender);
                                                    intent.putExtra("user_profile_birthday", user_profile_birthday);
                                                    intent.putExtra("user_profile_birthage", user_profile_birthage);
                                                    intent.putExtra("user_profile_thumb", user_profile_thumb);
                                                    intent.putExtra("user_profile_image", user_profile_image);
                                                    intent.putExtra("user_profile_cover", user_profile_cover);
                                                    intent.putExtra("user_profile_status", user_profile_status);
                                                    intent.putExtra("user_profile_city", user_profile_city);
                                                    intent.putExtra("user_profile_state", user_profile_state);
                                                    intent.putExtra("user_profile_country", user_profile_country);
                                                    intent.putExtra("user_profile_about", user_profile_about);
                                                    intent.putExtra("user_profile_looking", user_profile_looking);
                                                    intent.putExtra("user_profile_seeking", user_profile_seeking);
                                                    intent.putExtra("user_profile_marital", user_profile_marital);
                                                    intent.putExtra("user_profile_sexual", user_profile_sexual);
                                                    intent.putExtra("user_profile_height", user_profile_height);
                                                    intent.putExtra("user_profile_weight", user_profile_weight);
                                                    intent.putExtra("user_profile_appearance", user_profile_appearance);
                                                    intent.putExtra("user_profile_feature", user_profile_feature);
                                                    intent.putExtra("user_profile_ethnicity", user_profile_ethnicity);
                                                    intent.putExtra("user_profile_bodytype", user_profile_bodytype);
                                                    intent.putExtra("user_profile_bodyart", user_profile_bodyart);
                                                    intent.putExtra("user_profile_eyecolor", user_profile_eyecolor);
                                                    intent.putExtra("user_profile_eyewear", user_profile_eyewear);
                                                    intent.putExtra("user_profile_haircolor", user_profile_haircolor);
                                                    intent.putExtra("user_profile_starsign", user_profile_starsign);
                                                    intent.putExtra("user_profile_jobtitle", user_profile_jobtitle);
                                                    intent.putExtra("user_profile_company", user_profile_company);
                                                    intent.putExtra("user_profile_income", user_profile_income);
                                                    intent.putExtra("user_profile_education", user_profile_education);
                                                    intent.putExtra("user_profile_language", user_profile_language);
                                                    intent.putExtra("user_profile_religion", user_profile_religion);
                                                    intent.putExtra("user_profile_drinking", user_profile_drinking);
                                                    intent.putExtra("user_profile_smoking", user_profile_smoking);
                                                    intent.putExtra("user_profile_living", user_profile_living);
                                                    intent.putExtra("user_profile_relocation", user_profile_relocation);
                                                    intent.putExtra("user_profile_interests", user_profile_interests);
                                                    intent.putExtra("user_profile_activities", user_profile_activities);
                                                    intent.putExtra("user_profile_movies", user_profile_movies);
                                                    intent.putExtra("user_profile_musics", user_profile_musics);
                                                    intent.putExtra("user_profile_tvshows", user_profile_tvshows);
                                                    intent.putExtra("user_profile_sports", user_profile_sports);
                                                    intent.putExtra("user_profile_books", user_profile_books);
                                                    intent.putExtra("show_profile_match", show_profile_match);
                                                    intent.putExtra("share_profile_location", share_profile_location);
                                                    intent.putExtra("share_profile_birthage", share_profile_birthage);
                                                    intent.putExtra("block_profile_genders", block_profile_genders);
                                                    intent.putExtra("block_profile_photos", block_profile_photos);
                                                    intent.putExtra("allow_profile_verified", allow_profile_verified);
                                                    intent.putExtra("allow_profile_premium", allow_profile_premium);
                                                    intent.putExtra("allow_profile_country", allow_profile_country);
                                                    intent.putExtra("user_profile_latitude", user_profile_latitude);
                                                    intent.putExtra("user_profile_longitude", user_profile_longitude);
                                                    intent.putExtra("user_profile_cover_zero", user_profile_cover_zero);
                                                    intent.putExtra("user_profile_cover_one", user_profile_cover_one);
                                                    intent.putExtra("user_profile_cover_two", user_profile_cover_two);
                                                    intent.putExtra("user_profile_cover_three", user_profile_cover_three);
                                                    intent.putExtra("user_profile_cover_four", user_profile_cover_four);
                                                    intent.putExtra("user_profile_cover_five", user_profile_cover_five);
                                                    intent.putExtra("user_profile_cover_six", user_profile_cover_six);
                                                    intent.putExtra("user_profile_cover_seven", user_profile_cover_seven);
                                                    intent.putExtra("user_profile_cover_eight", user_profile_cover_eight);
                                                    // Launch, then drop both listeners, so only the
                                                    // first snapshot pair is ever acted on.
                                                    itemView.getContext().startActivity(intent);
                                                    listenerRegistrationProfile.remove();
                                                    listenerRegistrationCurrent.remove();
                                                } else if (error != null) {
                                                    // On a read error both listeners are dropped and
                                                    // Firestore's message is shown as it is.
                                                    listenerRegistrationProfile.remove();
                                                    listenerRegistrationCurrent.remove();
                                                    Toast.makeText(itemView.getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                            } else {
                                // The author document does not exist: there is nothing to open, so
                                // say so and stop listening.
                                Toast.makeText(itemView.getContext(), itemView.getResources().getString(R.string.user_profile_is_removed_or_deleted), Toast.LENGTH_SHORT).show();
                                listenerRegistrationProfile.remove();
                            }
                        } else if (error != null) {
                            // An error on the author read ends the listener before any viewer
                            // listener is opened.
                            listenerRegistrationProfile.remove();
                            Toast.makeText(itemView.getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
