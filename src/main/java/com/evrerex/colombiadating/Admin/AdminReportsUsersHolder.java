/*
 * Binds one user report into a recycler row and gives an administrator a bottom sheet of
 * moderation actions for it. setItem fills the row from a ReportClass and sets a click that opens
 * the sheet. The sheet loads the reported user and the reporting user from the Firestore users
 * collection and attaches one handler per action. The write actions mark the reported user
 * blocked, reset their pictures to placeholder words, or replace their name with letters from
 * RandomName, while the ignore action deletes the report document. Both profile links go through
 * userProfile, which chains two snapshot listeners held in fields and opens ProfileActivity with
 * data from both documents.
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
import com.evrerex.colombiadating.Settings.ReportClass;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Random;

import javax.annotation.Nullable;

/**
 * Holds the views of one report row; the Firestore handle, signed-in user and listener
 * registrations belong to the holder, so a recycled holder keeps them across the reports it is
 * bound to.
 */
public class AdminReportsUsersHolder extends RecyclerView.ViewHolder {

    /**
     * Single client used for every read, update, delete and listener below.
     */
    FirebaseFirestore firebaseFirestore = FirebaseFirestore.getInstance();
    /**
     * Captured once when the holder is built, so a later sign-in or sign-out is not seen by this
     * holder; it may be null, which userProfile checks before reading the uid.
     */
    FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
    /**
     * Uid of the signed-in admin, filled only inside userProfile and used there as the document id
     * for the second listener.
     */
    String currentUser;
    /**
     * Registrations of the two snapshot listeners in userProfile; kept so a new tap can cancel the
     * previous ones and so each callback can cancel both once the profile screen is launched.
     */
    ListenerRegistration listenerRegistrationCurrent, listenerRegistrationProfile;
    RoundedImageView imageViewAdminUsersImage;
    RelativeLayout relativeLayoutAdminUsers;
    TextView textViewAdminUsersName, textViewUsersItemInfo;
    RelativeTimeTextView textViewAdminUsersDate;

    /**
     * Looks up the row's views once, so setItem can rebind them without repeated findViewById
     * calls.
     */
    public AdminReportsUsersHolder(@NonNull View itemView) {
        super(itemView);

        relativeLayoutAdminUsers = itemView.findViewById(R.id.relativeLayoutAdminUsers);
        textViewAdminUsersName = itemView.findViewById(R.id.textViewAdminUsersName);
        textViewUsersItemInfo = itemView.findViewById(R.id.textViewUsersItemInfo);
        textViewAdminUsersDate = itemView.findViewById(R.id.textViewAdminUsersDate);
        imageViewAdminUsersImage = itemView.findViewById(R.id.imageViewAdminUsersImage);

    }

