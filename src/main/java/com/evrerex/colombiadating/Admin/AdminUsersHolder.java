/*
 * Binds one user record to a row of an administrator's user list and turns a tap on that row into
 * a bottom sheet of moderation actions. setItem fills the row from a UsersClass value and installs
 * the click handler. The sheet then loads the user's Firestore document by uid to show a name and
 * email, and three of its options write to that same "users" document after a confirmation dialog.
 * The fourth option goes through userProfile, which chains two snapshot listeners, first on the
 * tapped user and then on the signed-in user, and merges both into extras for ProfileActivity. The
 * two listener registrations are fields so the callbacks can remove them once the screen opens or
 * a failure is reported.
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
import com.evrerex.colombiadating.Users.UsersClass;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.annotation.Nullable;

/**
 * Row views are found once in the constructor, while setItem may run many times on the same holder
 * as RecyclerView recycles it. Each run replaces the row's click listener, so the sheet acts on
 * the post most recently bound.
 */
public class AdminUsersHolder extends RecyclerView.ViewHolder {

    /**
     * Clickable root of the row; setItem attaches the sheet-opening listener to it.
     */
    RelativeLayout relativeLayoutAdminUsers;
    TextView textViewAdminUsersName, textViewAdminUsersBirthage, textViewAdminUsersGender;
    RoundedImageView imageViewAdminUsersImage;
    RelativeTimeTextView textViewAdminUsersJoined;
    /**
     * Shared handle for every read and write below; all of them target the "users" collection,
     * keyed by uid.
     */
    FirebaseFirestore firebaseFirestore = FirebaseFirestore.getInstance();
    /**
     * Captured once when the holder is constructed, so it reflects the sign-in state at that
     * moment and is null if nobody was signed in then.
     */
    FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
    /**
     * Uid of the signed-in user, filled by userProfile just before the second listener reads that
     * user's document.
     */
    String currentUser;
    /**
     * Registration for the listener on the signed-in user's document. It is kept as a field so a
     * later outer event can remove the earlier one, and so the callback can remove itself after
     * launching the profile.
     */
    ListenerRegistration listenerRegistrationCurrent;
    /**
     * Registration for the listener on the tapped user's document. The callbacks remove it once
     * the profile opens, the document turns out missing, or an error arrives, so it stops
     * listening after the outcome.
     */
    ListenerRegistration listenerRegistrationProfile;

    /**
     * Looks up each row view once by id, so later binds reuse the references instead of searching
     * the layout again.
     */
    public AdminUsersHolder(View itemView) {
        super(itemView);

        relativeLayoutAdminUsers = itemView.findViewById(R.id.relativeLayoutAdminUsers);

        textViewAdminUsersName = itemView.findViewById(R.id.textViewAdminUsersName);
        textViewAdminUsersBirthage = itemView.findViewById(R.id.textViewAdminUsersBirthage);
        textViewAdminUsersGender = itemView.findViewById(R.id.textViewAdminUsersGender);
        imageViewAdminUsersImage = itemView.findViewById(R.id.imageViewAdminUsersImage);
        textViewAdminUsersJoined = itemView.findViewById(R.id.textViewAdminUsersJoined);

    }

