/*
 * Robolectric tests of the registration slides in StartIntro and of the update flow in
 * StartIntroRemind. The helpers treat the first fragment as the slide on screen, tap shown views
 * by their text, type into slide fields and turn number pickers so that their listeners fire. The
 * tests then check the Firestore user document, the Firebase Auth user, toasts, snackbars and the
 * next started activity. registerUntil runs the registration one main-looper task at a time and
 * stops at a chosen point. This lets a test break the thumbnail upload, its download link or the
 * database write halfway through.
 */
package com.evrerex.colombiadating.Register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evrerex.colombiadating.R;
import com.evrerex.colombiadating.Start.LocationActivity;
import com.evrerex.colombiadating.TestSupport;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.shawnlin.numberpicker.NumberPicker;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    @Before
    public void setUp() {
        TestSupport.start();
    }

    private static Fragment slide(Activity intro) {
        // The slide on screen is read as the first fragment of the activity's support manager;
        // every helper below finds its views through it.
        return ((androidx.fragment.app.FragmentActivity) intro).getSupportFragmentManager().getFragments().get(0);
    }

    private static void press(Activity intro, String word) {
        ArrayList<View> found = new ArrayList<>();
        intro.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            // Only shown views are clicked, so a view with the same word on a slide off screen is
            // not pressed; every shown match is clicked.
            if (view.isShown()) {
                view.performClick();
            }
        }
        // Runs the queued work so the slide change, or the refusal, has happened before the test
        // looks.
        TestSupport.idle();
    }

    private static boolean shows(Activity activity, String text) {
        // A snackbar waits for the one before it to slide out and for its own layout: let the screen's clock run a moment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    // A user's turn of a picker: the value changes and its listener hears of it.
    private static void pick(NumberPicker picker, int value) throws Exception {
        // setValue alone does not notify the listener, so the private mOnValueChangeListener is
        // read by reflection and called with the old and new values; renaming that field in the
        // library breaks this helper.
        int old = picker.getValue();
        picker.setValue(value);
        Field listener = NumberPicker.class.getDeclaredField("mOnValueChangeListener");
        listener.setAccessible(true);
        ((NumberPicker.OnValueChangeListener) listener.get(picker)).onValueChange(picker, old, value);
    }

    private static void birthday(Activity intro, int yearsAgo) throws Exception {
        View view = slide(intro).getView();
        // Day 1 and month 1 are picked and the year is the current year minus yearsAgo, so
        // birthday(intro, 25) stores 01-01-(current year − 25) and age "25".
        pick((NumberPicker) view.findViewById(R.id.number_picker), 1);
        pick((NumberPicker) view.findViewById(R.id.number_picker_2), 1);
        pick((NumberPicker) view.findViewById(R.id.number_picker_3), Calendar.getInstance().get(Calendar.YEAR) - yearsAgo);
    }

    private static void type(Activity intro, int id, String text) {
        ((EditText) slide(intro).getView().findViewById(id)).setText(text);
    }

    // The start command takes its screenshot in native graphics, where decoding the photo needs java.io opened.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aNewUserRegistersThroughTheSlides() throws Exception {
        // Walks every slide in order as a user would: email, password, name, gender, birthday,
        // photo and register.
        StartIntro intro = Robolectric.buildActivity(StartIntro.class).setup().get();
        type(intro, R.id.editTextStartIntroEmail, "ana@example.com");
        press(intro, "Next");
        type(intro, R.id.editTextStartIntroPassword, "secret1");
        press(intro, "Next");
        type(intro, R.id.editTextStartIntroName, "Ana");
        press(intro, "Next");
        slide(intro).getView().findViewById(R.id.radioButtonStartIntroFemale).performClick();
        press(intro, "Next");
        birthday(intro, 25);
        press(intro, "Next");

        // The photo: picked from the gallery, then cropped.
        slide(intro).getView().findViewById(R.id.imageViewStartIntroPhoto).performClick();
        // The photo tap starts a chooser for a result; the test writes a 600×400 PNG to the cache
        // and returns its file URI as the gallery's answer.
        ShadowActivity.IntentForResult gallery = shadowOf(intro).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, gallery.intent.getAction());
        File picked = new File(intro.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(intro).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The app then starts the crop screen; the test runs the real CropImageActivity with that
        // intent and hands its result code and intent back to the intro.
        ShadowActivity.IntentForResult crop = shadowOf(intro).getNextStartedActivityForResult();
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        shadowOf(intro).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertEquals(intro.getString(R.string.image_added), ShadowToast.getTextOfLatestToast());
        press(intro, "Next");

        slide(intro).getView().findViewById(R.id.buttonStartIntroRegister).performClick();
        TestSupport.idle();

        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        DocumentSnapshot user = TestSupport.doc("users/" + uid);
        assertEquals("ana@example.com", user.getString("user_email"));
        // the password is kept only as a salted hash, never as typed
        String epass = user.getString("user_epass");
        assertFalse(epass.isEmpty());
        assertFalse(epass.contains("secret1"));
        assertEquals("Ana", user.getString("user_name"));
        assertEquals("Female", user.getString("user_gender"));
        // Looking is not asked on any slide: a Female user is stored as looking for "Man", and in
        // the update test a Male user as looking for "Woman".
        assertEquals("Man", user.getString("user_looking"));
        assertEquals("25", user.getString("user_birthage"));
        assertEquals("01-01-" + (Calendar.getInstance().get(Calendar.YEAR) - 25), user.getString("user_birthday"));
        // Each of the three photo fields holds the URI of a file that exists.
        for (String photo : new String[]{"user_thumb", "user_image", "user_cover"}) {
            assertTrue(photo, new File(Uri.parse(user.getString(photo)).getPath()).isFile());
        }
        // After registering, the location screen is started and the intro closes.
        assertEquals(LocationActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    private static File thumb(String uid) {
        // Path where the thumbnail upload of the given uid lands in these tests:
        // tmpdir/firebase-storage/<uid>/images/user/thumb_<uid>.jpg.
        return new File(System.getProperty("java.io.tmpdir"), "firebase-storage/" + uid + "/images/user/thumb_" + uid + ".jpg");
    }

    // The register slide with every answer saved as the earlier slides save them: taps Register and runs the
    // queued work one step at a time until the new account exists and reached holds for its uid.
    private static String registerUntil(String email, Predicate<String> reached) throws Exception {
        StartIntro intro = Robolectric.buildActivity(StartIntro.class).setup().get();
        File photo = new File(intro.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Stores the answers the earlier slides would have saved, so the register slide can be
        // used directly without walking the slides.
        PreferenceManager.getDefaultSharedPreferences(intro).edit().putString("string_email", email).putString("string_password", "secret1")
                .putString("string_name", "Ana").putString("string_gender", "Female").putString("string_birthage", "25")
                .putString("string_birthday", "01-01-2000").putString("string_photo", Uri.fromFile(photo).toString()).commit();
        // Replaces the slide on screen with the register slide.
        intro.getSupportFragmentManager().beginTransaction().replace(slide(intro).getId(), new StartIntroRegister()).commitNow();
        slide(intro).getView().findViewById(R.id.buttonStartIntroRegister).performClick();
        // Clears earlier toasts so the failure checks see only toasts raised by this registration.
        ShadowToast.reset();
        // At most 1000 single tasks. The condition is checked before each task, so the method
        // returns as soon as it holds and leaves the rest of the work queued for the caller to
        // disturb. If it never holds, an AssertionError is thrown.
        for (int i = 0; i < 1000; i++) {
            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            // The email check matters because the test registers several accounts in a row: until
            // the new account is created, the current user is still the one registered before.
            if (user != null && user.getEmail().equals(email) && reached.test(user.getUid())) {
                return user.getUid();
            }
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        throw new AssertionError("registration of " + email + " did not get there");
    }

    private static void assertFailedWith(String message) {
        TestSupport.idle();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        // Besides the error toast, the progress dialog must be closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFailedPhotoStepShowsItsErrorAndClosesTheDialog() throws Exception {
        // The thumbnail upload fails: a plain file stands where the new user's image folder must be.
        String uid = registerUntil("ana@example.com", id -> true);
        // Two levels above the thumbnail is the uid's images folder. mkdirs creates its parent so
        // that createNewFile can put a plain file there, and finally removes it so that later
        // registrations are not blocked.
        File images = thumb(uid).getParentFile().getParentFile();
        images.getParentFile().mkdirs();
        assertTrue(images.createNewFile());
        try {
            TestSupport.idle();
        } finally {
            images.delete();
        }
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The download link fails: the uploaded thumbnail is gone.
        uid = registerUntil("bea@example.com", id -> thumb(id).isFile());
        thumb(uid).delete();
        assertFailedWith("Object does not exist at location.");

        // The database refuses the thumbnail's link.
        uid = registerUntil("eva@example.com", id -> thumb(id).isFile());
        // Makes the users/<uid> document refuse writes, so saving the thumbnail link fails with
        // the permission error.
        FirebaseFirestore.refuseStandIn("users/" + uid);
        assertFailedWith("PERMISSION_DENIED: Missing or insufficient permissions.");
    }

    @Test
    public void theEmailAndBirthdaySlidesRefuseWithTheirMessage() throws Exception {
        StartIntro intro = Robolectric.buildActivity(StartIntro.class).setup().get();
        // An address without "@" is refused: the email slide stays and its snackbar message
        // appears.
        type(intro, R.id.editTextStartIntroEmail, "ana.example.com");
        press(intro, "Next");
        assertTrue(slide(intro) instanceof StartIntroEmail);
        assertTrue(shows(intro, intro.getString(R.string.please_enter_email_to_continue)));

        type(intro, R.id.editTextStartIntroEmail, "ana@example.com");
        press(intro, "Next");
        type(intro, R.id.editTextStartIntroPassword, "secret1");
        press(intro, "Next");
        type(intro, R.id.editTextStartIntroName, "Ana");
        press(intro, "Next");
        slide(intro).getView().findViewById(R.id.radioButtonStartIntroMale).performClick();
        press(intro, "Next");
        // Twelve years is refused with the minimum-age note, while thirteen moves on to the photo
        // slide.
        birthday(intro, 12);
        press(intro, "Next");
        assertTrue(slide(intro) instanceof StartIntroBirthday);
        assertTrue(shows(intro, intro.getString(R.string.please_note_minimum)));
        birthday(intro, 13);
        press(intro, "Next");
        assertTrue(slide(intro) instanceof StartIntroPhoto);
    }

    @Test
    public void theRegisterSlideRefusesMissingFields() {
        StartIntro intro = Robolectric.buildActivity(StartIntro.class).setup().get();
        type(intro, R.id.editTextStartIntroEmail, "ana@example.com");
        press(intro, "Next");
        // Jumps straight to the register slide with only the email saved. The missing password,
        // name and other answers must be refused before any account is created.
        intro.getSupportFragmentManager().beginTransaction().replace(slide(intro).getId(), new StartIntroRegister()).commitNow();
        slide(intro).getView().findViewById(R.id.buttonStartIntroRegister).performClick();
        TestSupport.idle();
        assertEquals(intro.getString(R.string.please_check_required_fields), ShadowToast.getTextOfLatestToast());
        assertEquals(null, FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void theBirthdaySlideKeepsTheSavedAgeWhenNoPickerIsTurned() {
        // Saves gender, age and birthday as if answered earlier. StartIntroRemind's first two
        // slides are passed without being touched, and the saved age of "30" must stay as it is.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("string_gender", "Male")
                .putString("string_birthage", "30").putString("string_birthday", "01-01-1995").commit();
        StartIntroRemind intro = Robolectric.buildActivity(StartIntroRemind.class).setup().get();
        press(intro, "Next");
        press(intro, "Next");
        assertTrue(slide(intro) instanceof StartIntroUpdate);
        assertEquals("30", PreferenceManager.getDefaultSharedPreferences(intro).getString("string_birthage", null));
    }

    @Test
    public void theUpdateIntroWritesGenderBirthdayAndRemind() throws Exception {
        // The user has user_remind "yes" and no gender or age. After the update, user_remind reads
        // "no" and the answers from the slides are stored.
        String uid = TestSupport.signIn("Ana", "user_remind", "yes", "user_gender", null, "user_birthage", null);
        StartIntroRemind intro = Robolectric.buildActivity(StartIntroRemind.class).setup().get();
        slide(intro).getView().findViewById(R.id.radioButtonStartIntroMale).performClick();
        press(intro, "Next");
        birthday(intro, 30);
        press(intro, "Next");
        slide(intro).getView().findViewById(R.id.buttonStartIntroUpdate).performClick();
        TestSupport.idle();

        DocumentSnapshot user = TestSupport.doc("users/" + uid);
        assertEquals("Male", user.getString("user_gender"));
        assertEquals("Woman", user.getString("user_looking"));
        assertEquals("30", user.getString("user_birthage"));
        assertEquals("01-01-" + (Calendar.getInstance().get(Calendar.YEAR) - 30), user.getString("user_birthday"));
        assertEquals("no", user.getString("user_remind"));
        assertEquals(LocationActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }
}
