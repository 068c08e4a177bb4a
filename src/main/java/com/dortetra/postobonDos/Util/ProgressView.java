/*
 * Keeps at most one wait view over an activity's content. Show first removes any view still shown,
 * inflates the progress layout into android.R.id.content, then posts the callback to the main
 * looper, so the callback runs only after the current message returns. Dismiss detaches the view
 * from whatever parent holds it and forgets it.
 */
package com.dortetra.postobonDos.Util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortetra.postobonDos.R;

/**
 * Shared modal wait over the activity's content: Show lays the progress view over it and then runs
 * the callback; Dismiss takes it away and does nothing when nothing shows.
 */
public class ProgressView {
    /**
     * volatile, together with the double check in getInstance, makes the lazily built single
     * instance visible to every thread once it is created.
     */
    private static volatile ProgressView instance = null;

    private View view = null;

    private ProgressView() {
    }

    public static ProgressView getInstance() {
        if (instance == null) {
            synchronized (ProgressView.class) {
                if (instance == null) {
                    instance = new ProgressView();
                }
            }
        }
        return instance;
    }

    public void Show(Activity activity, final ICallback callback) {
        Dismiss();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Without a content frame no view is added, yet the callback is still posted.
        if (content != null) {
            view = LayoutInflater.from(activity).inflate(R.layout.progress, content, false);
            content.addView(view);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.run();
            }
        });
    }

    public void Dismiss() {
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            view = null;
        }
    }

    public interface ICallback {
        void run();
    }
}