    /**
     * Fills the row from post and installs the handler that opens the moderation sheet. The
     * handler closes over post, so every action targets post.getUser_uid() from this bind.
     */
    public void setItem(final UsersClass post){

        // Only the text before the first space is shown. "Ana Maria" splits into ["Ana", "Maria"]
        // and displays "Ana", while a name with a leading space splits into ["", ...] and displays
        // an empty string.
        String[] firstName = post.getUser_name().split(" ");
        textViewAdminUsersName.setText(firstName[0]);
        textViewAdminUsersBirthage.setText(post.getUser_birthage());

        // This is an exact, case-sensitive match: only "Male" gives "M", and every other value,
        // including "male" or an empty string, gives "F".
        if (post.getUser_gender().equals("Male")) {
            textViewAdminUsersGender.setText("M");
        } else {
            textViewAdminUsersGender.setText("F");
        }

        // The literal "image" marks a user without a photo. The delete-image action below writes
        // the same value, so once the list is reloaded a cleared user falls back to the bundled
        // profile_image drawable here.
        if (post.getUser_image().equals("image")) {
            imageViewAdminUsersImage.setImageResource(R.drawable.profile_image);
        } else {
            // Any other value is treated as an image URL and loaded asynchronously by Picasso into
            // the row's image view.
            Picasso.get().load(post.getUser_image()).into(imageViewAdminUsersImage);
        }

        // RelativeTimeTextView renders the elapsed time since this millisecond timestamp as
        // relative text.
        textViewAdminUsersJoined.setReferenceTime(post.getUser_joined().getTime());

        // SHOW VARIOUS BOTTOMSHEET DIALOG
        relativeLayoutAdminUsers.setOnClickListener(new View.OnClickListener() {
            // Each tap builds a fresh sheet and reloads the user's document, so the sheet shows
            // current server data rather than the values bound into the row.
            @Override
            public void onClick(View v) {
                // A new dialog is made per tap, so the option handlers set below belong to this
                // tap and this post only.
                final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(itemView.getContext());
                bottomSheetDialog.setContentView(R.layout.admin_option_users);
                bottomSheetDialog.setCanceledOnTouchOutside(true);
                bottomSheetDialog.show();

                // The name and email slots are filled later by the asynchronous fetch below; until
                // it finishes they show whatever the layout defines.
                final TextView dialogShopWhoPostedName = bottomSheetDialog.findViewById(R.id.dialogShopWhoPostedName);
                final TextView dialogShopWhoPostedEmail = bottomSheetDialog.findViewById(R.id.dialogShopWhoPostedEmail);

                // Four option rows: one opens the profile, and each of the other three asks for
                // confirmation before updating the user's document.
                LinearLayout linearDialogWhoPosted = bottomSheetDialog.findViewById(R.id.linearDialogWhoPosted);
                // The row with id linearDialogDeleteContent is wired to the block action below.
                LinearLayout linearDialogContent = bottomSheetDialog.findViewById(R.id.linearDialogDeleteContent);
                LinearLayout linearDialogDeleteImage = bottomSheetDialog.findViewById(R.id.linearDialogDeleteImage);
                LinearLayout linearDialogDeleteName = bottomSheetDialog.findViewById(R.id.linearDialogDeleteName);

                // ADMIN GET  WHO POSTED FOR PROOF
                firebaseFirestore.collection("users").document(post.getUser_uid()).get()
                        .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                            @Override
                            public void onSuccess(DocumentSnapshot documentSnapshot) {
                                // When the uid has no document, both slots get the
                                // user_remoed_or_deleted string rather than staying blank.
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
                                // On a failed read both slots show the error string and a short
                                // toast reports it; the sheet stays open and its options remain
                                // usable.
                                dialogShopWhoPostedName.setText(itemView.getResources().getString(R.string.error));
                                dialogShopWhoPostedEmail.setText(itemView.getResources().getString(R.string.error));
                                Toast.makeText(itemView.getContext(), itemView.getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();

                            }
                        });

                // The profile is looked up again by uid inside userProfile instead of reusing the
                // fetched name and email, because the profile screen needs many more fields.
                linearDialogWhoPosted.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        userProfile(post.getUser_uid());
                    }
                });

