package com.evrerex.colombiadating.Admin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evrerex.colombiadating.Profile.ProfileActivity;
import com.evrerex.colombiadating.R;
import com.evrerex.colombiadating.TestSupport;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.android.gms.tasks.Task;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** What the admin tests share: documents as the app's writers store them, rows, bottom sheets and confirm dialogs. */
final class AdminScreens {

    private AdminScreens() {
    }

    /** A date some minutes ago, so lists can be checked for newest first. */
    static Timestamp minutesAgo(int minutes) {
        return new Timestamp(new Date(System.currentTimeMillis() - minutes * 60000L));
    }

    /** Writes the document collection/id with the given field/value pairs. */
    static void put(String collection, String id, Object... fields) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            map.put((String) fields[i], fields[i + 1]);
        }
        FirebaseFirestore.getInstance().collection(collection).document(id).set(map);
        TestSupport.idle();
    }

    /** A report as ReportActivity writes it to reports/{kind}/reports/{docs}. */
    static void report(String kind, String texts, String cols, String docs, String user, String from, int minutesAgo) {
        put("reports/" + kind + "/reports", docs, "report_texts", texts, "report_image", "image", "report_cols", cols,
                "report_docs", docs, "report_user", user, "report_from", from, "report_info", "Spam, Nudity",
                "report_date", minutesAgo(minutesAgo));
    }

    static DocumentSnapshot doc(String collection, String id) {
        Task<DocumentSnapshot> task = FirebaseFirestore.getInstance().collection(collection).document(id).get();
        TestSupport.idle();
        return task.getResult();
    }

    static <T extends Activity> T open(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        TestSupport.idle();
        return activity;
    }

    /** The list row at position, after a layout pass. */
    static View row(Activity activity, int position) {
        return TestSupport.row(activity, R.id.recycleViewAdminUsers, position);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps the row and returns the bottom sheet it opens, its lookups done. */
    static Dialog sheet(Activity activity, int position) {
        row(activity, position).findViewById(R.id.relativeLayoutAdminUsers).performClick();
        TestSupport.idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Taps an action row of the sheet and confirms the dialog it asks. */
    static void confirm(Dialog sheet, int action) {
        sheet.findViewById(action).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }

    /** Taps a "who" row of the sheet and checks that it opens that user's profile. */
    static void assertOpensProfile(Activity activity, Dialog sheet, int who, String uid) {
        sheet.findViewById(who).performClick();
        TestSupport.idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(uid, intent.getStringExtra("user_profile_uid"));
    }

    /** Pulls the list down to refresh, as the user's gesture ends: the layout's refresh listener runs. */
    static void pull(Activity activity) throws ReflectiveOperationException {
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefreshAdminUsers);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        TestSupport.idle();
    }
}
