/*
 * Launches the app the way the manifest declares it and prints the screen that a user would land
 * on. It parses src/main/AndroidManifest.xml, registers each declared content provider, then picks
 * the first activity whose first category is LAUNCHER and builds it. While the shown activity is
 * finishing and has started another, it follows that intent to the next screen. Finally it prints
 * the visible texts and hints of the last screen and saves a PNG of it to target/start.png.
 */
package com.evrerex.colombiadating;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/** Starts the app as its host would (README): the manifest's launcher activity, its providers first. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Element application = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/AndroidManifest.xml")).getElementsByTagName("application").item(0);
        String launcher = null;
        NodeList providers = application.getElementsByTagName("provider");
        for (int i = 0; i < providers.getLength(); i++) {
            // Each provider's android:name is used as a full class name; a name relative to the
            // package would make Class.forName throw.
            Robolectric.setupContentProvider(Class.forName(((Element) providers.item(i)).getAttribute("android:name")).asSubclass(android.content.ContentProvider.class));
        }
        NodeList activities = application.getElementsByTagName("activity");
        // The loop stops at the first match, so with several launcher activities only the first in
        // manifest order is used.
        for (int i = 0; i < activities.getLength() && launcher == null; i++) {
            Element activity = (Element) activities.item(i);
            // Only the first category element of each activity is checked, so a LAUNCHER category
            // listed second is missed.
            if (activity.getElementsByTagName("category").getLength() > 0
                    && ((Element) activity.getElementsByTagName("category").item(0)).getAttribute("android:name").equals("android.intent.category.LAUNCHER")) {
                launcher = activity.getAttribute("android:name");
            }
        }
        // The launcher name is appended to the application id, so this expects a relative name
        // such as .X, which becomes the id followed by .X.
        Activity activity = Robolectric.buildActivity(Class.forName(BuildConfig.APPLICATION_ID + launcher).asSubclass(Activity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A screen that hands on to another and closes, as the start does for a new user: show the next one.
        Intent next;
        // The chain goes on only while the current screen is finishing and has started another,
        // and stops at the first screen that stays or starts nothing.
        while (activity.isFinishing() && (next = shadowOf(activity).getNextStartedActivity()) != null) {
            // The intent is handed to the next activity, so its extras reach that screen as they
            // would on a device.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName());
        print(root);
        // Each size is at least 1, because Bitmap.createBitmap rejects a width or height of 0,
        // which an unmeasured root can have.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static void print(View view) {
        // An invisible or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Text is printed when present; otherwise the hint is printed in brackets, and a TextView
        // with neither prints nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            System.out.println("  [" + ((TextView) view).getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