                // ADMIN BLOCK USER
                linearDialogContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the positive button writes; the empty Cancel handler leaves the
                        // dialog to its default dismissal.
                        new AlertDialog.Builder(itemView.getContext())
                                .setTitle(itemView.getResources().getString(R.string.block_user_admin))
                                .setMessage(itemView.getResources().getString(R.string.this_will_permanently_block_user))
                                .setPositiveButton(itemView.getResources().getString(R.string.block_admin), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // update() merges only the listed field into the existing
                                        // document and leaves the others as they are. Firestore
                                        // rejects update() when the document does not exist, and
                                        // that case lands in the failure toast.
                                        Map<String, Object> user_block = new HashMap<>();
                                        user_block.put("user_blocked", "yes");
                                        // Targets post.getUser_uid(), the uid captured when
                                        // setItem ran for this row.
                                        firebaseFirestore.collection("users").document(post.getUser_uid()).update(user_block)
                                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                    @Override
                                                    public void onSuccess(Void aVoid) {
                                                        // Only a toast follows. Neither this row nor the
                                                        // list changes here, so the displayed data stays as
                                                        // it was until the list is reloaded.
                                                        Toast.makeText(itemView.getContext(), itemView.getResources().getString(R.string.user_blocked_successfully_refresh), Toast.LENGTH_SHORT).show();
                                                    }
                                                }).addOnFailureListener(new OnFailureListener() {
                                            @Override
                                            public void onFailure(@NonNull Exception e) {
                                                Toast.makeText(itemView.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
                    }
                });

                // ADMIN DELETE IMAGE
                linearDialogDeleteImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(itemView.getContext())
                                .setTitle(itemView.getResources().getString(R.string.delete_user_image))
                                .setMessage(itemView.getResources().getString(R.string.this_will_permanently_delete_image))
                                .setPositiveButton(itemView.getResources().getString(R.string.delete_admin), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // All three picture fields are reset to the literal values
                                        // "thumb", "image" and "cover". After a reload, setItem
                                        // sees "image" and shows the default drawable.
                                        Map<String, Object> user_content = new HashMap<>();
                                        user_content.put("user_thumb", "thumb");
                                        user_content.put("user_image", "image");
                                        user_content.put("user_cover", "cover");
                                        // A single-document update is applied atomically, so the
                                        // three fields are written together or not at all.
                                        firebaseFirestore.collection("users").document(post.getUser_uid()).update(user_content)
                                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                    @Override
                                                    public void onSuccess(Void aVoid) {
                                                        Toast.makeText(itemView.getContext(), itemView.getResources().getString(R.string.user_image_successfully_refresh), Toast.LENGTH_SHORT).show();
                                                    }
                                                }).addOnFailureListener(new OnFailureListener() {
                                            @Override
                                            public void onFailure(@NonNull Exception e) {
                                                Toast.makeText(itemView.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
                    }
                });

                // ADMIN DELETE NAME
                linearDialogDeleteName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(itemView.getContext())
                                .setTitle(itemView.getResources().getString(R.string.delete_user_name))
                                .setMessage(itemView.getResources().getString(R.string.this_will_permanently_delete_name))
                                .setPositiveButton(itemView.getResources().getString(R.string.delete_admin), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The stored name is replaced with eight random letters
                                        // from RandomName, and a new value is drawn each time the
                                        // button is pressed.
                                        Map<String, Object> user_name = new HashMap<>();
                                        user_name.put("user_name", RandomName());
                                        firebaseFirestore.collection("users").document(post.getUser_uid()).update(user_name)
                                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                    @Override
                                                    public void onSuccess(Void aVoid) {
                                                        Toast.makeText(itemView.getContext(), itemView.getResources().getString(R.string.user_name_successfully_refresh), Toast.LENGTH_SHORT).show();
                                                    }
                                                }).addOnFailureListener(new OnFailureListener() {
                                            @Override
                                            public void onFailure(@NonNull Exception e) {
                                                Toast.makeText(itemView.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
                    }
                });
            }
        });

    }

    // RANDOM NAME
    protected String RandomName() {
        // Builds the replacement name from the 52 ASCII letters, with no digits or spaces, so the
        // first-word split in setItem shows the whole name. A new Random is made per call, and
        // nothing compares the result against names already stored.
        StringBuilder randomName = new StringBuilder();
        Random rnd = new Random();
        while (randomName.length() < 8) { // length of the random string.
            String SALTCHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
            // nextFloat() lies in [0, 1), and the cast drops the fraction to give an index in
            // 0..51. For example, 0.5f gives 0.5 × 52 = 26, which is 'a', because 'A' to 'Z' take
            // indices 0 to 25.
            int index = (int) (rnd.nextFloat() * SALTCHARS.length());
            randomName.append(SALTCHARS.charAt(index));
        }

        // Always exactly eight characters, since the loop adds one per pass and stops when the
        // length reaches 8.
        return randomName.toString();
    }

    /**
     * Opens ProfileActivity for user_uid by reading two documents in sequence: first the tapped
     * user's fields, then the signed-in user's location, gender, image, verification, premium,
     * country and match values. Both reads use snapshot listeners rather than one-time gets, so
     * the callbacks remove the registrations themselves once the intent is sent or a failure is
     * reported.
     */
    private void userProfile(String user_uid) {

        // When no user was signed in at construction, currentUser keeps its previous value. The
        // inner listener calls document(currentUser), so a signed-in user is a precondition for
        // reaching the profile.
        if (firebaseUser != null) {
            currentUser = firebaseUser.getUid();
        }

        // Dropping any earlier registration first means repeated taps replace, rather than add,
        // listeners on the profile document.
        if (listenerRegistrationProfile != null) { listenerRegistrationProfile.remove(); }
        // A snapshot listener can fire more than once, for example when the document changes while
        // the inner read is still pending. Each outer event re-registers the inner listener with
        // that event's values.
        listenerRegistrationProfile = firebaseFirestore.collection("users").document(user_uid)
                .addSnapshotListener(new EventListener<DocumentSnapshot>() {
                    @Override
                    public void onEvent(@Nullable DocumentSnapshot documentSnapshot, @Nullable FirebaseFirestoreException e) {
                        // A null snapshot comes with an error. The branches below handle existing
                        // and missing documents, and the final else-if handles the error.
                        if (documentSnapshot != null) {
                            if (documentSnapshot.exists()) {
                                // Every field is read into a final local so the inner anonymous
                                // listener can capture it. getString yields null for absent
                                // fields, and those nulls are passed on as extras.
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

                                // These are the tapped user's privacy and filter settings. They
                                // are passed on under extra names that differ from the stored
                                // field names, for example "show_match" becomes
                                // "show_profile_match".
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
                                // user_cover is read a second time here, so the user_profile_cover
                                // and user_profile_cover_zero extras carry the same value;
                                // user_cover1 through user_cover8 fill the remaining slots.
                                final String user_profile_cover_zero = documentSnapshot.getString("user_cover");
                                final String user_profile_cover_one = documentSnapshot.getString("user_cover1");
                                final String user_profile_cover_two = documentSnapshot.getString("user_cover2");
                                final String user_profile_cover_three = documentSnapshot.getString("user_cover3");
                                final String user_profile_cover_four = documentSnapshot.getString("user_cover4");
                                final String user_profile_cover_five = documentSnapshot.getString("user_cover5");
                                final String user_profile_cover_six = documentSnapshot.getString("user_cover6");
                                final String user_profile_cover_seven = documentSnapshot.getString("user_cover7");
                                final String user_profile_cover_eight = documentSnapshot.getString("user_cover8");

                                // Removing the earlier inner registration keeps a single listener
                                // on the signed-in user's document even when the outer callback
                                // fires again.
                                if (listenerRegistrationCurrent != null) { listenerRegistrationCurrent.remove(); }
                                // The inner listener is registered only after the tapped user's
                                // fields are captured, so the launch below combines both
                                // documents.
                                listenerRegistrationCurrent = firebaseFirestore.collection("users").document(currentUser)
                                        .addSnapshotListener(new EventListener<DocumentSnapshot>() {
                                            @Override
                                            public void onEvent(@Nullable DocumentSnapshot documentSnapshot, @Nullable FirebaseFirestoreException e) {
                                                // Unlike the outer callback, this branch does not
                                                // check exists(). Any non-null snapshot launches the
                                                // profile, with null extras for fields the signed-in
                                                // user's document lacks.
                                                if (documentSnapshot != null) {

                                                    final String user_current_latitude = documentSnapshot.getString("user_latitude");
                                                    final String user_current_longitude = documentSnapshot.getString("user_longitude");
                                                    final String user_current_gender = documentSnapshot.getString("user_gender");
                                                    final String user_current_image = documentSnapshot.getString("user_image");
                                                    final String user_current_verified = documentSnapshot.getString("user_verified");
                                                    final String user_current_premium = documentSnapshot.getString("user_premium");
                                                    final String user_current_country = documentSnapshot.getString("user_country");
                                                    final String user_current_match = documentSnapshot.getString("show_match");

                                                    // Extras are String values, possibly null, keyed by
                                                    // name, so ProfileActivity must read them under
                                                    // exactly these keys.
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
                                                    itemView.getContext().startActivity(intent);

                                                    // Both listeners are removed right after the launch,
                                                    // so later changes to either document do not open
                                                    // ProfileActivity again.
                                                    listenerRegistrationProfile.remove();
                                                    listenerRegistrationCurrent.remove();
                                                } else if (e != null) {
                                                    // On error both registrations are removed before the
                                                    // toast, which ends the chain without launching
                                                    // anything.
                                                    listenerRegistrationProfile.remove();
                                                    listenerRegistrationCurrent.remove();
                                                    Toast.makeText(itemView.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                            } else {
                                // The tapped user's document is gone, so the outer listener is
                                // removed without ever registering a listener on the signed-in
                                // user's document.
                                Toast.makeText(itemView.getContext(), itemView.getResources().getString(R.string.user_profile_is_removed_or_deleted), Toast.LENGTH_SHORT).show();
                                listenerRegistrationProfile.remove();
                            }
                        } else if (e != null) {
                            // The outer read failed: stop listening and show the exception
                            // message. When both the snapshot and the error are null, no branch
                            // runs and the listener stays registered.
                            listenerRegistrationProfile.remove();
                            Toast.makeText(itemView.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
