/*
 * Launches the app the way a device launcher would, prints the texts of each screen it reaches and
 * saves a PNG of each. `start` resolves the manifest's launch intent, `launch` builds and settles
 * an activity, and `follow` opens whatever activities that one starts. `show` lays out the current
 * screen, collects its texts and draws it to a file. Each entry of the "taps" property is located
 * by `find`, clicked and settled, and then the activity is followed again. The `activity` variable
 * always holds the screen now in front, and `step` numbers both the printout and the file name.
 */
package com.brasaria.liferpgtasks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start command (see README): launches the app from its manifest (Application, then the launcher
 * activity), prints the texts of the screen it shows and writes a PNG of it under target/screens/. The
 * system property "taps" (comma separated view id names or texts) walks on through the app. Its name keeps
 * it out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The host's media player plays the app's sounds as silent clips.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        Context app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        // This is null when no activity in the manifest declares the MAIN action with the LAUNCHER
        // category. The test then returns and passes without writing any screen.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            System.out.println("The manifest names no launcher activity yet.");
            return;
        }
        // The launch intent itself is passed on, so its action and categories reach the activity.
        // `follow` then opens any screen the first activity starts at once, such as a splash
        // screen that forwards.
        Activity activity = follow(launch(Class.forName(launch.getComponent().getClassName()), launch));
        show(activity, 0);
        String taps = System.getProperty("taps", "");
        int step = 0;
        // With the default empty property, split gives one empty entry, which is skipped, so only
        // screen-0 is written. For taps "calendarTab,OK", screens 1 and 2 follow the two clicks.
        for (String tap : taps.split(",")) {
            if (tap.trim().isEmpty()) continue;
            View target = find(activity.getWindow().getDecorView(), tap.trim(), activity);
            // The first tap that matches nothing ends the walk, so later taps are never tried on
            // the wrong screen.
            if (target == null) {
                System.out.println("No view with id or text '" + tap + "' on this screen.");
                break;
            }
            System.out.println("> tap " + tap);
            target.performClick();
            // The app must settle before `follow`, so that an activity started by the click is
            // already queued.
            settle();
            activity = follow(activity);
            show(activity, ++step);
        }
    }

    /** Opens the screens the shown one starts, as the system would, and returns the last. */
    private static Activity follow(Activity activity) throws Exception {
        // `getNextStartedActivity` removes the intent from the shadow's queue, so each started
        // intent is launched once. The loop stops at an activity that started nothing, or at an
        // implicit intent without a component, such as a link, which is left unopened.
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        while (next != null && next.getComponent() != null) {
            activity = launch(Class.forName(next.getComponent().getClassName()), next);
            next = Shadows.shadowOf(activity).getNextStartedActivity();
        }
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Class<?> type, Intent intent) throws InterruptedException {
        // `setup` drives the activity through create, start, resume and becoming visible. The cast
        // is unchecked because the class comes only from a name in an intent.
        Activity activity = Robolectric.buildActivity((Class<Activity>) type, intent).setup().get();
        settle();
        return activity;
    }

    /** Lets the database threads deliver and the animations run, as a second on a device would. */
    private static void settle() throws InterruptedException {
        // Ten rounds make about one second. The real sleep gives background threads time to post
        // their results, and each idle runs those posts and advances the main looper's clock by
        // 100 ms for animations.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    private static View find(View view, String key, Context context) {
        // `getIdentifier` returns 0 for a key that names no id. The key is first tried as an id
        // anywhere below `view`, then as the exact text of a shown `TextView`.
        int id = context.getResources().getIdentifier(key, "id", context.getPackageName());
        if (id != 0 && view.findViewById(id) != null) return view.findViewById(id);
        if (view instanceof TextView && key.contentEquals(((TextView) view).getText()) && view.isShown()) {
            View clickable = view;
            while (!clickable.isClickable() && clickable.getParent() instanceof View) clickable = (View) clickable.getParent();
            return clickable.isClickable() ? clickable : view;
        }
        // The walk is depth first in child order, so the first match in drawing order wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), key, context);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void show(Activity activity, int step) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Measuring EXACTLY forces the root to 480 by 800 pixels whatever it asks for, so every
        // PNG has the same size.
        int w = 480, h = 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("Screen " + step + ": " + activity.getClass().getSimpleName() + " " + texts);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens/screen-" + step + ".png");
        // `mkdirs` creates target/screens on first use. A later run with the same step number
        // overwrites that file.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Wrote " + out.getPath());
    }

    private static void collect(View view, List<String> texts) {
        // `isShown` is false when the view or any ancestor is not visible, so a hidden subtree
        // contributes no text at all.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
