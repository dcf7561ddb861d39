/*
 * Binds one chat-list row to a MessageClass entry and opens the conversation screen when the row
 * is tapped. setItem fills the message text, unread badge and relative time from the entry. It
 * then reads the other user's document in the users collection to refresh the name and picture,
 * and writes those back into the signed-in user's chats subcollection. A separate read deletes
 * that chat entry when the other user's document no longer exists. A tap calls userProfile, which
 * listens to the other user's document and then to the signed-in user's document, packs fields
 * from both into extras for MessageActivity, starts it and removes both listeners.
 */
package com.evrerex.colombiadating.Chats;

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
import com.evrerex.colombiadating.Message.MessageActivity;
import com.evrerex.colombiadating.Message.MessageClass;
import com.evrerex.colombiadating.R;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * RecyclerView reuses one holder for many rows over time, so every field below describes whichever
 * entry setItem bound last. The two listener registrations outlive a single tap so that the next
 * tap can cancel them before starting new ones.
 */
public class ChatsHolder extends RecyclerView.ViewHolder {
    /**
     * View references are resolved once in the constructor and reused on every bind. Each id must
     * exist in the inflated item layout, or findViewById returns null.
     */
    RelativeLayout parent_layout;
    RoundedImageView roundedImageViewChatsItemChatsImage;
    TextView textViewChatsItemChatsName;
    TextView textViewChatsItemChatsMessage;
    RelativeTimeTextView RelativeTimeChatsItemChatsDate;
    TextView textViewChatsItemChatsUnread;

    /**
     * Shared Firestore handle used for every read, update, delete and snapshot listener in this
     * holder.
     */
    FirebaseFirestore firebaseFirestore = FirebaseFirestore.getInstance();
    /**
     * Signed-in user captured once per holder. It is null when nobody is signed in, and in that
     * case currentUser also stays null.
     */
    FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
    /**
     * Uid of the signed-in user. It is the parent document for the chats subcollection path and
     * the target of the second listener in userProfile.
     */
    String currentUser;

    /**
     * Listener on the other user's document, started by the most recent tap. It is kept so that a
     * repeated tap can remove it before adding a new one.
     */
    ListenerRegistration listenerRegistrationProfile;
    /**
     * Listener on the signed-in user's document, nested inside the profile listener's callback. It
     * is replaced the same way each time that callback runs with an existing document.
     */
    ListenerRegistration listenerRegistrationCurrent;
    /**
     * Entry most recently passed to setItem. Asynchronous callbacks compare the entry they
     * captured against this field by reference to tell whether the row has been recycled since
     * they started.
     */
    MessageClass chatsShown;

    /**
     * Looks up all row views from the inflated item view and records the signed-in uid. Binding
     * data happens later, in setItem.
     */
    public ChatsHolder(View ItemView) {
        super(ItemView);

        parent_layout = ItemView.findViewById(R.id.parent_layout);
        textViewChatsItemChatsName = ItemView.findViewById(R.id.textViewChatsItemChatsName);
        textViewChatsItemChatsMessage = ItemView.findViewById(R.id.textViewChatsItemChatsMessage);
        textViewChatsItemChatsUnread = ItemView.findViewById(R.id.textViewChatsItemChatsUnread);
        RelativeTimeChatsItemChatsDate = ItemView.findViewById(R.id.RelativeTimeChatsItemChatsDate);
        roundedImageViewChatsItemChatsImage = ItemView.findViewById(R.id.roundedImageViewChatsItemChatsImage);

        // The uid is read here once. userProfile reads it again before building its listener
        // paths, in case the signed-in user changed after the holder was created.
        if (firebaseUser != null) {
            currentUser = firebaseUser.getUid();
        }
    }

