/*
 * Binds one support request to a row in an admin list and runs the admin actions for it. setItem
 * fills the row with the poster's name, picture, info, text and a relative date, then sets a click
 * handler that opens a bottom sheet. The sheet looks up the poster's user document to show name
 * and email. From the sheet the admin can open the poster's profile or mark the request solved,
 * which deletes the "supports" document keyed by the poster's user id once a read confirms it
 * exists. Opening a profile chains two Firestore snapshot listeners, first on the poster's
 * document and then on the signed-in user's document, and packs both into extras for
 * ProfileActivity. Both listener registrations live in fields, so each new request removes the
 * previous listeners, and each callback removes its own listeners once it has run.
 */
package com.evrerex.colombiadating.Admin;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.bottomsheet.BottomSheetDialog;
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
import com.evrerex.colombiadating.Settings.SupportClass;
import com.squareup.picasso.Picasso;

import javax.annotation.Nullable;

public class AdminSupportsHolder extends RecyclerView.ViewHolder {
    /**
     * Both values are read once, when the holder's fields are initialised, so a sign-in or
     * sign-out after the holder is built does not change firebaseUser here.
     */
    FirebaseFirestore firebaseFirestore = FirebaseFirestore.getInstance();
    FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
    RoundedImageView imageViewAdminUsersImage;
    TextView textViewAdminUsersName, textViewUsersItemInfo, textViewUsersItemTexts;
    RelativeTimeTextView textViewAdminUsersDate;
    RelativeLayout relativeLayoutAdminUsers;
    /**
     * Filled by userProfile from firebaseUser and used as the document id for the signed-in user's
     * own record; it stays null until userProfile runs with someone signed in.
     */
    String currentUser;
    /**
     * Kept as fields so userProfile can remove a stale listener before it adds a new one, and so
     * each listener callback can detach itself after it has delivered one usable result.
     */
    ListenerRegistration listenerRegistrationProfile, listenerRegistrationCurrent;
    /**
     * Looks up the child views once per holder; RecyclerView reuses holders, so setItem rebinds
     * these same views for each record shown.
     */
    public AdminSupportsHolder(@NonNull View itemView) {
        super(itemView);

        relativeLayoutAdminUsers = itemView.findViewById(R.id.relativeLayoutAdminUsers);
        textViewAdminUsersName = itemView.findViewById(R.id.textViewAdminUsersName);
        textViewUsersItemInfo = itemView.findViewById(R.id.textViewUsersItemInfo);
        textViewUsersItemTexts = itemView.findViewById(R.id.textViewUsersItemTexts);
        textViewAdminUsersDate = itemView.findViewById(R.id.textViewAdminUsersDate);
        imageViewAdminUsersImage = itemView.findViewById(R.id.imageViewAdminUsersImage);
    }

