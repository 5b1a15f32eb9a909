/*
 * Launches MainActivity on a chosen input file and lets the video run to its end. It then prints
 * the visible view tree, the posted notifications and the VID and Navigator log lines, and saves a
 * picture of the screen. A tap can then be simulated by view text, reporting whether a click
 * happened and which Intent it started. Native graphics mode and the fixed screen qualifiers make
 * the saved picture show real pixels at a known size.
 */
package com.belronor.android.weather.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app on an input file and prints what it shows (not part of the tests):
 * mvn test -Dtest=StartApp [-Dinput=example/home.json] [-Dtap="text of a view"]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // A relative input path is resolved against the working directory, so the default works
        // when run from the project root.
        File input = new File(System.getProperty("input", "example/home.json")).getAbsoluteFile();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).setData(Uri.fromFile(input))).setup().get();
        // Advances the main looper by 10 ms of fake time per step until the VID log reports ENDED,
        // giving up after 1000 steps, so the output shows the screen after playback.
        for (int i = 0; i < 1000 && ShadowLog.getLogsForTag("VID").stream()
                .noneMatch(l -> l.msg.contains("ENDED")); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("== Screen");
        print(root);
        System.out.println("== Notifications");
        for (Notification n : shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications()) {
            System.out.println(n.extras.get(Notification.EXTRA_TITLE) + " | " + n.extras.get(Notification.EXTRA_TEXT));
        }
        System.out.println("== Log");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("VID") || item.tag.equals("Navigator")) {
                System.out.println(item.tag + " " + item.msg);
            }
        }
        // The bitmap matches the decor view's laid-out size, so drawing the whole tree into it
        // gives the window's picture.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Screen written to " + png.getAbsolutePath());

        String tap = System.getProperty("tap");
        // The matching text view may itself not be clickable, so the walk climbs to the nearest
        // clickable ancestor; the printed result is false when none is found or the click had no
        // handler.
        if (tap != null) {
            View view = find(root, tap);
            while (view != null && !view.isClickable()) {
                view = (View) view.getParent();
            }
            System.out.println("== Tap on \"" + tap + "\": " + (view != null && view.performClick()));
            // getNextStartedActivity returns null when the click started nothing.
            Intent started = shadowOf(activity).getNextStartedActivity();
            System.out.println(started == null ? "no Intent" : started + " " + started.getExtras());
        }
    }

    /**
     * Skips hidden subtrees entirely and prints views that have text or a content description,
     * marking the description as spoken.
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        if ((text != null && text.length() > 0) || view.getContentDescription() != null) {
            System.out.println(view.getClass().getSimpleName() + " \"" + (text == null ? "" : text) + "\""
                    + (view.getContentDescription() != null ? " spoken \"" + view.getContentDescription() + "\"" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Searches depth-first, parent before children, and returns the first TextView whose text
     * equals the given string exactly; contentEquals compares characters, so styled text still
     * matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
