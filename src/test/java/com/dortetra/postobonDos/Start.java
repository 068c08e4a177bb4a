/*
 * Runs the app under Robolectric without asserting anything, printing the visible text of each
 * screen it reaches. It launches the splash with INTERNET granted, advances looper time and then
 * launches whatever activity the splash started. It then opens the catalog activity, waits for its
 * requests and prints it along with every dialog still showing. print walks the view tree and
 * prints the non-empty texts and web view URLs of visible views.
 */
package com.dortetra.postobonDos;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dortetra.postobonDos.Postobon.PostobonCatalogoActivity;
import com.dortetra.postobonDos.PostobonWebView.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import shop.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, its host here, and prints each screen that it reaches, then the
 * native catalog against the backend stand-in:
 * mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws InterruptedException {
        // Creates the shared server before any activity starts sending requests.
        ShopServer.shared();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.INTERNET");
        Intent launch = new Intent(Intent.ACTION_MAIN).setClass(app, SplashActivity.class);
        Activity splash = launch(launch);
        // Three seconds of looper time is enough for the splash's delayed start, which
        // SplashAndWebViewTest puts at 2 s.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("splash finished: " + splash.isFinishing());
        // next is the explicit intent the splash started; launch reads the activity class from its
        // component.
        launch(next);

        // The catalog's own launcher entry: its home asks the stand-in and shows the answers.
        Intent catalogo = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, PostobonCatalogoActivity.class);
        Activity activity = Robolectric.buildActivity(PostobonCatalogoActivity.class, catalogo).setup().get();
        // 60 rounds of 50 ms, in both wall time and looper time, give about 3 s: background
        // requests can answer, and their posted results get to run.
        for (int i = 0; i < 60; i++) {
            Thread.sleep(50);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        print(activity);
        // Only dialogs still showing are printed; dismissed ones stay in Robolectric's list.
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("== dialog over " + activity.getClass().getSimpleName());
                print(dialog.getWindow().getDecorView(), "   ");
            }
        }
    }

    /**
     * Loads the activity class named by the intent's component by reflection, so any explicit
     * intent can be launched. A missing class becomes an IllegalStateException. The main looper is
     * idled before printing, so startup work posted by the activity is on screen.
     */
    static Activity launch(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            print(controller.get());
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "   ");
    }

    /**
     * An invisible view is skipped with its whole subtree. Otherwise a TextView prints its text if
     * that text is not empty, and a WebView prints its last loaded URL. Children are printed with
     * the same indent, so the output is flat.
     */
    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof WebView) {
            System.out.println(indent + "web: " + shadowOf((WebView) view).getLastLoadedUrl());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
