/*
 * Binds one entry of a match list to its row views and opens that match's profile when the row is
 * tapped. setItem shows the matched user's first name, picture and a relative match time, taking
 * them from the cached match_nm and match_im fields when both are present and otherwise reading
 * the users document and writing the two values back into the current user's matches
 * subcollection. Every bind also checks whether the matched user's document still exists and
 * deletes the match entry when it does not. A tap runs userProfile, which listens to the matched
 * user's document and then to the current user's document, copies their fields into Intent extras,
 * starts ProfileActivity and removes both listeners so the lookup acts once.
 */
package com.evrerex.colombiadating.Matches;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.makeramen.roundedimageview.RoundedImageView;
import com.evrerex.colombiadating.Profile.ProfileActivity;
import com.evrerex.colombiadating.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

import javax.annotation.Nullable;

public class MatchesHolder extends RecyclerView.ViewHolder {

    RelativeLayout relativeLayoutMatchesItemLayout;
    TextView textViewMatchesItemMatchesName;
    RoundedImageView roundedImageViewMatchesItemMatchesImage;
    CircleImageView circleImageViewUsersItemUsersOnline;
    CircleImageView circleImageViewUsersItemUsersOffline;
    RelativeTimeTextView RelativeTimeMatchesItemMatchesDate;
    /**
     * Registration for the listener on the matched user's document, kept so a later tap or the
     * callbacks themselves can remove it.
     */
    ListenerRegistration listenerRegistrationProfile;
    ListenerRegistration listenerRegistrationOne;
    /**
     * Registration for the nested listener on the signed-in user's document; it is only created
     * from inside the profile listener's callback.
     */
    ListenerRegistration listenerRegistrationCurrent;
    FirebaseFirestore firebaseFirestore = FirebaseFirestore.getInstance();
    FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
    /**
     * Uid of the signed-in user, used as the parent document of the matches subcollection; it
     * stays null when no user is signed in.
     */
    String currentUser;
    /**
     * Item most recently passed to setItem, compared by reference in async callbacks to detect
     * that the recycled row now shows a different match.
     */
    MatchesClass matchesShown;

    /**
     * Looks up the row's child views once, so each bind reuses these references instead of
     * searching the layout again.
     */
    public MatchesHolder(View itemView) {
        super(itemView);

        relativeLayoutMatchesItemLayout = itemView.findViewById(R.id.relativeLayoutMatchesItemLayout);
        textViewMatchesItemMatchesName = itemView.findViewById(R.id.textViewMatchesItemMatchesName);
        roundedImageViewMatchesItemMatchesImage = itemView.findViewById(R.id.roundedImageViewMatchesItemMatchesImage);
        circleImageViewUsersItemUsersOnline = itemView.findViewById(R.id.circleImageViewUsersItemUsersOnline);
        circleImageViewUsersItemUsersOffline = itemView.findViewById(R.id.circleImageViewUsersItemUsersOffline);
        RelativeTimeMatchesItemMatchesDate = itemView.findViewById(R.id.RelativeTimeMatchesItemMatchesDate);

        // Read once per holder; userProfile reads it again before each profile lookup.
        if (firebaseUser != null) {
            currentUser = firebaseUser.getUid();
        }

    }

