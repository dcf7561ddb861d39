/*
 * Shows the signed-in user's own profile tab: a header with first name, age, location and cover
 * photo, a row of navigation tiles, and a banner ad. onCreateView binds the views, starts a
 * shimmer placeholder and calls ProfileLoad, which reads the user's Firestore document once and
 * fills the header and the shared fields user_name, user_image and user_premium. The click
 * handlers read those fields later, so their behaviour depends on whether that first snapshot has
 * arrived. Tapping the photo runs userProfile, which reads the same document again and opens
 * ProfileActivity with it packed into extras.
 */
package com.evrerex.colombiadating.Profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.evrerex.colombiadating.Admin.AdminActivity;
import com.evrerex.colombiadating.Billing.BillingActivity;
import com.evrerex.colombiadating.Likes.LikesActivity;
import com.evrerex.colombiadating.Matches.MatchesActivity;
import com.evrerex.colombiadating.R;
import com.evrerex.colombiadating.Settings.AccountSettings;
import com.evrerex.colombiadating.Settings.PrivacyActivity;
import com.evrerex.colombiadating.Settings.SettingsActivity;
import com.evrerex.colombiadating.Settings.SupportActivity;
import com.evrerex.colombiadating.Visitors.VisitorsActivity;
import com.squareup.picasso.Picasso;

import javax.annotation.Nullable;

/**
 * Fragment for the profile tab. It keeps no saved state of its own; every value shown comes from
 * the Firestore document keyed by the signed-in user's uid.
 */
public class ProfileFragment extends Fragment {

    /**
     * Navigation tiles. All of them except linearLayoutProfileTabAdmin get click listeners in
     * onCreateView; the admin tile's visibility is set from user_power once the profile snapshot
     * arrives.
     */
    LinearLayout linearLayoutProfileTabMatches, linearLayoutProfileTabLikes, linearLayoutProfileTabVisits,
            linearLayoutProfileTabPrivacy, linearLayoutProfileTabAccount,
            linearLayoutProfileTabProfile, linearLayoutProfileTabSupport, linearLayoutProfileTabAdmin;
    /**
     * imageViewProfileTabUsernameImage stays GONE until the snapshot is applied, so it cannot be
     * tapped to open the full profile before then.
     */
    ImageView imageViewProfileTabEdit, imageViewProfileTabUsernameImage;
    Button buttonProfileTabPremium, buttonProfileTabAdmin;
    TextView textViewProfileTabUsernameText, textViewProfileTabLocationText;
    Toolbar toolbarProfile;
    ShimmerFrameLayout shimmerLayoutProfileContent;

    /**
     * Listener handles kept so each callback can remove its own registration after the first
     * usable snapshot, which turns a live listener into a one-time read.
     */
    ListenerRegistration listenerRegistrationOne, listenerRegistrationProfile, listenerRegistrationCurrent;

    private AdView adViewProfile;

    /**
     * Both are looked up in onCreateView; firebaseUser is null when nobody is signed in, and then
     * nothing is loaded.
     */
    FirebaseUser firebaseUser; FirebaseFirestore firebaseFirestore;

    /**
     * Uid of the signed-in user, used as the document id in the "users" collection; set only when
     * firebaseUser is non-null.
     */
    String currentUser;
    /**
     * Filled by ProfileLoad's snapshot; user_name and user_image are later passed to
     * SupportActivity and stay null if the support tile is tapped before the snapshot arrives.
     */
    String user_name, user_image, user_cover;
    /**
     * billing_premium_features is a string resource: "yes" turns on premium gating, and any other
     * value opens the gated screens to everyone. user_premium is the user's own flag, compared
     * with "yes" and treated as not premium while it is null.
     */
    String user_power, user_premium, billing_premium_features;

