/*
 * Binds one post row in an admin list and gives that row a bottom sheet of moderation actions.
 * setItem fills the row from a PostsClass and installs a click handler that opens the sheet, loads
 * the poster's name and email from the Firestore "users" collection, and wires three actions: open
 * the poster's profile, delete the post after confirmation, or block the poster after
 * confirmation. Opening the profile goes through userProfile, which chains two snapshot listeners,
 * first on the poster's document and then on the signed-in user's document. It packs both into
 * Intent extras for ProfileActivity and then removes both listeners, so it behaves as a one-shot
 * read. The two ListenerRegistration fields carry that state between taps, so each new request
 * cancels any listener still pending from an earlier one.
 */
package com.evrerex.colombiadating.Admin;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.evrerex.colombiadating.Posts.PostsClass;
import com.evrerex.colombiadating.Profile.ProfileActivity;
import com.evrerex.colombiadating.R;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import javax.annotation.Nullable;

/**
 * Row holder that keeps its Firestore handles and listener registrations for its whole life. A
 * recycled holder therefore reuses the same registration fields for whichever post it is currently
 * showing.
 */
public class AdminPostsHolder extends RecyclerView.ViewHolder {

    /**
     * Shared instance used for every read, delete and update this row performs.
     */
    FirebaseFirestore firebaseFirestore = FirebaseFirestore.getInstance();
    /**
     * Captured once, when the holder is constructed. If nobody is signed in at that moment this
     * stays null, and userProfile then leaves currentUser unchanged.
     */
    FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
    /**
     * UID of the signed-in user. It is assigned only inside userProfile and then used as the
     * document id for the viewer's own profile lookup.
     */
    String currentUser;

    RelativeLayout relativeLayoutAdminUsers;
    TextView textViewAdminUsersName;
    RelativeTimeTextView textViewAdminUsersJoined;
    RoundedImageView imageViewAdminUsersImage;

    /**
     * Registration of the nested listener on the signed-in user's document. It is kept so that the
     * next profile request, or the listener's own first event, can remove it.
     */
    ListenerRegistration listenerRegistrationCurrent;
    /**
     * Registration of the listener on the poster's document. A new tap on "who posted" replaces it
     * only after removing the old one.
     */
    ListenerRegistration listenerRegistrationProfile;

    /**
     * Looks up the four row views once per holder, so setItem only updates their contents on each
     * rebind. The ids are those of the admin users row layout, which this holder reuses for posts.
     */
    public AdminPostsHolder(View itemView) {
        super(itemView);

        relativeLayoutAdminUsers = itemView.findViewById(R.id.relativeLayoutAdminUsers);
        textViewAdminUsersName = itemView.findViewById(R.id.textViewAdminUsersName);
        textViewAdminUsersJoined = itemView.findViewById(R.id.textViewAdminUsersJoined);
        imageViewAdminUsersImage = itemView.findViewById(R.id.imageViewAdminUsersImage);
    }

