package com.evrerex.colombiadating;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrerex.colombiadating.Main.MainActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Shared set-up of the tests: a clean store, the host's part, users as registration writes them. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Call first in each test: empty Firestore and Auth stand-ins, Picasso's provider started as the host does. */
    public static void start() {
        FirebaseFirestore.resetStandIn();
        FirebaseAuth.resetStandIn();
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** Runs what is due on the main looper (Firebase callbacks arrive there). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs at most the given number of main-looper tasks, so that a load retrying itself for ever cannot hang a test. */
    public static void runTasks(int most) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < most && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
    }

    /** Runs the main looper while work handed to other threads (UsersFragment reads on a Thread) comes back. */
    public static void settle() {
        for (int i = 0; i < 30; i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        idle();
    }

    /** Creates an account and signs it in, with users/{uid} as registration writes it, changed by the given field/value pairs. */
    public static String signIn(String name, Object... fields) {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(name.toLowerCase() + "@example.com", "secret1");
        idle();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        user(uid, name, fields);
        return uid;
    }

    /** Writes users/{uid} as registration writes it, changed by the given field/value pairs (a null value drops the field). */
    public static void user(String uid, String name, Object... fields) {
        Map<String, Object> map = new HashMap<>();
        map.put("user_uid", uid);
        map.put("user_email", name.toLowerCase() + "@example.com");
        map.put("user_name", name);
        map.put("user_gender", "Female");
        map.put("user_birthday", "01-01-1995");
        map.put("user_birthage", "30");
        map.put("user_city", "Bogota");
        map.put("user_state", "Cundinamarca");
        map.put("user_country", "Colombia");
        map.put("user_location", "Calle 1, Bogota, Colombia");
        map.put("user_thumb", "thumb");
        map.put("user_image", "image");
        map.put("user_cover", "cover");
        map.put("user_status", "online");
        map.put("user_looking", "Man");
        map.put("user_about", "Hello from " + name);
        map.put("user_latitude", "4.7110");
        map.put("user_longitude", "-74.0721");
        map.put("user_online", Timestamp.now());
        map.put("user_joined", Timestamp.now());
        map.put("show_profile", "yes");
        map.put("show_location", "Anywhere");
        map.put("show_gender", "Any");
        map.put("share_location", "yes");
        map.put("share_birthage", "yes");
        map.put("share_visits", "yes");
        map.put("user_verified", "no");
        map.put("user_premium", "no");
        map.put("user_remind", "no");
        for (int i = 0; i < fields.length; i += 2) {
            if (fields[i + 1] == null) {
                map.remove((String) fields[i]);
            } else {
                map.put((String) fields[i], fields[i + 1]);
            }
        }
        FirebaseFirestore.getInstance().collection("users").document(uid).set(map);
        idle();
    }

    /** Reads the document at a slash path such as "users/{uid}/chats/{other}" (exists() is false when it is missing). */
    public static DocumentSnapshot doc(String path) {
        String[] parts = path.split("/", 2);
        DocumentSnapshot[] found = new DocumentSnapshot[1];
        FirebaseFirestore.getInstance().collection(parts[0]).document(parts[1]).get().addOnSuccessListener(snapshot -> found[0] = snapshot);
        idle();
        return found[0];
    }

    /** The item view at the given position of a list, the list laid out on a phone-sized screen. */
    public static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the main screen of the signed-in user and picks the given bottom-navigation tab. */
    public static MainActivity tab(int itemId) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        BottomNavigationView navigation = activity.findViewById(R.id.bottomNavigationViewMain);
        if (navigation.getSelectedItemId() != itemId) {
            navigation.setSelectedItemId(itemId);
            settle();
        }
        return activity;
    }

    /** The titles of the items a PopupMenu shows now. */
    public static List<String> popupTitles(Activity activity) {
        ListView list = popupList(activity);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((MenuItem) list.getAdapter().getItem(i)).getTitle().toString());
        }
        return titles;
    }

    /** Picks the item with the given title in the PopupMenu shown now. */
    public static void popupClick(Activity activity, String title) {
        ListView list = popupList(activity);
        list.performItemClick(null, popupTitles(activity).indexOf(title), 0);
        settle();
    }

    private static ListView popupList(Activity activity) {
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        return findList(windows.get(windows.size() - 1));
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