    /**
     * Called for each bind, possibly many times on the same holder as rows are recycled; it sets
     * the texts synchronously when cached data exists and otherwise fills them from a Firestore
     * read that finishes later.
     */
    public void setItem(final MatchesClass post){

        // Must be set before any request starts, so the success callback below can compare against
        // the item that is currently bound.
        matchesShown = post;
        // The match timestamp in milliseconds becomes the reference time, and the view renders the
        // text relative to the current time.
        RelativeTimeMatchesItemMatchesDate.setReferenceTime(post.getUser_matched().getTime());

        // Both cached fields are needed to skip the network read; if either is missing, the name
        // and image come from the users document.
        if (post.getMatch_nm() != null && post.getMatch_im() != null) {
            // Trimming first keeps leading spaces from producing an empty first token; for example
            // "  maria JOSE lopez " splits into "maria", "JOSE", "lopez".
            String[] split = (post.getMatch_nm()).trim().split(" ");
            // Only the first word is shown, with its first letter upper-cased and the rest
            // lower-cased, so "maria" becomes "Maria" and "JOSE" becomes "Jose"; an empty name
            // leaves the text empty.
            String match_nm = split[0].isEmpty() ? "" : split[0].substring(0, 1).toUpperCase() + split[0].substring(1).toLowerCase();
            textViewMatchesItemMatchesName.setText(match_nm);

            // The literal "thumb" stands for the bundled placeholder picture, so no image request
            // is made for it.
            if (post.getMatch_im() != null && post.getMatch_im().equals("thumb")) {
                roundedImageViewMatchesItemMatchesImage.setImageResource(R.drawable.profile_image);
            } else {
                // Picasso fetches the stored image URL asynchronously and places the result in the
                // rounded image view.
                Picasso.get().load(post.getMatch_im()).into(roundedImageViewMatchesItemMatchesImage);
            }
        } else {
            // The match entry lacks cached display data, so the matched user's document is read
            // once and its name and thumbnail are used.
            firebaseFirestore.collection("users").document(post.getUser_matches()).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                @Override
                public void onSuccess(DocumentSnapshot documentSnapshot) {
                    // If the holder was rebound before this response arrived, the result belongs
                    // to an old item; returning here keeps the wrong name or picture out of the
                    // row and also skips the write-back.
                    if (matchesShown != post) {
                        return;
                    }

                    // Collects the two fields that are copied into the current user's match
                    // document, so the next bind can take the cached branch.
                    HashMap<String, Object> userMap = new HashMap<>();

                    if (documentSnapshot.exists()) {

                        String user_nm = documentSnapshot.getString("user_name");
                        String user_im = documentSnapshot.getString("user_thumb");

                        userMap.put("match_nm", user_nm);
                        userMap.put("match_im", user_im);

                        // A null user_name is treated as an empty string; split("") then gives one
                        // empty token and the displayed name becomes empty.
                        String[] split = (user_nm == null ? "" : user_nm.trim()).split(" ");
                        String firstName = split[0].isEmpty() ? "" : split[0].substring(0, 1).toUpperCase() + split[0].substring(1).toLowerCase();
                        textViewMatchesItemMatchesName.setText(firstName);

                        // Same placeholder rule as the cached branch: a thumbnail of "thumb" shows
                        // the bundled profile image.
                        if (user_im != null && user_im.equals("thumb")) {
                            roundedImageViewMatchesItemMatchesImage.setImageResource(R.drawable.profile_image);
                        } else {
                            Picasso.get().load(user_im).into(roundedImageViewMatchesItemMatchesImage);
                        }

                    } else {
                        // For a missing user document, the cached values become "thumb" and
                        // "deleted", so a later cached bind shows the placeholder image and the
                        // name "Deleted".
                        userMap.put("match_im", "thumb");
                        userMap.put("match_nm", "deleted");
                        // The text shown right now comes from the localized resource string, not
                        // from the cached "deleted" value.
                        textViewMatchesItemMatchesName.setText(itemView.getResources().getString(R.string.deleted));
                    }
                    // Writes only match_nm and match_im into
                    // users/{currentUser}/matches/{matchedUid}; Firestore's update changes just
                    // these keys and leaves the other fields of that document as they are.
                    firebaseFirestore.collection("users").document(currentUser).collection("matches").document(post.getUser_matches()).update(userMap);
                }
            });
        }

        // Runs on every bind, in both branches. It has no matchesShown check because it touches no
        // views and acts only on the ids of the item it was started for.
        firebaseFirestore.collection("users").document(post.getUser_matches()).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {

                // A matched user whose document is gone is removed from the current user's matches
                // subcollection.
                if (!documentSnapshot.exists()) {
                    firebaseFirestore.collection("users").document(currentUser).collection("matches").document(post.getUser_matches()).delete();
                }

            }
        });

        // The listener captures this bind's item and replaces the one set by any earlier bind, so
        // a recycled row opens the match it currently shows.
        relativeLayoutMatchesItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userProfile(post);
            }
        });

    }

    /**
     * Two-step lookup: the matched user's document first, then the signed-in user's document
     * inside that callback, so both sets of fields are available when the Intent is built.
     */
    private void userProfile(final MatchesClass mc) {

        // Refreshes the uid at tap time, because the value read in the constructor can differ from
        // the user who is signed in now.
        if (firebaseUser != null) {
            currentUser = firebaseUser.getUid();
        }
        // Drops a listener left from an earlier tap, so repeated taps keep one profile listener
        // instead of several that could each start an activity.
        if (listenerRegistrationProfile != null) { listenerRegistrationProfile.remove(); }
        // A snapshot listener delivers the current document and keeps watching it; the removals
        // below make it act on a single delivery.
        listenerRegistrationProfile = firebaseFirestore.collection("users").document(mc.getUser_matches()).addSnapshotListener(new EventListener<DocumentSnapshot>() {
            @Override
            public void onEvent(@Nullable DocumentSnapshot documentSnapshot, @Nullable FirebaseFirestoreException e) {
                // A null snapshot comes with an error, which is handled in the branch at the end.
                if (documentSnapshot != null) {
                    if (documentSnapshot.exists()) {
                        // Each profile field is read as a String, so a field that is absent gives
                        // null, and the extra it feeds carries null.
                        String user_profile_uid = documentSnapshot.getString("user_uid");
                        String user_profile_name = documentSnapshot.getString("user_name");
                        String user_profile_gender = documentSnapshot.getString("user_gender");
                        String user_profile_birthday = documentSnapshot.getString("user_birthday");
                        String user_profile_birthage = documentSnapshot.getString("user_birthage");
                        String user_profile_thumb = documentSnapshot.getString("user_thumb");
                        String user_profile_image = documentSnapshot.getString("user_image");
                        // The same user_cover field is read again below as
                        // user_profile_cover_zero, so the activity receives it under two extra
                        // keys.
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
                        String user_profile_cover_zero = documentSnapshot.getString("user_cover");
                        // user_cover1 to user_cover8 hold the further cover slots, passed on as
                        // cover_one to cover_eight.
                        String user_profile_cover_one = documentSnapshot.getString("user_cover1");
                        String user_profile_cover_two = documentSnapshot.getString("user_cover2");
                        String user_profile_cover_three = documentSnapshot.getString("user_cover3");
                        String user_profile_cover_four = documentSnapshot.getString("user_cover4");
                        String user_profile_cover_five = documentSnapshot.getString("user_cover5");
                        String user_profile_cover_six = documentSnapshot.getString("user_cover6");
                        String user_profile_cover_seven = documentSnapshot.getString("user_cover7");
                        String user_profile_cover_eight = documentSnapshot.getString("user_cover8");

                        // The current-user listener is also replaced rather than stacked; it is
                        // created only after the matched user's document has been found.
                        if (listenerRegistrationCurrent != null) { listenerRegistrationCurrent.remove(); }
                        // Reads the signed-in user's own settings and location, which are sent
                        // along with the profile so the activity has both users' data.
                        listenerRegistrationCurrent = firebaseFirestore.collection("users").document(currentUser).addSnapshotListener(new EventListener<DocumentSnapshot>() {
                            @Override
                            public void onEvent(@Nullable DocumentSnapshot documentSnapshotCurrent, @Nullable FirebaseFirestoreException e) {

                                // No exists() check is made here, so a missing current-user
                                // document sends nulls for all user_current extras.
                                if (documentSnapshotCurrent != null) {
                                    String user_current_latitude = documentSnapshotCurrent.getString("user_latitude");
                                    String user_current_longitude = documentSnapshotCurrent.getString("user_longitude");

                                    String user_current_gender = documentSnapshotCurrent.getString("user_gender");
                                    String user_current_image = documentSnapshotCurrent.getString("user_image");
                                    String user_current_verified = documentSnapshotCurrent.getString("user_verified");
                                    String user_current_premium = documentSnapshotCurrent.getString("user_premium");
                                    String user_current_country = documentSnapshotCurrent.getString("user_country");
                                    String user_current_match = documentSnapshotCurrent.getString("show_match");

                                    // Extra keys pair with the local names: user_current_* values
                                    // come from the signed-in user and user_profile_*, show_*,
                                    // share_*, block_* and allow_* values from the matched user.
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
                                    // Starts from the row's context, the same context used for the
                                    // Intent and the toasts.
                                    itemView.getContext().startActivity(intent);

                                    // Removing both listeners after the first delivery makes the
                                    // tap act once; without this, any later change to either
                                    // document would start ProfileActivity again.
                                    listenerRegistrationProfile.remove();
                                    listenerRegistrationCurrent.remove();

                                } else if (e != null) {
                                    listenerRegistrationProfile.remove();
                                    listenerRegistrationCurrent.remove();
                                    Toast.makeText(itemView.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else {
                        // The matched user's document no longer exists: the user sees the
                        // localized removed-profile message, and the profile listener is stopped
                        // because no current-user listener was started.
                        Toast.makeText(itemView.getContext(), itemView.getResources().getString(R.string.user_profile_is_removed_or_deleted), Toast.LENGTH_SHORT).show();
                        listenerRegistrationProfile.remove();
                    }
                } else if (e != null) {
                    listenerRegistrationProfile.remove();
                    Toast.makeText(itemView.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
