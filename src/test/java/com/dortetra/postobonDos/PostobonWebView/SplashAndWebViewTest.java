/*
 * Robolectric tests for SplashActivity's permission flow and delayed start, and for the URL
 * handling in PostobonWebViewActivity. Time is stepped with the main looper's idleFor, so the
 * splash delay is measured in looper time, not wall time. The web view test calls the
 * WebViewClient directly and reads started intents and the last loaded URL from Robolectric
 * shadows.
 */
package com.dortetra.postobonDos.PostobonWebView;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.RuntimeEnvironment;

import com.dortetra.postobonDos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashAndWebViewTest {

    @Test
    public void splashOpensTheWebViewAfterTwoSecondsWhenPermitted() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.INTERNET");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 1900 ms is under the delay, so nothing has started yet. Another 200 ms brings the total
        // to 2100 ms, past the 2 s mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PostobonWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashAsksAgainThroughItsDialogWhenDenied() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions("android.permission.INTERNET");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash asks for the permission itself, with request code 100.
        assertEquals(100, shadowOf(splash).getLastRequestedPermission().requestCode);
        // Drains any intent already started, so the final assertNull sees only what happens after
        // the denial.
        shadowOf(splash).getNextStartedActivity();
        // Feeds the denial back as the system would, which must bring up the splash's dialog.
        splash.onRequestPermissionsResult(100, new String[]{"android.permission.INTERNET"},
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Three seconds is longer than the splash delay, yet after a denial the web view must not
        // start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void webViewHandsSocialLinksToTheirAppsAndKeepsShopLinks() {
        PostobonWebViewActivity activity = Robolectric.buildActivity(PostobonWebViewActivity.class).setup().get();
        WebView web = activity.findViewById(R.id.webvPedidosPostobon);
        assertEquals("https://orders.acme.example/hogares/", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(web, "https://api.whatsapp.com/send?phone=1"));
        assertEquals("whatsapp://send?phone=1", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("https://orders.acme.example/hogares/", shadowOf(web).getLastLoadedUrl());

        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.instagram.com/acmedrinks/"));
        // An Instagram profile link becomes an ig.me/m/<handle>/ intent.
        assertEquals("https://ig.me/m/acmedrinks/", shadowOf(activity).getNextStartedActivity().getDataString());

        // A link under the shop's own URL returns false, so the web view loads it itself and no
        // intent starts.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://orders.acme.example/hogares/bebidas"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