    /**
     * Called on every bind. It replaces the row's click listener each time, and the new listener
     * captures this post, so the sheet always acts on the record that is bound at the moment of
     * the tap. support_image and support_date must not be null, because equals and getTime are
     * called on them directly.
     */
    public void setItem(final SupportClass post) {
        textViewAdminUsersName.setText(post.getSupport_name());

        // The literal "image" acts as a marker for no uploaded picture and shows the bundled
        // drawable; any other value is passed to Picasso as the location to load into the rounded
        // image view.
        if (post.getSupport_image().equals("image")) {
            imageViewAdminUsersImage.setImageResource(R.drawable.profile_image);
        } else {
            Picasso.get().load(post.getSupport_image()).into(imageViewAdminUsersImage);
        }
        // The three detail views are made visible on every bind, so a recycled row shows them
        // whatever visibility state the view had before.
        textViewUsersItemInfo.setVisibility(View.VISIBLE);
        textViewUsersItemInfo.setText(post.getSupport_info());

        textViewUsersItemTexts.setVisibility(View.VISIBLE);
        textViewUsersItemTexts.setText(post.getSupport_texts());

        textViewAdminUsersDate.setVisibility(View.VISIBLE);
        // Date.getTime gives milliseconds since the epoch, which is the reference value
        // setReferenceTime expects; the view then shows the time elapsed since that moment instead
        // of a fixed date.
        textViewAdminUsersDate.setReferenceTime(post.getSupport_date().getTime());

        relativeLayoutAdminUsers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is shown before the poster lookup below finishes, so the name and
                // email fields keep their layout defaults until the Firestore read completes.
                BottomSheetDialog sheetDialog = new BottomSheetDialog(itemView.getContext());
                sheetDialog.setContentView(R.layout.admin_option_support);
                sheetDialog.setCanceledOnTouchOutside(true);
                sheetDialog.show();

                // These views come from the admin_option_support layout set as the sheet's content
                // just above; findViewById on the sheet finds them only after setContentView has
                // run.
                final TextView dialogShopWhoPostedName = sheetDialog.findViewById(R.id.dialogShopWhoPostedName);
                final TextView dialogShopWhoPostedEmail = sheetDialog.findViewById(R.id.dialogShopWhoPostedEmail);

                LinearLayout linearDialogWhoPosted = sheetDialog.findViewById(R.id.linearDialogWhoPosted);
                LinearLayout linearDialogIgnoreReport = sheetDialog.findViewById(R.id.linearDialogIgnoreReport);

                // A one-time read of the poster's user document, keyed by support_user. If the
                // document is missing, both fields show the removed-or-deleted text. If the read
                // fails, both fields show the error text and a toast is raised.
                firebaseFirestore.collection("users").document(post.getSupport_user())
                        .get()
                        .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                            @Override
                            public void onSuccess(DocumentSnapshot documentSnapshot) {
                                if (documentSnapshot.exists()) {
                                    String user_name = documentSnapshot.getString("user_name");
                                    String user_email = documentSnapshot.getString("user_email");
                                    dialogShopWhoPostedName.setText(user_name);
                                    dialogShopWhoPostedEmail.setText(user_email);
                                } else {
                                    dialogShopWhoPostedName.setText(itemView.getResources().getString(R.string.user_remoed_or_deleted));
                                    dialogShopWhoPostedEmail.setText(itemView.getResources().getString(R.string.user_remoed_or_deleted));
                                }
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        dialogShopWhoPostedName.setText(itemView.getResources().getString(R.string.error));
                        dialogShopWhoPostedEmail.setText(itemView.getResources().getString(R.string.error));
                        Toast.makeText(itemView.getContext(), itemView.getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                });

                // Opening the profile reuses the same support_user id, so it shows the account
                // that posted the request, not the signed-in admin.
                linearDialogWhoPosted.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        userProfile(post.getSupport_user());
                    }
                });

                // Marking a request solved first asks for confirmation; only the positive button
                // touches Firestore.
                linearDialogIgnoreReport.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(itemView.getContext());
                        builder.setTitle(itemView.getResources().getString(R.string.mark_solved));
                        builder.setMessage(itemView.getResources().getString(R.string.mark_this_support_query_as_solved));
                        builder.setPositiveButton(itemView.getResources().getString(R.string.solved), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The support document's id is the poster's user id, so each user
                                // has at most one document in "supports". It is read before
                                // deleting because a Firestore delete of a missing document still
                                // succeeds, and the read lets the admin see "not found" rather
                                // than a false success message.
                                firebaseFirestore.collection("supports").document(post.getSupport_user()).get()
                                        .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                            @Override
                                            public void onSuccess(DocumentSnapshot documentSnapshot) {
                                                if (documentSnapshot.exists()) {
                                                    // The delete runs only after the existence check
                                                    // above passes. On success a toast confirms the
                                                    // request is solved; on failure the exception
                                                    // message is shown in a toast.
                                                    firebaseFirestore.collection("supports").document(post.getSupport_user())
                                                            .delete().addOnSuccessListener(new OnSuccessListener<Void>() {
                                                        @Override
                                                        public void onSuccess(Void unused) {
                                                            Toast.makeText(itemView.getContext(), itemView.getResources().getString(R.string.support_marked_solved), Toast.LENGTH_SHORT).show();
                                                        }
                                                    }).addOnFailureListener(new OnFailureListener() {
                                                        @Override
                                                        public void onFailure(@NonNull Exception e) {
                                                            Toast.makeText(itemView.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                                        }
                                                    });
                                                } else {
                                                    Toast.makeText(itemView.getContext(), itemView.getResources().getString(R.string.support_not_found), Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }).addOnFailureListener(new OnFailureListener() {
                                            @Override
                                            public void onFailure(@NonNull Exception e) {
                                                // This handler covers failure of the existence read
                                                // itself, which is separate from failure of the
                                                // delete.
                                                Toast.makeText(itemView.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                            }
                                        });
                            }
                        });
                        // The empty handler gives the dialog a cancel button; tapping it closes
                        // the dialog without any Firestore call.
                        builder.setNegativeButton(itemView.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        builder.show();
                    }
                });
            }
        });
    }

    /**
     * Opens ProfileActivity for the given user id. It uses snapshot listeners rather than one-time
     * reads, and each callback removes its registrations after it launches the activity or after
     * it reports a missing document or an error.
     */
    private void userProfile(final String user) {
        // currentUser is refreshed only when a user was signed in at holder creation; otherwise it
        // keeps its earlier value.
        if (firebaseUser != null) {
            currentUser = firebaseUser.getUid();
        }

        // Removing the earlier registration stops a listener from a previous tap from firing as
        // well and opening a second profile screen.
        if (listenerRegistrationProfile != null) { listenerRegistrationProfile.remove(); }
        listenerRegistrationProfile = firebaseFirestore.collection("users").document(user).addSnapshotListener(new EventListener<DocumentSnapshot>() {
            @Override
            public void onEvent(@Nullable DocumentSnapshot documentSnapshot, @Nullable FirebaseFirestoreException e) {
                // A null snapshot that comes with an exception removes the listener and reports
                // the error. A null snapshot without an exception does nothing and leaves the
                // listener in place.
                if (documentSnapshot != null) {
                    if (documentSnapshot.exists()) {
                        // Every field is read with getString, which returns null for an absent
                        // field and throws if the stored value is not a string. Missing profile
                        // data therefore reaches the extras as null.
                        final String user_profile_uid = documentSnapshot.getString("user_uid");
                        final String user_profile_name = documentSnapshot.getString("user_name");

                        final String user_profile_gender = documentSnapshot.getString("user_gender");
                        final String user_profile_birthday = documentSnapshot.getString("user_birthday");
                        final String user_profile_birthage = documentSnapshot.getString("user_birthage");
                        final String user_profile_thumb = documentSnapshot.getString("user_thumb");
                        final String user_profile_image = documentSnapshot.getString("user_image");
                        // user_cover is read here and again further down as
                        // user_profile_cover_zero, so the cover and cover_zero extras always carry
                        // the same value.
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

                        final String show_profile_match = documentSnapshot.getString("show_match");
                        final String share_profile_location = documentSnapshot.getString("share_location");
                        final String share_profile_birthage = documentSnapshot.getString("share_birthage");

                        final String block_profile_genders = documentSnapshot.getString("block_genders");
                        final String block_profile_photos = documentSnapshot.getString("block_photos");

                        final String allow_profile_verified = documentSnapshot.getString("allow_verified");
                        final String allow_profile_premium = documentSnapshot.getString("allow_premium");
                        final String allow_profile_country = documentSnapshot.getString("allow_country");

                        // Coordinates are stored and passed as strings, not numbers, so any
                        // distance math needs parsing first.
                        final String user_profile_latitude = documentSnapshot.getString("user_latitude");
                        final String user_profile_longitude = documentSnapshot.getString("user_longitude");

                        // Nine cover slots are read, from user_cover through user_cover8, and each
                        // is passed under its own extra below.
                        final String user_profile_cover_zero = documentSnapshot.getString("user_cover");
                        final String user_profile_cover_one = documentSnapshot.getString("user_cover1");
                        final String user_profile_cover_two = documentSnapshot.getString("user_cover2");
                        final String user_profile_cover_three = documentSnapshot.getString("user_cover3");
                        final String user_profile_cover_four = documentSnapshot.getString("user_cover4");
                        final String user_profile_cover_five = documentSnapshot.getString("user_cover5");
                        final String user_profile_cover_six = documentSnapshot.getString("user_cover6");
                        final String user_profile_cover_seven = documentSnapshot.getString("user_cover7");
                        final String user_profile_cover_eight = documentSnapshot.getString("user_cover8");

                        // The signed-in user's listener is attached only after the poster's
                        // document has been found, and the poster's values are captured in the
                        // final locals above. A rerun of the outer callback replaces this inner
                        // listener instead of stacking another one.
                        if (listenerRegistrationCurrent != null) { listenerRegistrationCurrent.remove(); }
                        listenerRegistrationCurrent = firebaseFirestore.collection("users").document(currentUser).addSnapshotListener(new EventListener<DocumentSnapshot>() {
                            @Override
                            public void onEvent(@Nullable DocumentSnapshot documentSnapshot, @Nullable FirebaseFirestoreException e) {
                                // Only the snapshot is checked for null here, not whether the
                                // document exists. For a missing document, getString yields null,
                                // so every current-user extra is null and the activity still
                                // starts.
                                if (documentSnapshot != null) {

                                    final String currentLatitude = documentSnapshot.getString("user_latitude");
                                    final String currentLongitude = documentSnapshot.getString("user_longitude");
                                    final String user_current_gender = documentSnapshot.getString("user_gender");
                                    final String user_current_image = documentSnapshot.getString("user_image");
                                    final String user_current_verified = documentSnapshot.getString("user_verified");
                                    final String user_current_premium = documentSnapshot.getString("user_premium");
                                    final String user_current_country = documentSnapshot.getString("user_country");
                                    final String show_current_match = documentSnapshot.getString("show_match");

                                    // Extras are matched by string key, so a key renamed here will
                                    // no longer match any reader that still uses the old name.
                                    Intent profileIntent = new Intent(itemView.getContext(), ProfileActivity.class);
                                    profileIntent.putExtra("user_current_gender", user_current_gender);
                                    profileIntent.putExtra("user_current_image", user_current_image);
                                    profileIntent.putExtra("user_current_verified", user_current_verified);
                                    profileIntent.putExtra("user_current_premium", user_current_premium);
                                    profileIntent.putExtra("user_current_country", user_current_country);
                                    // The show_match field of the signed-in user goes out under
                                    // the key "user_current_match", while the poster's show_match
                                    // uses "show_profile_match".
                                    profileIntent.putExtra("user_current_match", show_current_match);
                                    profileIntent.putExtra("user_current_latitude", currentLatitude);
                                    profileIntent.putExtra("user_current_longitude", currentLongitude);
                                    profileIntent.putExtra("user_profile_uid", user_profile_uid);
                                    profileIntent.putExtra("user_profile_name", user_profile_name);
                                    profileIntent.putExtra("user_profile_gender", user_profile_gender);
                                    profileIntent.putExtra("user_profile_birthday", user_profile_birthday);
                                    profileIntent.putExtra("user_profile_birthage", user_profile_birthage);
                                    profileIntent.putExtra("user_profile_thumb", user_profile_thumb);
                                    profileIntent.putExtra("user_profile_image", user_profile_image);
                                    profileIntent.putExtra("user_profile_cover", user_profile_cover);
                                    profileIntent.putExtra("user_profile_status", user_profile_status);
                                    profileIntent.putExtra("user_profile_city", user_profile_city);
                                    profileIntent.putExtra("user_profile_state", user_profile_state);
                                    profileIntent.putExtra("user_profile_country", user_profile_country);
                                    profileIntent.putExtra("user_profile_about", user_profile_about);
                                    profileIntent.putExtra("user_profile_looking", user_profile_looking);
                                    profileIntent.putExtra("user_profile_seeking", user_profile_seeking);
                                    profileIntent.putExtra("user_profile_marital", user_profile_marital);
                                    profileIntent.putExtra("user_profile_sexual", user_profile_sexual);
                                    profileIntent.putExtra("user_profile_height", user_profile_height);
                                    profileIntent.putExtra("user_profile_weight", user_profile_weight);
                                    profileIntent.putExtra("user_profile_appearance", user_profile_appearance);
                                    profileIntent.putExtra("user_profile_feature", user_profile_feature);
                                    profileIntent.putExtra("user_profile_ethnicity", user_profile_ethnicity);
                                    profileIntent.putExtra("user_profile_bodytype", user_profile_bodytype);
                                    profileIntent.putExtra("user_profile_bodyart", user_profile_bodyart);
                                    profileIntent.putExtra("user_profile_eyecolor", user_profile_eyecolor);
                                    profileIntent.putExtra("user_profile_eyewear", user_profile_eyewear);
                                    profileIntent.putExtra("user_profile_haircolor", user_profile_haircolor);
                                    profileIntent.putExtra("user_profile_starsign", user_profile_starsign);
                                    profileIntent.putExtra("user_profile_jobtitle", user_profile_jobtitle);
                                    profileIntent.putExtra("user_profile_company", user_profile_company);
                                    profileIntent.putExtra("user_profile_income", user_profile_income);
                                    profileIntent.putExtra("user_profile_education", user_profile_education);
                                    profileIntent.putExtra("user_profile_language", user_profile_language);
                                    profileIntent.putExtra("user_profile_religion", user_profile_religion);
                                    profileIntent.putExtra("user_profile_drinking", user_profile_drinking);
                                    profileIntent.putExtra("user_profile_smoking", user_profile_smoking);
                                    profileIntent.putExtra("user_profile_living", user_profile_living);
                                    profileIntent.putExtra("user_profile_relocation", user_profile_relocation);

                                    profileIntent.putExtra("user_profile_interests", user_profile_interests);
                                    profileIntent.putExtra("user_profile_activities", user_profile_activities);
                                    profileIntent.putExtra("user_profile_movies", user_profile_movies);
                                    profileIntent.putExtra("user_profile_musics", user_profile_musics);
                                    profileIntent.putExtra("user_profile_tvshows", user_profile_tvshows);
                                    profileIntent.putExtra("user_profile_sports", user_profile_sports);
                                    profileIntent.putExtra("user_profile_books", user_profile_books);

                                    profileIntent.putExtra("show_profile_match", show_profile_match);
                                    profileIntent.putExtra("share_profile_location", share_profile_location);
                                    profileIntent.putExtra("share_profile_birthage", share_profile_birthage);

                                    profileIntent.putExtra("block_profile_genders", block_profile_genders);
                                    profileIntent.putExtra("block_profile_photos", block_profile_photos);

                                    profileIntent.putExtra("allow_profile_verified", allow_profile_verified);
                                    profileIntent.putExtra("allow_profile_premium", allow_profile_premium);
                                    profileIntent.putExtra("allow_profile_country", allow_profile_country);

                                    profileIntent.putExtra("user_profile_latitude", user_profile_latitude);
                                    profileIntent.putExtra("user_profile_longitude", user_profile_longitude);

                                    profileIntent.putExtra("user_profile_cover_zero", user_profile_cover_zero);
                                    profileIntent.putExtra("user_profile_cover_one", user_profile_cover_one);
                                    profileIntent.putExtra("user_profile_cover_two", user_profile_cover_two);
                                    profileIntent.putExtra("user_profile_cover_three", user_profile_cover_three);
                                    profileIntent.putExtra("user_profile_cover_four", user_profile_cover_four);
                                    profileIntent.putExtra("user_profile_cover_five", user_profile_cover_five);
                                    profileIntent.putExtra("user_profile_cover_six", user_profile_cover_six);
                                    profileIntent.putExtra("user_profile_cover_seven", user_profile_cover_seven);
                                    profileIntent.putExtra("user_profile_cover_eight", user_profile_cover_eight);
                                    // The activity is started from the row's own context, so it
                                    // opens on top of whatever screen hosts this list.
                                    itemView.getContext().startActivity(profileIntent);

                                    // Both listeners are removed right after the launch, so later
                                    // changes to either user document do not open the profile a
                                    // second time.
                                    listenerRegistrationProfile.remove();
                                    listenerRegistrationCurrent.remove();
                                } else if (e != null) {
                                    // On an error, both registrations are removed before the
                                    // toast, so neither listener fires again for this tap.
                                    listenerRegistrationProfile.remove();
                                    listenerRegistrationCurrent.remove();
                                    Toast.makeText(itemView.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else {
                        // The poster's document no longer exists, so the inner listener is never
                        // attached on this pass and only the outer registration needs removing.
                        Toast.makeText(itemView.getContext(), itemView.getResources().getString(R.string.user_profile_is_removed_or_deleted), Toast.LENGTH_SHORT).show();
                        listenerRegistrationProfile.remove();
                    }
                } else if (e != null) {
                    // A failed listen on the poster's document removes the outer listener and
                    // shows the exception message in a toast.
                    listenerRegistrationProfile.remove();
                    Toast.makeText(itemView.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
