/*
 * Shows one web page, the address in APIs.URL_MANUAL, inside a WebView with a progress bar and a
 * toolbar whose up arrow leaves the screen. onCreate sets the layout, starts the load, applies
 * settings and the progress callback, then calls setupToolbar, which needs the layout already set
 * to find the toolbar view.
 */
package com.dortetra.postobonDos.Postobon;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dortetra.postobonDos.Networking.APIs;
import com.dortetra.postobonDos.R;

public class WebFragment extends AppCompatActivity {

    private Toolbar toolbar;

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Show back button
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The up arrow is routed to onBackPressed, so tapping it acts like the system Back
            // key.
            toolbar.setNavigationOnClickListener(
                    v -> onBackPressed());
        }

        // Set the toolbar title
        getSupportActionBar().setTitle("Manual acme");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_web);

        String url = APIs.URL_MANUAL;
        ProgressBar progressBar = findViewById(R.id.progressBar);

        WebView webView = findViewById(R.id.webManual);

        // A plain WebViewClient keeps links the page opens inside this WebView instead of handing
        // them to another app.
        webView.setWebViewClient(new WebViewClient());
        setTitle("Acme");

        webView.loadUrl(url);
        webView.clearCache(true);
        webView.clearHistory();

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Each callback resets the bar to 0 and adds the reported percentage, so the bar
                // shows the absolute value: a report of 40 gives 0 + 40 = 40; at 100 the bar is
                // hidden.
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.incrementProgressBy(progress);
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        setupToolbar();
    }
}
