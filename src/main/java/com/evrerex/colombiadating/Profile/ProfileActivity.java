/*
 * Shows another member's profile built from values passed in the launching Intent: a cover-photo
 * carousel, the distance between the two users, one row per profile attribute, and a chat button
 * whose click action depends on the profile owner's privacy settings. onCreate binds the views and
 * starts banner and interstitial ads depending on the current user's premium field in Firestore.
 * onStart reloads all fields through UserProfile, records a visit and checks match and chat state.
 * The options menu toggles favorite, block and unmatch, or opens a report, by reading and writing
 * subcollections under users/{uid}. Nearly all state lives in String fields, and user_current_uid
 * must be set before any Firestore path is built.
 */
package com.evrerex.colombiadating.Profile;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.evrerex.colombiadating.Extra.ImageClass;
import com.evrerex.colombiadating.Extra.StatusClass;
import com.evrerex.colombiadating.Message.MessageActivity;
import com.evrerex.colombiadating.R;
import com.evrerex.colombiadating.Settings.ReportActivity;
import com.evrerex.colombiadating.Slider.SliderActivity;
import com.squareup.picasso.Picasso;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageClickListener;
import com.synnapps.carouselview.ImageListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.annotation.Nullable;

import ss.com.bannerslider.Slider;

public class ProfileActivity extends AppCompatActivity {

    /**
     * Each row wraps one attribute's label and value. UserProfile hides a whole row with GONE when
     * the matching user_profile_* field is null, so missing attributes leave no empty label
     * behind.
     */
    LinearLayout linearLayoutProfileViewAbout, linearLayoutProfileViewLooking, linearLayoutProfileViewSeeking, linearLayoutProfileViewMarital, linearLayoutProfileViewSexual, linearLayoutProfileViewHeight;
    LinearLayout linearLayoutProfileViewWeight, linearLayoutProfileViewAppearance, linearLayoutProfileViewFeature, linearLayoutProfileViewEthnicity, linearLayoutProfileViewBodytype, linearLayoutProfileViewBodyart;
    LinearLayout linearLayoutProfileViewEyecolor, linearLayoutProfileViewEyewear, linearLayoutProfileViewHaircolor, linearLayoutProfileViewStarsign, linearLayoutProfileViewJobtitle, linearLayoutProfileViewCompany;
    LinearLayout linearLayoutProfileViewIncome, linearLayoutProfileViewEducation, linearLayoutProfileViewLanguage, linearLayoutProfileViewReligion, linearLayoutProfileViewDrinking, linearLayoutProfileViewSmoking;
    LinearLayout linearLayoutProfileViewLiving, linearLayoutProfileViewRelocation, linearLayoutProfileViewInterests, linearLayoutProfileViewActivities, linearLayoutProfileViewMovies, linearLayoutProfileViewMusics;
    LinearLayout linearLayoutProfileViewTvshows, linearLayoutProfileViewSports, linearLayoutProfileViewBooks, linearLayoutProfileViewChat;

    /**
     * UserProfile fills these text views from the Intent extras. Username, birthage, location and
     * distance are always present in the layout; the rest sit inside the rows declared above.
     */
    TextView textViewProfileViewUsername, textViewProfileViewBirthage, textViewProfileViewLocation, textViewProfileViewDistance, textViewProfileViewAbout, textViewProfileViewLooking, textViewProfileViewSeeking;
    TextView textViewProfileViewMarital, textViewProfileViewSexual, textViewProfileViewHeight, textViewProfileViewWeight, textViewProfileViewAppearance, textViewProfileViewFeature, textViewProfileViewEthnicity;
    TextView textViewProfileViewBodytype, textViewProfileViewBodyart, textViewProfileViewEyecolor, textViewProfileViewEyewear, textViewProfileViewHaircolor, textViewProfileViewStarsign;
    TextView textViewProfileViewJobtitle, textViewProfileViewCompany, textViewProfileViewIncome, textViewProfileViewEducation, textViewProfileViewLanguage, textViewProfileViewReligion, textViewProfileViewDrinking, textViewProfileViewSmoking;
    TextView textViewProfileViewLiving, textViewProfileViewRelocation, textViewProfileViewInterests, textViewProfileViewActivities, textViewProfileViewMovies, textViewProfileViewMusics, textViewProfileViewTvshows;
    TextView textViewProfileViewSports, textViewProfileViewBooks;

    /**
     * The carousel takes its page count from CarouselCount and its images from imageListener. A
     * tap on a page opens SliderActivity with the same cover list.
     */
    CarouselView carouselView;

    /**
     * Set in onCreateOptionsMenu. BlockCheck, FavoriteCheck, UnmatchCheck and the toggle callbacks
     * change its items from asynchronous Firestore callbacks, so they rely on the menu already
     * having been created when those callbacks run.
     */
    private Menu menuProfile;

    /**
     * Created only inside adPremium's success callback, and only in the branches that show ads.
     * The anonymous AdListener refers back to this field to test isLoaded before calling show.
     */
    private InterstitialAd interstitialAd;
    private AdView adViewProfile;
    AdRequest adRequest, adRequestInterstitial;

    /**
     * Draws the one-in-three chance for the interstitial once in onCreate. Because the draw
     * happens once, the result holds for the whole life of this activity instance.
     */
    private Random randomAdInterstitialToss;

    /**
     * Captured when the activity object is constructed. onStart, UnmatchUser and VisitsUser read
     * FirebaseAuth again before they use it, so a later sign-in is picked up there.
     */
    private FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
    private FirebaseFirestore firebaseFirestore = FirebaseFirestore.getInstance();

    /**
     * Cover URLs rebuilt by StartSlider each time a carousel page is drawn, cleared at the start of
     * each UserProfile run, and handed whole to SliderActivity when a page is tapped.
     */
    private ArrayList<String> stringArrayCovers;

    Toolbar toolbarProfile;

    /**
     * Read from a string resource in onCreate. Only the exact value "yes" lets adPremium hide ads
     * for premium users; any other value shows ads to everyone.
     */
    String billing_premium_features;
    /**
     * Everything except user_current_uid comes from Intent extras in UserProfile. The uid comes
     * from FirebaseAuth, and user_current_premium is also overwritten by adPremium's Firestore
     * read, so its value depends on which of the two assignments runs last.
     */
    String user_current_uid, user_current_gender, user_current_image, user_current_verified, user_current_premium, user_current_country, user_current_match, user_current_latitude, user_current_longitude;
    /**
     * Profile fields copied from extras in UserProfile. UserMessage reads fresh copies from
     * Firestore into local variables of the same names, which shadow these fields inside its
     * callbacks.
     */
    String user_profile_uid, user_profile_name, user_profile_gender, user_profile_birthday, user_profile_birthage, user_profile_thumb, user_profile_image, user_profile_cover, user_profile_status, user_profile_city, user_profile_state, user_profile_country;
    String user_profile_about, user_profile_looking, user_profile_seeking, user_profile_marital, user_profile_sexual, user_profile_height, user_profile_weight, user_profile_appearance, user_profile_feature, user_profile_ethnicity;
    String user_profile_bodytype, user_profile_bodyart, user_profile_eyecolor, user_profile_eyewear, user_profile_haircolor, user_profile_starsign, user_profile_jobtitle, user_profile_company, user_profile_income;
    String user_profile_education, user_profile_language, user_profile_religion, user_profile_drinking, user_profile_smoking, user_profile_living, user_profile_relocation, user_profile_interests, user_profile_activities;
    String user_profile_movies, user_profile_musics, user_profile_tvshows, user_profile_sports, user_profile_books;
    /**
     * The viewed user's privacy settings, compared literally against "yes" or "no". A null value
     * means the setting was not passed, and every check in UserProfile then applies no
     * restriction.
     */
    String show_profile_match, share_profile_location, share_profile_birthage, block_profile_genders, block_profile_photos, allow_profile_verified, allow_profile_premium, allow_profile_country;
    /**
     * Nine cover slots, zero through eight. Slot zero is the main cover; CarouselCount counts only
     * slots one to eight, on top of a base of one page.
     */
    String user_profile_latitude, user_profile_longitude, user_profile_cover_zero, user_profile_cover_one, user_profile_cover_two, user_profile_cover_three, user_profile_cover_four, user_profile_cover_five;
    String user_profile_cover_six, user_profile_cover_seven, user_profile_cover_eight;

    /**
     * The distance label built in UserProfile from the two parsed coordinate pairs held in the
     * doubles below.
     */
    String stringDistanceProfile;
    double doublelatitudeCurrent, doublelongitudeCurrent, doublelatitudeProfile, doublelongitudeProfile;

    /**
     * Set by UserMessage and removed right after MessageActivity is started, so each chat tap
     * produces one launch instead of one launch per later document change.
     */
    ListenerRegistration listenerRegistrationProfile, listenerRegistrationCurrent;
    /**
     * ProfileFirebaseListenerRemove removes each of these in onPause when it is non-null.
     */
    ListenerRegistration listenerRegistrationOne, listenerRegistrationTwo, listenerRegistrationThree, listenerRegistrationFour;
    ListenerRegistration listenerRegistrationFive, listenerRegistrationSix, listenerRegistrationSeven, listenerRegistrationEight;