    /**
     * Inflates the layout, binds every view, starts the loading placeholder and the ad, begins the
     * profile read when a user is signed in, and attaches all click handlers. The handlers are
     * attached whether or not a user is signed in.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_fragment, container, false);

        // Both instances must be set before ProfileLoad runs, because its listener reads
        // firebaseFirestore and currentUser.
        firebaseFirestore = FirebaseFirestore.getInstance();
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

        linearLayoutProfileTabMatches = view.findViewById(R.id.linearLayoutProfileTabMatches);
        linearLayoutProfileTabLikes = view.findViewById(R.id.linearLayoutProfileTabLikes);
        linearLayoutProfileTabVisits = view.findViewById(R.id.linearLayoutProfileTabVisits);
        linearLayoutProfileTabPrivacy = view.findViewById(R.id.linearLayoutProfileTabPrivacy);
        linearLayoutProfileTabAccount = view.findViewById(R.id.linearLayoutProfileTabAccount);
        linearLayoutProfileTabProfile = view.findViewById(R.id.linearLayoutProfileTabProfile);
        linearLayoutProfileTabSupport = view.findViewById(R.id.linearLayoutProfileTabSupport);
        linearLayoutProfileTabAdmin = view.findViewById(R.id.linearLayoutProfileTabAdmin);
        imageViewProfileTabUsernameImage = view.findViewById(R.id.imageViewProfileTabUsernameImage);
        imageViewProfileTabEdit = view.findViewById(R.id.imageViewProfileTabEdit);
        textViewProfileTabUsernameText = view.findViewById(R.id.textViewProfileTabUsernameText);
        textViewProfileTabLocationText = view.findViewById(R.id.textViewProfileTabLocationText);
        buttonProfileTabPremium = view.findViewById(R.id.buttonProfileTabPremium);
        buttonProfileTabAdmin = view.findViewById(R.id.buttonProfileTabAdmin);
        shimmerLayoutProfileContent = view.findViewById(R.id.shimmerLayoutProfileContent);

        // Read once here; the click handlers compare it with "yes" on every tap rather than
        // reading the resource again.
        billing_premium_features = getResources().getString(R.string.billing_premium_features);

        // The photo is hidden and the shimmer shown until ProfileLoad applies the snapshot and
        // makes the photo visible again.
        imageViewProfileTabUsernameImage.setVisibility(View.GONE);
        shimmerLayoutProfileContent.setVisibility(View.VISIBLE);
        shimmerLayoutProfileContent.startShimmer();

        adViewProfile = view.findViewById(R.id.adViewProfile);
        // The builder registers one device id as a test device, so that device is served test ads
        // instead of live ones.
        AdRequest adRequestProfile = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        adViewProfile.loadAd(adRequestProfile);

        // Without a signed-in user the header keeps its placeholder, and currentUser stays null
        // for the handlers below.
        if (firebaseUser != null) {
            currentUser = firebaseUser.getUid();

            // ProfileLoad only registers a snapshot listener; the read itself is asynchronous, and
            // the listener's callback updates the views.
            new Thread() {
                public void run() {
                    ProfileLoad();
                }
            }.start();

        }

        // Premium button. With gating on ("yes"), a user whose user_premium is "yes" gets a toast
        // and anyone else, including a user whose snapshot has not loaded yet, is sent to
        // BillingActivity. With gating off, everyone gets the same toast.
        buttonProfileTabPremium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (billing_premium_features.equals("yes")) {
                    if (user_premium != null && user_premium.equals("yes")) {
                        Toast.makeText(getContext(), "Hooray!! You are already a premium member! " +
                                "Enjoy our exclusive features", Toast.LENGTH_LONG).show();
                    } else {
                        Intent intentBilling = new Intent(getContext(), BillingActivity.class);
                        startActivity(intentBilling);
                    }
                } else {
                    // Gating off: every user is treated as premium, so the button never opens
                    // billing.
                    Toast.makeText(getContext(), "Hooray!! You are already a premium member! " +
                            "Enjoy our exclusive features", Toast.LENGTH_LONG).show();
                }
            }
        });

        // The edit icon, the name text and the location text below all open ProfileEditActivity
        // with no extras.
        imageViewProfileTabEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentProfileEdit = new Intent(getContext(), ProfileEditActivity.class);
                startActivity(intentProfileEdit);
            }
        });

        textViewProfileTabUsernameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentProfileEdit = new Intent(getContext(), ProfileEditActivity.class);
                startActivity(intentProfileEdit);
            }
        });

        textViewProfileTabLocationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentProfileEdit = new Intent(getContext(), ProfileEditActivity.class);
                startActivity(intentProfileEdit);
            }
        });

        // Opens the read-only profile screen by way of userProfile, which reads the document again
        // rather than reusing the fields loaded by ProfileLoad.
        imageViewProfileTabUsernameImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userProfile();
            }
        });

        // Matches opens with no premium check, unlike Visits and Likes below.
        linearLayoutProfileTabMatches.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent matchesIntent = new Intent(getContext(), MatchesActivity.class);
                startActivity(matchesIntent);
            }
        });

        // Visitors follows the same gate as the premium button. Example: gating "yes" and
        // user_premium "no" goes to BillingActivity; gating "no" goes straight to
        // VisitorsActivity.
        linearLayoutProfileTabVisits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (billing_premium_features.equals("yes")) {
                    if (user_premium != null && user_premium.equals("yes")) {
                        Intent visitorsIntent = new Intent(getContext(), VisitorsActivity.class);
                        startActivity(visitorsIntent);
                    } else {
                        Intent intentBilling = new Intent(getContext(), BillingActivity.class);
                        startActivity(intentBilling);
                    }
                } else {
                    Intent visitorsIntent = new Intent(getContext(), VisitorsActivity.class);
                    startActivity(visitorsIntent);
                }
            }
        });

        // Likes uses the same rule as Visits: with gating on, only user_premium "yes" reaches
        // LikesActivity, and everyone else is sent to billing.
        linearLayoutProfileTabLikes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (billing_premium_features.equals("yes")) {
                    if (user_premium != null && user_premium.equals("yes")) {
                        Intent likesIntent = new Intent(getContext(), LikesActivity.class);
                        startActivity(likesIntent);
                    } else {
                        Intent intentBilling = new Intent(getContext(), BillingActivity.class);
                        startActivity(intentBilling);
                    }
                } else {
                    Intent likesIntent = new Intent(getContext(), LikesActivity.class);
                    startActivity(likesIntent);
                }
            }
        });

        // Account, Privacy and Profile tiles open their settings screens without extras or checks;
        // the Profile tile opens SettingsActivity.
        linearLayoutProfileTabAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent accountIntent = new Intent(getContext(), AccountSettings.class);
                startActivity(accountIntent);
            }
        });

        linearLayoutProfileTabPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent privacyIntent = new Intent(getContext(), PrivacyActivity.class);
                startActivity(privacyIntent);
            }
        });

        linearLayoutProfileTabProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent profileIntent = new Intent(getContext(), SettingsActivity.class);
                startActivity(profileIntent);
            }
        });

        // Support screen gets the user's name and image URL as extras; both are null if the
        // profile snapshot has not been applied yet.
        linearLayoutProfileTabSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent supportIntent = new Intent(getContext(), SupportActivity.class);
                supportIntent.putExtra("user_name", user_name);
                supportIntent.putExtra("user_image", user_image);
                startActivity(supportIntent);
            }
        });

        // The button is always clickable, but it sits inside the admin area that ProfileLoad shows
        // only for user_power "Admin".
        buttonProfileTabAdmin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent adminIntent = new Intent(getContext(), AdminActivity.class);
                startActivity(adminIntent);
            }
        });

        return view;
    }

    /**
     * Registers a listener on users/{currentUser} and, on the first non-null snapshot, copies
     * fields into the shared state and fills the header, then removes itself. Later changes to the
     * document do not update the header until the view is created again. It needs currentUser to
     * be set first.
     */
    private void ProfileLoad() {
        listenerRegistrationOne = firebaseFirestore.collection("users").document(currentUser)
                .addSnapshotListener(new EventListener<DocumentSnapshot>() {
                    @Override
                    public void onEvent(@Nullable DocumentSnapshot snapshot, @Nullable FirebaseFirestoreException error) {

                        // A null snapshot comes with an error; the callback then does nothing, so
                        // the shimmer keeps running and the listener stays registered.
                        if (snapshot != null) {
                            // getString returns null for a missing field; user_power, user_premium
                            // and user_name are null-checked below, while user_cover is used
                            // directly.
                            user_power = snapshot.getString("user_power");
                            user_cover = snapshot.getString("user_cover");
                            user_image = snapshot.getString("user_image");
                            user_name  = snapshot.getString("user_name");
                            user_premium  = snapshot.getString("user_premium");

                            // Shows only the first name, capitalized
                            String[] first_name = (user_name == null ? "" : user_name.trim()).split(" ");
                            // Capitalises only the first word. Example: "ana maria GOMEZ" splits
                            // into ["ana","maria","GOMEZ"], first_name[0] is "ana", giving "A" +
                            // "na" = "Ana".
                            String uppercase = first_name[0].isEmpty() ? "" : first_name[0].substring(0, 1).toUpperCase() + first_name[0].substring(1).toLowerCase();

                            // Age comes from the stored "user_birthage" string and is not computed
                            // from a birthday. Example: "Ana" and "27" show as "Ana, 27".
                            String user_birthage = snapshot.getString("user_birthage");
                            textViewProfileTabUsernameText.setText(uppercase+ ", " + user_birthage);

                            // The literal "cover" in user_cover selects the bundled default
                            // drawable; any other value is loaded by Picasso as an image location.
                            if (user_cover.equals("cover")) {
                                imageViewProfileTabUsernameImage.setImageResource(R.drawable.profile_image);
                                imageViewProfileTabUsernameImage.setVisibility(View.VISIBLE);
                                shimmerLayoutProfileContent.stopShimmer();
                                shimmerLayoutProfileContent.setVisibility(View.GONE);
                            } else {
                                Picasso.get().load(user_cover).into(imageViewProfileTabUsernameImage);
                                imageViewProfileTabUsernameImage.setVisibility(View.VISIBLE);
                                // Here the shimmer is stopped and hidden once the image
                                // load starts, without waiting for Picasso to finish.
                                shimmerLayoutProfileContent.stopShimmer();
                                shimmerLayoutProfileContent.setVisibility(View.GONE);
                            }

                            String user_city = snapshot.getString("user_city");
                            String user_state = snapshot.getString("user_state");
                            String user_country = snapshot.getString("user_country");
                            // Missing fields are concatenated as the text "null". Example: city
                            // "Cali", state missing and country "Colombia" display as "Cali, null,
                            // Colombia".
                            textViewProfileTabLocationText.setText(user_city + ", " + user_state + ", " + user_country);

                            // The admin area is shown only for exactly "Admin", case-sensitive;
                            // null or any other value hides it.
                            if (user_power != null && user_power.equals("Admin")) {
                                linearLayoutProfileTabAdmin.setVisibility(View.VISIBLE);
                            } else {
                                linearLayoutProfileTabAdmin.setVisibility(View.GONE);
                            }

                            // Only the first snapshot is needed
                            listenerRegistrationOne.remove();

                        }

                    }
                });

    }

