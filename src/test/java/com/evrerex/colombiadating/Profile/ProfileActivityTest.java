/*
 * Tests the member profile screen, opened each time from the intent the users grid builds when a
 * row is tapped, so its extras match real use. Each test signs in a viewer, seeds members with
 * chosen fields, and opens a profile. It checks what the screen shows, which toolbar actions
 * exist, and what the menu, the chat row and the report screen write under users/{uid}/...,
 * reports/ and notify/. Documents are seeded with a small path helper and read back with
 * TestSupport.doc. TestSupport.settle runs between an action and its checks so Firestore callbacks
 * have landed. MessageActivityTest opens its chat through open.
 */
package com.evrerex.colombiadating.Profile;

import static com.evrerex.colombiadating.TestSupport.doc;
import static com.evrerex.colombiadating.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.evrerex.colombiadating.Message.MessageActivity;
import com.evrerex.colombiadating.R;
import com.evrerex.colombiadating.Settings.ReportActivity;
import com.evrerex.colombiadating.TestSupport;
import com.evrerex.colombiadating.Users.UsersClass;
import com.evrerex.colombiadating.Users.UsersHolder;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A member's profile, opened as the users grid opens it. */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    @Before
    public void setUp() {
        TestSupport.start();
    }

    /** The intent the users grid starts when the signed-in user taps uid's row. */
    public static Intent profileIntent(String uid) {
        // A bare Activity hosts the inflated grid item, so its click has a context to start from.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The user is read from Firestore and bound as a grid row would be, so the intent carries
        // what the grid derives from that document. idle lets the read finish before getResult.
        Task<DocumentSnapshot> user = FirebaseFirestore.getInstance().collection("users").document(uid).get();
        idle();
        View item = LayoutInflater.from(host).inflate(R.layout.users_item_main, new FrameLayout(host), false);
        new UsersHolder(item).setItem(user.getResult().toObject(UsersClass.class));
        // Tapping the row starts ProfileActivity on the host, and the recorded intent is returned;
        // it is null if nothing started.
        item.findViewById(R.id.relativeLayoutUsersItemLayout).performClick();
        idle();
        return shadowOf(host).getNextStartedActivity();
    }

    public static ProfileActivity open(String uid) {
        // setup runs the full lifecycle, and settle then lets the profile's reads land.
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class, profileIntent(uid)).setup().get();
        TestSupport.settle();
        return activity;
    }

    private static Toolbar toolbar(Activity activity) {
        return activity.findViewById(R.id.toolbarProfile);
    }

    private static void menu(Activity activity, int id) {
        // Runs the item's action as if the user chose it, then settles so its writes and toast
        // land.
        toolbar(activity).getMenu().performIdentifierAction(id, 0);
        TestSupport.settle();
    }

    private static String title(Activity activity, int id) {
        return toolbar(activity).getMenu().findItem(id).getTitle().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void set(String path) {
        // Splits once into a collection and a document path: "users/me/loves/bob" gives "users"
        // and "me/loves/bob", which document takes as a nested path.
        String[] parts = path.split("/", 2);
        Map<String, Object> map = new HashMap<>();
        // The content is a placeholder; these tests need only the document to exist.
        map.put("user_uid", "x");
        FirebaseFirestore.getInstance().collection(parts[0]).document(parts[1]).set(map);
        idle();
    }

    private static int visitNotices() {
        // Counts every visit notice, for any member.
        Task<QuerySnapshot> task = FirebaseFirestore.getInstance().collection("notify").document("visit").collection("notify").get();
        idle();
        return task.getResult().size();
    }

    @Test
    public void showsTheMemberAndHidesRowsWithoutValue() {
        TestSupport.signIn("Ana");
        // Bob's extra fields follow his display name as name/value pairs.
        TestSupport.user("bob", "bOB perez", "user_latitude", "4.8110", "user_jobtitle", "Chef");
        ProfileActivity activity = open("bob");

        // The name is the first word with a capital and the rest in lower case, so "bOB" becomes
        // "Bob". The trailing ", " appears only when the age is shown, as Eva's profile below
        // lacks it.
        assertEquals("Bob, ", text(activity, R.id.textViewProfileViewUsername));
        assertEquals("30", text(activity, R.id.textViewProfileViewBirthage));
        assertEquals("Bogota, Cundinamarca, Colombia", text(activity, R.id.textViewProfileViewLocation));
        // Bob's and Eva's latitudes differ by 0.0999 degrees, about 11 km, so at most one of them
        // can be under a kilometre from the viewer.
        assertEquals("11 km away", text(activity, R.id.textViewProfileViewDistance));
        assertEquals("Hello from bOB perez", text(activity, R.id.textViewProfileViewAbout));
        assertEquals("Chef", text(activity, R.id.textViewProfileViewJobtitle));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearLayoutProfileViewJobtitle).getVisibility());
        // The height row is hidden because no height was given; the job row shows because one was.
        assertEquals(View.GONE, activity.findViewById(R.id.linearLayoutProfileViewHeight).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearLayoutProfileViewChat).getVisibility());

        // The owner hides place and age; a neighbour is less than a kilometre away.
        TestSupport.user("eva", "Eva", "share_location", "no", "share_birthage", "no", "user_latitude", "4.7111");
        ProfileActivity hidden = open("eva");
        // With share_birthage "no" the name has no trailing ", ", and with share_location "no" the
        // place view is gone along with the age.
        assertEquals("Eva", text(hidden, R.id.textViewProfileViewUsername));
        assertEquals(View.GONE, hidden.findViewById(R.id.textViewProfileViewBirthage).getVisibility());
        assertEquals(View.GONE, hidden.findViewById(R.id.textViewProfileViewLocation).getVisibility());
        assertEquals(hidden.getString(R.string.less_than_1km), text(hidden, R.id.textViewProfileViewDistance));
    }

    @Test
    public void ownProfileHasNoChatNoMenuActionsAndRecordsNoVisit() {
        String me = TestSupport.signIn("Ana");
        ProfileActivity activity = open(me);
        assertEquals(View.GONE, activity.findViewById(R.id.linearLayoutProfileViewChat).getVisibility());
        assertFalse(toolbar(activity).getMenu().findItem(R.id.menuUserBlockUser).isVisible());
        assertFalse(toolbar(activity).getMenu().findItem(R.id.menuUserReportUser).isVisible());
        // Viewing one's own profile writes no visit document.
        assertFalse(doc("users/" + me + "/visits/" + me).exists());
    }

    @Test
    public void favoritesAndUnfavorites() {
        String me = TestSupport.signIn("Ana");
        TestSupport.user("bob", "Bob");
        ProfileActivity activity = open("bob");
        // The favourite item's title names the action it will take next.
        assertEquals(activity.getString(R.string.favorite_user_menu), title(activity, R.id.menuUserFavoriteUser));

        // The first call favourites Bob by writing users/{me}/favors/bob; the second removes that
        // document, and the title flips back.
        menu(activity, R.id.menuUserFavoriteUser);
        assertEquals("bob", doc("users/" + me + "/favors/bob").getString("user_favorite"));
        assertEquals(activity.getString(R.string.user_added_in_favorite), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.remove_from_favorite), title(activity, R.id.menuUserFavoriteUser));

        menu(activity, R.id.menuUserFavoriteUser);
        assertFalse(doc("users/" + me + "/favors/bob").exists());
        assertEquals(activity.getString(R.string.user_removed_from_favorite), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.favorite_user_menu), title(activity, R.id.menuUserFavoriteUser));
    }

    @Test
    public void blocksAndUnblocks() {
        String me = TestSupport.signIn("Ana");
        TestSupport.user("bob", "Bob");
        ProfileActivity activity = open("bob");

        // Blocking toggles the same way, under users/{me}/block/bob.
        menu(activity, R.id.menuUserBlockUser);
        assertEquals("bob", doc("users/" + me + "/block/bob").getString("user_block"));
        assertEquals(activity.getString(R.string.you_have_blocked_this_user), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.unblock_user), title(activity, R.id.menuUserBlockUser));

        menu(activity, R.id.menuUserBlockUser);
        assertFalse(doc("users/" + me + "/block/bob").exists());
        assertEquals(activity.getString(R.string.you_have_unblocked_this_user), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.block_user), title(activity, R.id.menuUserBlockUser));
    }

    @Test
    public void unmatchIsOfferedOnlyToAMatchAndRemovesIt() {
        String me = TestSupport.signIn("Ana");
        TestSupport.user("bob", "Bob");
        // Without a match document the unmatch action is hidden.
        assertFalse(toolbar(open("bob")).getMenu().findItem(R.id.menuUserUnmatchUser).isVisible());

        // Seeds the viewer's love, nope and match marks for Bob, and Bob's match and like marks
        // for the viewer; unmatching must delete all five.
        for (String path : new String[]{"users/" + me + "/loves/bob", "users/" + me + "/nopes/bob", "users/" + me + "/matches/bob",
                "users/bob/matches/" + me, "users/bob/likes/" + me}) {
            set(path);
        }
        // Reopened so the menu is built with the match present.
        ProfileActivity activity = open("bob");
        assertTrue(toolbar(activity).getMenu().findItem(R.id.menuUserUnmatchUser).isVisible());

        menu(activity, R.id.menuUserUnmatchUser);
        assertEquals(activity.getString(R.string.user_unmatched), ShadowToast.getTextOfLatestToast());
        for (String path : new String[]{"users/" + me + "/loves/bob", "users/" + me + "/nopes/bob", "users/" + me + "/matches/bob",
                "users/bob/matches/" + me, "users/bob/likes/" + me}) {
            assertFalse(path, doc(path).exists());
        }
    }

    @Test
    public void reportsAUserWithAtLeastOneReason() {
        String me = TestSupport.signIn("Ana");
        TestSupport.user("bob", "Bob");
        ProfileActivity profile = open("bob");
        menu(profile, R.id.menuUserReportUser);
        Intent intent = shadowOf(profile).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), intent.getComponent().getClassName());
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        // The report screen shows the heading for reporting a person.
        assertEquals(report.getString(R.string.is_this_person_bothering_you), text(report, R.id.textViewProfileReportContent));

        // Sending with no reason ticked shows a toast and writes nothing.
        report.findViewById(R.id.buttonProfileReportButton).performClick();
        idle();
        assertEquals(report.getString(R.string.please_select_report_types), ShadowToast.getTextOfLatestToast());
        assertFalse(doc("reports/users/reports/bob").exists());

        LinearLayout reasons = report.findViewById(R.id.linearLayoutReportCheckbox);
        // There is one checkbox for each entry of the reasons array.
        assertEquals(report.getResources().getStringArray(R.array.string_array_users_reports).length, reasons.getChildCount());
        ((CheckBox) reasons.getChildAt(0)).setChecked(true);
        ((CheckBox) reasons.getChildAt(3)).setChecked(true);
        report.findViewById(R.id.buttonProfileReportButton).performClick();
        idle();
        DocumentSnapshot saved = doc("reports/users/reports/bob");
        // The report is keyed by the reported uid and stores the viewer, Bob's name and Bob's
        // image field.
        assertEquals(me, saved.getString("report_from"));
        assertEquals("bob", saved.getString("report_user"));
        assertEquals("Bob", saved.getString("report_texts"));
        assertEquals("image", saved.getString("report_image"));
        String[] reasonTexts = report.getResources().getStringArray(R.array.string_array_users_reports);
        // Ticked reasons are joined in list order with ", ", so ticking reasons 0 and 3 stores the
        // first text, a comma and a space, then the fourth.
        assertEquals(reasonTexts[0] + ", " + reasonTexts[3], saved.getString("report_info"));
        assertEquals(report.getString(R.string.user_reported), ShadowToast.getTextOfLatestToast());
        assertTrue(report.isFinishing());
    }

    @Test
    public void recordsAVisitUnlessTheViewerHidesVisits() {
        String me = TestSupport.signIn("Ana");
        TestSupport.user("bob", "Bob");
        open("bob");
        // A visit writes one document keyed by the visitor and adds one notice.
        DocumentSnapshot visit = doc("users/bob/visits/" + me);
        assertEquals(me, visit.getString("user_visitor"));
        assertEquals("bob", visit.getString("visit_to"));
        assertEquals(1, visitNotices());

        // Signs in Carl as the viewer, with share_visits set to "no".
        String hidden = TestSupport.signIn("Carl", "share_visits", "no");
        open("bob");
        assertFalse(doc("users/bob/visits/" + hidden).exists());
        // Still one notice, because Carl's view added none.
        assertEquals(1, visitNotices());
    }

    @Test
    public void failedReadsOfTheMenuChecksAndTheVisitShowTheError() {
        String me = TestSupport.signIn("Ana");
        TestSupport.user("bob", "Bob");
        // The test expects reads under each of these paths to fail: the viewer's block, favourite
        // and match checks, and Bob's visits.
        for (String path : new String[]{"users/" + me + "/block", "users/" + me + "/favors", "users/" + me + "/matches", "users/bob/visits"}) {
            FirebaseFirestore.refuseStandIn(path);
        }
        ProfileActivity activity = open("bob");
        // The failure's message is shown as a toast.
        assertEquals("PERMISSION_DENIED: Missing or insufficient permissions.", ShadowToast.getTextOfLatestToast());

        for (int id : new int[]{R.id.menuUserBlockUser, R.id.menuUserFavoriteUser}) {
            // Cleared before each action, so the check sees the toast that action raised.
            ShadowToast.reset();
            menu(activity, id);
            assertEquals("PERMISSION_DENIED: Missing or insufficient permissions.", ShadowToast.getTextOfLatestToast());
        }
        // The block title keeps its unblocked wording when the check failed.
        assertEquals(activity.getString(R.string.block_user), title(activity, R.id.menuUserBlockUser));
    }

    @Test
    public void twoQuickChatTapsOpenTheChatOnceAndLaterChangesOpenNothing() {
        TestSupport.signIn("Ana");
        TestSupport.user("bob", "Bob");
        ProfileActivity activity = open("bob");
        // Both taps happen before anything settles.
        activity.findViewById(R.id.linearLayoutProfileViewChat).performClick();
        activity.findViewById(R.id.linearLayoutProfileViewChat).performClick();
        TestSupport.settle();
        // A later change to Bob's document must not start another chat.
        TestSupport.user("bob", "Bob", "user_about", "Back later");
        TestSupport.settle();
        int chats = 0;
        // Drains every started intent; each must be MessageActivity, and there must be exactly
        // one.
        for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null; next = shadowOf(activity).getNextStartedActivity()) {
            assertEquals(MessageActivity.class.getName(), next.getComponent().getClassName());
            chats++;
        }
        assertEquals(1, chats);
    }

    /** An image file of the given width, as Picasso loads an uploaded cover. */
    private static String cover(int width) throws Exception {
        // The file is removed when the JVM exits.
        File file = File.createTempFile("cover", ".png");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A PNG 10 pixels high whose width marks which cover it is.
            Bitmap.createBitmap(width, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file).toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theFirstCoverPageShowsTheMainCoverAgainAfterSwipingAway() throws Exception {
        TestSupport.signIn("Ana");
        // Widths 10, 20 and 30 mark the main cover and the two further covers.
        TestSupport.user("bob", "Bob", "user_cover", cover(10), "user_cover1", cover(20), "user_cover2", cover(30));
        ProfileActivity activity = open("bob");
        // The carousel's first child is its ViewPager.
        ViewPager pager = (ViewPager) ((ViewGroup) activity.findViewById(R.id.carouselView)).getChildAt(0);
        // Jumping to page 2 and back, without animation, makes the pager drop and rebuild pages.
        pager.setCurrentItem(2, false);
        pager.setCurrentItem(0, false);
        // Picasso decodes on its own threads and hands results over after a delay on the clock: let it run.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            TestSupport.settle();
        }
        // Pages 0 and 1 are drawn: the main cover and the first further cover, by their widths.
        List<Integer> shown = new ArrayList<>();
        // ViewPager keeps one page on either side of the current one by default, so at page 0 only
        // pages 0 and 1 remain. Child order need not match page order, hence the sort.
        for (int i = 0; i < pager.getChildCount(); i++) {
            shown.add(((BitmapDrawable) ((ImageView) pager.getChildAt(i)).getDrawable()).getBitmap().getWidth());
        }
        Collections.sort(shown);
        // Page 0 must show the main cover, width 10, not a cover left behind by another page.
        assertEquals(Arrays.asList(10, 20), shown);
    }

    private static Intent tapChat(Activity activity) {
        // Reset so a toast from an earlier tap cannot pass the next check.
        ShadowToast.reset();
        activity.findViewById(R.id.linearLayoutProfileViewChat).performClick();
        TestSupport.settle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void chatOpensOnlyWhenTheRulesAllow() {
        // Ana has show_match "yes", which puts her in match mode: she can chat only after a match.
        String me = TestSupport.signIn("Ana", "show_match", "yes");
        // Bob blocks strangers, and Carl, with allow_country "yes", chats only within his own
        // country, Peru.
        TestSupport.user("bob", "Bob", "block_stranger", "yes");
        TestSupport.user("carl", "Carl", "allow_country", "yes", "user_country", "Peru");
        TestSupport.user("dan", "Dan");

        // A stranger who takes no first messages, and a member who only chats in their country.
        for (String uid : new String[]{"bob", "carl"}) {
            ProfileActivity activity = open(uid);
            // Neither chat opens, and both taps show the privacy toast.
            assertNull(tapChat(activity));
            assertEquals(activity.getString(R.string.user_has_privacy_restrictions), ShadowToast.getTextOfLatestToast());
        }

        // Match mode: no chat before the match, the conversation after it.
        ProfileActivity activity = open("dan");
        assertNull(tapChat(activity));
        assertEquals(activity.getString(R.string.match_mode_on_swipe_cards), ShadowToast.getTextOfLatestToast());
        set("users/" + me + "/matches/dan");
        Intent intent = tapChat(activity);
        assertEquals(MessageActivity.class.getName(), intent.getComponent().getClassName());
        // The intent carries Dan's uid and name and marks the match with "yes".
        assertEquals("dan", intent.getStringExtra("user_profile_uid"));
        assertEquals("Dan", intent.getStringExtra("user_profile_name"));
        assertEquals("yes", intent.getStringExtra("user_current_match"));
        // The intent has the CLEAR_TOP flag set.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