    /**
     * Publishes this user's online or offline state from onStart, onResume and onPause.
     */
    StatusClass statusClass;

    String[] string_array_user_report;
    /**
     * Starts at one page for the main cover. UserProfile resets it to one before every
     * CarouselCount call so counts from earlier onStart runs do not pile up. It is also sent to
     * SliderActivity as image_size.
     */
    int caraoselTotalNumber = 1;

    /**
     * Holds a value from intAdInterstitialTossMin to intAdInterstitialTossMax inclusive, drawn in
     * onCreate; onAdLoaded shows the interstitial only when it equals 1.
     */
    private int intAdInterstitialTossResult;
    private int intAdInterstitialTossMin = 1;
    private int intAdInterstitialTossMax = 3;

    /**
     * CarouselView calls setImageForPosition once for each page it draws. Every position from 0 to
     * 8 is handed to StartSlider in the same way, and since the page count never goes past 9 those
     * are the only positions that can arrive.
     */
    ImageListener imageListener = new ImageListener() {

        @Override
        public void setImageForPosition(int position, ImageView imageView) {
            // Center-crop fills the page, trimming whichever side of a cover does not match the
            // carousel's aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (position == 0) { StartSlider(position, imageView); }
            if (position == 1) { StartSlider(position, imageView); }
            if (position == 2) { StartSlider(position, imageView); }
            if (position == 3) { StartSlider(position, imageView); }
            if (position == 4) { StartSlider(position, imageView); }
            if (position == 5) { StartSlider(position, imageView); }
            if (position == 6) { StartSlider(position, imageView); }
            if (position == 7) { StartSlider(position, imageView); }
            if (position == 8) { StartSlider(position, imageView); }
        }
    };

    /**
     * Order matters here: setContentView must come before any findViewById, and user_current_uid
     * must be set before adPremium builds its document path. The profile itself is only drawn
     * later, in onStart.
     */
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // A translucent status bar lets the cover carousel draw under the system status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // Layout
        setContentView(R.layout.profile_activity);

        // Current user
        if(firebaseUser != null) {
            // Left null when nobody is signed in; onStart reads FirebaseAuth again before the uid
            // is compared or used in paths.
            user_current_uid = firebaseUser.getUid();
        }

        // Layout
        linearLayoutProfileViewAbout = findViewById(R.id.linearLayoutProfileViewAbout);
        linearLayoutProfileViewLooking = findViewById(R.id.linearLayoutProfileViewLooking);
        linearLayoutProfileViewSeeking = findViewById(R.id.linearLayoutProfileViewSeeking);
        linearLayoutProfileViewMarital = findViewById(R.id.linearLayoutProfileViewMarital);
        linearLayoutProfileViewSexual = findViewById(R.id.linearLayoutProfileViewSexual);
        linearLayoutProfileViewHeight = findViewById(R.id.linearLayoutProfileViewHeight);
        linearLayoutProfileViewWeight = findViewById(R.id.linearLayoutProfileViewWeight);
        linearLayoutProfileViewAppearance = findViewById(R.id.linearLayoutProfileViewAppearance);
        linearLayoutProfileViewFeature = findViewById(R.id.linearLayoutProfileViewFeature);
        linearLayoutProfileViewEthnicity = findViewById(R.id.linearLayoutProfileViewEthnicity);
        linearLayoutProfileViewBodytype = findViewById(R.id.linearLayoutProfileViewBodytype);
        linearLayoutProfileViewBodyart = findViewById(R.id.linearLayoutProfileViewBodyart);
        linearLayoutProfileViewEyecolor = findViewById(R.id.linearLayoutProfileViewEyecolor);
        linearLayoutProfileViewEyewear = findViewById(R.id.linearLayoutProfileViewEyewear);
        linearLayoutProfileViewHaircolor = findViewById(R.id.linearLayoutProfileViewHaircolor);
        linearLayoutProfileViewStarsign = findViewById(R.id.linearLayoutProfileViewStarsign);
        linearLayoutProfileViewJobtitle = findViewById(R.id.linearLayoutProfileViewJobtitle);
        linearLayoutProfileViewCompany = findViewById(R.id.linearLayoutProfileViewCompany);
        linearLayoutProfileViewIncome = findViewById(R.id.linearLayoutProfileViewIncome);
        linearLayoutProfileViewEducation = findViewById(R.id.linearLayoutProfileViewEducation);
        linearLayoutProfileViewLanguage = findViewById(R.id.linearLayoutProfileViewLanguage);
        linearLayoutProfileViewReligion = findViewById(R.id.linearLayoutProfileViewReligion);
        linearLayoutProfileViewDrinking = findViewById(R.id.linearLayoutProfileViewDrinking);
        linearLayoutProfileViewSmoking = findViewById(R.id.linearLayoutProfileViewSmoking);
        linearLayoutProfileViewLiving = findViewById(R.id.linearLayoutProfileViewLiving);
        linearLayoutProfileViewRelocation = findViewById(R.id.linearLayoutProfileViewRelocation);
        linearLayoutProfileViewInterests = findViewById(R.id.linearLayoutProfileViewInterests);
        linearLayoutProfileViewActivities = findViewById(R.id.linearLayoutProfileViewActivities);
        linearLayoutProfileViewMovies = findViewById(R.id.linearLayoutProfileViewMovies);
        linearLayoutProfileViewMusics = findViewById(R.id.linearLayoutProfileViewMusics);
        linearLayoutProfileViewTvshows = findViewById(R.id.linearLayoutProfileViewTvshows);
        linearLayoutProfileViewSports = findViewById(R.id.linearLayoutProfileViewSports);
        linearLayoutProfileViewBooks = findViewById(R.id.linearLayoutProfileViewBooks);

        textViewProfileViewUsername = findViewById(R.id.textViewProfileViewUsername);
        textViewProfileViewBirthage = findViewById(R.id.textViewProfileViewBirthage);
        textViewProfileViewLocation = findViewById(R.id.textViewProfileViewLocation);
        textViewProfileViewDistance = findViewById(R.id.textViewProfileViewDistance);
        textViewProfileViewAbout = findViewById(R.id.textViewProfileViewAbout);
        textViewProfileViewLooking = findViewById(R.id.textViewProfileViewLooking);
        textViewProfileViewSeeking = findViewById(R.id.textViewProfileViewSeeking);
        textViewProfileViewMarital = findViewById(R.id.textViewProfileViewMarital);
        textViewProfileViewSexual = findViewById(R.id.textViewProfileViewSexual);
        textViewProfileViewHeight = findViewById(R.id.textViewProfileViewHeight);
        textViewProfileViewWeight = findViewById(R.id.textViewProfileViewWeight);
        textViewProfileViewAppearance = findViewById(R.id.textViewProfileViewAppearance);
        textViewProfileViewFeature = findViewById(R.id.textViewProfileViewFeature);
        textViewProfileViewEthnicity = findViewById(R.id.textViewProfileViewEthnicity);
        textViewProfileViewBodytype = findViewById(R.id.textViewProfileViewBodytype);
        textViewProfileViewBodyart = findViewById(R.id.textViewProfileViewBodyart);
        textViewProfileViewEyecolor = findViewById(R.id.textViewProfileViewEyecolor);
        textViewProfileViewEyewear = findViewById(R.id.textViewProfileViewEyewear);
        textViewProfileViewHaircolor = findViewById(R.id.textViewProfileViewHaircolor);
        textViewProfileViewStarsign = findViewById(R.id.textViewProfileViewStarsign);
        textViewProfileViewJobtitle = findViewById(R.id.textViewProfileViewJobtitle);
        textViewProfileViewCompany = findViewById(R.id.textViewProfileViewCompany);
        textViewProfileViewIncome = findViewById(R.id.textViewProfileViewIncome);
        textViewProfileViewEducation = findViewById(R.id.textViewProfileViewEducation);
        textViewProfileViewLanguage = findViewById(R.id.textViewProfileViewLanguage);
        textViewProfileViewReligion = findViewById(R.id.textViewProfileViewReligion);
        textViewProfileViewDrinking = findViewById(R.id.textViewProfileViewDrinking);
        textViewProfileViewSmoking = findViewById(R.id.textViewProfileViewSmoking);
        textViewProfileViewLiving = findViewById(R.id.textViewProfileViewLiving);
        textViewProfileViewRelocation = findViewById(R.id.textViewProfileViewRelocation);
        textViewProfileViewInterests = findViewById(R.id.textViewProfileViewInterests);
        textViewProfileViewActivities = findViewById(R.id.textViewProfileViewActivities);
        textViewProfileViewMovies = findViewById(R.id.textViewProfileViewMovies);
        textViewProfileViewMusics = findViewById(R.id.textViewProfileViewMusics);
        textViewProfileViewTvshows = findViewById(R.id.textViewProfileViewTvshows);
        textViewProfileViewSports = findViewById(R.id.textViewProfileViewSports);
        textViewProfileViewBooks = findViewById(R.id.textViewProfileViewBooks);
        // The chat row gets a default listener below. UserProfile and UserChats may replace it,
        // since a view keeps only the last OnClickListener it was given.
        linearLayoutProfileViewChat = findViewById(R.id.linearLayoutProfileViewChat);

