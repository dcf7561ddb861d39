/*
 * Creates a new account from values that earlier slides saved in the default shared preferences.
 * When the register button is pressed, it reads those values and stops if any is missing.
 * Otherwise it creates a Firebase Auth user and writes a full profile document under the new uid.
 * It then uploads three scaled copies of the chosen photo one after another. Each step starts only
 * from the success callback of the step before it, so the order is: auth, profile document, thumb,
 * image, cover, finish. Any failure shows the error in a toast and dismisses the progress dialog,
 * and steps already finished are left as they are.
 */
package com.evrerex.colombiadating.Register;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.ISlideBackgroundColorHolder;
import com.github.paolorotolo.appintro.ISlidePolicy;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.evrerex.colombiadating.R;
import com.evrerex.colombiadating.Start.LocationActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Works as an AppIntro slide through its two interfaces. The background hooks do nothing and the
 * policy check always passes, so only the register button starts account creation.
 */
public class StartIntroRegister extends Fragment implements ISlideBackgroundColorHolder, ISlidePolicy {

    // SETUP BASIC VARIABLES
    public static final int GALLERY_IMAGE_IMAGE = 2;
    /**
     * Default preferences file shared with the earlier slides. Values are read by key at button
     * time, and the editor is used only in ProfileComplete to wipe the file.
     */
    SharedPreferences                       sharedPreferences;
    SharedPreferences.Editor                sharedPreferencesEditor;
    ProgressDialog                          progressDialog;
    StartIntroEmail                         startIntroEmail;
    StartIntroPassword                      startIntroPassword;
    StartIntroName                          startIntroName;
    StartIntroGender                        startIntroGender;
    StartIntroBirthday                      startIntroBirthday;
    StartIntroPhoto                         startIntroPhoto;
    /**
     * Uid of the account just created. It is set in the auth callback and passed down the upload
     * chain as a parameter.
     */
    String                                  currentUser;
    RelativeLayout                          linearLayoutStartIntroRegister;
    Button                                  buttonStartIntroRegister;
    // FIREBASE VARIABLES
    private FirebaseAuth                    firebaseAuth;
    private FirebaseFirestore               firebaseFirestore;
    private FirebaseUser                    firebaseUser;
    private StorageReference                storageReference;
    // AVATAR UPLOAD VARIABLES
    Bitmap                                  bitmapThumb, bitmapImage, bitmapCover;
    /**
     * The string_thumb, string_image and string_cover words are placeholders written into the
     * profile document. Each upload step later overwrites one of those fields with the URL held in
     * stringThumb, stringImage or stringCover.
     */
    String                                  stringThumb, stringImage, stringCover, string_thumb = "thumb",
                                            string_image = "image", string_cover = "cover";
    // DATABASE FIELDS VARIABLES
    String                                  string_email, string_password, string_name, string_gender,
                                            string_birthage, string_birthday, string_city="New York",
                                            string_state="New York", string_country="United States",
                                            string_location="1st Avenue, New York, NY 10162, USA",
                                            string_latitude="40.7703387",string_longitude="-73.9541488",
                                            string_photo, string_looking, string_about="Hi! Everybody I am newbie here.", string_status="offline",
                                            user_mobile="+000000000000", show_profile="yes", show_status="yes",
                                            show_marital="any", show_sexual="any", show_seeking="any", show_location="Anywhere",
                                            share_location="yes", share_birthage="yes", share_visits="yes", user_verified="no", user_premium="no", alert_match="yes",
                                            alert_chats="yes", alert_likes="yes", alert_super="yes",alert_visits="yes", alert_follows="yes", user_locked="yes",
                                            user_remind="no", user_facebook="no", user_google="no", string_no="no";


