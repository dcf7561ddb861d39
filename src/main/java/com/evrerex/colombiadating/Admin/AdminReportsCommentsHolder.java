/*
 * Shows one reported comment as a row in an admin list and lets an admin act on that report from a
 * bottom sheet. setItem writes the report's text, info, picture and time into the row and attaches
 * a click handler. The click opens the sheet, starts two independent reads of the users collection
 * to name the poster (report_user) and the reporter (report_from), and wires five options. Two
 * options open a profile through userProfile, which chains a listener on the chosen user's
 * document to one on the signed-in user's document, packs both into an Intent for ProfileActivity
 * and removes both listeners. The other three chain Firestore updates or deletes on the poster's
 * user document, the comment under posts and the report under reports/comments/reports, each step
 * starting only after the previous one succeeds and ending in a toast.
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

import javax.annotation.Nullable;

/**
 * RecyclerView row holder for one ReportClass entry; it is built with an already inflated item
 * view and setItem binds a report to it. RecyclerView reuses holders for different positions, so
 * the fields below outlive a single bind and are shared by every report this row shows over time.
 */
public class AdminReportsCommentsHolder extends RecyclerView.ViewHolder {

    /**
     * Container for the whole row; setItem puts the click listener here, so tapping anywhere on
     * the row opens the admin sheet.
     */
    RelativeLayout relativeLayoutAdminUsers;
    /**
     * Despite its name this view shows the report text from getReport_texts, not a user name.
     */
    TextView textViewAdminUsersName;
    TextView textViewUsersItemInfo;
    /**
     * Shows the report time relative to the present moment, starting from the millisecond
     * reference time set in setItem.
     */
    RelativeTimeTextView textViewAdminUsersDate;
    /**
     * Shows either the bundled profile_image drawable or a picture loaded by Picasso, chosen in
     * setItem by the report's image value.
     */
    RoundedImageView imageViewAdminUsersImage;

    /**
     * Taken once per holder; every read, update, delete and snapshot listener in this holder goes
     * through this instance.
     */
    FirebaseFirestore firebaseFirestore = FirebaseFirestore.getInstance();
    /**
     * Read once when the holder is built, so a sign-in or sign-out afterwards is not seen by this
     * holder; it is null when nobody is signed in at that moment.
     */
    FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
    /**
     * Listener on the profile being opened; userProfile removes any previous registration before
     * creating a new one, so at most one is held per holder.
     */
    ListenerRegistration listenerRegistrationProfile;
    /**
     * Listener on the signed-in user's own document; it is registered from inside the profile
     * listener and removed together with it.
     */
    ListenerRegistration listenerRegistrationCurrent;
    /**
     * Uid of the signed-in user, assigned in userProfile only when firebaseUser is non-null; until
     * then it holds null.
     */
    String currentUser;


    /**
     * Looks up each child view once so that setItem can reuse the references on every rebind; each
     * id must exist in the row layout, otherwise findViewById returns null and the later setText
     * or setImage calls throw.
     */
    public AdminReportsCommentsHolder(@NonNull View itemView) {
        super(itemView);

        relativeLayoutAdminUsers = itemView.findViewById(R.id.relativeLayoutAdminUsers);
        textViewAdminUsersName = itemView.findViewById(R.id.textViewAdminUsersName);
        textViewUsersItemInfo = itemView.findViewById(R.id.textViewUsersItemInfo);
        textViewAdminUsersDate = itemView.findViewById(R.id.textViewAdminUsersDate);
        imageViewAdminUsersImage = itemView.findViewById(R.id.imageViewAdminUsersImage);
    }

