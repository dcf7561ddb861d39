/*
 * Binds one post report to a row in an admin list and turns a tap on that row into a moderation
 * sheet. The sheet fills in who posted and who reported from two separate reads of the "users"
 * collection. It then offers five actions: open either person's profile, delete the post and its
 * report, block the poster and delete both, or only delete the report. Opening a profile chains
 * two Firestore snapshot listeners, first the chosen user and then the signed-in user, and passes
 * the results to ProfileActivity. The two listener registrations and currentUser are fields, so
 * each new profile request first removes any listener left from an earlier one on the same holder.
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
import com.evrerex.colombiadating.Profile.ProfileActivity;
import com.evrerex.colombiadating.R;
import com.evrerex.colombiadating.Settings.ReportClass;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import javax.annotation.Nullable;

/**
 * One holder is reused for many reports as the list scrolls, so everything tied to a specific
 * report is set in setItem rather than in the constructor.
 */
public class AdminReportsPostsHolder extends RecyclerView.ViewHolder {

    /**
     * Text views in the row: the first shows the report text and the second shows the report info,
     * both set in setItem.
     */
    TextView textViewAdminUsersName, textViewUsersItemInfo;
    /**
     * Shows the report time relative to now, using the reference time given in setItem.
     */
    RelativeTimeTextView textViewAdminUsersDate;
    /**
     * Row container; its click listener is replaced on every setItem call, so the sheet always
     * acts on the report bound most recently.
     */
    RelativeLayout relativeLayoutAdminUsers;
    RoundedImageView imageViewAdminUsersImage;

    /**
     * The Firestore handle and the signed-in user are captured once, when the holder is built.
     * firebaseUser is null if nobody was signed in at that moment, and userProfile checks for
     * that.
     */
    FirebaseFirestore firebaseFirestore;
    FirebaseUser firebaseUser;

    /**
     * The view passed in must contain all four ids below; a missing id leaves its field null, and
     * setItem then throws when it sets that view.
     */
    public AdminReportsPostsHolder(View view) {
        super(view);

        firebaseFirestore = FirebaseFirestore.getInstance();
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

        relativeLayoutAdminUsers = view.findViewById(R.id.relativeLayoutAdminUsers);

        textViewAdminUsersName = view.findViewById(R.id.textViewAdminUsersName);
        textViewUsersItemInfo = view.findViewById(R.id.textViewUsersItemInfo);
        textViewAdminUsersDate = view.findViewById(R.id.textViewAdminUsersDate);

        imageViewAdminUsersImage = view.findViewById(R.id.imageViewAdminUsersImage);
    }