    /**
     * Builds the launch intent for ProfileActivity. The outer listener reads the profile fields,
     * then a nested listener on the same document reads the viewer fields, and only inside that
     * nested callback is the activity started and both registrations removed.
     */
    private void userProfile() {
        // The uid is refreshed from the user captured in onCreateView; with no signed-in user
        // currentUser keeps whatever value it already had.
        if (firebaseUser != null) {
            currentUser = firebaseUser.getUid();
        }

        // A new listener is registered on every tap of the photo, replacing an earlier tap's
        // listener that has not started the activity yet; each one removes itself only after its
        // nested callback has started the activity.
        if (listenerRegistrationProfile != null) { listenerRegistrationProfile.remove(); }
        listenerRegistrationProfile = firebaseFirestore.collection("users").document(currentUser)
                .addSnapshotListener(new EventListener<DocumentSnapshot>() {
                    @Override
                    public void onEvent(@Nullable DocumentSnapshot snapshot, @Nullable FirebaseFirestoreException error) {

                        // All values below are captured as locals so the nested callback can read
                        // them; any missing field stays null and is passed through as a null
                        // extra.
                        if (snapshot != null) {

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
                            // Privacy and matching preferences are stored as strings and are
                            // passed on unchanged, with no parsing done here.
                            String show_profile_match = snapshot.getString("show_match");
                            String share_profile_location = snapshot.getString("share_location");
                            String share_profile_birthage = snapshot.getString("share_birthage");
                            String block_profile_genders = snapshot.getString("block_genders");
                            String block_profile_photos = snapshot.getString("block_photos");
                            String allow_profile_verified = snapshot.getString("allow_verified");
                            String allow_profile_premium = snapshot.getString("allow_premium");
                            String allow_profile_country = snapshot.getString("allow_country");
                            String user_profile_latitude = snapshot.getString("user_latitude");
                            String user_profile_longitude = snapshot.getString("user_longitude");
                            // "user_cover" is read twice, so the same value is sent as both
                            // "user_profile_cover" and "user_profile_cover_zero"; "user_cover1" to
                            // "user_cover8" fill the remaining slots.
                            String user_profile_cover_zero = snapshot.getString("user_cover");
                            String user_profile_cover_one = snapshot.getString("user_cover1");
                            String user_profile_cover_two = snapshot.getString("user_cover2");
                            String user_profile_cover_three = snapshot.getString("user_cover3");
                            String user_profile_cover_four = snapshot.getString("user_cover4");
                            String user_profile_cover_five = snapshot.getString("user_cover5");
                            String user_profile_cover_six = snapshot.getString("user_cover6");
                            String user_profile_cover_seven = snapshot.getString("user_cover7");
                            String user_profile_cover_eight = snapshot.getString("user_cover8");

                            // The viewer is the current user too, so the "current" extras come from the same document
                            if (listenerRegistrationCurrent != null) { listenerRegistrationCurrent.remove(); }
                            listenerRegistrationCurrent = firebaseFirestore.collection("users").document(currentUser)
                                    .addSnapshotListener(new EventListener<DocumentSnapshot>() {
                                        // The nested callback has its own snapshot parameter,
                                        // which shadows the outer one; every getString below reads
                                        // this second snapshot.
                                        @Override
                                        public void onEvent(@Nullable DocumentSnapshot snapshot, @Nullable FirebaseFirestoreException error) {

                                            // A null snapshot here means no activity is started
                                            // and neither listener is removed, so both stay
                                            // registered.
                                            if (snapshot != null) {

                                                String user_current_latitude = snapshot.getString("user_latitude");
                                                String user_current_longitude = snapshot.getString("user_longitude");
                                                String user_current_gender = snapshot.getString("user_gender");
                                                String user_current_image = snapshot.getString("user_image");
                                                String user_current_verified = snapshot.getString("user_verified");
                                                // This local shadows the field of the same name and
                                                // is read from the nested snapshot, so the field set
                                                // by ProfileLoad is not used here.
                                                String user_premium = snapshot.getString("user_premium");
                                                String user_current_country = snapshot.getString("user_country");
                                                String user_current_match = snapshot.getString("show_match");

                                                // A fragment that has left its screen since the
                                                // tap has no context to open the profile from.
                                                if (getContext() == null) {
                                                    listenerRegistrationProfile.remove();
                                                    listenerRegistrationCurrent.remove();
                                                    return;
                                                }

                                                // Extras fall into two groups: "user_current_*"
                                                // describes the viewer and "user_profile_*" the
                                                // profile shown; here both come from the same
                                                // document.
                                                Intent profileIntent = new Intent(getContext(), ProfileActivity.class);
                                                profileIntent.putExtra("user_current_gender", user_current_gender);
                                                profileIntent.putExtra("user_current_image", user_current_image);
                                                profileIntent.putExtra("user_current_verified", user_current_verified);
                                                profileIntent.putExtra("user_current_premium", user_premium);
                                                profileIntent.putExtra("user_current_country", user_current_country);
                                                profileIntent.putExtra("user_current_match", user_current_match);

                                                profileIntent.putExtra("user_current_latitude", user_current_latitude);
                                                profileIntent.putExtra("user_current_longitude", user_current_longitude);

                                                // Identity and headline details of the profile,
                                                // taken from the outer snapshot.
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

                                                // The nine photo slots are sent under spelled-out
                                                // keys, zero through eight, each with the raw stored
                                                // string.
                                                profileIntent.putExtra("user_profile_cover_zero", user_profile_cover_zero);
                                                profileIntent.putExtra("user_profile_cover_one", user_profile_cover_one);
                                                profileIntent.putExtra("user_profile_cover_two", user_profile_cover_two);
                                                profileIntent.putExtra("user_profile_cover_three", user_profile_cover_three);
                                                profileIntent.putExtra("user_profile_cover_four", user_profile_cover_four);
                                                profileIntent.putExtra("user_profile_cover_five", user_profile_cover_five);
                                                profileIntent.putExtra("user_profile_cover_six", user_profile_cover_six);
                                                profileIntent.putExtra("user_profile_cover_seven", user_profile_cover_seven);
                                                profileIntent.putExtra("user_profile_cover_eight", user_profile_cover_eight);
                                                // getContext() is called when the callback runs, not
                                                // when the photo was tapped.
                                                getContext().startActivity(profileIntent);

                                                // Removing both registrations after launch means
                                                // later changes to the document cannot open
                                                // ProfileActivity again unless the photo is tapped
                                                // again.
                                                listenerRegistrationProfile.remove();
                                                listenerRegistrationCurrent.remove();

                                            }

                                        }
                                    });


                        }

                    }
                });

    }

}