    /**
     * Fills the row from the given entry right away, then starts two reads of the other user's
     * document. One read refreshes the display and the cached copy; the other removes the chat
     * entry if the user is gone. The row's click handler is also replaced on every bind.
     */
    public void setItem(MessageClass post) {
        // Stored before any read starts, so callbacks started below can see whether this holder
        // still shows this entry when their result arrives.
        chatsShown = post;
        textViewChatsItemChatsMessage.setText(post.getUser_message());
        // The badge is shown whenever the unread count string is anything other than exactly "0".
        // For example, "3" shows a badge reading 3, and "0" hides it. The text is set afterwards
        // in both cases.
        if (!post.getUser_unread().equals("0")) {
            textViewChatsItemChatsUnread.setVisibility(View.VISIBLE);
        } else {
            textViewChatsItemChatsUnread.setVisibility(View.GONE);
        }
        textViewChatsItemChatsUnread.setText(post.getUser_unread());
        // The relative-time widget takes epoch milliseconds from the sent date and displays the
        // time relative to now.
        RelativeTimeChatsItemChatsDate.setReferenceTime(post.getUser_datesent().getTime());

        // When the entry already carries a cached name and image, they are shown immediately and
        // the fetch below only refreshes them. When either is missing, the row shows no name until
        // the second branch's fetch completes.
        if (post.getUser_name() != null && post.getUser_image() != null) {
            // Only the first word is kept and it is title-cased. For example, " maria JOSE " trims
            // to "maria JOSE", splits into "maria" and "JOSE", and yields "Maria". A name of only
            // spaces trims to "", splits to a single empty string, and gives an empty name.
            String name[] = post.getUser_name().trim().split(" ");
            String userName = name[0].isEmpty() ? "" : name[0].substring(0, 1).toUpperCase() + name[0].substring(1).toLowerCase();
            textViewChatsItemChatsName.setText(userName);

            // An image value of exactly "thumb" shows the bundled placeholder drawable. Any other
            // value is treated as a location for Picasso to load into the rounded view.
            if (post.getUser_image() != null && post.getUser_image().equals("thumb")) {
                roundedImageViewChatsItemChatsImage.setImageResource(R.drawable.profile_image);
            } else {
                Picasso.get().load(post.getUser_image()).into(roundedImageViewChatsItemChatsImage);
            }
            // Reads the other user's current document, so a changed name or picture replaces the
            // cached one shown above.
            firebaseFirestore.collection("users").document(post.getUser_receiver()).get()
                    .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                        @Override
                        public void onSuccess(DocumentSnapshot documentSnapshot) {
                            // Stale-result guard. If the holder was rebound to another entry while
                            // the read was in flight, writing to the views would overwrite the new
                            // row, so the result is dropped. In that case the cached copy is not
                            // updated either.
                            if (chatsShown != post) {
                                return;
                            }
                            // Collects the fresh name and thumbnail to write back into the
                            // signed-in user's chat entry. This keeps the cached values in step
                            // for the next bind of that entry.
                            Map<String, Object> users = new HashMap<>();
                            if (documentSnapshot.exists()) {
                                final String user_name = documentSnapshot.getString("user_name");
                                final String user_image = documentSnapshot.getString("user_thumb");
                                users.put("user_name", user_name);
                                users.put("user_image", user_image);
                                // A missing name field becomes an empty string, which passes
                                // through the same first-word rule and produces an empty display
                                // name.
                                String name[] = (user_name == null ? "" : user_name.trim()).split(" ");
                                String userName = name[0].isEmpty() ? "" : name[0].substring(0, 1).toUpperCase() + name[0].substring(1).toLowerCase();
                                textViewChatsItemChatsName.setText(userName);
                                if (user_image != null && user_image.equals("thumb")) {
                                    roundedImageViewChatsItemChatsImage.setImageResource(R.drawable.profile_image);
                                } else {
                                    Picasso.get().load(user_image).into(roundedImageViewChatsItemChatsImage);
                                }
                                // update changes only these two keys and leaves the rest of the
                                // chat entry alone. In this branch it runs only when the other
                                // user's document exists; a missing document leaves the cached
                                // copy untouched.
                                firebaseFirestore.collection("users").document(currentUser).collection("chats").document(post.getUser_receiver()).update(users);
                            }
                        }
                    });
        } else {
            // No cached name or image on the entry. This read supplies both, and unlike the first
            // branch it also handles a user whose document is missing.
            firebaseFirestore.collection("users").document(post.getUser_receiver()).get()
                    .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                        @Override
                        public void onSuccess(DocumentSnapshot documentSnapshot) {
                            // Same stale-result guard as above: a recycled row ignores this result
                            // entirely and writes nothing back.
                            if (chatsShown != post) {
                                return;
                            }
                            Map<String, Object> users = new HashMap<>();
                            if (documentSnapshot.exists()) {
                                final String user_name = documentSnapshot.getString("user_name");
                                final String user_image = documentSnapshot.getString("user_thumb");
                                users.put("user_name", user_name);
                                users.put("user_image", user_image);
                                // Same first-word, title-case rule as in the cached branch; a null
                                // name from the document yields an empty string.
                                String name[] = (user_name == null ? "" : user_name.trim()).split(" ");
                                String userName = name[0].isEmpty() ? "" : name[0].substring(0, 1).toUpperCase() + name[0].substring(1).toLowerCase();
                                textViewChatsItemChatsName.setText(userName);
                                if (user_image != null && user_image.equals("thumb")) {
                                    roundedImageViewChatsItemChatsImage.setImageResource(R.drawable.profile_image);
                                } else {
                                    Picasso.get().load(user_image).into(roundedImageViewChatsItemChatsImage);
                                }
                            } else {
                                // Missing user document. The row shows the localized deleted
                                // label, a removal notice in place of the last message, and the
                                // placeholder image. The values cached back are "deleted" and
                                // "thumb".
                                final String user_name = "deleted";
                                final String user_image = "thumb";
                                users.put("user_name", user_name);
                                users.put("user_image", user_image);
                                // The placeholder is set directly rather than through the "thumb"
                                // check, because this branch has no image value to test.
                                roundedImageViewChatsItemChatsImage.setImageResource(R.drawable.profile_image);
                                textViewChatsItemChatsName.setText(itemView.getResources().getString(R.string.deleted));
                                textViewChatsItemChatsMessage.setText(itemView.getResources().getString(R.string.user_remoed_or_deleted));
                            }
                            // Runs for both outcomes of the read, so the cached fields are written
                            // back whether the user was found or not.
                            firebaseFirestore.collection("users").document(currentUser).collection("chats").document(post.getUser_receiver()).update(users);
                        }
                    });
        }

        // Independent third read of the same document. It has no stale guard because it touches no
        // views. When the other user no longer exists, the signed-in user's chat entry for them is
        // deleted.
        firebaseFirestore.collection("users").document(post.getUser_receiver()).get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        if (!documentSnapshot.exists()) {
                            firebaseFirestore.collection("users").document(currentUser).collection("chats").document(post.getUser_receiver()).delete();
                        }
                    }
                });
        // The click handler captures this bind's entry. A tap therefore opens the conversation for
        // the entry currently bound, because every setItem call installs a new handler.
        parent_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All work on tap is delegated to userProfile, which needs no view state beyond
                // itemView for its context.
                userProfile(post);
            }
        });
    }

    /**
     * Launches MessageActivity for the tapped entry in two chained steps. First it listens to the
     * other user's document and reads every profile field. Then, inside that callback, it listens
     * to the signed-in user's document and reads that user's own settings. The activity starts
     * only after both documents have arrived, and both listeners are removed on success or error.
     */
    private void userProfile(MessageClass mc) {
        // Refreshes the uid at tap time, since currentUser is used as a document path in the
        // nested listener below.
        if (firebaseUser != null) {
            currentUser = firebaseUser.getUid();
        }
        // Removing any previous registration first means repeated taps do not leave several
        // profile listeners running, each of which would start its own activity.
        if (listenerRegistrationProfile != null) { listenerRegistrationProfile.remove(); }
        // A snapshot listener first delivers the document's current state. The removals further
        // down make the chain act on one event and then stop listening.
        listenerRegistrationProfile = firebaseFirestore.collection("users").document(mc.getUser_receiver())
                .addSnapshotListener(new EventListener<DocumentSnapshot>() {
                    @Override
                    public void onEvent(@Nullable DocumentSnapshot documentSnapshot, @Nullable FirebaseFirestoreException e) {
                        // On success Firestore passes a non-null snapshot. On failure it passes a
                        // null snapshot with a non-null exception, which is handled by the outer
                        // else branch.
                        if (documentSnapshot != null) {
                            if (documentSnapshot.exists()) {
                                // Every profile field is read as a string. getString returns null
                                // for an absent field, and nulls are still put into the intent as
                                // extras.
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
                                // Visibility, sharing, blocking and allow settings of the other
                                // user are read like the profile fields and forwarded unchanged.
                                final String show_profile_match = documentSnapshot.getString("show_match");
                                final String share_profile_location = documentSnapshot.getString("share_location");
                                final String share_profile_birthage = documentSnapshot.getString("share_birthage");
                                final String block_profile_genders = documentSnapshot.getString("block_genders");
                                final String block_profile_photos = documentSnapshot.getString("block_photos");
                                final String allow_profile_verified = documentSnapshot.getString("allow_verified");
                                final String allow_profile_premium = documentSnapshot.getString("allow_premium");
                                final String allow_profile_country = documentSnapshot.getString("allow_country");

                                // Coordinates are stored as strings in the document and passed on
                                // as strings without parsing.
                                final String user_profile_latitude = documentSnapshot.getString("user_latitude");
                                final String user_profile_longitude = documentSnapshot.getString("user_longitude");

                                // Nine cover slots. Slot zero reads the same user_cover field
                                // already read into user_profile_cover, and slots one to eight
                                // read user_cover1 through user_cover8.
                                final String user_profile_cover_zero = documentSnapshot.getString("user_cover");
                                final String user_profile_cover_one = documentSnapshot.getString("user_cover1");
                                final String user_profile_cover_two = documentSnapshot.getString("user_cover2");
                                final String user_profile_cover_three = documentSnapshot.getString("user_cover3");
                                final String user_profile_cover_four = documentSnapshot.getString("user_cover4");
                                final String user_profile_cover_five = documentSnapshot.getString("user_cover5");
                                final String user_profile_cover_six = documentSnapshot.getString("user_cover6");
                                final String user_profile_cover_seven = documentSnapshot.getString("user_cover7");
                                final String user_profile_cover_eight = documentSnapshot.getString("user_cover8");

                                // Same replace-before-add pattern as the profile listener. This
                                // callback can run again while the outer listener is still
                                // attached, and each run must not leave an older inner listener
                                // behind.
                                if (listenerRegistrationCurrent != null) { listenerRegistrationCurrent.remove(); }
                                // Second step: reads the signed-in user's own gender, image,
                                // verification, premium flag, country, match setting and location,
                                // which are sent alongside the other user's profile.
                                listenerRegistrationCurrent = firebaseFirestore.collection("users").document(currentUser)
                                        .addSnapshotListener(new EventListener<DocumentSnapshot>() {
                                            @Override
                                            public void onEvent(@Nullable DocumentSnapshot documentSnapshot, @Nullable FirebaseFirestoreException e) {

                                                // On a non-null snapshot the extras are built and
                                                // the activity is launched even if the document does
                                                // not exist, since exists() is not checked here;
                                                // every getString then returns null.
                                                if (documentSnapshot != null) {
                                                    final String current_latitude = documentSnapshot.getString("user_latitude");
                                                    final String current_longitude = documentSnapshot.getString("user_longitude");

                                                    final String current_gender = documentSnapshot.getString("user_gender");
                                                    final String current_image = documentSnapshot.getString("user_image");
                                                    final String current_verified = documentSnapshot.getString("user_verified");
                                                    final String current_premium = documentSnapshot.getString("user_premium");
                                                    final String current_country = documentSnapshot.getString("user_country");
                                                    final String current_match = documentSnapshot.getString("show_match");

                                                    // Extras for the signed-in user use keys prefixed
                                                    // user_current_. Extras for the other user use
                                                    // user_profile_ or the setting-name keys. The
                                                    // receiving activity must read these exact key
                                                    // strings.
                                                    Intent intent_profile_message = new Intent(itemView.getContext(), MessageActivity.class);
                                                    intent_profile_message.putExtra("user_current_gender", current_gender);
                                                    intent_profile_message.putExtra("user_current_image", current_image);
                                                    intent_profile_message.putExtra("user_current_verified", current_verified);
                                                    intent_profile_message.putExtra("user_current_premium", current_premium);
                                                    intent_profile_message.putExtra("user_current_country", current_country);
                                                    intent_profile_message.putExtra("user_current_match", current_match);
                                                    intent_profile_message.putExtra("user_current_latitude", current_latitude);
                                                    intent_profile_message.putExtra("user_current_longitude", current_longitude);

                                                    // The other user's fields follow, taken from the
                                                    // outer callback's final locals captured by this
                                                    // inner listener.
                                                    intent_profile_message.putExtra("user_profile_uid", user_profile_uid);
                                                    intent_profile_message.putExtra("user_profile_name", user_profile_name);
                                                    intent_profile_message.putExtra("user_profile_gender", user_profile_gender);
                                                    intent_profile_message.putExtra("user_profile_birthday", user_profile_birthday);
                                                    intent_profile_message.putExtra("user_profile_birthage", user_profile_birthage);
                                                    intent_profile_message.putExtra("user_profile_thumb", user_profile_thumb);
                                                    intent_profile_message.putExtra("user_profile_image", user_profile_image);
                                                    intent_profile_message.putExtra("user_profile_cover", user_profile_cover);
                                                    intent_profile_message.putExtra("user_profile_status", user_profile_status);
                                                    intent_profile_message.putExtra("user_profile_city", user_profile_city);
                                                    intent_profile_message.putExtra("user_profile_state", user_profile_state);
                                                    intent_profile_message.putExtra("user_profile_country", user_profile_country);

                                                    intent_profile_message.putExtra("user_profile_about", user_profile_about);
                                                    intent_profile_message.putExtra("user_profile_looking", user_profile_looking);
                                                    intent_profile_message.putExtra("user_profile_seeking", user_profile_seeking);
                                                    intent_profile_message.putExtra("user_profile_marital", user_profile_marital);
                                                    intent_profile_message.putExtra("user_profile_sexual", user_profile_sexual);
                                                    intent_profile_message.putExtra("user_profile_height", user_profile_height);
                                                    intent_profile_message.putExtra("user_profile_weight", user_profile_weight);
                                                    intent_profile_message.putExtra("user_profile_appearance", user_profile_appearance);
                                                    intent_profile_message.putExtra("user_profile_feature", user_profile_feature);
                                                    intent_profile_message.putExtra("user_profile_ethnicity", user_profile_ethnicity);
                                                    intent_profile_message.putExtra("user_profile_bodytype", user_profile_bodytype);
                                                    intent_profile_message.putExtra("user_profile_bodyart", user_profile_bodyart);
                                                    intent_profile_message.putExtra("user_profile_eyecolor", user_profile_eyecolor);
                                                    intent_profile_message.putExtra("user_profile_eyewear", user_profile_eyewear);
                                                    intent_profile_message.putExtra("user_profile_haircolor", user_profile_haircolor);
                                                    intent_profile_message.putExtra("user_profile_starsign", user_profile_starsign);
                                                    intent_profile_message.putExtra("user_profile_jobtitle", user_profile_jobtitle);
                                                    intent_profile_message.putExtra("user_profile_company", user_profile_company);
                                                    intent_profile_message.putExtra("user_profile_income", user_profile_income);
                                                    intent_profile_message.putExtra("user_profile_education", user_profile_education);
                                                    intent_profile_message.putExtra("user_profile_language", user_profile_language);
                                                    intent_profile_message.putExtra("user_profile_religion", user_profile_religion);
                                                    intent_profile_message.putExtra("user_profile_drinking", user_profile_drinking);
                                                    intent_profile_message.putExtra("user_profile_smoking", user_profile_smoking);
                                                    intent_profile_message.putExtra("user_profile_living", user_profile_living);
                                                    intent_profile_message.putExtra("user_profile_relocation", user_profile_relocation);

                                                    intent_profile_message.putExtra("user_profile_interests", user_profile_interests);
                                                    intent_profile_message.putExtra("user_profile_activities", user_profile_activities);
                                                    intent_profile_message.putExtra("user_profile_movies", user_profile_movies);
                                                    intent_profile_message.putExtra("user_profile_musics", user_profile_musics);
                                                    intent_profile_message.putExtra("user_profile_tvshows", user_profile_tvshows);
                                                    intent_profile_message.putExtra("user_profile_sports", user_profile_sports);
                                                    intent_profile_message.putExtra("user_profile_books", user_profile_books);

                                                    intent_profile_message.putExtra("show_profile_match", show_profile_match);
                                                    intent_profile_message.putExtra("share_profile_location", share_profile_location);
                                                    intent_profile_message.putExtra("share_profile_birthage", share_profile_birthage);
                                                    intent_profile_message.putExtra("block_profile_genders", block_profile_genders);
                                                    intent_profile_message.putExtra("block_profile_photos", block_profile_photos);
                                                    intent_profile_message.putExtra("allow_profile_verified", allow_profile_verified);
                                                    intent_profile_message.putExtra("allow_profile_premium", allow_profile_premium);
                                                    intent_profile_message.putExtra("allow_profile_country", allow_profile_country);

                                                    intent_profile_message.putExtra("user_profile_latitude", user_profile_latitude);
                                                    intent_profile_message.putExtra("user_profile_longitude", user_profile_longitude);

                                                    // Cover extras are keyed zero through eight,
                                                    // matching the nine slots read above.
                                                    intent_profile_message.putExtra("user_profile_cover_zero", user_profile_cover_zero);
                                                    intent_profile_message.putExtra("user_profile_cover_one", user_profile_cover_one);
                                                    intent_profile_message.putExtra("user_profile_cover_two", user_profile_cover_two);
                                                    intent_profile_message.putExtra("user_profile_cover_three", user_profile_cover_three);
                                                    intent_profile_message.putExtra("user_profile_cover_four", user_profile_cover_four);
                                                    intent_profile_message.putExtra("user_profile_cover_five", user_profile_cover_five);
                                                    intent_profile_message.putExtra("user_profile_cover_six", user_profile_cover_six);
                                                    intent_profile_message.putExtra("user_profile_cover_seven", user_profile_cover_seven);
                                                    intent_profile_message.putExtra("user_profile_cover_eight", user_profile_cover_eight);


                                                    // Starts the conversation screen with both users'
                                                    // data once both snapshots have been read.
                                                    itemView.getContext().startActivity(intent_profile_message);

                                                    // Both listeners are removed right after the launch,
                                                    // so later changes to either document do not open
                                                    // the screen again.
                                                    listenerRegistrationProfile.remove();
                                                    listenerRegistrationCurrent.remove();
                                                } else if (e != null) {
                                                    // Error path of the inner listener: both listeners
                                                    // are removed and the exception message is shown as
                                                    // a short toast.
                                                    listenerRegistrationProfile.remove();
                                                    listenerRegistrationCurrent.remove();
                                                    Toast.makeText(itemView.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });

                            } else {
                                // The other user's document no longer exists. A toast says so and
                                // only the profile listener is removed, because no inner listener
                                // was started for this event.
                                Toast.makeText(itemView.getContext(), itemView.getResources().getString(R.string.user_profile_is_removed_or_deleted), Toast.LENGTH_SHORT).show();
                                listenerRegistrationProfile.remove();
                            }
                        } else if (e != null) {
                            // Error path of the outer listener: the profile listener is removed
                            // and the exception message is shown, and no inner listener is
                            // started.
                            listenerRegistrationProfile.remove();
                            Toast.makeText(itemView.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

}