        // Premium feature
        billing_premium_features = getResources().getString(R.string.billing_premium_features);

        // Covers list
        stringArrayCovers = new ArrayList<>();

        // Report user
        string_array_user_report = getResources().getStringArray(R.array.string_array_user_report);

        //setup toolbar
        toolbarProfile = findViewById(R.id.toolbarProfile);
        // The toolbar becomes the action bar so onCreateOptionsMenu can inflate the profile menu
        // into it.
        setSupportActionBar(toolbarProfile);
        // The title is blanked so only the up arrow and the menu items appear over the profile.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Back button
        toolbarProfile.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The up arrow just closes this screen and returns to whatever activity launched
                // it.
                finish();
            }
        });

        // Online status
        statusClass = new StatusClass(getApplicationContext());

        // Ad interstitial
        randomAdInterstitialToss = new Random();
        // nextInt(bound) returns 0 to bound-1. With max 3 and min 1 the bound is 3, so the draw is
        // 0, 1 or 2, plus 1 gives 1, 2 or 3. Only 1 shows the interstitial, which is about one
        // visit in three.
        intAdInterstitialTossResult = randomAdInterstitialToss.nextInt(intAdInterstitialTossMax - intAdInterstitialTossMin + 1) + intAdInterstitialTossMin;

        // Profile covers
        carouselView = findViewById(R.id.carouselView);

        // Profile user uid
        user_profile_uid = getIntent().getStringExtra("user_profile_uid");

        // Profile covers
        Slider.init(new ImageClass(ProfileActivity.this));

        linearLayoutProfileViewChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This default opens chat with no checks. In onStart, UserProfile runs after
                // onCreate and may swap in a match check or a privacy-restriction toast in place
                // of this listener.
                UserMessage();

            }
        });

        // Image click
        carouselView.setImageClickListener(new ImageClickListener() {
            @Override

            public void onClick(int imagePosition) {

                // SliderActivity gets the tapped index, the profile uid, the page count and the
                // cover list, so it can open at the same image the user tapped.
                Intent intent = new Intent(ProfileActivity.this, SliderActivity.class);
                intent.putExtra("image_position", imagePosition);
                intent.putExtra("user_uid", user_profile_uid);
                intent.putExtra("image_size", caraoselTotalNumber);
                intent.putExtra("image_covers", stringArrayCovers);
                startActivity(intent);

            }
        });

        // Premium function
        adPremium();

    }

    // Ad premium
    private void adPremium() {

        // Premium feature
        firebaseFirestore.collection("users").document(user_current_uid).get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    // Reads users/{current uid} once. Ads are skipped only when the billing flag
                    // is "yes" and the user_premium field is exactly "yes". A missing premium
                    // field, any other value, or a billing flag other than "yes" all load both the
                    // banner and the interstitial.
                    @Override
                    public void onSuccess(DocumentSnapshot snapshot) {

                        // Premium
                        user_current_premium = snapshot.getString("user_premium");

                        // Premium ad
                        if (billing_premium_features.equals("yes")) {
                            // A null user_premium counts as non-premium and goes to the else
                            // branch, which loads the same ads.
                            if (user_current_premium != null) {
                                if (!user_current_premium.equals("yes")) {

                                    // Ad
                                    adViewProfile = findViewById(R.id.adViewProfile);
                                    adRequest = new AdRequest.Builder()
                                            .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                                            .build();
                                    adViewProfile.loadAd(adRequest);

                                    // Ad Interstitial
                                    interstitialAd = new InterstitialAd(ProfileActivity.this);
                                    // The interstitial's unit id comes from resources; the
                                    // banner's unit id is set on the AdView in the layout.
                                    interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_ad_unit_id));
                                    adRequestInterstitial = new AdRequest.Builder().build();
                                    interstitialAd.loadAd(adRequestInterstitial);

                                    // onAdLoaded fires when loadAd finishes. The isLoaded test and
                                    // the toss result together decide whether the interstitial
                                    // appears at once.
                                    interstitialAd.setAdListener(new AdListener() {
                                        @Override
                                        public void onAdLoaded() {
                                            super.onAdLoaded();
                                            if (interstitialAd.isLoaded()) {
                                                if (intAdInterstitialTossResult == 1) {
                                                    interstitialAd.show();
                                                }
                                            }
                                        }

                                    });
                                }

                            } else {

                                // Ad
                                adViewProfile = findViewById(R.id.adViewProfile);
                                // Same banner and interstitial setup as the non-premium branch,
                                // used when the premium field is missing.
                                adRequest = new AdRequest.Builder()
                                        .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                                        .build();
                                adViewProfile.loadAd(adRequest);

                                // Ad Interstitial
                                interstitialAd = new InterstitialAd(ProfileActivity.this);
                                interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_ad_unit_id));
                                adRequestInterstitial = new AdRequest.Builder().build();
                                interstitialAd.loadAd(adRequestInterstitial);

                                interstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdLoaded() {
                                        super.onAdLoaded();
                                        if (interstitialAd.isLoaded()) {
                                            if (intAdInterstitialTossResult == 1) {
                                                interstitialAd.show();
                                            }
                                        }
                                    }

                                });
                            }

                        } else {

                            // Ad
                            adViewProfile = findViewById(R.id.adViewProfile);
                            // With premium features turned off in resources, every user gets the
                            // banner and the toss-based interstitial.
                            adRequest = new AdRequest.Builder()
                                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                                    .build();
                            adViewProfile.loadAd(adRequest);

                            // Ad Interstitial
                            interstitialAd = new InterstitialAd(ProfileActivity.this);
                            interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_ad_unit_id));
                            adRequestInterstitial = new AdRequest.Builder().build();
                            interstitialAd.loadAd(adRequestInterstitial);

                            interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                    if (interstitialAd.isLoaded()) {
                                        if (intAdInterstitialTossResult == 1) {
                                            interstitialAd.show();
                                        }
                                    }
                                }

                            });
                        }
                    }
                });
    }

    /**
     * Adds one page for each non-null cover from one to eight, on top of the single page for the
     * main cover. Example: covers one and three set, the rest null, gives 1 + 2 = 3 pages. The
     * caller must reset caraoselTotalNumber to 1 first.
     */
    private void CarouselCount() {

        // Covers count
        if (user_profile_cover_one != null) {
            caraoselTotalNumber += 1;
        } if (user_profile_cover_two != null) {
            caraoselTotalNumber += 1;
        } if (user_profile_cover_three != null) {
            caraoselTotalNumber += 1;
        } if (user_profile_cover_four != null) {
            caraoselTotalNumber += 1;
        } if (user_profile_cover_five != null) {
            caraoselTotalNumber += 1;
        } if (user_profile_cover_six != null) {
            caraoselTotalNumber += 1;
        } if (user_profile_cover_seven != null) {
            caraoselTotalNumber += 1;
        } if (user_profile_cover_eight != null) {
            caraoselTotalNumber += 1;
        }

        // Setting the page count is what makes CarouselView ask imageListener for each page.
        carouselView.setPageCount(caraoselTotalNumber);

    }

    /**
     * Toggles a block. The current uid is read again from FirebaseAuth into a final local that
     * shadows the field, because the inner callbacks need an effectively final value. If
     * users/{me}/block/{profile} exists it is deleted; otherwise it is written with a user_block
     * field holding the profile uid.
     */
    private void BlockUser() {

        // Current user
        final String user_current_uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        // Block user
        firebaseFirestore.collection("users").document(user_current_uid).collection("block")
                .document(user_profile_uid).get()

                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {

                        if (!task.isSuccessful()) {
                            Toast.makeText(ProfileActivity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // An existing block document means this user is already blocked, so this
                        // tap unblocks.
                        if (task.getResult().exists()) {

                            firebaseFirestore.collection("users").document(user_current_uid).collection("block")
                                    .document(user_profile_uid).delete()

                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            if (task.isSuccessful()) {

                                                Toast.makeText(ProfileActivity.this, getString(R.string.you_have_unblocked_this_user), Toast.LENGTH_SHORT).show();

                                                // After a successful write the menu title is re-read
                                                // from Firestore through BlockCheck instead of being
                                                // set directly, so the title always reflects the
                                                // stored document.
                                                BlockCheck();

                                            }
                                        }
                                    });

                        } else {

                            // The block document's id is the blocked uid and its only field
                            // repeats that uid.
                            Map<String, Object> blockUser = new HashMap<>();
                            blockUser.put("user_block", user_profile_uid);

                            firebaseFirestore.collection("users").document(user_current_uid).collection("block")
                                    .document(user_profile_uid).set(blockUser)
                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {

                                            if (task.isSuccessful()) {

                                                Toast.makeText(ProfileActivity.this, getString(R.string.you_have_blocked_this_user), Toast.LENGTH_SHORT).show();

                                                BlockCheck();

                                            }
                                        }
                                    });

                        }

                    }
                });

    }

    /**
     * Sets the block menu item's title from whether users/{me}/block/{profile} exists: the unblock
     * text when it does, the block text otherwise. It is run from onStart, the menu callbacks and
     * after each toggle.
     */
    private void BlockCheck(){

        firebaseFirestore.collection("users").document(user_current_uid).collection("block")
                .document(user_profile_uid).get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {

                        if (!task.isSuccessful()) {
                            Toast.makeText(ProfileActivity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (task.getResult().exists()) {

                            menuProfile.findItem(R.id.menuUserBlockUser).setTitle(getString(R.string.unblock_user));

                        } else {

                            menuProfile.findItem(R.id.menuUserBlockUser).setTitle(getString(R.string.block_user));

                        }

                    }
                });

    }

    /**
     * Deletes five documents independently: this user's loves, nopes and matches entries for the
     * profile, and the profile's matches and likes entries for this user. Only the last delete has
     * a listener, so the toast reports that one write alone; the other four finish in no fixed
     * order and their failures are not reported.
     */
    private void UnmatchUser() {

        // Current user
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        user_current_uid = firebaseUser.getUid();

        // Unmatch user
        firebaseFirestore.collection("users").document(user_current_uid).collection("loves")
                .document(user_profile_uid).delete();

        firebaseFirestore.collection("users").document(user_current_uid).collection("nopes")
                .document(user_profile_uid).delete();

        firebaseFirestore.collection("users").document(user_current_uid).collection("matches")
                .document(user_profile_uid).delete();

        firebaseFirestore.collection("users").document(user_profile_uid).collection("matches")
                .document(user_current_uid).delete();

        firebaseFirestore.collection("users").document(user_profile_uid).collection("likes")
                .document(user_current_uid).delete()

                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {

                            Toast.makeText(ProfileActivity.this, getResources().getString(R.string.user_unmatched), Toast.LENGTH_SHORT).show();

                        }
                    }
                });
    }

    /**
     * Toggles a favorite at users/{me}/favors/{profile}. The map is built before the existence
     * check, so user_favorited holds the time of the tap, not the time of the write. The menu
     * title is switched directly after each successful write.
     */
    private void FavoriteUser() {

        // Current user
        final String user_current_uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        // Favorite user
        Map<String, Object> favoriteUser = new HashMap<>();
        favoriteUser.put("user_favorite", user_profile_uid);
        favoriteUser.put("user_favorited", com.google.firebase.Timestamp.now());

        // Check favorite
        firebaseFirestore.collection("users").document(user_current_uid).collection("favors")
                .document(user_profile_uid).get()

                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {

                        if (!task.isSuccessful()) {
                            Toast.makeText(ProfileActivity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // No document means the profile is not yet a favorite, so this tap adds
                        // it.
                        if (!task.getResult().exists()) {

                            // Add favorite
                            firebaseFirestore.collection("users").document(user_current_uid).collection("favors")
                                    .document(user_profile_uid).set(favoriteUser)

                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            if (task.isSuccessful()) {

                                                Toast.makeText(ProfileActivity.this, getString(R.string.user_added_in_favorite), Toast.LENGTH_SHORT).show();

                                                menuProfile.findItem(R.id.menuUserFavoriteUser).setTitle(getResources().getString(R.string.remove_from_favorite));

                                            }
                                        }
                                    });

                        } else {

                            // Delete favorite
                            firebaseFirestore.collection("users").document(user_current_uid).collection("favors")
                                    .document(user_profile_uid).delete()

                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            if (task.isSuccessful()) {

                                                Toast.makeText(ProfileActivity.this, getString(R.string.user_removed_from_favorite), Toast.LENGTH_SHORT).show();

                                                // The delete path is the one place that puts the
                                                // title back to the add-to-favorite text;
                                                // FavoriteCheck only ever switches it to the remove
                                                // text.
                                                menuProfile.findItem(R.id.menuUserFavoriteUser).setTitle(getResources().getString(R.string.favorite_user_menu));

                                            }
                                        }
                                    });
                        }

                    }
                });

    }

    /**
     * Switches the favorite item's title to the remove text when users/{me}/favors/{profile}
     * exists, and leaves it unchanged otherwise. It runs only on a successful read.
     */
    private void FavoriteCheck(){

        // Favorite check
        firebaseFirestore.collection("users").document(user_current_uid).collection("favors")
                .document(user_profile_uid).get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot snapshot) {

                        if(snapshot.exists()) {

                            menuProfile.findItem(R.id.menuUserFavoriteUser).setTitle(getResources().getString(R.string.remove_from_favorite));

                        }
                    }
                });

    }

    /**
     * Shows the unmatch item only while users/{me}/matches/{profile} exists. It is re-run from
     * onPrepareOptionsMenu, so after UnmatchUser the item hides the next time the menu is
     * prepared.
     */
    private void UnmatchCheck(){

        // Unmatch check
        firebaseFirestore.collection("users").document(user_current_uid).collection("matches")
                .document(user_profile_uid).get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {

                        if (!task.isSuccessful()) {
                            Toast.makeText(ProfileActivity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(task.getResult().exists()){

                            menuProfile.findItem(R.id.menuUserUnmatchUser).setVisible(true);

                        } else {

                            menuProfile.findItem(R.id.menuUserUnmatchUser).setVisible(false);

                        }

                    }
                });

    }

    /**
     * Called for each carousel page. It first rebuilds stringArrayCovers from every non-null cover
     * from zero to eight in slot order, then loads the image for this page. Page 0 uses
     * user_profile_cover; later pages index the list by page number. With covers zero, one and two
     * present, the list is zero, one, two and the page 1 call loads one.
     */
    private void StartSlider(int imagePosition, ImageView imageView) {

        stringArrayCovers.clear();
        if (user_profile_cover_zero != null) {
            stringArrayCovers.add(user_profile_cover_zero);
        } if (user_profile_cover_one != null) {
            stringArrayCovers.add(user_profile_cover_one);
        } if (user_profile_cover_two != null) {
            stringArrayCovers.add(user_profile_cover_two);
        } if (user_profile_cover_three != null) {
            stringArrayCovers.add(user_profile_cover_three);
        } if (user_profile_cover_four != null) {
            stringArrayCovers.add(user_profile_cover_four);
        } if (user_profile_cover_five != null) {
            stringArrayCovers.add(user_profile_cover_five);
        } if (user_profile_cover_six != null) {
            stringArrayCovers.add(user_profile_cover_six);
        } if (user_profile_cover_seven != null) {
            stringArrayCovers.add(user_profile_cover_seven);
        } if (user_profile_cover_eight != null) {
            stringArrayCovers.add(user_profile_cover_eight);
        }

        // Covers
        if (imagePosition == 0) {

            // The literal "cover" marks a profile with no uploaded main cover, and the bundled
            // profile_image drawable is shown in its place.
            if (!user_profile_cover.equals("cover")) {
                Picasso.get().load(user_profile_cover).into(imageView);
            } else {
                Picasso.get().load(R.drawable.profile_image).into(imageView);
            }

        } else {

            // Picasso loads the page's URL asynchronously into the page's ImageView.
            Picasso.get().load(stringArrayCovers.get(imagePosition)).into(imageView);
        }


    }

    /**
     * Records that this user viewed the profile unless this user's own share_visits field is
     * exactly "no". A missing field counts as sharing. The visit map carries both the
     * visitor/visited keys and the visit_by/visit_to/visit_on keys, with two separate client
     * timestamps.
     */
    private void VisitsUser() {

        // Current user
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        user_current_uid = firebaseUser.getUid();

        // Private visits
        firebaseFirestore.collection("users").document(user_current_uid).get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {

                        if (task.isSuccessful()) {

                            String share_visits = task.getResult().getString("share_visits");

                            // When sharing is allowed, the visit document under the profile is
                            // written, and the same map is also added as a new document in the
                            // visit notify collection, so every view creates one notification
                            // entry.
                            if (share_visits == null || !share_visits.equals("no")) {

                                // Visit details
                                Map<String, Object> user_details = new HashMap<>();
                                user_details.put("user_visitor", user_current_uid);
                                user_details.put("user_visited", com.google.firebase.Timestamp.now());

                                // Visit user
                                user_details.put("visit_by", user_current_uid);
                                user_details.put("visit_to", user_profile_uid);
                                user_details.put("visit_on", com.google.firebase.Timestamp.now());

                                // The visit document's id is the visitor's uid, so repeat visits
                                // reuse one document per visitor instead of adding new ones.
                                firebaseFirestore.collection("users").document(user_profile_uid).collection("visits")
                                        .document(user_current_uid)

                                        .get()

                                        .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                            @Override
                                            public void onComplete(@NonNull Task<DocumentSnapshot> task) {

                                                if (!task.isSuccessful()) {
                                                    Toast.makeText(ProfileActivity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                                    return;
                                                }
                                                if (task.getResult().exists()) {

                                                    // update changes only the keys in the map and keeps
                                                    // any other fields on the existing document; set,
                                                    // used for a first visit, creates the document from
                                                    // the map.
                                                    firebaseFirestore.collection("users").document(user_profile_uid)
                                                            .collection("visits").document(user_current_uid)
                                                            .update(user_details);

                                                } else {

                                                    firebaseFirestore.collection("users").document(user_profile_uid)
                                                            .collection("visits").document(user_current_uid)
                                                            .set(user_details);

                                                }

                                            }
                                        });

                                // Notify user
                                firebaseFirestore.collection("notify").document("visit").collection("notify").add(user_details);

                            }
                        }
                    }
                });
    }

    /**
     * UserProfile runs first because it fills every profile field from the Intent, including
     * user_profile_uid, which the Firestore paths below need. The rest depends on whether the
     * viewer is looking at their own profile.
     */
    protected void onStart() {
        super.onStart();

        // Profile user details
        UserProfile();

        // Current user
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

        // If FirebaseAuth has no user now, the uid set earlier is kept unchanged.
        if(firebaseUser != null) {
            user_current_uid = firebaseUser.getUid();
        }

        // Online status
        statusClass.UserStatus("online");

        // Message
        if(user_current_uid.equals(user_profile_uid)) {

            // Users cannot message themselves, so the chat row is removed and no visit is recorded
            // on their own profile.
            linearLayoutProfileViewChat.setVisibility(View.GONE);

        } else {

            // Block check when matched
            firebaseFirestore.collection("users").document(user_current_uid).collection("matches")
                    .document(user_profile_uid).get()

                    .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<DocumentSnapshot> task) {

                            if (!task.isSuccessful()) {
                                Toast.makeText(ProfileActivity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The block title is refreshed only for matched users. BlockCheck
                            // writes to menuProfile, so it relies on the options menu existing by
                            // the time this read returns.
                            if (task.getResult().exists()) {

                                BlockCheck();

                            }

                        }
                    });

            // Visit user
            VisitsUser();

        }

        // Called last; its callback can replace the chat listener set by UserProfile, and it
        // always runs after onStart returns because Firestore delivers results asynchronously.
        UserCurrent();

    }

    /**
     * Checks whether users/{profile}/chats/{me} exists and forwards "yes" or "no" to UserChats. A
     * failed read calls nothing, so the chat listener stays as UserProfile left it.
     */
    private void UserCurrent() {

        // User stranger
        firebaseFirestore.collection("users").document(user_profile_uid).collection("chats")
                .document(user_current_uid).get()

                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot snapshot) {

                        if(snapshot.exists()){

                            UserChats("yes");

                        }else {

                            UserChats("no");

                        }
                    }
                });
    }

    /**
     * Reads the profile's block_stranger flag. When it is exactly "yes" and no chat exists between
     * the two users yet, the chat row's listener is replaced with a privacy toast. Existing chats
     * keep whatever listener UserProfile installed.
     */
    private void UserChats(String user_chats) {

        // User stranger

        firebaseFirestore.collection("users").document(user_profile_uid).get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot snapshot) {

                        String block_stranger = snapshot.getString("block_stranger");

                        if (block_stranger != null && block_stranger.equals("yes")) {

                            if (user_chats.equals("no")) {

                                // Restrict chats
                                linearLayoutProfileViewChat.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        Toast.makeText(ProfileActivity.this, getResources().getString(R.string.user_has_privacy_restrictions), Toast.LENGTH_SHORT).show();

                                    }
                                });
                            }
                        }
                    }
                });

    }

    /**
     * Copies every extra into its field, rebuilds the carousel, computes the distance, picks the
     * chat row's click behaviour and fills or hides each attribute row. It runs on every onStart,
     * so each step first resets the state it depends on. Extras that are missing leave their
     * fields null.
     */
    private void UserProfile() {

        // Current user
        user_current_gender = getIntent().getStringExtra("user_current_gender");
        user_current_image = getIntent().getStringExtra("user_current_image");
        user_current_verified = getIntent().getStringExtra("user_current_verified");
        user_current_premium = getIntent().getStringExtra("user_current_premium");
        user_current_country = getIntent().getStringExtra("user_current_country");
        user_current_match = getIntent().getStringExtra("user_current_match");
        user_current_latitude = getIntent().getStringExtra("user_current_latitude");
        user_current_longitude = getIntent().getStringExtra("user_current_longitude");

        // Profile user
        user_profile_uid = getIntent().getStringExtra("user_profile_uid");
        user_profile_name = getIntent().getStringExtra("user_profile_name");
        user_profile_gender = getIntent().getStringExtra("user_profile_gender");
        user_profile_birthday = getIntent().getStringExtra("user_profile_birthday");
        user_profile_birthage = getIntent().getStringExtra("user_profile_birthage");
        user_profile_thumb = getIntent().getStringExtra("user_profile_thumb");
        user_profile_image = getIntent().getStringExtra("user_profile_image");
        user_profile_cover = getIntent().getStringExtra("user_profile_cover");
        user_profile_status = getIntent().getStringExtra("user_profile_status");

        // These fields are read again from the same keys, so they hold the same values as the
        // assignments above; city, state and country are read only here.
        user_profile_name = getIntent().getStringExtra("user_profile_name");
        user_profile_gender = getIntent().getStringExtra("user_profile_gender");
        user_profile_birthday = getIntent().getStringExtra("user_profile_birthday");
        user_profile_birthage = getIntent().getStringExtra("user_profile_birthage");
        user_profile_thumb = getIntent().getStringExtra("user_profile_thumb");
        user_profile_image = getIntent().getStringExtra("user_profile_image");
        user_profile_status = getIntent().getStringExtra("user_profile_status");
        user_profile_city = getIntent().getStringExtra("user_profile_city");
        user_profile_state = getIntent().getStringExtra("user_profile_state");
        user_profile_country = getIntent().getStringExtra("user_profile_country");

        // User Profile 1
        user_profile_about = getIntent().getStringExtra("user_profile_about");
        user_profile_looking = getIntent().getStringExtra("user_profile_looking");
        user_profile_seeking = getIntent().getStringExtra("user_profile_seeking");
        user_profile_marital = getIntent().getStringExtra("user_profile_marital");
        user_profile_sexual = getIntent().getStringExtra("user_profile_sexual");
        user_profile_height = getIntent().getStringExtra("user_profile_height");
        user_profile_weight = getIntent().getStringExtra("user_profile_weight");
        user_profile_appearance = getIntent().getStringExtra("user_profile_appearance");
        user_profile_feature = getIntent().getStringExtra("user_profile_feature");
        user_profile_ethnicity = getIntent().getStringExtra("user_profile_ethnicity");

        // User Profile 2
        user_profile_bodytype = getIntent().getStringExtra("user_profile_bodytype");
        user_profile_bodyart = getIntent().getStringExtra("user_profile_bodyart");
        user_profile_eyecolor = getIntent().getStringExtra("user_profile_eyecolor");
        user_profile_eyewear = getIntent().getStringExtra("user_profile_eyewear");
        user_profile_haircolor = getIntent().getStringExtra("user_profile_haircolor");
        user_profile_starsign = getIntent().getStringExtra("user_profile_starsign");
        user_profile_jobtitle = getIntent().getStringExtra("user_profile_jobtitle");
        user_profile_company = getIntent().getStringExtra("user_profile_company");
        user_profile_income = getIntent().getStringExtra("user_profile_income");
        user_profile_education = getIntent().getStringExtra("user_profile_education");

        // User Profile 3
        user_profile_language = getIntent().getStringExtra("user_profile_language");
        user_profile_religion = getIntent().getStringExtra("user_profile_religion");
        user_profile_drinking = getIntent().getStringExtra("user_profile_drinking");
        user_profile_smoking = getIntent().getStringExtra("user_profile_smoking");
        user_profile_living = getIntent().getStringExtra("user_profile_living");
        user_profile_relocation = getIntent().getStringExtra("user_profile_relocation");
        user_profile_interests = getIntent().getStringExtra("user_profile_interests");
        user_profile_activities = getIntent().getStringExtra("user_profile_activities");
        user_profile_movies = getIntent().getStringExtra("user_profile_movies");

        // User Profile 4
        user_profile_musics = getIntent().getStringExtra("user_profile_musics");
        user_profile_tvshows = getIntent().getStringExtra("user_profile_tvshows");
        user_profile_sports = getIntent().getStringExtra("user_profile_sports");
        user_profile_books = getIntent().getStringExtra("user_profile_books");

        // Settings privacy
        show_profile_match = getIntent().getStringExtra("show_profile_match");
        share_profile_location = getIntent().getStringExtra("share_profile_location");
        share_profile_birthage = getIntent().getStringExtra("share_profile_birthage");
        block_profile_genders = getIntent().getStringExtra("block_profile_genders");
        block_profile_photos = getIntent().getStringExtra("block_profile_photos");
        allow_profile_verified = getIntent().getStringExtra("allow_profile_verified");
        allow_profile_premium = getIntent().getStringExtra("allow_profile_premium");
        allow_profile_country = getIntent().getStringExtra("allow_profile_country");

        // Profile location
        user_profile_latitude = getIntent().getStringExtra("user_profile_latitude");
        user_profile_longitude = getIntent().getStringExtra("user_profile_longitude");

        // Covers
        user_profile_cover_zero = getIntent().getStringExtra("user_profile_cover_zero");
        user_profile_cover_one = getIntent().getStringExtra("user_profile_cover_one");
        user_profile_cover_two = getIntent().getStringExtra("user_profile_cover_two");
        user_profile_cover_three = getIntent().getStringExtra("user_profile_cover_three");
        user_profile_cover_four = getIntent().getStringExtra("user_profile_cover_four");
        user_profile_cover_five = getIntent().getStringExtra("user_profile_cover_five");
        user_profile_cover_six = getIntent().getStringExtra("user_profile_cover_six");
        user_profile_cover_seven = getIntent().getStringExtra("user_profile_cover_seven");
        user_profile_cover_eight = getIntent().getStringExtra("user_profile_cover_eight");

        // Reset covers
        stringArrayCovers.clear();
        // Both resets are needed before the recount: otherwise the page count and the cover list
        // would keep growing on each onStart.
        caraoselTotalNumber = 1;

        CarouselCount();

        // Covers
        carouselView.setImageListener(imageListener); // Load covers

        // Current and profile user locations
        doublelatitudeCurrent = Double.parseDouble(user_current_latitude);
        // All four coordinate extras must be numeric strings, because Double.parseDouble accepts
        // nothing else.
        doublelongitudeCurrent = Double.parseDouble(user_current_longitude);
        doublelatitudeProfile = Double.parseDouble(user_profile_latitude);
        doublelongitudeProfile = Double.parseDouble(user_profile_longitude);

        // Distance between current user and profile user
        float[] distance = new float[10];
        // Location.distanceBetween writes the distance in meters into distance[0]; the array only
        // needs to be large enough for the results it fills.
        Location.distanceBetween(doublelatitudeCurrent, doublelongitudeCurrent, doublelatitudeProfile, doublelongitudeProfile, distance);

        // Distance km
        int distanceMeters = Math.round(distance[0]);

        // Meters are rounded, then divided by 1000 with integer division, so the km figure is
        // truncated. Example: 2499.6 m rounds to 2500, and 2500/1000 gives "2 km away". Any value
        // under 1000 m uses the less-than-1km string.
        if (distanceMeters >= 1000) {
            stringDistanceProfile = String.valueOf(distanceMeters/1000) + " km away";
        } else {
            stringDistanceProfile = getResources().getString(R.string.less_than_1km);
        }

        // Distance
        textViewProfileViewDistance.setText(stringDistanceProfile);

        // When the current user's match setting is "yes", chat opens only for a match: the
        // listener checks users/{me}/matches/{profile} at tap time and falls back to a swipe-cards
        // toast.
        if (user_current_match != null) {
            if (user_current_match.equals("yes")) {

                linearLayoutProfileViewChat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        firebaseFirestore.collection("users").document(user_current_uid).collection("matches")
                                .document(user_profile_uid).get()

                                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                    @Override
                                    public void onSuccess(DocumentSnapshot snapshot) {

                                        if (snapshot != null && snapshot.exists()) {

                                            UserMessage();

                                        } else {

                                            Toast.makeText(ProfileActivity.this, getResources().getString(R.string.match_mode_on_swipe_cards), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });

                    }
                });
            }
        }

        // The profile owner's show_match set to "yes" installs the same match-only listener. Since
        // a later listener replaces an earlier one, every privacy rule below overrides this match
        // check when it applies.
        if (show_profile_match != null) {
            if (show_profile_match.equals("yes")) {

                linearLayoutProfileViewChat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        firebaseFirestore.collection("users").document(user_current_uid).collection("matches")
                                .document(user_profile_uid).get()

                                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                    @Override
                                    public void onSuccess(DocumentSnapshot snapshot) {

                                        if (snapshot != null && snapshot.exists()) {

                                            UserMessage();

                                        } else {

                                            Toast.makeText(ProfileActivity.this, getString(R.string.match_mode_on_swipe_cards), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });

                    }
                });
            }
        }

        // Each rule below replaces the chat listener with the same privacy toast. Any single
        // matching rule therefore blocks chat, and the order between the rules makes no
        // difference. This one applies when the owner blocks their own gender and both genders are
        // equal.
        if (block_profile_genders != null) {
            if (block_profile_genders.equals("yes")) {
                // user_profile_gender must be non-null whenever block_profile_genders is "yes",
                // because equals is called on it.
                if (user_profile_gender.equals(user_current_gender)) {

                    linearLayoutProfileViewChat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Toast.makeText(ProfileActivity.this, getString(R.string.user_has_privacy_restrictions), Toast.LENGTH_SHORT).show();

                        }
                    });
                }
            }
        }

        if (block_profile_photos != null) {
            if (block_profile_photos.equals("yes")) {
                // Applies when the owner blocks photo-less users and the current user's image is
                // the literal "image"; user_current_image must be non-null here.
                if (user_current_image.equals("image")) {

                    linearLayoutProfileViewChat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Toast.makeText(ProfileActivity.this, getString(R.string.user_has_privacy_restrictions), Toast.LENGTH_SHORT).show();

                        }
                    });
                }
            }
        }

        if (allow_profile_verified != null) {
            if (allow_profile_verified.equals("yes")) {
                // Only the exact string "no" counts as unverified; user_current_verified must be
                // non-null when the owner's rule is on.
                if (user_current_verified.equals("no")) {

                    linearLayoutProfileViewChat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Toast.makeText(ProfileActivity.this, getString(R.string.user_has_privacy_restrictions), Toast.LENGTH_SHORT).show();

                        }
                    });
                }
            }
        }

        if (allow_profile_premium != null) {
            if (allow_profile_premium.equals("yes")) {
                // Only the exact string "no" counts as non-premium; user_current_premium must be
                // non-null when the owner's rule is on.
                if (user_current_premium.equals("no")) {

                    linearLayoutProfileViewChat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Toast.makeText(ProfileActivity.this, getString(R.string.user_has_privacy_restrictions), Toast.LENGTH_SHORT).show();

                        }
                    });
                }
            }
        }

        if (allow_profile_country != null) {
            if (allow_profile_country.equals("yes")) {
                // Any difference between the two country strings triggers the restriction,
                // including a difference only in letter case.
                if (!user_current_country.equals(user_profile_country)) {

                    linearLayoutProfileViewChat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Toast.makeText(ProfileActivity.this, getString(R.string.user_has_privacy_restrictions), Toast.LENGTH_SHORT).show();

                        }
                    });
                }
            }
        }

        // The display name is the first space-separated word, with its first letter in upper case
        // and the rest in lower case: "mARIA jose" becomes "Maria". The name must be non-empty,
        // because substring(0, 1) needs at least one character.
        String profile_name[] = user_profile_name.split(" ");
        String first_name = profile_name[0].substring(0, 1).toUpperCase() + profile_name[0].substring(1).toLowerCase();

        // When the age is hidden, the comma that would separate name and age is left off as well.
        if (share_profile_birthage != null && share_profile_birthage.equals("no")) {

            textViewProfileViewBirthage.setVisibility(View.GONE);
            textViewProfileViewUsername.setText(first_name);

        } else {

            textViewProfileViewUsername.setText(first_name + ", ");

        }

        // Profile age
        textViewProfileViewBirthage.setText(user_profile_birthage);

        // Profile location
        String profile_location = user_profile_city + ", " + user_profile_state + ", " + user_profile_country;
        // The three location parts are joined with commas, in city, state, country order.
        textViewProfileViewLocation.setText(profile_location);

        // Each attribute follows the same rule: a non-null value fills its text view, and null
        // hides the whole row. An empty string still shows the row with blank text.
        if (user_profile_about != null) {
            textViewProfileViewAbout.setText(user_profile_about);
        } else {
            linearLayoutProfileViewAbout.setVisibility(View.GONE);
        } if (user_profile_looking != null) {
            textViewProfileViewLooking.setText(user_profile_looking);
        } else {
            linearLayoutProfileViewLooking.setVisibility(View.GONE);
        } if (user_profile_seeking != null) {
            textViewProfileViewSeeking.setText(user_profile_seeking);
        } else {
            linearLayoutProfileViewSeeking.setVisibility(View.GONE);
        } if (user_profile_marital != null) {
            textViewProfileViewMarital.setText(user_profile_marital);
        } else {
            linearLayoutProfileViewMarital.setVisibility(View.GONE);
        } if (user_profile_sexual != null) {
            textViewProfileViewSexual.setText(user_profile_sexual);
        } else {
            linearLayoutProfileViewSexual.setVisibility(View.GONE);
        } if (user_profile_height != null) {
            textViewProfileViewHeight.setText(user_profile_height);
        } else {
            linearLayoutProfileViewHeight.setVisibility(View.GONE);
        } if (user_profile_weight != null) {
            textViewProfileViewWeight.setText(user_profile_weight);
        } else {
            linearLayoutProfileViewWeight.setVisibility(View.GONE);
        } if (user_profile_appearance != null) {
            textViewProfileViewAppearance.setText(user_profile_appearance);
        } else {
            linearLayoutProfileViewAppearance.setVisibility(View.GONE);
        } if (user_profile_feature != null) {
            textViewProfileViewFeature.setText(user_profile_feature);
        } else {
            linearLayoutProfileViewFeature.setVisibility(View.GONE);
        } if (user_profile_ethnicity != null) {
            textViewProfileViewEthnicity.setText(user_profile_ethnicity);
        } else {
            linearLayoutProfileViewEthnicity.setVisibility(View.GONE);
        } if (user_profile_bodytype != null) {
            textViewProfileViewBodytype.setText(user_profile_bodytype);
        } else {
            linearLayoutProfileViewBodytype.setVisibility(View.GONE);
        } if (user_profile_bodyart != null) {
            textViewProfileViewBodyart.setText(user_profile_bodyart);
        } else {
            linearLayoutProfileViewBodyart.setVisibility(View.GONE);
        } if (user_profile_eyecolor != null) {
            textViewProfileViewEyecolor.setText(user_profile_eyecolor);
        } else {
            linearLayoutProfileViewEyecolor.setVisibility(View.GONE);
        } if (user_profile_eyewear != null) {
            textViewProfileViewEyewear.setText(user_profile_eyewear);
        } else {
            linearLayoutProfileViewEyewear.setVisibility(View.GONE);
        } if (user_profile_haircolor != null) {
            textViewProfileViewHaircolor.setText(user_profile_haircolor);
        } else {
            linearLayoutProfileViewHaircolor.setVisibility(View.GONE);
        } if (user_profile_starsign != null) {
            textViewProfileViewStarsign.setText(user_profile_starsign);
        } else {
            linearLayoutProfileViewStarsign.setVisibility(View.GONE);
        } if (user_profile_jobtitle != null) {
            textViewProfileViewJobtitle.setText(user_profile_jobtitle);
        } else {
            linearLayoutProfileViewJobtitle.setVisibility(View.GONE);
        } if (user_profile_company != null) {
            textViewProfileViewCompany.setText(user_profile_company);
        } else {
            linearLayoutProfileViewCompany.setVisibility(View.GONE);
        } if (user_profile_income != null) {
            textViewProfileViewIncome.setText(user_profile_income);
        } else {
            linearLayoutProfileViewIncome.setVisibility(View.GONE);
        } if (user_profile_education != null) {
            textViewProfileViewEducation.setText(user_profile_education);
        } else {
            linearLayoutProfileViewEducation.setVisibility(View.GONE);
        } if (user_profile_language != null) {
            textViewProfileViewLanguage.setText(user_profile_language);
        } else {
            linearLayoutProfileViewLanguage.setVisibility(View.GONE);
        } if (user_profile_religion != null) {
            textViewProfileViewReligion.setText(user_profile_religion);
        } else {
            linearLayoutProfileViewReligion.setVisibility(View.GONE);
        } if (user_profile_drinking != null) {
            textViewProfileViewDrinking.setText(user_profile_drinking);
        } else {
            linearLayoutProfileViewDrinking.setVisibility(View.GONE);
        } if (user_profile_smoking != null) {
            textViewProfileViewSmoking.setText(user_profile_smoking);
        } else {
            linearLayoutProfileViewSmoking.setVisibility(View.GONE);
        } if (user_profile_living != null) {
            textViewProfileViewLiving.setText(user_profile_living);
        } else {
            linearLayoutProfileViewLiving.setVisibility(View.GONE);
        } if (user_profile_relocation != null) {
            textViewProfileViewRelocation.setText(user_profile_relocation);
        } else {
            linearLayoutProfileViewRelocation.setVisibility(View.GONE);
        } if (user_profile_interests != null) {
            textViewProfileViewInterests.setText(user_profile_interests);
        } else {
            linearLayoutProfileViewInterests.setVisibility(View.GONE);
        } if (user_profile_activities != null) {
            textViewProfileViewActivities.setText(user_profile_activities);
        } else {
            linearLayoutProfileViewActivities.setVisibility(View.GONE);
        } if (user_profile_movies != null) {
            textViewProfileViewMovies.setText(user_profile_movies);
        } else {
            linearLayoutProfileViewMovies.setVisibility(View.GONE);
        } if (user_profile_musics != null) {
            textViewProfileViewMusics.setText(user_profile_musics);
        } else {
            linearLayoutProfileViewMusics.setVisibility(View.GONE);
        } if (user_profile_tvshows != null) {
            textViewProfileViewTvshows.setText(user_profile_tvshows);
        } else {
            linearLayoutProfileViewTvshows.setVisibility(View.GONE);
        } if (user_profile_sports != null) {
            textViewProfileViewSports.setText(user_profile_sports);
        } else {
            linearLayoutProfileViewSports.setVisibility(View.GONE);
        } if (user_profile_books != null) {
            textViewProfileViewBooks.setText(user_profile_books);
        } else {
            linearLayoutProfileViewBooks.setVisibility(View.GONE);
        }

        // Settings privacy
        if (share_profile_location != null) {
            // Hiding the location also hides the distance, since the distance would reveal roughly
            // where the owner is.
            if (share_profile_location.equals("no")) {

                textViewProfileViewLocation.setVisibility(View.GONE);
                textViewProfileViewDistance.setVisibility(View.GONE);

            }
        }

        if (share_profile_birthage != null) {
            // This repeats the birthage hide done above, so the age row stays hidden whichever
            // order these steps run in.
            if (share_profile_birthage.equals("no")) {

                textViewProfileViewBirthage.setVisibility(View.GONE);

            }
        }

    }

    /**
     * Opens chat using fresh Firestore data instead of the extras. A snapshot listener on the
     * profile document reads every field into locals, then a nested listener on the current user's
     * document reads that user's fields. The first current-user snapshot builds the
     * MessageActivity Intent from both, using the same extra keys this activity reads in
     * UserProfile.
     */
    private void UserMessage() {

        // User profile uid
        if (listenerRegistrationProfile != null) { listenerRegistrationProfile.remove(); }
        listenerRegistrationProfile = firebaseFirestore.collection("users").document(user_profile_uid)
                .addSnapshotListener(new EventListener<DocumentSnapshot>() {
                    @Override
                    public void onEvent(@Nullable DocumentSnapshot snapshot, @Nullable FirebaseFirestoreException e) {

                        // A null snapshot, which happens when the listener reports an error,
                        // starts nothing.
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
                            // Cover slot zero and user_profile_cover are both read from the
                            // user_cover field, so MessageActivity receives the main cover under
                            // two keys.
                            String user_profile_cover_zero = snapshot.getString("user_cover");
                            String user_profile_cover_one = snapshot.getString("user_cover1");
                            String user_profile_cover_two = snapshot.getString("user_cover2");
                            String user_profile_cover_three = snapshot.getString("user_cover3");
                            String user_profile_cover_four = snapshot.getString("user_cover4");
                            String user_profile_cover_five = snapshot.getString("user_cover5");
                            String user_profile_cover_six = snapshot.getString("user_cover6");
                            String user_profile_cover_seven = snapshot.getString("user_cover7");
                            String user_profile_cover_eight = snapshot.getString("user_cover8");

                            // User current
                            if (listenerRegistrationCurrent != null) { listenerRegistrationCurrent.remove(); }
                            listenerRegistrationCurrent = firebaseFirestore.collection("users").document(user_current_uid)
                                    .addSnapshotListener(new EventListener<DocumentSnapshot>() {
                                        @Override
                                        public void onEvent(@Nullable DocumentSnapshot snapshot, @Nullable FirebaseFirestoreException e) {

                                            if (snapshot != null) {

                                                String user_current_latitude = snapshot.getString("user_latitude");
                                                String user_current_longitude = snapshot.getString("user_longitude");
                                                String user_current_gender = snapshot.getString("user_gender");
                                                String user_current_image = snapshot.getString("user_image");
                                                String user_current_verified = snapshot.getString("user_verified");
                                                String user_current_premium = snapshot.getString("user_premium");
                                                String user_current_country = snapshot.getString("user_country");
                                                // The current user's match setting comes from their
                                                // own show_match field, and is passed as
                                                // user_current_match.
                                                String user_current_match = snapshot.getString("show_match");

                                                // Intent
                                                Intent intent = new Intent(ProfileActivity.this, MessageActivity.class);

                                                // Current user
                                                intent.putExtra("user_current_gender", user_current_gender);
                                                intent.putExtra("user_current_image", user_current_image);
                                                intent.putExtra("user_current_verified", user_current_verified);
                                                intent.putExtra("user_current_premium", user_current_premium);
                                                intent.putExtra("user_current_country", user_current_country);
                                                intent.putExtra("user_current_match", user_current_match);
                                                intent.putExtra("user_current_latitude", user_current_latitude);
                                                intent.putExtra("user_current_longitude", user_current_longitude);

                                                // Profile user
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

                                                // User Profile Status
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

                                                // User Profile Status 2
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

                                                // User Profile Status
                                                intent.putExtra("user_profile_language", user_profile_language);
                                                intent.putExtra("user_profile_religion", user_profile_religion);
                                                intent.putExtra("user_profile_drinking", user_profile_drinking);
                                                intent.putExtra("user_profile_smoking", user_profile_smoking);
                                                intent.putExtra("user_profile_living", user_profile_living);
                                                intent.putExtra("user_profile_relocation", user_profile_relocation);
                                                intent.putExtra("user_profile_interests", user_profile_interests);
                                                intent.putExtra("user_profile_activities", user_profile_activities);
                                                intent.putExtra("user_profile_movies", user_profile_movies);

                                                // User Profile Status 4
                                                intent.putExtra("user_profile_musics", user_profile_musics);
                                                intent.putExtra("user_profile_tvshows", user_profile_tvshows);
                                                intent.putExtra("user_profile_sports", user_profile_sports);
                                                intent.putExtra("user_profile_books", user_profile_books);

                                                // Settings privacy
                                                intent.putExtra("show_profile_match", show_profile_match);
                                                intent.putExtra("share_profile_location", share_profile_location);
                                                intent.putExtra("share_profile_birthage", share_profile_birthage);
                                                intent.putExtra("block_profile_genders", block_profile_genders);
                                                intent.putExtra("block_profile_photos", block_profile_photos);
                                                intent.putExtra("allow_profile_verified", allow_profile_verified);
                                                intent.putExtra("allow_profile_premium", allow_profile_premium);
                                                intent.putExtra("allow_profile_country", allow_profile_country);

                                                // User profile location
                                                intent.putExtra("user_profile_latitude", user_profile_latitude);
                                                intent.putExtra("user_profile_longitude", user_profile_longitude);

                                                // Profile covers
                                                intent.putExtra("user_profile_cover_zero", user_profile_cover_zero);
                                                intent.putExtra("user_profile_cover_one", user_profile_cover_one);
                                                intent.putExtra("user_profile_cover_two", user_profile_cover_two);
                                                intent.putExtra("user_profile_cover_three", user_profile_cover_three);
                                                intent.putExtra("user_profile_cover_four", user_profile_cover_four);
                                                intent.putExtra("user_profile_cover_five", user_profile_cover_five);
                                                intent.putExtra("user_profile_cover_six", user_profile_cover_six);
                                                intent.putExtra("user_profile_cover_seven", user_profile_cover_seven);
                                                intent.putExtra("user_profile_cover_eight", user_profile_cover_eight);

                                                // Open chat
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(intent);

                                                // Removing both listeners after the launch makes the
                                                // flow one-shot; otherwise any later change to
                                                // either document would open MessageActivity again.
                                                listenerRegistrationProfile.remove();
                                                listenerRegistrationCurrent.remove();

                                            }
                                        }
                                    });
                        }
                    }
                });
    }

    protected void onResume() {
        super.onResume();

        // Online status
        statusClass.UserStatus("online");

    }

    /**
     * Going to the background marks the user offline and detaches the numbered listeners so they
     * stop delivering snapshots.
     */
    protected void onPause() {
        super.onPause();

        // Online status
        statusClass.UserStatus("offline");

        ProfileFirebaseListenerRemove();
    }

    /**
     * Each registration is removed only when non-null, so this is harmless when some were never
     * assigned.
     */
    private void ProfileFirebaseListenerRemove() {

        if(listenerRegistrationOne != null){ listenerRegistrationOne.remove(); }
        if(listenerRegistrationTwo != null){ listenerRegistrationTwo.remove(); }
        if(listenerRegistrationThree != null){ listenerRegistrationThree.remove(); }
        if(listenerRegistrationFour != null){ listenerRegistrationFour.remove(); }
        if(listenerRegistrationFive != null){ listenerRegistrationFive.remove(); }
        if(listenerRegistrationSix != null){ listenerRegistrationSix.remove(); }
        if(listenerRegistrationSeven != null){ listenerRegistrationSeven.remove(); }
        if(listenerRegistrationEight != null){ listenerRegistrationEight.remove(); }

    }

    /**
     * Stores the menu for the async check methods. On the user's own profile, block, unmatch,
     * report and favorite are hidden; otherwise the three checks set the items from Firestore.
     * user_current_uid must already be set, because equals is called on it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_profile, menu);
        menuProfile = menu;

        if (user_current_uid.equals(user_profile_uid)) {

            // User
            menuProfile.findItem(R.id.menuUserBlockUser).setVisible(false);
            menuProfile.findItem(R.id.menuUserUnmatchUser).setVisible(false);
            menuProfile.findItem(R.id.menuUserReportUser).setVisible(false);
            menuProfile.findItem(R.id.menuUserFavoriteUser).setVisible(false);

        } else {

            // User
            BlockCheck();
            FavoriteCheck();
            UnmatchCheck();

        }

        // Delete chat
        menuProfile.findItem(R.id.menuUserDeleteChat).setVisible(false);

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each handled item starts an asynchronous action and returns true at once. Other items,
        // such as the home button, go to the superclass; the toolbar's navigation listener already
        // finishes the activity on up.
        switch (item.getItemId()) {

            case R.id.menuUserFavoriteUser:

                FavoriteUser();

                return true;

            case R.id.menuUserBlockUser:

                BlockUser();

                return true;

            case R.id.menuUserUnmatchUser:

                UnmatchUser();

                return true;

            case R.id.menuUserReportUser:

                ReportUser();

                return true;

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs each time the menu is about to be shown, so the block, favorite and unmatch items are
     * re-read from Firestore and reflect changes made elsewhere. Those reads complete after the
     * menu is displayed.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        BlockCheck();
        FavoriteCheck();
        UnmatchCheck();

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * ReportActivity receives the profile's uid, image and name, with report_type "report_user"
     * marking this as a report about a user.
     */
    private void ReportUser() {

        Intent intent = new Intent(this, ReportActivity.class);
        intent.putExtra("user_uid", user_profile_uid);
        intent.putExtra("user_image", user_profile_image);
        intent.putExtra("user_texts", user_profile_name);
        intent.putExtra("report_type", "report_user");
        startActivity(intent);

    }


    /**
     * Recomputes the age from the birthday string and writes it to the profile document only when
     * it is greater than the stored age, so the stored age can only increase. Example: stored "24"
     * and computed 25 writes "25"; computed 24 writes nothing. Both strings must parse as
     * integers.
     */
    private void AgeUpdate(String birthday, String birthage) {

        int user_birthage = Integer.valueOf(AgeUser(birthday));
        int user_birthage_update =  Integer.valueOf(birthage);

        if(user_birthage > user_birthage_update ) {

            Map<String, Object> userAgeUpdate = new HashMap<>();
            userAgeUpdate.put("user_birthage", String.valueOf(user_birthage));
            firebaseFirestore.collection("users").document(user_profile_uid).update(userAgeUpdate);

        }

    }

    /**
     * Expects the birthday as day-month-year separated by dashes; the three parts must parse as
     * integers. The age is the difference in calendar years, minus one when today's day of the
     * year comes before the birthday's day of the year. Example: a birth year 30 years back whose
     * day of the year is still ahead gives 29.
     */
    private String AgeUser(String birthday) {
        // Split birthday
        String[] user_birthday = birthday.split("-");
        int user_day = Integer.valueOf(user_birthday[0]);
        int user_month = Integer.valueOf(user_birthday[1]);
        int user_year = Integer.valueOf(user_birthday[2]);

        // User age
        Calendar numberYears = Calendar.getInstance();
        Calendar currentTime = Calendar.getInstance();
        // Calendar.set places the parsed year, month and day on the first Calendar, whose other
        // fields keep the current time; only YEAR and DAY_OF_YEAR are read afterwards.
        numberYears.set(user_year, user_month, user_day);
        int calculate = currentTime.get(Calendar.YEAR) - numberYears.get(Calendar.YEAR);

        if (currentTime.get(Calendar.DAY_OF_YEAR) < numberYears.get(Calendar.DAY_OF_YEAR)) {
            calculate--;
        }

        // User age
        Integer ageUser = new Integer(calculate);
        // The age is returned as a string because AgeUpdate and Firestore store user_birthage as
        // text.
        String user_age_birthday = ageUser.toString();

        return user_age_birthday;
    }

}
