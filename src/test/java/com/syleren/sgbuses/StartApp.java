/*
 * Runs the app under Robolectric once and prints a text dump of what it shows. The test starts the
 * bus data server and gives the active network internet. It then builds MainActivity and spins the
 * main looper so background results arrive, and prints Home's view tree and each dialog still
 * showing. print walks the tree depth first, one line per visible text, icon or picker, and name
 * labels each line.
 */
package com.syleren.sgbuses;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.test.core.app.ApplicationProvider;

import com.syleren.sgbuses.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * The start: launches MainActivity under Robolectric with the bus data stand-in running and prints
 * what the Home screen shows. Its name does not end in Test, so the normal test run skips it; run
 * it with: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws InterruptedException {
        // Starting the server also sets the base-URL system property, so this has to run before
        // MainActivity is built.
        System.out.println("Bus data stand-in: " + StandInServer.start());
        // The host's network: connected, with internet (the stand-in answers on it).
        ConnectivityManager connectivity = ApplicationProvider.getApplicationContext()
                .getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // The capabilities go on whichever network the shadow reports as active, so a query on the
        // active network finds internet.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
        // setup() takes the activity through create, start, resume and visible, so Home's views
        // exist before the loop.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Let the work that Home starts on other threads come back to the main thread.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // A last idle runs what was posted during the final sleep; twenty 100 ms sleeps give about
        // two seconds in all.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("---- Home screen ----");
        print(activity.getWindow().getDecorView());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // ShadowDialog lists every dialog shown so far, so dismissed ones are skipped.
            if (dialog.isShowing()) {
                System.out.println("---- dialog over it ----");
                print(dialog.getWindow().getDecorView());
            }
        }
        System.out.println("---------------------");
    }

    private static void print(View view) {
        // isShown is false when the view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof NumberPicker) {
            System.out.println("picker  " + name(view) + ": " + ((NumberPicker) view).getValue());
            // Returning here keeps the picker's inner text field from being listed again as text.
            return;
        }
        CharSequence description = view.getContentDescription();
        boolean hasText = view instanceof TextView && ((TextView) view).getText().length() > 0;
        // A clickable view with a content description and no text, such as an image button, is
        // listed as an icon; views with text are listed below instead.
        if (!hasText && view.isClickable() && description != null && description.length() > 0) {
            System.out.println("icon  " + name(view) + ": " + description);
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                // Button is tested first because it is itself a TextView; text whose direct parent
                // is a Toolbar, such as its title, counts as toolbar.
                String kind = view instanceof Button ? "button"
                        : view.getParent() instanceof Toolbar ? "toolbar" : "text";
                System.out.println(kind + "  " + name(view) + ": " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }

    private static String name(View view) {
        if (view.getId() == View.NO_ID) {
            return "(" + view.getClass().getSimpleName() + ")";
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "(" + view.getClass().getSimpleName() + ")";
        }
    }
}