    /**
     * Fills the row from one report and replaces the row's click handler, so after a rebind the
     * sheet acts only on the newest report. The report is captured as final by every anonymous
     * listener below, which is how each option later knows which comment, report and users to read
     * or change.
     */
    public void setItem(final ReportClass post) {

        textViewAdminUsersName.setText(post.getReport_texts());
        // The two literal values "image" and "thumb" select the bundled profile_image drawable
        // instead of a network load; any other string is handed to Picasso as the picture to
        // fetch. equals is called on the returned value, so getReport_image must not return null.
        if (post.getReport_image().equals("image") || post.getReport_image().equals("thumb")){
            imageViewAdminUsersImage.setImageResource(R.drawable.profile_image);
        } else {
            // Picasso fetches the picture in the background and sets it into the view once it is
            // ready, so the view is filled after setItem returns.
            Picasso.get()
                    .load(post.getReport_image())
                    .into(imageViewAdminUsersImage);
        }
        // Visibility is forced on every bind, so a row layout that hides these views by default
        // still shows them for every report.
        textViewUsersItemInfo.setVisibility(View.VISIBLE);
        textViewUsersItemInfo.setText(post.getReport_info());

        textViewAdminUsersDate.setVisibility(View.VISIBLE);
        // The report Date becomes epoch milliseconds; the view then shows the gap to the present
        // moment, so a report made 300000 ms earlier is labelled as five minutes ago.
        // getReport_date must not be null for getTime to work.
        textViewAdminUsersDate.setReferenceTime(post.getReport_date().getTime());

        // Each tap builds a fresh sheet with fresh lookups and handlers; nothing from an earlier
        // tap is reused, so two quick taps open two separate sheets.
        relativeLayoutAdminUsers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The sheet is created from the row's context, which must belong to an Activity
                // for a dialog window to be shown.
                final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(itemView.getContext());
                bottomSheetDialog.setContentView(R.layout.admin_option_content);
                // Tapping outside dismisses the sheet; reads already started still complete and
                // write into the dismissed sheet's text views.
                bottomSheetDialog.setCanceledOnTouchOutside(true);
                // The sheet appears at once, and its name and email fields are filled later by the
                // two asynchronous lookups below.
                bottomSheetDialog.show();

                // Poster fields, written only by the report_user lookup.
                final TextView dialogShopWhoPostedName = bottomSheetDialog.findViewById(R.id.dialogShopWhoPostedName);
                final TextView dialogShopWhoPostedEmail = bottomSheetDialog.findViewById(R.id.dialogShopWhoPostedEmail);

                // Reporter fields, written only by the report_from lookup.
                final TextView dialogShopWhoReportedName = bottomSheetDialog.findViewById(R.id.dialogShopWhoReportedName);
                final TextView dialogShopWhoReportedEmail = bottomSheetDialog.findViewById(R.id.dialogShopWhoReportedEmail);

                // Five option rows; each gets its own click handler below, and none of those
                // handlers dismisses the sheet, so several options can be used from one sheet.
                LinearLayout linearLayoutWhoPosted = bottomSheetDialog.findViewById(R.id.linearDialogWhoPosted);
                LinearLayout linearLayoutWhoReported = bottomSheetDialog.findViewById(R.id.linearDialogWhoReported);
                LinearLayout linearLayoutDeleteContent = bottomSheetDialog.findViewById(R.id.linearDialogDeleteContent);
                LinearLayout linearLayoutDeleteUser = bottomSheetDialog.findViewById(R.id.linearDialogDeleteUser);
                LinearLayout linearLayoutIgroneReport = bottomSheetDialog.findViewById(R.id.linearDialogIgnoreReport);


                // A one-time get rather than a listener, so later changes to the poster's document
                // do not update the sheet. This read and the reporter read below run at the same
                // time and may finish in either order; each writes only its own two views.
                firebaseFirestore.collection("users").document(post.getReport_user()).get()
                        .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                            @Override
                            public void onSuccess(DocumentSnapshot documentSnapshot) {
                                // A missing document is treated as a removed user, and the
                                // placeholder string fills both name and email instead of leaving
                                // them empty.
                                if (documentSnapshot.exists()){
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
                    // A network or permission failure shows the error string in both fields plus a
                    // generic toast; unlike the action handlers, the exception message is not
                    // shown here.
                    @Override
                    public void onFailure(@NonNull Exception e) {

                        dialogShopWhoPostedName.setText(itemView.getResources().getString(R.string.error));
                        dialogShopWhoPostedEmail.setText(itemView.getResources().getString(R.string.error));

                        Toast.makeText(itemView.getContext(), itemView.getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                });

                // Same pattern as the poster lookup, keyed by report_from; the two reads share no
                // state and either can fail without affecting the other.
                firebaseFirestore.collection("users").document(post.getReport_from()).get()
                        .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                            @Override
                            public void onSuccess(DocumentSnapshot documentSnapshot) {
                                if (documentSnapshot.exists()){
                                    String user_name = documentSnapshot.getString("user_name");
                                    String user_email = documentSnapshot.getString("user_email");
                                    dialogShopWhoReportedName.setText(user_name);
                                    dialogShopWhoReportedEmail.setText(user_email);
                                } else {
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

                // Opens the poster's profile; userProfile must first read the poster's document
                // and the admin's own document, so ProfileActivity starts only after both
                // listeners have fired.
                linearLayoutWhoPosted.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        userProfile(post.getReport_user());
                    }
                });

                // Opens the reporter's profile through the same two-listener path as the poster
                // option.
                linearLayoutWhoReported.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        userProfile(post.getReport_from());
                    }
                });

                // Delete-comment flow: confirm, check the comment still exists, delete it, then
                // delete its report, with a toast at whichever step ends the chain.
                linearLayoutDeleteContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Nothing is written unless the positive button is pressed; the negative
                        // button has an empty listener and only closes the dialog.
                        new AlertDialog.Builder(itemView.getContext())
                                .setTitle(itemView.getResources().getString(R.string.delete_comment))
                                .setMessage(itemView.getResources().getString(R.string.this_will_permantly_delete_this_comment))

                                // Specifying a listener allows you to take an action before dismissing the dialog.
                                // The dialog is automatically dismissed when a dialog button is clicked.
                                .setPositiveButton(itemView.getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        // The comment lives at
                                        // posts/{report_cols}/comments/{report_docs}; the same
                                        // report_docs id also names the report document, which is
                                        // how the comment and its report are paired in every flow.
                                        firebaseFirestore.collection("posts").document(post.getReport_cols())
                                                .collection("comments").document(post.getReport_docs())
                                                .get()
                                                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                                    @Override
                                                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                                                        // A comment that is already gone ends here with the
                                                        // comment_not_found toast, and in that case its
                                                        // report is not deleted either.
                                                        if (documentSnapshot.exists()){

                                                            // A Firestore delete of a missing document also
                                                            // reports success, so the existence check above is
                                                            // the only thing that produces the not-found
                                                            // message.
                                                            firebaseFirestore.collection("posts").document(post.getReport_cols())
                                                                    .collection("comments").document(post.getReport_docs())
                                                                    .delete()
                                                                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                                        @Override
                                                                        public void onSuccess(Void aVoid) {

                                                                            // The report is deleted only after the comment
                                                                            // delete succeeded, so a failed comment delete keeps
                                                                            // the report in place; if this second delete fails,
                                                                            // the comment is gone while its report remains.
                                                                            firebaseFirestore.collection("reports").document("comments")
                                                                                    .collection("reports").document(post.getReport_docs())
                                                                                    .delete()
                                                                                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                                                        @Override
                                                                                        public void onSuccess(Void aVoid) {
                                                                                            Toast.makeText(itemView.getContext(),
                                                                                                    itemView.getResources().getString(R.string.comment_deleted_successfully),
                                                                                                    Toast.LENGTH_SHORT).show();
                                                                                        }
                                                                                    }).addOnFailureListener(new OnFailureListener() {
                                                                                @Override
                                                                                public void onFailure(@NonNull Exception e) {
                                                                                    // Failures in these chains show the raw exception
                                                                                    // message rather than a string resource.
                                                                                    Toast.makeText(itemView.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                                                                }
                                                                            });
                                                                        }
                                                                    }).addOnFailureListener(new OnFailureListener() {
                                                                @Override
                                                                public void onFailure(@NonNull Exception e) {
                                                                    Toast.makeText(itemView.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                                                }
                                                            });
                                                        } else {
                                                            // No write happens on this path, so both the report
                                                            // and the list row stay as they were.
                                                            Toast.makeText(itemView.getContext(),
                                                                    itemView.getResources().getString(R.string.comment_not_found),
                                                                    Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                }).addOnFailureListener(new OnFailureListener() {
                                            @Override
                                            public void onFailure(@NonNull Exception e) {
                                                Toast.makeText(itemView.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                })

                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .show();
                    }
                });

                // Block flow: mark the poster blocked, then delete the comment, then delete its
                // report, each step starting only after the previous one succeeded.
                linearLayoutDeleteUser.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(itemView.getContext())
                                .setTitle(itemView.getResources().getString(R.string.block_user_admin))
                                .setMessage(itemView.getResources().getString(R.string.this_will_permanently_block_user))

                                // Specifying a listener allows you to take an action before dismissing the dialog.
                                // The dialog is automatically dismissed when a dialog button is clicked.
                                .setPositiveButton(itemView.getResources().getString(R.string.block_admin), new DialogInterface.OnClickListener() {
                                    // Unlike the delete flow there is no existence check on the
                                    // comment; the chain is started directly by the update on the
                                    // poster's document.
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Only the user_blocked field is written, with the string
                                        // "yes"; update leaves the user's other fields unchanged
                                        // and fails if the user document does not exist, which
                                        // stops the chain before any delete.
                                        final HashMap<String, Object> blocked_map = new HashMap<>();
                                        blocked_map.put("user_blocked", "yes");
                                        // Targets the poster named by report_user, not the
                                        // reporter.
                                        firebaseFirestore.collection("users").document(post.getReport_user())
                                                .update(blocked_map)
                                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                    @Override
                                                    public void onSuccess(Void aVoid) {

                                                        // remove the reported comment
                                                        firebaseFirestore.collection("posts").document(post.getReport_cols())
                                                                .collection("comments").document(post.getReport_docs())
                                                                .delete()
                                                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                                    @Override
                                                                    public void onSuccess(Void aVoid) {

                                                                        // remove the report on this comment
                                                                        firebaseFirestore.collection("reports").document("comments")
                                                                                .collection("reports").document(post.getReport_docs())
                                                                                .delete()
                                                                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                                                    @Override
                                                                                    public void onSuccess(Void aVoid) {

                                                                                        // Reached only when all three writes have succeeded.
                                                                                        Toast.makeText(itemView.getContext(), itemView.getResources().getString(R.string.user_blocked_and_content_deleted), Toast.LENGTH_SHORT).show();

                                                                                    }
                                                                                }).addOnFailureListener(new OnFailureListener() {
                                                                            // Failure at this step leaves the user blocked and
                                                                            // the comment deleted, while the report document
                                                                            // remains.
                                                                            @Override
                                                                            public void onFailure(@NonNull Exception e) {
                                                                                Toast.makeText(itemView.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                                                            }
                                                                        });

                                                                    }
                                                                }).addOnFailureListener(new OnFailureListener() {
                                                            // Failure at this step leaves the user blocked while
                                                            // both the comment and its report remain.
                                                            @Override
                                                            public void onFailure(@NonNull Exception e) {
                                                                Toast.makeText(itemView.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                                            }
                                                        });


                                                    }
                                                }).addOnFailureListener(new OnFailureListener() {
                                            // The update failed, so no later step ran and nothing
                                            // was changed.
                                            @Override
                                            public void onFailure(@NonNull Exception e) {
                                                Toast.makeText(itemView.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                })

                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .show();
                    }
                });

                // Ignore flow removes only the report; the comment and the poster's user document
                // are left untouched.
                linearLayoutIgroneReport.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        new AlertDialog.Builder(itemView.getContext())
                                .setTitle(itemView.getResources().getString(R.string.ignore_report))
                                .setMessage(itemView.getResources().getString(R.string.this_will_ignore_an_cancel_the_report))

                                // Specifying a listener allows you to take an action before dismissing the dialog.
                                // The dialog is automatically dismissed when a dialog button is clicked.
                                .setPositiveButton(itemView.getResources().getString(R.string.ignore), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Reads the report before deleting it, mirroring the
                                        // delete flow, so a report that is already gone gives
                                        // report_not_found instead of a silent success.
                                        firebaseFirestore.collection("reports").document("comments")
                                                .collection("reports").document(post.getReport_docs())
                                                .get()
                                                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                                    @Override
                                                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                                                        if (documentSnapshot.exists()){

                                                            // Same report path as the other flows,
                                                            // reports/comments/reports/{report_docs}.
                                                            firebaseFirestore.collection("reports").document("comments")
                                                                    .collection("reports").document(post.getReport_docs())
                                                                    .delete()
                                                                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                                        @Override
                                                                        public void onSuccess(Void aVoid) {

                                                                            // This holder does not remove itself from the list;
                                                                            // the row keeps showing the report as it was bound.
                                                                            Toast.makeText(itemView.getContext(),
                                                                                    itemView.getResources().getString(R.string.report_ignored_successfully),
                                                                                    Toast.LENGTH_SHORT).show();

                                                                        }
                                                                    }).addOnFailureListener(new OnFailureListener() {
                                                                @Override
                                                                public void onFailure(@NonNull Exception e) {
                                                                    Toast.makeText(itemView.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                                                }
                                                            });

                                                        } else {
                                                            Toast.makeText(itemView.getContext(),
                                                                    itemView.getResources().getString(R.string.report_not_found),
                                                                    Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                }).addOnFailureListener(new OnFailureListener() {
                                            // The read itself failed, so no delete was attempted.
                                            @Override
                                            public void onFailure(@NonNull Exception e) {
                                                Toast.makeText(itemView.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                            }
                                        });

                                    }
                                })

                                .setNegativeButton(itemView.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .show();
                    }
                });



            }
        });

    }

    /**
     * Opens ProfileActivity for user_id after reading that user's document and the signed-in
     * user's own document, passing fields of both as String extras. It uses snapshot listeners
     * rather than one-time reads and removes them once a launch, a not-found result or an error
     * ends the chain, so each call normally starts the activity once.
     */
    private void userProfile(String user_id) {

        // currentUser is refreshed from the user captured when the holder was built; if nobody was
        // signed in then, it keeps its earlier value, null on first use.
        if (firebaseUser != null) {
            currentUser = firebaseUser.getUid();
        }

        // Drops a registration from an earlier call that is still waiting, so only the newest tap
        // can lead to a launch.
        if (listenerRegistrationProfile != null) { listenerRegistrationProfile.remove(); }
        listenerRegistrationProfile = firebaseFirestore.collection("users").document(user_id)
                .addSnapshotListener(new EventListener<DocumentSnapshot>() {
                    @Override
                    public void onEvent(@Nullable DocumentSnapshot documentSnapshot, @Nullable FirebaseFirestoreException e) {

                        // A null snapshot arrives together with an error in e; if both are null,
                        // nothing happens and the listener stays registered.
                        if (documentSnapshot != null) {
                            // A deleted user gives a snapshot whose document does not exist, which
                            // leads to the removed toast and the end of listening.
                            if (documentSnapshot.exists()){

                                // Every field is read as a String: a field missing from the
                                // document gives null, and a field stored as another type makes
                                // getString throw.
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
                                // Settings of the viewed user are passed under renamed keys; for
                                // example the document field show_match travels as
                                // show_profile_match.
                                String show_profile_match = documentSnapshot.getString("show_match");
                                String share_profile_location = documentSnapshot.getString("share_location");
                                String share_profile_birthage = documentSnapshot.getString("share_birthage");
                                String block_profile_genders = documentSnapshot.getString("block_genders");
                                String block_profile_photos = documentSnapshot.getString("block_photos");
                                String allow_profile_verified = documentSnapshot.getString("allow_verified");
                                String allow_profile_premium = documentSnapshot.getString("allow_premium");
                                String allow_profile_country = documentSnapshot.getString("allow_country");
                                // Coordinates are read and passed as strings, not numbers.
                                String user_profile_latitude = documentSnapshot.getString("user_latitude");
                                String user_profile_longitude = documentSnapshot.getString("user_longitude");
                                // user_cover is read a second time here, so the same value travels
                                // as both user_profile_cover and user_profile_cover_zero; the keys
                                // cover_one to cover_eight carry fields user_cover1 to
                                // user_cover8.
                                String user_profile_cover_zero = documentSnapshot.getString("user_cover");
                                String user_profile_cover_one = documentSnapshot.getString("user_cover1");
                                String user_profile_cover_two = documentSnapshot.getString("user_cover2");
                                String user_profile_cover_three = documentSnapshot.getString("user_cover3");
                                String user_profile_cover_four = documentSnapshot.getString("user_cover4");
                                String user_profile_cover_five = documentSnapshot.getString("user_cover5");
                                String user_profile_cover_six = documentSnapshot.getString("user_cover6");
                                String user_profile_cover_seven = documentSnapshot.getString("user_cover7");
                                String user_profile_cover_eight = documentSnapshot.getString("user_cover8");


                                // This registration is nested inside the profile listener, so each
                                // new event for the viewed user removes the previous inner
                                // listener and registers a fresh one.
                                if (listenerRegistrationCurrent != null) { listenerRegistrationCurrent.remove(); }
                                // The signed-in user's document supplies the viewer's location,
                                // gender, image, verified, premium, country and match values,
                                // which go to ProfileActivity under user_current_ keys.
                                listenerRegistrationCurrent = firebaseFirestore.collection("users").document(currentUser)
                                        .addSnapshotListener(new EventListener<DocumentSnapshot>() {
                                            @Override
                                            public void onEvent(@Nullable DocumentSnapshot documentSnapshot, @Nullable FirebaseFirestoreException e) {

                                                // Any non-null snapshot leads to a launch, including
                                                // one for a missing document, in which case every
                                                // current_ value is null.
                                                if (documentSnapshot != null) {
                                                    String current_latitude = documentSnapshot.getString("user_latitude");
                                                    String current_longitude = documentSnapshot.getString("user_longitude");
                                                    String current_gender = documentSnapshot.getString("user_gender");
                                                    String current_image = documentSnapshot.getString("user_image");
                                                    String current_verified = documentSnapshot.getString("user_verified");
                                                    String current_premium = documentSnapshot.getString("user_premium");
                                                    String current_country = documentSnapshot.getString("user_country");
                                                    String current_match = documentSnapshot.getString("show_match");

                                                    // Explicit Intent for ProfileActivity, started from
                                                    // the row's context; every extra is a String, and a
                                                    // null value is passed as a null extra.
                                                    Intent profileintent = new Intent(itemView.getContext(), ProfileActivity.class);

                                                    // Viewer values use the user_current_ prefix; the
                                                    // viewed user's values below use the user_profile_
                                                    // prefix or the renamed settings keys.
                                                    profileintent.putExtra("user_current_gender", current_gender);
                                                    profileintent.putExtra("user_current_image", current_image);
                                                    profileintent.putExtra("user_current_verified", current_verified);
                                                    profileintent.putExtra("user_current_premium", current_premium);
                                                    profileintent.putExtra("user_current_country", current_country);
                                                    profileintent.putExtra("user_current_match", current_match);
                                                    profileintent.putExtra("user_current_latitude", current_latitude);
                                                    profileintent.putExtra("user_current_longitude", current_longitude);
                                                    profileintent.putExtra("user_profile_uid", user_profile_uid);
                                                    profileintent.putExtra("user_profile_name", user_profile_name);
                                                    profileintent.putExtra("user_profile_gender", user_profile_gender);
                                                    profileintent.putExtra("user_profile_birthday", user_profile_birthday);
                                                    profileintent.putExtra("user_profile_birthage", user_profile_birthage);
                                                    profileintent.putExtra("user_profile_thumb", user_profile_thumb);
                                                    profileintent.putExtra("user_profile_image", user_profile_image);
                                                    profileintent.putExtra("user_profile_cover", user_profile_cover);
                                                    profileintent.putExtra("user_profile_status", user_profile_status);
                                                    profileintent.putExtra("user_profile_city", user_profile_city);
                                                    profileintent.putExtra("user_profile_state", user_profile_state);
                                                    profileintent.putExtra("user_profile_country", user_profile_country);
                                                    profileintent.putExtra("user_profile_about", user_profile_about);
                                                    profileintent.putExtra("user_profile_looking", user_profile_looking);
                                                    profileintent.putExtra("user_profile_seeking", user_profile_seeking);
                                                    profileintent.putExtra("user_profile_marital", user_profile_marital);
                                                    profileintent.putExtra("user_profile_sexual", user_profile_sexual);
                                                    profileintent.putExtra("user_profile_height", user_profile_height);
                                                    profileintent.putExtra("user_profile_weight", user_profile_weight);
                                                    profileintent.putExtra("user_profile_appearance", user_profile_appearance);
                                                    profileintent.putExtra("user_profile_feature", user_profile_feature);
                                                    profileintent.putExtra("user_profile_ethnicity", user_profile_ethnicity);
                                                    profileintent.putExtra("user_profile_bodytype", user_profile_bodytype);
                                                    profileintent.putExtra("user_profile_bodyart", user_profile_bodyart);
                                                    profileintent.putExtra("user_profile_eyecolor", user_profile_eyecolor);
                                                    profileintent.putExtra("user_profile_eyewear", user_profile_eyewear);
                                                    profileintent.putExtra("user_profile_haircolor", user_profile_haircolor);
                                                    profileintent.putExtra("user_profile_starsign", user_profile_starsign);
                                                    profileintent.putExtra("user_profile_jobtitle", user_profile_jobtitle);
                                                    profileintent.putExtra("user_profile_company", user_profile_company);
                                                    profileintent.putExtra("user_profile_income", user_profile_income);
                                                    profileintent.putExtra("user_profile_education", user_profile_education);
                                                    profileintent.putExtra("user_profile_language", user_profile_language);
                                                    profileintent.putExtra("user_profile_religion", user_profile_religion);
                                                    profileintent.putExtra("user_profile_drinking", user_profile_drinking);
                                                    profileintent.putExtra("user_profile_smoking", user_profile_smoking);
                                                    profileintent.putExtra("user_profile_living", user_profile_living);
                                                    profileintent.putExtra("user_profile_relocation", user_profile_relocation);
                                                    profileintent.putExtra("user_profile_interests", user_profile_interests);
                                                    profileintent.putExtra("user_profile_activities", user_profile_activities);
                                                    profileintent.putExtra("user_profile_movies", user_profile_movies);
                                                    profileintent.putExtra("user_profile_musics", user_profile_musics);
                                                    profileintent.putExtra("user_profile_tvshows", user_profile_tvshows);
                                                    profileintent.putExtra("user_profile_sports", user_profile_sports);
                                                    profileintent.putExtra("user_profile_books", user_profile_books);
                                                    profileintent.putExtra("show_profile_match", show_profile_match);
                                                    profileintent.putExtra("share_profile_location", share_profile_location);
                                                    profileintent.putExtra("share_profile_birthage", share_profile_birthage);
                                                    profileintent.putExtra("block_profile_genders", block_profile_genders);
                                                    profileintent.putExtra("block_profile_photos", block_profile_photos);
                                                    profileintent.putExtra("allow_profile_verified", allow_profile_verified);
                                                    profileintent.putExtra("allow_profile_premium", allow_profile_premium);
                                                    profileintent.putExtra("allow_profile_country", allow_profile_country);
                                                    profileintent.putExtra("user_profile_latitude", user_profile_latitude);
                                                    profileintent.putExtra("user_profile_longitude", user_profile_longitude);
                                                    profileintent.putExtra("user_profile_cover_zero", user_profile_cover_zero);
                                                    profileintent.putExtra("user_profile_cover_one", user_profile_cover_one);
                                                    profileintent.putExtra("user_profile_cover_two", user_profile_cover_two);
                                                    profileintent.putExtra("user_profile_cover_three", user_profile_cover_three);
                                                    profileintent.putExtra("user_profile_cover_four", user_profile_cover_four);
                                                    profileintent.putExtra("user_profile_cover_five", user_profile_cover_five);
                                                    profileintent.putExtra("user_profile_cover_six", user_profile_cover_six);
                                                    profileintent.putExtra("user_profile_cover_seven", user_profile_cover_seven);
                                                    profileintent.putExtra("user_profile_cover_eight", user_profile_cover_eight);

                                                    // Firestore delivers snapshot events on the main
                                                    // thread unless another executor is given, so the
                                                    // activity is started from the UI thread here.
                                                    itemView.getContext().startActivity(profileintent);

                                                    // Removing both registrations right after the launch
                                                    // keeps later changes to either document from
                                                    // starting ProfileActivity again.
                                                    listenerRegistrationProfile.remove();
                                                    listenerRegistrationCurrent.remove();

                                                } else if (e != null) {
                                                    // An error on the viewer's document also ends the
                                                    // profile listener, so a failed lookup leaves
                                                    // nothing registered for this call.
                                                    listenerRegistrationProfile.remove();
                                                    listenerRegistrationCurrent.remove();
                                                    Toast.makeText(itemView.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                                }

                                            }
                                        });
                            } else {

                                // The removed toast is shown once and the listener is then
                                // dropped, so the document reappearing later does not open the
                                // profile.
                                Toast.makeText(itemView.getContext(),
                                        itemView.getResources().getString(R.string.user_profile_is_removed_or_deleted),
                                        Toast.LENGTH_SHORT).show();

                                listenerRegistrationProfile.remove();
                            }
                        } else if (e != null) {
                            // On an error the registration is removed before the toast, leaving no
                            // listener for this call.
                            listenerRegistrationProfile.remove();
                            Toast.makeText(itemView.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