    /**
     * Called on every bind with the post for this position. It sets the picture, the relative
     * timestamp and the text, then replaces the row's click listener so the bottom sheet acts on
     * this post and not on one shown earlier in the recycled view.
     */
    public void setItem(final PostsClass post) {

        // The literal "image" marks a post with no uploaded picture and shows the bundled profile
        // drawable. Any other value is handed to Picasso as an image location to load
        // asynchronously into the view.
        if (post.getPost_image().equals("image")) {
            imageViewAdminUsersImage.setImageResource(R.drawable.profile_image);
        } else {
            Picasso.get().load(post.getPost_image()).into(imageViewAdminUsersImage);
        }

        // RelativeTimeTextView takes epoch milliseconds and renders the age of the post relative
        // to now. For example, a post dated ten minutes ago displays as a ten-minute relative
        // time.
        textViewAdminUsersJoined.setReferenceTime(post.getPost_date().getTime());

        // An empty post text would leave the row blank, so it falls back to the null_no_texts
        // string resource instead.
        if (!post.getPost_texts().equals("")) {
            textViewAdminUsersName.setText(post.getPost_texts());
        } else {
            textViewAdminUsersName.setText(itemView.getResources().getString(R.string.null_no_texts));
        }

        // setOnClickListener replaces any earlier listener. Each rebind therefore captures only
        // the current final post.
        relativeLayoutAdminUsers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new sheet is built on each tap. It is dismissible by touching outside and is
                // shown before its views are looked up and filled.
                BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(itemView.getContext());
                bottomSheetDialog.setContentView(R.layout.admin_option_posts);
                bottomSheetDialog.setCanceledOnTouchOutside(true);
                bottomSheetDialog.show();

                // These views come from the admin_option_posts layout set just above. The lookups
                // depend on setContentView having run first.
                final TextView dialogShopWhoPostedName = bottomSheetDialog.findViewById(R.id.dialogShopWhoPostedName);
                final TextView dialogShopWhoPostedEmail = bottomSheetDialog.findViewById(R.id.dialogShopWhoPostedEmail);
                LinearLayout whoPostedLayout = bottomSheetDialog.findViewById(R.id.linearDialogWhoPosted);
                LinearLayout deleteContentLayout = bottomSheetDialog.findViewById(R.id.linearDialogDeleteContent);
                LinearLayout deleteUserLayout = bottomSheetDialog.findViewById(R.id.linearDialogDeleteUser);

                // One-time get, not a listener, of the poster's user document by post_user. The
                // name and email fill in asynchronously after the sheet is already visible.
                firebaseFirestore.collection("users").document(post.getPost_user()).get()
                        .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                            @Override
                            public void onSuccess(DocumentSnapshot documentSnapshot) {
                                // A missing document means the poster no longer has a user record.
                                // Both fields then show the same "removed or deleted" message
                                // instead of empty text.
                                if (documentSnapshot.exists()) {
                                    String user_name = documentSnapshot.getString("user_name");
                                    String user_email = documentSnapshot.getString("user_email");
                                    dialogShopWhoPostedName.setText(user_name);
                                    dialogShopWhoPostedEmail.setText(user_email);
                                } else {
                                    // Both labels get the identical message, because there is
                                    // neither a name nor an email to show.
                                    dialogShopWhoPostedName.setText(itemView.getResources().getString(R.string.user_remoed_or_deleted));
                                    dialogShopWhoPostedEmail.setText(itemView.getResources().getString(R.string.user_remoed_or_deleted));
                                }
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {

                        // On a failed read both labels show the error string, and a toast reports
                        // a generic failure. The Firestore exception text is not shown here.
                        dialogShopWhoPostedName.setText(itemView.getResources().getString(R.string.error));
                        dialogShopWhoPostedEmail.setText(itemView.getResources().getString(R.string.error));

                        Toast.makeText(itemView.getContext(), itemView.getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                });

                // Hands the poster's uid to userProfile, which loads both profiles before
                // launching ProfileActivity.
                whoPostedLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        userProfile(post.getPost_user());
                    }
                });

                // Deleting a post always asks for confirmation first. Nothing touches Firestore
                // until the positive button is pressed.
                deleteContentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        new AlertDialog.Builder(itemView.getContext())
                                .setTitle(itemView.getResources().getString(R.string.delete_post))
                                .setMessage(itemView.getResources().getString(R.string.this_will_permanently_delete_this_post))
                                .setPositiveButton(itemView.getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // The post document is read before deleting it, so a post
                                        // already removed elsewhere produces a "post not found"
                                        // toast instead of a silent no-op delete. The check and
                                        // the delete are two separate round trips.
                                        firebaseFirestore.collection("posts").document(post.getPost_uid()).get()
                                                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                                    @Override
                                                    public void onSuccess(DocumentSnapshot documentSnapshot) {

                                                        if (documentSnapshot.exists()) {
                                                            // Deletes only the post document by its post_uid.
                                                            // The poster's user document is untouched, and the
                                                            // list row is not removed by this code.
                                                            firebaseFirestore.collection("posts").document(post.getPost_uid()).delete()
                                                                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                                        @Override
                                                                        public void onSuccess(Void aVoid) {
                                                                            Toast.makeText(itemView.getContext(), itemView.getResources().getString(R.string.post_deleted_successfully), Toast.LENGTH_SHORT).show();
                                                                        }
                                                                    }).addOnFailureListener(new OnFailureListener() {
                                                                @Override
                                                                public void onFailure(Exception e) {
                                                                    // The Firestore exception message is shown as-is
                                                                    // when the delete fails.
                                                                    Toast.makeText(itemView.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                                                }
                                                            });
                                                        } else {
                                                            // Reached when the read succeeded but the post
                                                            // document no longer exists.
                                                            Toast.makeText(itemView.getContext(), itemView.getResources().getString(R.string.post_not_found), Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                }).addOnFailureListener(new OnFailureListener() {
                                            @Override
                                            public void onFailure(Exception e) {
                                                // Covers a failure of the existence read itself. In
                                                // that case the delete is never attempted.
                                                Toast.makeText(itemView.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                }).setNegativeButton(itemView.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            // Empty handler; AlertDialog dismisses itself when a button is
                            // pressed, so nothing more is needed to cancel.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
                    }
                });

                // Blocking acts on the poster, not on the post. It is guarded by its own
                // confirmation dialog.
                deleteUserLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        new AlertDialog.Builder(itemView.getContext())
                                .setTitle(itemView.getResources().getString(R.string.block_user_admin))
                                .setMessage(itemView.getResources().getString(R.string.this_will_permanently_block_user))
                                .setPositiveButton(itemView.getResources().getString(R.string.block_admin), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Only the user_blocked field is written, with the string
                                        // "yes". update merges this into the existing document and
                                        // leaves every other field as it was.
                                        final HashMap<String, Object> blockMap = new HashMap<>();
                                        blockMap.put("user_blocked", "yes");

                                        // Firestore update fails if the user document does not
                                        // exist. That case ends in the failure toast below rather
                                        // than creating a new document.
                                        firebaseFirestore.collection("users").document(post.getPost_user()).update(blockMap)
                                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                    @Override
                                                    public void onSuccess(Void aVoid) {
                                                        // The success message asks the admin to refresh,
                                                        // because this handler does not change the row or
                                                        // reload the list.
                                                        Toast.makeText(itemView.getContext(), itemView.getResources().getString(R.string.user_blocked_successfully_refresh), Toast.LENGTH_SHORT).show();
                                                    }
                                                }).addOnFailureListener(new OnFailureListener() {
                                            @Override
                                            public void onFailure(Exception e) {
                                                // Shows the raw Firestore error text, for example
                                                // when the poster's document is gone.
                                                Toast.makeText(itemView.getContext(),e.getMessage(), Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            // Empty handler; the dialog dismisses on its own when Cancel is
                            // pressed.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();

                    }
                });
            }
        });
    }

    /**
     * Opens ProfileActivity for userId with the viewer's own data attached. It waits for two
     * asynchronous reads, the poster first and then the signed-in user, and starts the activity
     * only from inside the second callback.
     */
    private void userProfile(String userId) {
        // currentUser is refreshed only when a user is signed in. Otherwise it keeps whatever
        // value it held before.
        if (firebaseUser != null) {
            currentUser = firebaseUser.getUid();
        }
        // Cancels a still-pending listener from an earlier tap. Without this, stacked listeners
        // could each launch the profile screen.
        if (listenerRegistrationProfile != null) { listenerRegistrationProfile.remove(); }
        // A snapshot listener is used where a single read would do. Its first event is handled and
        // then the registration is removed in each branch below that fires, so later changes to
        // the document do not reopen the profile.
        listenerRegistrationProfile = firebaseFirestore.collection("users").document(userId).addSnapshotListener(new EventListener<DocumentSnapshot>() {
            @Override
            public void onEvent(@Nullable DocumentSnapshot value, @Nullable FirebaseFirestoreException e) {
                // A null snapshot together with an exception is the error case handled at the
                // bottom. A non-null snapshot still has to be checked for existence.
                if (value != null) {
                    if (value.exists()) {

                        // Every profile field is read as a string. A field absent from the
                        // document comes back null and is passed on as a null extra.
                        String user_profile_uid = value.getString("user_uid");
                        String user_profile_name = value.getString("user_name");
                        String user_profile_gender = value.getString("user_gender");
                        String user_profile_birthday = value.getString("user_birthday");
                        String user_profile_birthage = value.getString("user_birthage");

                        // The thumbnail, main image and cover locations are forwarded unchanged
                        // for ProfileActivity to load.
                        String user_profile_thumb = value.getString("user_thumb");
                        String user_profile_image = value.getString("user_image");
                        String user_profile_cover = value.getString("user_cover");

                        String user_profile_status = value.getString("user_status");
                        String user_profile_city = value.getString("user_city");
                        String user_profile_state = value.getString("user_state");
                        String user_profile_country = value.getString("user_country");
                        String user_profile_about = value.getString("user_about");

                        String user_profile_looking = value.getString("user_looking");
                        String user_profile_seeking = value.getString("user_seeking");
                        String user_profile_marital = value.getString("user_marital");
                        String user_profile_sexual = value.getString("user_sexual");

                        String user_profile_height = value.getString("user_height");
                        String user_profile_weight = value.getString("user_weight");
                        String user_profile_appearance = value.getString("user_appearance");
                        String user_profile_feature = value.getString("user_feature");
                        String user_profile_ethnicity = value.getString("user_ethnicity");
                        String user_profile_bodytype = value.getString("user_bodytype");
                        String user_profile_bodyart = value.getString("user_bodyart");
                        String user_profile_eyecolor = value.getString("user_eyecolor");
                        String user_profile_eyewear = value.getString("user_eyewear");
                        String user_profile_haircolor = value.getString("user_haircolor");
                        String user_profile_starsign = value.getString("user_starsign");

                        String user_profile_jobtitle = value.getString("user_jobtitle");
                        String user_profile_company = value.getString("user_company");
                        String user_profile_income = value.getString("user_income");
                        String user_profile_education = value.getString("user_education");
                        String user_profile_language = value.getString("user_language");
                        String user_profile_religion = value.getString("user_religion");

                        String user_profile_drinking = value.getString("user_drinking");
                        String user_profile_smoking = value.getString("user_smoking");
                        String user_profile_living = value.getString("user_living");
                        String user_profile_relocation = value.getString("user_relocation");

                        String user_profile_interests = value.getString("user_interests");
                        String user_profile_activities = value.getString("user_activities");
                        String user_profile_movies = value.getString("user_movies");
                        String user_profile_musics = value.getString("user_musics");
                        String user_profile_tvshows = value.getString("user_tvshows");
                        String user_profile_sports = value.getString("user_sports");
                        String user_profile_books = value.getString("user_books");

                        // Visibility and privacy settings of the viewed profile are forwarded
                        // unchanged alongside the descriptive fields.
                        String show_profile_match = value.getString("show_match");

                        String share_profile_location = value.getString("share_location");
                        String share_profile_birthage = value.getString("share_birthage");

                        String block_profile_genders = value.getString("block_genders");
                        String block_profile_photos = value.getString("block_photos");

                        String allow_profile_verified = value.getString("allow_verified");
                        String allow_profile_premium = value.getString("allow_premium");
                        String allow_profile_country = value.getString("allow_country");

                        // The poster's coordinates are sent together with the viewer's own
                        // coordinates, which are read below.
                        String user_profile_latitude = value.getString("user_latitude");
                        String user_profile_longitude = value.getString("user_longitude");

                        // user_cover is read a second time here. The same value is therefore sent
                        // both as user_profile_cover and as user_profile_cover_zero, followed by
                        // the numbered covers 1 to 8.
                        String user_profile_cover_zero = value.getString("user_cover");
                        String user_profile_cover_one = value.getString("user_cover1");
                        String user_profile_cover_two = value.getString("user_cover2");
                        String user_profile_cover_three = value.getString("user_cover3");
                        String user_profile_cover_four = value.getString("user_cover4");
                        String user_profile_cover_five = value.getString("user_cover5");
                        String user_profile_cover_six = value.getString("user_cover6");
                        String user_profile_cover_seven = value.getString("user_cover7");
                        String user_profile_cover_eight = value.getString("user_cover8");

                        // Clears any viewer listener left from an earlier request before
                        // registering a new one.
                        if (listenerRegistrationCurrent != null) { listenerRegistrationCurrent.remove(); }
                        // Nested inside the poster callback, so it is registered only once the
                        // poster document is known to exist. The profile values above are captured
                        // by this inner listener.
                        listenerRegistrationCurrent = firebaseFirestore.collection("users").document(currentUser).addSnapshotListener(new EventListener<DocumentSnapshot>() {
                            @Override
                            public void onEvent(@Nullable DocumentSnapshot value, @Nullable FirebaseFirestoreException e) {
                                // Existence of the viewer's own document is not checked here. A
                                // missing document yields null for each viewer extra below.
                                if (value != null) {

                                    // The viewer's own location, gender, image, verified, premium,
                                    // country and match settings. They travel to ProfileActivity
                                    // under keys with the user_current_ prefix.
                                    String current_latitude = value.getString("user_latitude");
                                    String current_longitude = value.getString("user_longitude");
                                    String current_gender = value.getString("user_gender");
                                    String current_image = value.getString("user_image");
                                    String current_verified = value.getString("user_verified");
                                    String current_premium = value.getString("user_premium");
                                    String current_country = value.getString("user_country");
                                    String current_match = value.getString("show_match");

                                    // Viewer data and poster data share one Intent, separated by
                                    // key prefix: user_current_ for the viewer, and user_profile_,
                                    // show_, share_, block_ and allow_ for the poster.
                                    Intent intent = new Intent(itemView.getContext(), ProfileActivity.class);
                                    intent.putExtra("user_current_gender", current_gender);
                                    intent.putExtra("user_current_image", current_image);
                                    intent.putExtra("user_current_verified", current_verified);
                                    intent.putExtra("user_current_premium", current_premium);
                                    intent.putExtra("user_current_country", current_country);
                                    intent.putExtra("user_current_match", current_match);
                                    intent.putExtra("user_current_latitude", current_latitude);
                                    intent.putExtra("user_current_longitude", current_longitude);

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

                                    // The row's context is used to start the activity, so the
                                    // profile opens on top of the screen that hosts this list.
                                    itemView.getContext().startActivity(intent);

                                    // Both listeners are removed right after launching, which
                                    // turns the pair into one-shot reads. Without this, any later
                                    // change to either document would start ProfileActivity again.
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
                        // The poster's document is gone, so only the outer listener exists to
                        // remove. The inner one was never registered on this path.
                        Toast.makeText(itemView.getContext(), itemView.getResources().getString(R.string.user_profile_is_removed_or_deleted), Toast.LENGTH_SHORT).show();
                        listenerRegistrationProfile.remove();
                    }
                } else if (e != null) {
                    // Error on the poster's document; the listener is removed before the message
                    // is shown, ending this request.
                    listenerRegistrationProfile.remove();
                    Toast.makeText(itemView.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