    /**
     * Fills the row from the report and installs the tap handler. Each handler captures this post,
     * so actions started from an open sheet keep using that report even if the holder is later
     * rebound to another one.
     */
    public void setItem(ReportClass post) {

        // The report text goes into the view named for the user's name; that view is the row's
        // main label.
        textViewAdminUsersName.setText(post.getReport_texts());

        // The literal "image" marks a report with no picture and shows the bundled profile
        // drawable instead. getReport_image must not be null, because equals is called on it
        // directly.
        if (post.getReport_image().equals("image")) {
            imageViewAdminUsersImage.setImageResource(R.drawable.profile_image);
        } else {
            // Any other value is treated as an image location and loaded asynchronously by Picasso
            // into the rounded image view.
            Picasso.get().load(post.getReport_image())
                    .into(imageViewAdminUsersImage);
        }

        // Secondary line of the row, taken as-is from the report info.
        textViewUsersItemInfo.setText(post.getReport_info());

        // getReport_date must be non-null; getTime gives milliseconds since the epoch. For
        // example, a report made 3 hours before the row is shown is displayed relative to now, as
        // about 3 hours ago.
        textViewAdminUsersDate.setReferenceTime(post.getReport_date().getTime());

        // A tap builds a new bottom sheet each time, so no sheet state carries over between taps.
        relativeLayoutAdminUsers.setOnClickListener(v -> {

            // Uses the row's context, so the sheet is attached to whatever screen hosts the list.
            BottomSheetDialog dialog = new BottomSheetDialog(itemView.getContext());

            // The content layout must define every id looked up below; a missing id gives null and
            // the later setText or setOnClickListener call on it throws.
            dialog.setContentView(R.layout.admin_option_content);
            // Lets the admin dismiss the sheet by tapping outside it; actions already sent to
            // Firestore still finish and show their toasts.
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();

            // Upper pair shows the poster's name and email, lower pair the reporter's; each pair
            // is filled by its own read.
            TextView dialogShopWhoPostedName = dialog.findViewById(R.id.dialogShopWhoPostedName);
            TextView dialogShopWhoPostedEmail = dialog.findViewById(R.id.dialogShopWhoPostedEmail);
            TextView dialogShopWhoReportedName = dialog.findViewById(R.id.dialogShopWhoReportedName);
            TextView dialogShopWhoReportedEmail = dialog.findViewById(R.id.dialogShopWhoReportedEmail);

            // Tapping this row opens the poster's profile.
            LinearLayout linearDialogWhoPosted = dialog.findViewById(R.id.linearDialogWhoPosted);

            // Tapping this row opens the reporter's profile.
            LinearLayout linearDialogWhoReported = dialog.findViewById(R.id.linearDialogWhoReported);

            // Leads to deleting the reported post and its report.
            LinearLayout linearDialogDeleteContent = dialog.findViewById(R.id.linearDialogDeleteContent);

            // Leads to blocking the poster and deleting the post and report.
            LinearLayout linearDialogDeleteUser = dialog.findViewById(R.id.linearDialogDeleteUser);

            // Leads to deleting the report only, leaving the post and user as they are.
            LinearLayout linearDialogIgnoreReport = dialog.findViewById(R.id.linearDialogIgnoreReport);

            // getReport_user is the id of the user whose post was reported. This read and the
            // reporter read below run at the same time and may finish in either order; each one
            // writes only to its own two text views.
            firebaseFirestore.collection("users").document(post.getReport_user()).get()
                    .addOnSuccessListener(documentSnapshot -> {

                        // A user document that no longer exists shows the "removed or deleted"
                        // text in both fields instead of blank values.
                        if (documentSnapshot.exists()) {

                            // Either field can come back null if it is missing from the document;
                            // setText then shows empty text.
                            String user_name = documentSnapshot.getString("user_name");
                            String user_email = documentSnapshot.getString("user_email");

                            dialogShopWhoPostedName.setText(user_name);
                            dialogShopWhoPostedEmail.setText(user_email);
                        } else {
                            dialogShopWhoPostedName.setText(itemView.getResources()
                                    .getString(R.string.user_remoed_or_deleted));
                            dialogShopWhoPostedEmail.setText(itemView.getResources()
                                    .getString(R.string.user_remoed_or_deleted));
                        }
                    }).addOnFailureListener(e -> {

                // A failed read shows the error text in both fields and a short toast, and leaves
                // the other pair to its own read.
                dialogShopWhoPostedName.setText(itemView.getResources().getString(R.string.error));
                dialogShopWhoPostedEmail.setText(itemView.getResources().getString(R.string.error));

                Toast.makeText(itemView.getContext(), itemView.getResources()
                        .getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            });

            // getReport_from is the id of the user who filed the report; it is handled the same
            // way as the poster read.
            firebaseFirestore.collection("users").document(post.getReport_from()).get()
                    .addOnSuccessListener(documentSnapshot -> {

                        // Same existence check as for the poster, so a deleted reporter shows the
                        // placeholder text.
                        if (documentSnapshot.exists()) {

                            String user_name = documentSnapshot.getString("user_name");
                            String user_email = documentSnapshot.getString("user_email");

                            dialogShopWhoReportedName.setText(user_name);
                            dialogShopWhoReportedEmail.setText(user_email);
                        } else {
                            dialogShopWhoReportedName.setText(itemView.getResources()
                                    .getString(R.string.user_remoed_or_deleted));
                            dialogShopWhoReportedEmail.setText(itemView.getResources()
                                    .getString(R.string.user_remoed_or_deleted));
                        }
                    }).addOnFailureListener(e -> {

                // Failure path for the reporter read, separate from the poster one, so one failing
                // does not blank the other pair.
                dialogShopWhoReportedName.setText(itemView.getResources().getString(R.string.error));
                dialogShopWhoReportedEmail.setText(itemView.getResources().getString(R.string.error));

                Toast.makeText(itemView.getContext(), itemView.getResources()
                        .getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            });

            // Opens the poster's profile through the chained listeners in userProfile.
            linearDialogWhoPosted.setOnClickListener(view -> {

                userProfile(post.getReport_user());
            });

            // Same path for the reporter; both rows share the listener fields, so the newer tap
            // replaces any listener still pending.
            linearDialogWhoReported.setOnClickListener(view -> {

                userProfile(post.getReport_from());
            });

            // Deletion happens only after the admin confirms in an alert dialog.
            linearDialogDeleteContent.setOnClickListener(view -> {

                new AlertDialog.Builder(itemView.getContext())
                        .setTitle(itemView.getResources().getString(R.string.delete_post))
                        .setMessage(itemView.getResources().getString(R.string.this_will_permanently_delete_this_post))
                        .setPositiveButton(itemView.getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
                            // Steps run strictly in sequence: check that the post exists, delete
                            // it, then delete its report. If the post delete fails, the report is
                            // kept so the admin can try again.
                            public void onClick(DialogInterface dialog, int which) {

                                // getReport_cols is used both as the post document id and as the
                                // report document id, so one value links the post to its report.
                                firebaseFirestore.collection("posts").document(post.getReport_cols()).get()
                                        .addOnSuccessListener(documentSnapshot -> {

                                            // The existence check avoids a delete when the post is
                                            // already gone; Firestore would report success for
                                            // deleting a missing document.
                                            if (documentSnapshot.exists()) {

                                                // Deleting the post removes only that document; any
                                                // subcollections under it are not touched by a
                                                // document delete.
                                                firebaseFirestore.collection("posts").document(post.getReport_cols())
                                                        .delete()
                                                        .addOnSuccessListener(aVoid -> {

                                                            // Reports for posts are stored under
                                                            // reports/posts/reports, keyed by the post id.
                                                            // Removing this document is what takes the entry off
                                                            // the admin's report list.
                                                            firebaseFirestore.collection("reports").document("posts")
                                                                    .collection("reports").document(post.getReport_cols())
                                                                    .delete()
                                                                    .addOnSuccessListener(aVoid1 -> Toast.makeText(itemView.getContext(), itemView.getResources()
                                                                            .getString(R.string.post_deleted_successfully), Toast.LENGTH_SHORT).show())
                                                                    .addOnFailureListener(e -> Toast.makeText(itemView.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show());
                                                        })
                                                        .addOnFailureListener(e -> Toast.makeText(itemView.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show());
                                            } else {
                                                // The post is already gone, so nothing is deleted
                                                // and the report document stays in place.
                                                Toast.makeText(itemView.getContext(), itemView.getResources()
                                                        .getString(R.string.post_not_found), Toast.LENGTH_SHORT).show();
                                            }
                                        }).addOnFailureListener(e -> Toast.makeText(itemView.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show());
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            // Does nothing; AlertDialog closes itself when any button is pressed.
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
            });

            // Blocking happens only after the admin confirms in an alert dialog.
            linearDialogDeleteUser.setOnClickListener(view -> {

                new AlertDialog.Builder(itemView.getContext())
                        .setTitle(itemView.getResources().getString(R.string.block_user_admin))
                        .setMessage(itemView.getResources().getString(R.string.this_will_permanently_block_user))
                        .setPositiveButton(itemView.getResources().getString(R.string.block_admin), new DialogInterface.OnClickListener() {
                            // Steps run in sequence: mark the poster blocked, delete the post,
                            // then delete the report. A failure at any step stops the chain and
                            // shows the Firestore error message.
                            public void onClick(DialogInterface dialog, int which) {

                                // Only this one field is written; update leaves the poster's other
                                // fields unchanged and fails if the user document does not exist.
                                HashMap<String, Object> userBlocked = new HashMap<>();
                                // The flag is stored as the string "yes", not as a boolean.
                                userBlocked.put("user_blocked", "yes");

                                // Targets the poster (getReport_user), not the reporter.
                                firebaseFirestore.collection("users").document(post.getReport_user()).update(userBlocked)
                                        .addOnSuccessListener(aVoid -> {

                                            // No existence check here, unlike the delete action.
                                            // Deleting a post that is already gone still succeeds
                                            // in Firestore, so the chain moves on to remove the
                                            // report.
                                            firebaseFirestore.collection("posts").document(post.getReport_cols())
                                                    .delete()
                                                    .addOnSuccessListener(aVoid1 -> {

                                                        // Last step of the block chain; its success toast
                                                        // confirms that all three writes went through.
                                                        firebaseFirestore.collection("reports").document("posts")
                                                                .collection("reports").document(post.getReport_cols())
                                                                .delete()
                                                                .addOnSuccessListener(aVoid2 -> Toast.makeText(itemView.getContext(), itemView.getResources()
                                                                        .getString(R.string.user_blocked_and_content_deleted), Toast.LENGTH_SHORT).show())
                                                                .addOnFailureListener(e -> Toast.makeText(itemView.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show());
                                                    })
                                                    .addOnFailureListener(e -> Toast.makeText(itemView.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show());
                                        }).addOnFailureListener(e -> Toast.makeText(itemView.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show());


                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            // Does nothing; the dialog dismisses itself.
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
            });

            // Ignoring removes only the report entry after confirmation; the post and its author
            // are not changed.
            linearDialogIgnoreReport.setOnClickListener(view -> {

                new AlertDialog.Builder(itemView.getContext())
                        .setTitle(itemView.getResources().getString(R.string.ignore_report))
                        .setMessage(itemView.getResources().getString(R.string.this_will_ignore_an_cancel_the_report))
                        .setPositiveButton(itemView.getResources().getString(R.string.ignore), new DialogInterface.OnClickListener() {
                            // Checks that the report still exists before deleting it, so a report
                            // already handled elsewhere gives a "not found" toast instead of a
                            // silent success.
                            public void onClick(DialogInterface dialog, int which) {

                                // Same path and id as the report deletes in the other two actions.
                                firebaseFirestore.collection("reports").document("posts").collection("reports")
                                        .document(post.getReport_cols()).get()
                                        .addOnSuccessListener(documentSnapshot -> {

                                            if (documentSnapshot.exists()) {

                                                // Deletes only the report document; the post at
                                                // posts/getReport_cols stays.
                                                firebaseFirestore.collection("reports").document("posts").collection("reports")
                                                        .document(post.getReport_cols())
                                                        .delete().addOnSuccessListener(aVoid -> Toast.makeText(itemView.getContext(), itemView.getResources()
                                                        .getString(R.string.report_ignored_successfully), Toast.LENGTH_SHORT).show())
                                                        .addOnFailureListener(e -> Toast.makeText(itemView.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show());
                                            } else {
                                                // Shown when another action or another admin already
                                                // removed this report.
                                                Toast.makeText(itemView.getContext(), itemView.getResources()
                                                        .getString(R.string.report_not_found), Toast.LENGTH_SHORT).show();
                                            }
                                        }).addOnFailureListener(e -> Toast.makeText(itemView.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show());
                            }
                        })
                        .setNegativeButton(itemView.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            // Does nothing; the dialog dismisses itself.
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();

            });
        });
    }

    /**
     * Registration for the listener on the chosen user's document. It is kept as a field so a
     * repeat call, or the inner callback, can remove it.
     */
    ListenerRegistration listenerRegistrationProfile;
    /**
     * Registration for the listener on the signed-in user's document. It is created inside the
     * outer callback and removed together with the outer one.
     */
    ListenerRegistration listenerRegistrationCurrent;
    /**
     * Uid of the signed-in user, set at the start of each userProfile call. If firebaseUser is
     * null it keeps whatever value an earlier call left.
     */
    String currentUser;

    // Reads the selected user's profile and the signed-in user's data, then opens ProfileActivity with both
    private void userProfile(String userId) {

        // firebaseUser was captured in the constructor, so it reflects the sign-in state at the
        // time the holder was created.
        if (firebaseUser != null) {
            currentUser = firebaseUser.getUid();
        }

        // Removes any listener still active from a previous tap. Without this, two quick taps
        // would leave two listeners that could each launch ProfileActivity.
        if (listenerRegistrationProfile != null) { listenerRegistrationProfile.remove(); }
        // A snapshot listener is delivered the current document first and then every later change.
        // It is removed after its first useful delivery, so in practice it works as a single read.
        listenerRegistrationProfile = firebaseFirestore.collection("users").document(userId)
                .addSnapshotListener(new EventListener<DocumentSnapshot>() {
                    @Override
                    public void onEvent(@Nullable DocumentSnapshot snapshot,
                                        @Nullable FirebaseFirestoreException e) {

                        // Firestore calls back with either a snapshot or an error. A null snapshot
                        // with a non-null error is the failure case handled at the end.
                        if (snapshot != null) {
                            if (snapshot.exists()) {

                                // Every value is read with getString. A missing field gives null,
                                // and a field stored with a non-string type makes getString throw.
                                String user_profile_uid = snapshot.getString("user_uid");
                                String user_profile_name = snapshot.getString("user_name");
                                String user_profile_gender = snapshot.getString("user_gender");
                                String user_profile_birthday = snapshot.getString("user_birthday");
                                String user_profile_birthage = snapshot.getString("user_birthage");
                                String user_profile_thumb = snapshot.getString("user_thumb");
                                String user_profile_image = snapshot.getString("user_image");
                                String user_profile_cover = snapshot.getString("user_cover");
                                String user_profile_status = snapshot.getString("user_status");
                                String user_profile_city = snapshot.getString("user_city");
                                String user_profile_state = snapshot.getString("user_state");
                                String user_profile_country = snapshot.getString("user_country");
                                String user_profile_about = snapshot.getString("user_about");
                                String user_profile_looking = snapshot.getString("user_looking");
                                String user_profile_seeking = snapshot.getString("user_seeking");
                                String user_profile_marital = snapshot.getString("user_marital");
                                String user_profile_sexual = snapshot.getString("user_sexual");
                                String user_profile_height = snapshot.getString("user_height");
                                String user_profile_weight = snapshot.getString("user_weight");
                                String user_profile_appearance = snapshot.getString("user_appearance");
                                String user_profile_feature = snapshot.getString("user_feature");
                                String user_profile_ethnicity = snapshot.getString("user_ethnicity");
                                String user_profile_bodytype = snapshot.getString("user_bodytype");
                                String user_profile_bodyart = snapshot.getString("user_bodyart");
                                String user_profile_eyecolor = snapshot.getString("user_eyecolor");
                                String user_profile_eyewear = snapshot.getString("user_eyewear");
                                String user_profile_haircolor = snapshot.getString("user_haircolor");
                                String user_profile_starsign = snapshot.getString("user_starsign");
                                String user_profile_jobtitle = snapshot.getString("user_jobtitle");
                                String user_profile_company = snapshot.getString("user_company");
                                String user_profile_income = snapshot.getString("user_income");
                                String user_profile_education = snapshot.getString("user_education");
                                String user_profile_language = snapshot.getString("user_language");
                                String user_profile_religion = snapshot.getString("user_religion");
                                String user_profile_drinking = snapshot.getString("user_drinking");
                                String user_profile_smoking = snapshot.getString("user_smoking");
                                String user_profile_living = snapshot.getString("user_living");
                                String user_profile_relocation = snapshot.getString("user_relocation");
                                String user_profile_interests = snapshot.getString("user_interests");
                                String user_profile_activities = snapshot.getString("user_activities");
                                String user_profile_movies = snapshot.getString("user_movies");
                                String user_profile_musics = snapshot.getString("user_musics");
                                String user_profile_tvshows = snapshot.getString("user_tvshows");
                                String user_profile_sports = snapshot.getString("user_sports");
                                String user_profile_books = snapshot.getString("user_books");
                                // Visibility and filter settings are read with the same string
                                // convention and passed through unchanged.
                                String show_profile_match = snapshot.getString("show_match");
                                String share_profile_location = snapshot.getString("share_location");
                                String share_profile_birthage = snapshot.getString("share_birthage");
                                String block_profile_genders = snapshot.getString("block_genders");
                                String block_profile_photos = snapshot.getString("block_photos");
                                String allow_profile_verified = snapshot.getString("allow_verified");
                                String allow_profile_premium = snapshot.getString("allow_premium");
                                String allow_profile_country = snapshot.getString("allow_country");
                                // Coordinates are stored as strings and forwarded without parsing.
                                String user_profile_latitude = snapshot.getString("user_latitude");
                                String user_profile_longitude = snapshot.getString("user_longitude");
                                // Reads user_cover a second time, so the cover extra and the
                                // cover_zero extra always carry the same value.
                                String user_profile_cover_zero = snapshot.getString("user_cover");
                                // Additional cover slots numbered 1 to 8; any that are not set
                                // arrive in the intent as null.
                                String user_profile_cover_one = snapshot.getString("user_cover1");
                                String user_profile_cover_two = snapshot.getString("user_cover2");
                                String user_profile_cover_three = snapshot.getString("user_cover3");
                                String user_profile_cover_four = snapshot.getString("user_cover4");
                                String user_profile_cover_five = snapshot.getString("user_cover5");
                                String user_profile_cover_six = snapshot.getString("user_cover6");
                                String user_profile_cover_seven = snapshot.getString("user_cover7");
                                String user_profile_cover_eight = snapshot.getString("user_cover8");

                                // The second listener is registered only after the profile
                                // document has arrived, so the signed-in user is read strictly
                                // after the chosen user. Any earlier inner listener is removed
                                // first.
                                if (listenerRegistrationCurrent != null) { listenerRegistrationCurrent.remove(); }
                                // Requires currentUser to hold a uid; it comes from the check at
                                // the top of userProfile.
                                listenerRegistrationCurrent = firebaseFirestore.collection("users").document(currentUser)
                                        .addSnapshotListener(new EventListener<DocumentSnapshot>() {
                                            @Override
                                            public void onEvent(@Nullable DocumentSnapshot snapshot, @Nullable FirebaseFirestoreException e) {

                                                // Any non-null snapshot of the signed-in user leads
                                                // to the launch below; its fields are read as
                                                // strings and may be null.
                                                if (snapshot != null) {

                                                    String current_latitude = snapshot.getString("user_latitude");
                                                    String current_longitude = snapshot.getString("user_longitude");
                                                    String current_gender = snapshot.getString("user_gender");
                                                    String current_image = snapshot.getString("user_image");
                                                    String current_verified = snapshot.getString("user_verified");
                                                    String current_premium = snapshot.getString("user_premium");
                                                    String current_country = snapshot.getString("user_country");
                                                    String current_match = snapshot.getString("show_match");

                                                    // The extra keys below are what ProfileActivity
                                                    // receives. Renaming a key here means making the
                                                    // same change wherever ProfileActivity reads it.
                                                    Intent intent = new Intent(itemView.getContext(), ProfileActivity.class);

                                                    // Eight values describe the viewer (the signed-in
                                                    // user) and are sent under the user_current_ prefix.
                                                    intent.putExtra("user_current_gender", current_gender);
                                                    intent.putExtra("user_current_image", current_image);
                                                    intent.putExtra("user_current_verified", current_verified);
                                                    intent.putExtra("user_current_premium", current_premium);
                                                    intent.putExtra("user_current_country", current_country);
                                                    intent.putExtra("user_current_match", current_match);
                                                    intent.putExtra("user_current_latitude", current_latitude);
                                                    intent.putExtra("user_current_longitude", current_longitude);

                                                    // The chosen user's values follow. The local
                                                    // variables captured from the outer callback are
                                                    // final in effect, so they hold the profile data at
                                                    // the moment of its first delivery.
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
                                                    // Settings keys are renamed with "profile" in the
                                                    // middle (show_match becomes show_profile_match),
                                                    // and the receiving screen must use the same renamed
                                                    // keys.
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
                                                    // The nine cover slots are sent under the
                                                    // word-numbered keys zero to eight.
                                                    intent.putExtra("user_profile_cover_zero", user_profile_cover_zero);
                                                    intent.putExtra("user_profile_cover_one", user_profile_cover_one);
                                                    intent.putExtra("user_profile_cover_two", user_profile_cover_two);
                                                    intent.putExtra("user_profile_cover_three", user_profile_cover_three);
                                                    intent.putExtra("user_profile_cover_four", user_profile_cover_four);
                                                    intent.putExtra("user_profile_cover_five", user_profile_cover_five);
                                                    intent.putExtra("user_profile_cover_six", user_profile_cover_six);
                                                    intent.putExtra("user_profile_cover_seven", user_profile_cover_seven);
                                                    intent.putExtra("user_profile_cover_eight", user_profile_cover_eight);

                                                    // Starts the profile screen from the row's context;
                                                    // this happens once per tap, because of the removals
                                                    // that follow.
                                                    itemView.getContext().startActivity(intent);

                                                    // Both listeners are removed right after the launch,
                                                    // so later edits to either user document do not open
                                                    // ProfileActivity again.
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
                                // The chosen user's document is gone: the admin is told, and only
                                // the outer listener is removed, because the inner one was never
                                // registered for this request.
                                Toast.makeText(itemView.getContext(), itemView.getResources()
                                        .getString(R.string.user_profile_is_removed_or_deleted), Toast.LENGTH_SHORT).show();
                                listenerRegistrationProfile.remove();
                            }
                        } else if (e != null) {
                            // Error path for the chosen user read: the outer listener is removed
                            // before the message is shown; the inner one was not registered for
                            // this request.
                            listenerRegistrationProfile.remove();
                            Toast.makeText(itemView.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
