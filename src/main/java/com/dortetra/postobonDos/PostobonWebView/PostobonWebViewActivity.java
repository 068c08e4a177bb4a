/*
 * Hosts the ordering site in a WebView and sends links that leave that site to the matching social
 * or messaging app. onCreate sets baseUrlWeb, then init finds the WebView, then cargarPagina loads
 * the home path; the order matters because cargarPagina uses the view init looks up, and the
 * redirect client compares every URL against baseUrlWeb. RedirectWebViewClient decides per
 * navigation: URLs containing the base stay in the WebView, while others either open an app and
 * send the WebView back home or are loaded through cargarPagina.
 */
package com.dortetra.postobonDos.PostobonWebView;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.dortetra.postobonDos.R;
import com.dortetra.postobonDos.Util.ProgressView;

public class PostobonWebViewActivity extends AppCompatActivity {

    public static final int DEV = 3;
    public static final int APLICACION = 2;
    public String TAG = PostobonWebViewActivity.class.getName();
    public static final int PRUEBAS = 1;
    /**
     * PRODUCCION shares the value 2 with APLICACION, so comparing against either gives the same
     * result.
     */
    public static final int PRODUCCION = APLICACION;
    private WebView webvPedidosPostobon;

    /**
     * Prefix that marks a URL as part of the site; onCreate sets it before the first load, and
     * RedirectWebViewClient reads it on every navigation.
     */
    public String baseUrlWeb = "";

    /**
     * Requires init to have run, since it uses the WebView field. Each call reapplies the settings
     * and installs a fresh RedirectWebViewClient before loading, so a reload started from the
     * redirect client keeps the same rules. JavaScript and DOM storage are on for the site, while
     * access from and to file URLs is off.
     */
    public void cargarPagina(String url) {
        webvPedidosPostobon.setVisibility(View.VISIBLE);
        WebSettings webSettings = webvPedidosPostobon.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(false);

        webvPedidosPostobon.getSettings().setLoadsImagesAutomatically(true);
        webvPedidosPostobon.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webvPedidosPostobon.getSettings().setAllowContentAccess(true);
        webvPedidosPostobon.getSettings().setAllowFileAccess(false);
        webvPedidosPostobon.getSettings().setAllowFileAccessFromFileURLs(false);

        webvPedidosPostobon.setWebViewClient(new RedirectWebViewClient());
        webvPedidosPostobon.loadUrl(url);
    }

    public void init() {
        webvPedidosPostobon = findViewById(R.id.webvPedidosPostobon);
    }

    @Override
    public void onCreate(
            Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_postobonwebview);

        baseUrlWeb = "https://orders.acme.example/";

        init();