    /**
     * Fills the row from the report and installs the click handler; it runs on each bind, and each
     * bind replaces the previous click listener with one that closes over the new report.
     */
    public void setItem(final ReportClass post) {

        // The report's text is shown in the name slot of the row.
        textViewAdminUsersName.setText(post.getReport_texts());

        // The literal word image marks a report with no picture URL; it is the same placeholder
        // the delete image action writes into user_image. For example a report_image of image
        // shows the bundled profile_image drawable, while any other string is passed to Picasso as
        // a URL. report_image must be non-null, since equals is called on it.
        if (post.getReport_image().equals("image")) {
            imageViewAdminUsersImage.setImageResource(R.drawable.profile_image);
        } else {
            // Picasso fetches and decodes the image off the main thread and sets it into the row's
            // image view when done.
            Picasso.get().load(post.getReport_image()).into(imageViewAdminUsersImage);
        }

        textViewUsersItemInfo.setText(post.getReport_info());

        // The relative time view takes epoch milliseconds and renders how long ago the report was
        // made, so the report date must be set.
        textViewAdminUsersDate.setReferenceTime(post.getReport_date().getTime());

        // The whole row is the tap target; each tap builds a fresh bottom sheet and starts fresh
        // Firestore reads, so nothing from an earlier tap is reused.
        relativeLayoutAdminUsers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The sheet is inflated and shown first; the lookups below find views inside the
                // admin_option_userx layout, and the text views stay empty until the two reads
                // below finish.
                final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(itemView.getContext());
                bottomSheetDialog.setContentView(R.layout.admin_option_userx);
                // A tap outside the sheet closes it without running any action.
                bottomSheetDialog.setCanceledOnTouchOutside(true);
                bottomSheetDialog.show();

                // The Posted views describe the user named by report_user, the Reported views the
                // user named by report_from.
                final TextView dialogShopWhoPostedName = bottomSheetDialog.findViewById(R.id.dialogShopWhoPostedName);
                final TextView dialogShopWhoPostedEmail = bottomSheetDialog.findViewById(R.id.dialogShopWhoPostedEmail);
                final TextView dialogShopWhoReportedName = bottomSheetDialog.findViewById(R.id.dialogShopWhoReportedName);
                final TextView dialogShopWhoReportedEmail = bottomSheetDialog.findViewById(R.id.dialogShopWhoReportedEmail);

                // Six action rows of the sheet, each given its own click handler below; every id
                // must exist in the layout, because a lookup that finds nothing returns null and
                // setting a listener on it would throw.
                final LinearLayout layoutWhoPosted, layoutWhoReported, layoutDeleteContent, layoutIgnoreReport, layoutDeleteImage, layoutDeleteName;
                layoutWhoPosted = bottomSheetDialog.findViewById(R.id.linearDialogWhoPosted);
                layoutWhoReported = bottomSheetDialog.findViewById(R.id.linearDialogWhoReported);
                layoutDeleteContent = bottomSheetDialog.findViewById(R.id.linearDialogDeleteContent);
                layoutIgnoreReport = bottomSheetDialog.findViewById(R.id.linearDialogIgnoreReport);
                layoutDeleteImage = bottomSheetDialog.findViewById(R.id.linearDialogDeleteImage);
                layoutDeleteName = bottomSheetDialog.findViewById(R.id.linearDialogDeleteName);

                // First of two independent reads that run at the same time; their callbacks may
                // arrive in either order and each writes only its own pair of text views, so
                // neither depends on the other. This one loads the reported user, the document
                // whose id is report_user.
                firebaseFirestore.collection("users").document(post.getReport_user()).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {

                        // A document that no longer exists is shown as removed or deleted in both
                        // name and email, so the fields are not left blank.
                        if (documentSnapshot.exists()) {

                            // A field missing from the document comes back as null, which setText
                            // shows as empty text.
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
                    // A failed read, for example with no network, marks both fields as an error
                    // and also shows a short toast.
                    @Override
                    public void onFailure(@NonNull Exception e) {

                        dialogShopWhoPostedName.setText(itemView.getResources().getString(R.string.error));
                        dialogShopWhoPostedEmail.setText(itemView.getResources().getString(R.string.error));
                        Toast.makeText(itemView.getContext(), itemView.getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();

                    }
                });

                // Second read, for the user who filed the report, keyed by report_from; it has the
                // same three outcomes as the read above.
                firebaseFirestore.collection("users").document(post.getReport_from()).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {

                        if (documentSnapshot.exists()) {

                            String user_name = documentSnapshot.getString("user_name");
                            String user_email = documentSnapshot.getString("user_email");

                            dialogShopWhoReportedName.setText(user_name);
                            dialogShopWhoReportedEmail.setText(user_email);

                        } else {

                            // Same fallback text as for the reported user when the reporter's
                            // document is gone.
                            dialogShopWhoReportedName.setText(itemView.getResources().getString(R.string.user_remoed_or_deleted));
                            dialogShopWhoReportedEmail.setText(itemView.getResources().getString(R.string.user_remoed_or_deleted));

                        }

                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {

                        dialogShopWhoReportedName.setText(itemView.getResources().getString(R.string.error));
                        dialogShopWhoReportedEmail.setText(itemView.getResources().getString(R.string.error));
                        Toast.makeText(itemView.getContext(), itemView.getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();

                    }
                });

                // Both profile links call userProfile, so tapping one while an earlier lookup is
                // still pending cancels that lookup.
                layoutWhoPosted.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        userProfile(post.getReport_user());

                    }
                });

                // Opens the reporter's profile instead of the reported user's.
                layoutWhoReported.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        userProfile(post.getReport_from());

                    }
                });

                // This action writes user_blocked = yes to the reported user's document; no
                // document or field is deleted.
                layoutDeleteContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Nothing is written until the positive button is pressed; title, message
                        // and button label come from string resources.
                        new AlertDialog.Builder(itemView.getContext()).setTitle(itemView.getResources().getString(R.string.block_user_admin)).setMessage(itemView.getResources().getString(R.string.this_will_permanently_block_user)).setPositiveButton(itemView.getResources().getString(R.string.block_admin), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                // The flag is stored as the string yes rather than as a boolean
                                // value.
                                HashMap<String, Object> blockMap = new HashMap<>();
                                blockMap.put("user_blocked", "yes");

                                // update changes only the keys in the map and leaves every other
                                // field of the user document as it was; Firestore fails an update
                                // on a document that does not exist, and that failure lands in the
                                // toast below.
                                firebaseFirestore.collection("users").document(post.getReport_user()).update(blockMap).addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {

                                        Toast.makeText(itemView.getContext(), itemView.getResources().getString(R.string.user_blocked_successfully_refresh), Toast.LENGTH_SHORT).show();

                                    }
                                }).addOnFailureListener(new OnFailureListener() {
                                    // A failure shows the exception message from Firestore as it
                                    // is.
                                    @Override
                                    public void onFailure(@NonNull Exception e) {

                                        Toast.makeText(itemView.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();

                                    }
                                });

                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            // Cancel only dismisses the dialog, which AlertDialog already does on
                            // any button press.
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        }).show();

                    }
                });

                // Ignoring a report deletes the report document itself and leaves the user
                // document untouched.
                layoutIgnoreReport.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        new AlertDialog.Builder(itemView.getContext()).setTitle(itemView.getResources().getString(R.string.ignore_report)).setMessage(itemView.getResources().getString(R.string.this_will_ignore_an_cancel_the_report)).setPositiveButton(itemView.getResources().getString(R.string.ignore), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                // Report documents live under reports/users/reports and are keyed
                                // by the reported user's id, so there is at most one such document
                                // per reported user and ignoring removes it whole. Firestore
                                // reports success when deleting a document that does not exist, so
                                // reading first lets a missing report show report_not_found
                                // instead.
                                firebaseFirestore.collection("reports").document("users").collection("reports").document(post.getReport_user()).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                    @Override
                                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                                        if (documentSnapshot.exists()) {

                                            // Same path as the read above; reached only when the
                                            // document was present at the time of the read.
                                            firebaseFirestore.collection("reports").document("users").collection("reports").document(post.getReport_user()).delete().addOnSuccessListener(new OnSuccessListener<Void>() {
                                                @Override
                                                public void onSuccess(Void aVoid) {

                                                    Toast.makeText(itemView.getContext(), itemView.getResources().getString(R.string.report_ignored_successfully), Toast.LENGTH_SHORT).show();

                                                }
                                            }).addOnFailureListener(new OnFailureListener() {
                                                @Override
                                                public void onFailure(@NonNull Exception e) {

                                                    Toast.makeText(itemView.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();

                                                }
                                            });
                                        } else {

                                            Toast.makeText(itemView.getContext(), itemView.getResources().getString(R.string.report_not_found), Toast.LENGTH_SHORT).show();

                                        }
                                    }
                                }).addOnFailureListener(new OnFailureListener() {
                                    // A failed read shows the exception message and skips the
                                    // delete.
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                        Toast.makeText(itemView.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();

                                    }
                                });

                            }
                        }).setNegativeButton(itemView.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        }).show();

                    }
                });

                // Resets the reported user's pictures by overwriting fields rather than removing
                // them.
                layoutDeleteImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Confirmation is required before any picture field is overwritten.
                        new AlertDialog.Builder(itemView.getContext()).setTitle(itemView.getResources().getString(R.string.delete_user_image)).setMessage(itemView.getResources().getString(R.string.this_will_permanently_delete_image)).setPositiveButton(itemView.getResources().getString(R.string.delete_admin), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                // The three picture fields get the placeholder words thumb, image
                                // and cover; image matches the check in setItem that switches to
                                // the bundled drawable. The extra cover slots user_cover1 to
                                // user_cover8, which userProfile reads, are not in this map and
                                // keep their values.
                                HashMap<String, Object> imageMap = new HashMap<>();
                                imageMap.put("user_thumb", "thumb");
                                imageMap.put("user_image", "image");
                                imageMap.put("user_cover", "cover");

                                // Same update rules as the block action: only these three keys
                                // change, and a missing user document makes the update fail.
                                firebaseFirestore.collection("users").document(post.getReport_user()).update(imageMap).addOnSuccessListener(new OnSuccessListener<Void>() {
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
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        }).show();

                    }
                });

                // Replaces the reported user's display name with random letters.
                layoutDeleteName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Same confirm-then-update pattern as the other actions, with the
                        // delete_admin button label.
                        new AlertDialog.Builder(itemView.getContext()).setTitle(itemView.getResources().getString(R.string.delete_user_name)).setMessage(itemView.getResources().getString(R.string.this_will_permanently_delete_name)).setPositiveButton(itemView.getResources().getString(R.string.delete_admin), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                // The name is drawn when the positive button is pressed, not when
                                // the sheet opens, so each confirmation writes a newly drawn name.
                                HashMap<String, Object> nameMap = new HashMap<>();
                                nameMap.put("user_name", RandomName());

                                // Only user_name changes; this code keeps no copy of the old name,
                                // so it cannot be restored from here.
                                firebaseFirestore.collection("users").document(post.getReport_user()).update(nameMap).addOnSuccessListener(new OnSuccessListener<Void>() {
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
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        }).show();

                    }
                });

            }
        });

    }

    /**
     * Builds an eight-character string of ASCII letters only, with no digits or separators; the
     * result is not compared with any existing name.
     */
    protected String RandomName() {
        StringBuilder builder = new StringBuilder();
        Random rnd = new Random();
        // One character is appended per pass, so the loop runs exactly eight times.
        while (builder.length() < 8) {
            // nextFloat is in [0, 1), so the product is below 52 and the cast truncates it to 0
            // through 51, always a valid index into the 52-letter alphabet. For example 0.5 gives
            // 26, the letter a, and 0.99 gives 51.48, which truncates to 51, the letter z.
            int index = (int) (rnd.nextFloat() * 52);
            builder.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".charAt(index));
        }
        return builder.toString();
    }

    // OPEN ANOTHER USER PROFILE //
    private void userProfile(String userId) {

        // When firebaseUser is null, currentUser keeps whatever value it held before and is still
        // used as a document id below.
        if (firebaseUser != null) {
            currentUser = firebaseUser.getUid();
        }

        // Cancels any lookup still pending from an earlier tap, so only one profile listener per
        // holder is active and an older one cannot open a second profile screen.
        if (listenerRegistrationProfile != null) { listenerRegistrationProfile.remove(); }
        // A snapshot listener rather than a single get is used; it fires with the current document
        // and would fire again on every later change, which is why each outcome below removes the
        // registration.
        listenerRegistrationProfile = firebaseFirestore.collection("users").document(userId).addSnapshotListener(new EventListener<DocumentSnapshot>() {
            @Override
            public void onEvent(@Nullable DocumentSnapshot documentSnapshot, @Nullable FirebaseFirestoreException e) {
                // A null snapshot means the listener failed; a non-null snapshot is the normal
                // path.
                if (documentSnapshot != null) {
                    if (documentSnapshot.exists()) {

                        // Every profile value is read as a string: a missing field yields null,
                        // and a field holding a non-string value makes getString throw.
                        String user_profile_uid, user_profile_name, user_profile_gender, user_profile_birthday, user_profile_birthage, user_profile_thumb, user_profile_image, user_profile_cover,
                                user_profile_status, user_profile_city, user_profile_state, user_profile_country, user_profile_about, user_profile_looking, user_profile_seeking, user_profile_marital, user_profile_sexual,
                                user_profile_height, user_profile_weight, user_profile_appearance, user_profile_feature, user_profile_ethnicity, user_profile_bodytype, user_profile_bodyart, user_profile_eyecolor,
                                user_profile_eyewear, user_profile_haircolor, user_profile_starsign, user_profile_jobtitle, user_profile_company, user_profile_income, user_profile_education, user_profile_language,
                                user_profile_religion, user_profile_drinking, user_profile_smoking, user_profile_living, user_profile_relocation, user_profile_interests, user_profile_activities, user_profile_movies,
                                user_profile_musics, user_profile_tvshows, user_profile_sports, user_profile_books, show_profile_match, share_profile_location, share_profile_birthage, block_profile_genders,
                                block_profile_photos, allow_profile_verified, allow_profile_premium, allow_profile_country, user_profile_latitude, user_profile_longitude, user_profile_cover_zero, user_profile_cover_one,
                                user_profile_cover_two, user_profile_cover_three, user_profile_cover_four, user_profile_cover_five, user_profile_cover_six, user_profile_cover_seven, user_profile_cover_eight;

                        // Each Firestore key maps to one local variable and then to one intent
                        // extra of matching name below.
                        user_profile_uid = documentSnapshot.getString("user_uid");
                        user_profile_name = documentSnapshot.getString("user_name");
                        user_profile_gender = documentSnapshot.getString("user_gender");
                        user_profile_birthday = documentSnapshot.getString("user_birthday");
                        user_profile_birthage = documentSnapshot.getString("user_birthage");
                        user_profile_thumb = documentSnapshot.getString("user_thumb");
                        user_profile_image = documentSnapshot.getString("user_image");
                        user_profile_cover = documentSnapshot.getString("user_cover");
                        user_profile_status = documentSnapshot.getString("user_status");
                        user_profile_city = documentSnapshot.getString("user_city");
                        user_profile_state = documentSnapshot.getString("user_state");
                        user_profile_country = documentSnapshot.getString("user_country");
                        user_profile_about = documentSnapshot.getString("user_about");
                        user_profile_looking = documentSnapshot.getString("user_looking");
                        user_profile_seeking = documentSnapshot.getString("user_seeking");
                        user_profile_marital = documentSnapshot.getString("user_marital");
                        user_profile_sexual = documentSnapshot.getString("user_sexual");
                        user_profile_height = documentSnapshot.getString("user_height");
                        user_profile_weight = documentSnapshot.getString("user_weight");
                        user_profile_appearance = documentSnapshot.getString("user_appearance");
                        user_profile_feature = documentSnapshot.getString("user_feature");
                        user_profile_ethnicity = documentSnapshot.getString("user_ethnicity");
                        user_profile_bodytype = documentSnapshot.getString("user_bodytype");
                        user_profile_bodyart = documentSnapshot.getString("user_bodyart");
                        user_profile_eyecolor = documentSnapshot.getString("user_eyecolor");
                        user_profile_eyewear = documentSnapshot.getString("user_eyewear");
                        user_profile_haircolor = documentSnapshot.getString("user_haircolor");
                        user_profile_starsign = documentSnapshot.getString("user_starsign");
                        user_profile_jobtitle = documentSnapshot.getString("user_jobtitle");
                        user_profile_company = documentSnapshot.getString("user_company");
                        user_profile_income = documentSnapshot.getString("user_income");
                        user_profile_education = documentSnapshot.getString("user_education");
                        user_profile_language = documentSnapshot.getString("user_language");
                        user_profile_religion = documentSnapshot.getString("user_religion");
                        user_profile_drinking = documentSnapshot.getString("user_drinking");
                        user_profile_smoking = documentSnapshot.getString("user_smoking");
                        user_profile_living = documentSnapshot.getString("user_living");
                        user_profile_relocation = documentSnapshot.getString("user_relocation");
                        user_profile_interests = documentSnapshot.getString("user_interests");
                        user_profile_activities = documentSnapshot.getString("user_activities");
                        user_profile_movies = documentSnapshot.getString("user_movies");
                        user_profile_musics = documentSnapshot.getString("user_musics");
                        user_profile_tvshows = documentSnapshot.getString("user_tvshows");
                        user_profile_sports = documentSnapshot.getString("user_sports");
                        user_profile_books = documentSnapshot.getString("user_books");
                        show_profile_match = documentSnapshot.getString("show_match");
                        share_profile_location = documentSnapshot.getString("share_location");
                        share_profile_birthage = documentSnapshot.getString("share_birthage");
                        block_profile_genders = documentSnapshot.getString("block_genders");
                        block_profile_photos = documentSnapshot.getString("block_photos");
                        allow_profile_verified = documentSnapshot.getString("allow_verified");
                        allow_profile_premium = documentSnapshot.getString("allow_premium");
                        allow_profile_country = documentSnapshot.getString("allow_country");
                        user_profile_latitude = documentSnapshot.getString("user_latitude");
                        user_profile_longitude = documentSnapshot.getString("user_longitude");
                        // user_cover is read a second time, so slot zero of the nine covers
                        // carries the same value as user_profile_cover.
                        user_profile_cover_zero = documentSnapshot.getString("user_cover");
                        user_profile_cover_one = documentSnapshot.getString("user_cover1");
                        user_profile_cover_two = documentSnapshot.getString("user_cover2");
                        user_profile_cover_three = documentSnapshot.getString("user_cover3");
                        user_profile_cover_four = documentSnapshot.getString("user_cover4");
                        user_profile_cover_five = documentSnapshot.getString("user_cover5");
                        user_profile_cover_six = documentSnapshot.getString("user_cover6");
                        user_profile_cover_seven = documentSnapshot.getString("user_cover7");
                        user_profile_cover_eight = documentSnapshot.getString("user_cover8");

                        // Cancels a listener left from an earlier profile event before attaching a
                        // new one, so the field holds at most one.
                        if (listenerRegistrationCurrent != null) { listenerRegistrationCurrent.remove(); }
                        // The second listener is nested so it starts only after the viewed profile
                        // is loaded; its callback uses the profile variables captured above and
                        // reads the admin's own document for the viewer values that
                        // ProfileActivity receives.
                        listenerRegistrationCurrent = firebaseFirestore.collection("users").document(currentUser).addSnapshotListener(new EventListener<DocumentSnapshot>() {
                            @Override
                            public void onEvent(@Nullable DocumentSnapshot documentSnapshot, @Nullable FirebaseFirestoreException e) {
                                // Whether the admin's document exists is not checked; for a
                                // missing document each getString returns null and those extras
                                // are sent as null.
                                if (documentSnapshot != null) {

                                    // Latitude and longitude are passed on as the stored strings,
                                    // without parsing.
                                    String current_latitude = documentSnapshot.getString("user_latitude");
                                    String current_longitude = documentSnapshot.getString("user_longitude");
                                    String current_gender = documentSnapshot.getString("user_gender");
                                    String current_image = documentSnapshot.getString("user_image");
                                    String current_verified = documentSnapshot.getString("user_verified");
                                    String current_premium = documentSnapshot.getString("user_premium");
                                    String current_country = documentSnapshot.getString("user_country");
                                    String current_match = documentSnapshot.getString("show_match");

                                    // The extras fall into two groups: the user_current_ keys
                                    // describe the signed-in viewer, and the rest describe the
                                    // profile being opened.
                                    Intent profileIntent = new Intent(itemView.getContext(), ProfileActivity.class);
                                    profileIntent.putExtra("user_current_gender", current_gender);
                                    profileIntent.putExtra("user_current_image", current_image);
                                    profileIntent.putExtra("user_current_verified", current_verified);
                                    profileIntent.putExtra("user_current_premium", current_premium);
                                    profileIntent.putExtra("user_current_country", current_country);
                                    profileIntent.putExtra("user_current_match", current_match);
                                    profileIntent.putExtra("user_current_latitude", current_latitude);
                                    profileIntent.putExtra("user_current_longitude", current_longitude);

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
                                    // The activity is started once for a successful pair of
                                    // snapshots; the removals that follow stop any further launch.
                                    itemView.getContext().startActivity(profileIntent);

                                    // Both listeners are removed right after the launch so a later
                                    // change to either document cannot start ProfileActivity
                                    // again.
                                    listenerRegistrationProfile.remove();
                                    listenerRegistrationCurrent.remove();

                                } else if (e != null) {
                                    // When the admin's listener fails, both registrations are
                                    // dropped and the error message is shown; no screen is opened.
                                    listenerRegistrationProfile.remove();
                                    listenerRegistrationCurrent.remove();
                                    Toast.makeText(itemView.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                    } else {

                        // A profile document that does not exist ends the lookup with a toast; the
                        // admin listener is never attached on this path, so only the profile
                        // registration is removed.
                        Toast.makeText(itemView.getContext(), itemView.getResources().getString(R.string.user_profile_is_removed_or_deleted), Toast.LENGTH_SHORT).show();
                        listenerRegistrationProfile.remove();

                    }
                } else if (e != null) {
                    // When the profile listener itself fails, it is removed and its message is
                    // shown.
                    listenerRegistrationProfile.remove();
                    Toast.makeText(itemView.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

}
