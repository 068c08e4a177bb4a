/*
 * Shows a splash screen, makes sure the listed runtime permissions are granted, then opens
 * PostobonWebViewActivity after a fixed delay. The first onResume starts the flow: on Android M
 * and later it goes through checkPermissions, which either requests the missing permissions or
 * schedules the start, while earlier versions schedule the start directly.
 * onRequestPermissionsResult schedules the start once every permission is granted and otherwise
 * shows a non-cancellable dialog whose button checks again. The pending start is posted on
 * handler, so onDestroy can cancel it.
 */
package com.dortetra.postobonDos.PostobonWebView;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dortetra.postobonDos.R;

import java.util.ArrayList;

public class SplashActivity extends AppCompatActivity {

    public String TAG = SplashActivity.class.getName();
    /**
     * Delay in milliseconds before the web view opens: 2000 ms, two seconds.
     */
    private static int SPLASH_TIME_OUT = 2000;
    private final int RESP_REQUEST_PERMISSION = 100;

    /**
     * primerVez makes onResume run the permission flow only once per instance; the permission
     * prompt pauses and resumes the activity, and without the flag each return would start the
     * check again.
     */
    public boolean primerVez = true, wait = true;

    /** Runs the delayed start of the web view; what it still holds is dropped in onDestroy. */
    private final Handler handler = new Handler();

    private void checkPermissions() {
        String[] permissions = {
                "android.permission.INTERNET"
        };

        // Collects only the permissions not yet granted, so the request asks for just those; when
        // all are granted the start is scheduled with no prompt.
        ArrayList<String> nonGrantedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            int response = ContextCompat.checkSelfPermission(this, permission);
            if (response != PackageManager.PERMISSION_GRANTED) {
                nonGrantedPermissions.add(permission);
            }
        }
        if (!nonGrantedPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(SplashActivity.this, nonGrantedPermissions.toArray(new String[0]), RESP_REQUEST_PERMISSION);
            wait = false;
        } else {
            startLogin(wait);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_postobonwebview);

        Log.e(TAG, " SystemClock.elapsedRealtime() " + SystemClock.elapsedRealtime());
        Log.e(TAG, " SystemClock.elapsedRealtime() " + SystemClock.elapsedRealtime());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int result;
        if (requestCode == RESP_REQUEST_PERMISSION) {
            int count = 0;
            // Re-checks each permission's current state rather than reading grantResults; the loop
            // stops at the first denied one, so count reaches the array length only when all are
            // granted.
            for (String permission : permissions) {
                result = ContextCompat.checkSelfPermission(this, permission);
                if (result == PackageManager.PERMISSION_DENIED) {
                    break;
                } else if (result == PackageManager.PERMISSION_GRANTED) {
                    count++;
                }
            }
            // An empty permissions array, which the system delivers when the request is
            // interrupted, gives 0 == 0 and also proceeds to the start.
            if (count == permissions.length) {
                startLogin(false);
                return;
            }

            new AlertDialog.Builder(this)
                    .setTitle("Permisos Requeridos")
                    .setMessage("Por favor Establezca los permisos para usar la aplicaci\u00f3n.")
                    .setCancelable(false)
                    .setPositiveButton("Aceptar", (dialog, which) -> {
                        // On M and later the button asks again through checkPermissions; below M
                        // there are no runtime requests, so it goes straight on.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            wait = false;
                            checkPermissions();
                        } else {
                            startLogin(false);
                        }
                    })
                    .show();
            return;
        }
    }


    @Override
    public void onResume() {

        super.onResume();
        if (primerVez) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                primerVez = false;
                wait = true;
                checkPermissions();
            } else {
                primerVez = false;
                wait = true;
                startLogin(wait);
            }
        }

    }

    /**
     * After SPLASH_TIME_OUT ms, opens the web view and finishes the splash so Back does not return
     * here; a splash closed before then opens nothing.
     */
    private void startLogin(boolean waitCondition) {
        handler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        Intent i = new Intent(SplashActivity.this, PostobonWebViewActivity.class);
                        startActivity(i);
                        finish();

                    }
                }, SPLASH_TIME_OUT);
    }

    @Override
    public void onDestroy() {
        // A null token matches every pending callback and message, so the delayed start posted by
        // startLogin is removed as well.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