        cargarPagina(baseUrlWeb + "hogares/");
    }

    @Override
    public void onResume() {

        super.onResume();

    }

    /**
     * Inner class so it can read baseUrlWeb and call cargarPagina and startActivity on the
     * enclosing activity.
     */
    public class RedirectWebViewClient extends WebViewClient {
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            Log.e(TAG, " onLoadResource url " + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Calls Dismiss on the shared ProgressView instance after every finished page, inside
            // or outside the site.
            ProgressView.getInstance().Dismiss();

            Log.e(TAG, " onPageFinished url " + url);
            if (!url.contains(baseUrlWeb)) {
            }
        }

        /**
         * A URL counts as internal when it contains baseUrlWeb anywhere, not only as a prefix.
         * Each service block tests finalUrl, which becomes the home page once a block runs; that
         * home URL contains none of the service prefixes, so at most one app is launched per link.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e(TAG, " shouldOverrideUrlLoading url " + url);

            Log.e(TAG, " onPageFinished url " + url);
            String finalUrl = url;
            // External links open in their own apps (or the browser) and the page goes back home
            if (!url.contains(baseUrlWeb)) {

                if (finalUrl.contains("https://api.whatsapp.com/")) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // Swaps the web prefix for the app scheme, so a send link with a phone query
                    // keeps its path and query under the whatsapp scheme; if no app handles it,
                    // ActivityNotFoundException is caught and a fixed web chat link opens instead.
                    i.setData(Uri.parse(finalUrl.replace("https://api.whatsapp.com/", "whatsapp://")));
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        startActivity(
                                new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://api.whatsapp.com/send?phone=570000000000&text=Hola%20Marta,%20necesito%20tu%20ayuda")));
                    }
                    finalUrl = baseUrlWeb + "hogares/";
                }
                if (finalUrl.contains("https://www.facebook.com/")) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // Only the fixed page prefix is rewritten to the app's page scheme and numeric
                    // id; any other Facebook link keeps its https form and goes out as an ordinary
                    // view intent.
                    i.setData(Uri.parse(finalUrl.replace("https://www.facebook.com/AcmeDrinks/", "fb://page/" + "000000000000000")));
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        startActivity(
                                new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://www.facebook.com/AcmeDrinks/")));
                    }
                    finalUrl = baseUrlWeb + "hogares/";
                }
                if (finalUrl.contains("https://www.instagram.com/")) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // The profile prefix is rewritten to Instagram's messaging short-link form,
                    // which is still https, so the system picks the handler; the catch falls back
                    // to the fixed profile page.
                    i.setData(Uri.parse(finalUrl.replace("https://www.instagram.com/", "https://ig.me/m/")));
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        startActivity(
                                new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://www.instagram.com/acmedrinks/")));
                    }
                    finalUrl = baseUrlWeb + "hogares/";
                }
                if (finalUrl.contains("https://twitter.com/")) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // The replacement matches only the exact profile link with its query string;
                    // other Twitter links are sent unchanged.
                    i.setData(Uri.parse(finalUrl.replace("https://twitter.com/acmedrinks?s=09", "twitter://user?screen_name=acmedrinks")));
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        startActivity(
                                new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://twitter.com/acmedrinks?s=09")));
                    }

                    finalUrl = baseUrlWeb + "hogares/";
                }
                if (finalUrl.contains("https://www.youtube.com/user/")) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // A /user/ path maps to the app's handle form, so /user/Name becomes @Name
                    // under the vnd.youtube scheme.
                    i.setData(Uri.parse(finalUrl.replace("https://www.youtube.com/user/", "vnd.youtube://@")));
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        startActivity(
                                new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://www.youtube.com/user/AcmeDrinks")));
                    }
                    finalUrl = baseUrlWeb + "hogares/";
                }
                if (finalUrl.contains("https://www.linkedin.com/company/")) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // As with Facebook, only the fixed company page prefix is rewritten to the app
                    // scheme; other LinkedIn links stay https.
                    i.setData(Uri.parse(finalUrl.replace("https://www.linkedin.com/company/acme-drinks/", "linkedin://in/acme-drinks/")));
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        startActivity(
                                new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://www.linkedin.com/company/acme-drinks/")));
                    }

                    finalUrl = baseUrlWeb + "hogares/";
                }

                // Any off-site link reloads this WebView, with the home page if an app matched and
                // with the link itself otherwise; the original url is then not loaded as well.
                cargarPagina(finalUrl);
                return true;
            }

            // Internal links: false lets the WebView follow them itself.
            return false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            // Logs the headers, method, request object and the URL's user-info part; the last
            // prints null when the URL has none.
            Log.e(TAG, " shouldOverrideUrlLoading request "
                    + request.getRequestHeaders());
            Log.e(TAG, " shouldOverrideUrlLoading request "
                    + request.getMethod());
            Log.e(TAG, " shouldOverrideUrlLoading request "
                    + request.toString());
            Log.e(TAG, " shouldOverrideUrlLoading request "
                    + request.getUrl().getEncodedUserInfo());


            // The base implementation passes the request's URL string to the older overload above,
            // so the redirect rules also run on API levels that call only this version.
            return super.shouldOverrideUrlLoading(view, request);
        }
    }
}
