/*
 * Runs the app the way a device launcher would, inside Robolectric. It registers the manifest's
 * content providers, builds the launcher activity and then each activity that one starts in turn.
 * After letting about three seconds of real and looper time pass, it prints every visible
 * non-empty text and draws the top window to target/start.png.
 */
package com.ixnonor.crafts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import contentserver.ContentServer;

/**
 * The app's start in its host, Robolectric (README: the start command; not part of the tests): the
 * launcher intent, the activities it opens, then the texts on screen and target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Starts the test content server so the screens have data to load.
        ContentServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric does not start the manifest's content providers as Android does.
        for (ProviderInfo provider : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            // Each provider is registered under the authority the manifest gives it.
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
        // Follows the chain of started activities; for example, if the launcher activity starts
        // another in its setup, that one is built next, and the last one built becomes top.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity top = null;
        while (intent != null) {
            // Only explicit intents can be followed, since the class comes from the intent's
            // component.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("Started " + type.getName());
            top = Robolectric.buildActivity(type, intent).setup().get();
            // Returns null once no further activity was started, which ends the loop.
            intent = shadowOf(app).getNextStartedActivity();
        }
        // Sixty rounds of a 50 ms sleep plus 50 ms of looper time, about three seconds in all, let
        // work on other threads finish and let its results and any delayed posts run on the main
        // thread.
        for (int i = 0; i < 60; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        View window = top.getWindow().getDecorView();
        printTexts(window);
        // The bitmap takes the decor view's size; NATIVE graphics mode makes draw produce real
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The target directory must already exist under the working directory, or opening the
        // stream throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/start.png");
    }

    /**
     * Walks the view tree depth first and prints each visible TextView with text, indented by two
     * spaces.
     */
    private static void printTexts(View view) {
        // An INVISIBLE or GONE view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