    /**
     * Inflates the slide, gets the preferences and Firebase handles, builds the progress dialog
     * and wires the button. Nothing is sent to Firebase until the button is pressed.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        //SETUP THE BASIC SETUP
        final View view = inflater.inflate(R.layout.start_intro_register, container, false);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        sharedPreferencesEditor = sharedPreferences.edit();
        //FIREBASE INITIALIZATION
        firebaseAuth = FirebaseAuth.getInstance();
        firebaseFirestore = FirebaseFirestore.getInstance();
        storageReference = FirebaseStorage.getInstance().getReference();
        //VIEW VARIABLES
        linearLayoutStartIntroRegister = view.findViewById(R.id.linearLayoutStartIntroRegister);
        buttonStartIntroRegister = view.findViewById(R.id.buttonStartIntroRegister);
        // Not cancellable, so the dialog ends only when a callback dismisses it on failure or in
        // ProfileComplete.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setTitle(getString(R.string.please_wait));
        progressDialog.setMessage(getResources().getString(R.string.creating_profile));
        progressDialog.setCancelable(false);
        //INITIALIZATION ALL REGISTRATION FRAGMENTS
        startIntroEmail = new StartIntroEmail();
        startIntroPassword = new StartIntroPassword();
        startIntroName = new StartIntroName();
        startIntroGender = new StartIntroGender();
        startIntroBirthday = new StartIntroBirthday();
        startIntroPhoto = new StartIntroPhoto();

        //REGISTER BUTTON LOGIC
        buttonStartIntroRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Each press re-reads the stored values and, if they pass the check, runs the
                // whole chain again.
                ProfileCreate();
            }
        });
        return view;
    }

    //FUNCTION TO START REGISTER NEW USER BASIC INFO
    private void ProfileCreate() {

        //RECOVER BASIC DATA FROM PREVIOUS CLASSES
        string_email = sharedPreferences.getString("string_email",string_no);
        // Each read falls back to string_no, the word no, when its key is absent. The check below
        // relies on that marker to spot a value that was never saved.
        string_password = sharedPreferences.getString("string_password",string_no);
        string_name = sharedPreferences.getString("string_name",string_no);
        string_gender = sharedPreferences.getString("string_gender",string_no);
        string_birthage = sharedPreferences.getString("string_birthage",string_no);
        string_birthday = sharedPreferences.getString("string_birthday",string_no);
        string_photo = sharedPreferences.getString("string_photo",string_no);

        //CONDITION TO ESTABLISH WHAT GENDER WOULD YOU LIKE TO MEET
        if (string_gender.equals("Male")) {  // SET THE FEMALE GENDER TO SEARCH
            // Any gender other than Male yields Man, including the fallback no. The fallback case
            // never gets past the check below anyway.
            string_looking = "Woman";
        } else {  // SET THE MALE GENDER TO SEARCH
            string_looking = "Man";
        }

        //CHECKING ALL THE VALUES ARE CORRECT SET
        if (string_email.equals(string_no)
                || string_password.equals(string_no)
                || string_name.equals(string_no)
                || string_gender.equals(string_no)
                || string_birthage.equals(string_no)
                || string_birthday.equals(string_no)
                || string_photo.equals(string_no) ) {
            // A single missing value blocks the whole run, and nothing is sent to Firebase.
            Toast.makeText(getContext(), getResources().getString(R.string.please_check_required_fields), Toast.LENGTH_SHORT).show();
        } else {
            //SHOWING PROGRESSDIALOG
            progressDialog.show();
            // CREATE NEW USER WITH FIREBASE AUTH
            firebaseAuth.createUserWithEmailAndPassword(string_email, string_password).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                // Runs when account creation finishes. On success Firebase signs the new user in,
                // so getCurrentUser returns that account.
                @Override
                public void onComplete(@NonNull final Task<AuthResult> task) {
                    if (task.isSuccessful()) {
                        // GETTING CURRENT USER UID
                        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
                        // The uid becomes the Firestore document id and the first path segment of
                        // every Storage object below.
                        currentUser = firebaseUser.getUid();
                        //SETUP USER DATA HASH MAP
                        Map<String, Object> mapUser = new HashMap<>();
                        // The document combines the slide inputs with fixed starting values from
                        // the fields above: location and coordinates, offline status, privacy and
                        // alert flags, and locked set to yes.
                        mapUser.put("user_uid", currentUser);
                        mapUser.put("user_email", string_email);
                        // PasswordHash draws a new salt on each call, so two accounts with the
                        // same password store different strings. The plain password goes only to
                        // Firebase Auth.
                        mapUser.put("user_epass", PasswordHash(string_password));
                        mapUser.put("user_name", string_name);
                        mapUser.put("user_gender", string_gender);
                        mapUser.put("user_birthday", string_birthday);
                        mapUser.put("user_birthage", string_birthage);
                        mapUser.put("user_city", string_city);
                        mapUser.put("user_state", string_state);
                        mapUser.put("user_country", string_country);
                        mapUser.put("user_location", string_location);
                        // These placeholders stay until the matching upload step replaces them
                        // with a download URL.
                        mapUser.put("user_thumb", string_thumb);
                        mapUser.put("user_image", string_image);
                        mapUser.put("user_cover", string_cover);
                        mapUser.put("user_status", string_status);
                        mapUser.put("user_looking", string_looking);
                        mapUser.put("user_about", string_about);
                        mapUser.put("user_latitude", string_latitude);
                        mapUser.put("user_longitude", string_longitude);
                        // Both stamps are read from the device clock by separate calls, so they
                        // can differ slightly.
                        mapUser.put("user_online", Timestamp.now());
                        mapUser.put("user_joined", Timestamp.now());
                        mapUser.put("user_mobile", user_mobile);
                        mapUser.put("show_profile", show_profile);
                        mapUser.put("show_status", show_status);
                        mapUser.put("show_marital", show_marital);
                        mapUser.put("show_sexual", show_sexual);
                        mapUser.put("show_seeking", show_seeking);
                        mapUser.put("show_location", show_location);
                        mapUser.put("share_location", share_location);
                        mapUser.put("share_birthage", share_birthage);
                        mapUser.put("share_visits", share_visits);
                        mapUser.put("user_verified", user_verified);
                        mapUser.put("user_premium", user_premium);
                        mapUser.put("alert_match", alert_match);
                        mapUser.put("alert_chats", alert_chats);
                        mapUser.put("alert_likes", alert_likes);
                        mapUser.put("alert_super", alert_super);
                        mapUser.put("alert_visits", alert_visits);
                        mapUser.put("alert_follows", alert_follows);
                        mapUser.put("user_locked", user_locked);
                        mapUser.put("user_remind", user_remind);
                        mapUser.put("user_facebook", user_facebook);
                        mapUser.put("user_google", user_google);
                        // set replaces any document already under this uid. The photo chain must
                        // start only after this write succeeds, because each upload step calls
                        // update, and update fails on a document that does not exist.
                        firebaseFirestore.collection("users").document(currentUser).set(mapUser).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull final Task<Void> task) {
                                if (task.isSuccessful()) {
                                    // PhotoUpload only starts the first upload and returns, and
                                    // the rest continues in callbacks. The dialog stays up with a
                                    // new message.
                                    PhotoUpload(currentUser);
                                    progressDialog.setMessage(getResources().getString(R.string.setting_details));
                                } else {
                                    // A failed profile write ends the run, but the Auth account
                                    // created above remains.
                                    Toast.makeText(getContext(), task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                    progressDialog.dismiss();
                                }
                            }
                        });
                    } else {
                        // An auth failure, such as an address already in use, ends the run here
                        // with no document written.
                        Toast.makeText(getContext(), task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }
                }
            });
        }
    }

    //FUNCTION TO STORE THE PASSWORD AS A SALTED SLOW HASH "salt:hash", NEVER IN PLAIN TEXT
    private static String PasswordHash(String password) {
        // Derives a 256-bit key with PBKDF2-HMAC-SHA1 over 10000 rounds from a fresh 16-byte
        // random salt. Both are Base64-encoded without line breaks and joined by a colon. The salt
        // gives 24 characters and the 32-byte hash gives 44, so the result is 69 characters.
        // Checking a password later needs the same salt, round count and key length.
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        try {
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
            return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Wraps the checked exception so the caller inside the auth callback needs no throws
            // clause.
            throw new IllegalStateException(e);
        }
    }

    //FUNCTION TO SET IMAGE UPLOADS
    private void PhotoUpload(final String currentUser) {

        // string_photo is a URI string saved by an earlier slide. Only its path part is used, so
        // it must name a local file.
        Uri resultUri = Uri.parse(string_photo);
        File actualImageFile = new File(resultUri.getPath());
        // Decodes the full image once. The same bitmap is handed down the chain and scaled
        // separately by each step.
        Bitmap thumbBitmap = BitmapFactory.decodeFile(actualImageFile.getPath());
        ThumbUpload(currentUser, thumbBitmap);
    }

    //FUNCTION TO COMPRESSED OF AVATAR THUMB_NAIL
    private void ThumbUpload(final String currentUser, final Bitmap thumbBitmap) {

        // createScaledBitmap does not keep the aspect ratio. For example, a 1200x800 photo becomes
        // 100x100 and is squeezed horizontally.
        bitmapThumb = Bitmap.createScaledBitmap(thumbBitmap, 100, 100, true);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // JPEG at quality 75 into an in-memory buffer, whose bytes go straight to Storage.
        bitmapThumb.compress(Bitmap.CompressFormat.JPEG, 75, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        // The path is uid/images/user/thumb_uid.jpg, so a rerun for the same uid overwrites the
        // same object.
        final StorageReference ref = storageReference.child(currentUser).child("images").child("user").child("thumb_" + currentUser + ".jpg");
        UploadTask uploadTask = ref.putBytes(byteArray);
        uploadTask.addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onComplete(@NonNull final Task<UploadTask.TaskSnapshot> task) {
                if (task.isSuccessful()) {
                    // The download URL is requested only after the upload reports success, since
                    // the object must exist first.
                    ref.getDownloadUrl().addOnCompleteListener(new OnCompleteListener<Uri>() {
                        @Override
                        public void onComplete(@NonNull final Task<Uri> task) {
                            if (!task.isSuccessful()) {
                                Toast.makeText(getContext(), task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                                return;
                            }
                            Uri downloadUrl = task.getResult();
                            stringThumb = downloadUrl.toString();
                            Map<String, Object> thumbMap = new HashMap<>();
                            thumbMap.put("user_thumb", stringThumb);
                            // update merges only user_thumb into the document written at profile
                            // creation and leaves the other fields untouched.
                            firebaseFirestore.collection("users").document(currentUser).update(thumbMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull final Task<Void> task) {
                                    if (task.isSuccessful()) {
                                        // Passes the full decoded bitmap, not the 100-pixel copy,
                                        // so the next size is scaled from full resolution.
                                        ImageUpload(currentUser, thumbBitmap);
                                    } else {
                                        Toast.makeText(getContext(), task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                        progressDialog.dismiss();
                                    }
                                }
                            });
                        }
                    });
                } else {
                    Toast.makeText(getContext(), task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            }
        });
    }

    //FUNCTION TO UPLOAD THE AVATAR IMAGE
    private void ImageUpload(final String currentUser, final Bitmap thumbBitmap) {

        // Same steps as ThumbUpload at 300 pixels square, scaled from the full decoded image.
        bitmapImage = Bitmap.createScaledBitmap(thumbBitmap, 300, 300, true);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmapImage.compress(Bitmap.CompressFormat.JPEG, 75, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        // The object name differs from the thumb only by its image_ prefix.
        final StorageReference ref = storageReference.child(currentUser).child("images").child("user").child("image_" + currentUser + ".jpg");
        UploadTask uploadTask = ref.putBytes(byteArray);
        uploadTask.addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onComplete(@NonNull final Task<UploadTask.TaskSnapshot> task) {
                if (task.isSuccessful()) {
                    ref.getDownloadUrl().addOnCompleteListener(new OnCompleteListener<Uri>() {
                        @Override
                        public void onComplete(@NonNull final Task<Uri> task) {
                            if (!task.isSuccessful()) {
                                Toast.makeText(getContext(), task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                                return;
                            }
                            Uri downloadUrl = task.getResult();
                            stringImage = downloadUrl.toString();
                            Map<String, Object> imageMap = new HashMap<>();
                            imageMap.put("user_image", stringImage);
                            // Writes the image URL into user_image. CoverUpload must wait for this
                            // to succeed.
                            firebaseFirestore.collection("users").document(currentUser).update(imageMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull final Task<Void> task) {
                                    if (task.isSuccessful()) {
                                        // CoverUpload returns at once, so the message change right
                                        // after it shows while the cover upload is still running.
                                        CoverUpload(currentUser, thumbBitmap);
                                        progressDialog.setMessage(getResources().getString(R.string.almost_done));
                                    } else {
                                        Toast.makeText(getContext(), task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                        progressDialog.dismiss();
                                    }
                                }
                            });
                        }
                    });
                } else {
                    Toast.makeText(getContext(), task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            }
        });
    }

    //FUNCTION TO UPLOAD THE COVER ALTERNATIVE AVATAR IMAGE
    private void CoverUpload(final String currentUser, final Bitmap thumbBitmap) {

        // Last size, 400 pixels square, also scaled from the full decoded image.
        bitmapCover = Bitmap.createScaledBitmap(thumbBitmap, 400, 400, true);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmapCover.compress(Bitmap.CompressFormat.JPEG, 75, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        // cover_ prefix, in the same folder as the other two copies.
        final StorageReference ref = storageReference.child(currentUser).child("images").child("user").child("cover_" + currentUser + ".jpg");
        UploadTask uploadTask = ref.putBytes(byteArray);
        uploadTask.addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onComplete(@NonNull final Task<UploadTask.TaskSnapshot> task) {
                if (task.isSuccessful()) {
                    ref.getDownloadUrl().addOnCompleteListener(new OnCompleteListener<Uri>() {
                        @Override
                        public void onComplete(@NonNull final Task<Uri> task) {
                            if (!task.isSuccessful()) {
                                Toast.makeText(getContext(), task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                                return;
                            }
                            Uri downloadUrl = task.getResult();
                            stringCover = downloadUrl.toString();
                            Map<String, Object> coverMap = new HashMap<>();
                            coverMap.put("user_cover", stringCover);
                            // Once user_cover is written, all three photo fields hold URLs and the
                            // chain is complete.
                            firebaseFirestore.collection("users").document(currentUser).update(coverMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull final Task<Void> task) {
                                    if (task.isSuccessful()) {
                                        // The only path into ProfileComplete, so it is reached
                                        // only when every earlier step succeeded.
                                        ProfileComplete();
                                    } else {
                                        Toast.makeText(getContext(), task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                        progressDialog.dismiss();
                                    }
                                }
                            });
                        }
                    });
                } else {
                    Toast.makeText(getContext(), task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            }
        });
    }

    //FUNCTION TO COMPLETE PROFILE
    private void ProfileComplete() {
        // Opens the location screen and finishes the host activity, so pressing back does not
        // return to the intro.
        Toast.makeText(getContext(), getResources().getString(R.string.profile_created_successfully), Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(getContext(), LocationActivity.class);
        startActivity(intent);
        getActivity().finish();
        // The dialog is dismissed only here on success, after the next screen has been started.
        progressDialog.dismiss();
        // clear removes every key in the default preferences file, not only the registration keys,
        // and commit writes synchronously. A later run therefore sees every value fall back to no.
        sharedPreferencesEditor.clear();
        sharedPreferencesEditor.commit();
    }


    @Override
    public void onUserIllegallyRequestedNextPage() {
        // The pager calls this when the policy check fails. It points the user at the register
        // button.
        Snackbar.make(linearLayoutStartIntroRegister, getString(R.string.click_on_register_now), Snackbar.LENGTH_LONG).show();
    }


    /**
     * 0 is a fully transparent color int.
     */
    @Override
    public int getDefaultBackgroundColor() {
        // Return the default background color of the slide.
        return 0;
    }

    /**
     * The view keeps its own background, so the pager's color transition has nothing to change
     * here.
     */
    @Override
    public void setBackgroundColor(@ColorInt int backgroundColor) {
        // Set the background color of the view within your slide to which the transition should be applied.
    }


    /**
     * Always true, so the pager lets the user move past this slide without registering.
     */
    @Override
    public boolean isPolicyRespected() {
        // Return whether the user has respected the policy of the slide.
        // If false is return onUserIllegallyRequestedNextPage() is called.
        return true;
    }

}
