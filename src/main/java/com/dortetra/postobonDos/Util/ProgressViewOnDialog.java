/*
 * A singleton progress overlay. Show(Context, ViewGroup, callback) inflates the progress layout
 * into the given container and stores the view and container in static fields. It then runs the
 * callback 500 ms later. Dismiss removes the child with id progressView from that container and
 * clears both fields. The one-argument Show does nothing.
 */
package com.dortetra.postobonDos.Util;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortetra.postobonDos.R;

public class ProgressViewOnDialog {
    /**
     * volatile is needed for the double-checked locking in getInstance to publish a fully built
     * instance.
     */
    private static volatile ProgressViewOnDialog instance = null;

    public static View view = null;

    // container para remover la vista al finalizar barrita
    public static ViewGroup container = null;

    private ProgressViewOnDialog() {
        // Rejects a second construction once an instance exists, including one made through
        // reflection.
        if (instance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    public static ProgressViewOnDialog getInstance() {
        if (instance == null) { //if there is no instance available... create new one
            synchronized (ProgressViewOnDialog.class) {
                if (instance == null) {
                    instance = new ProgressViewOnDialog();
                }
            }
        }

        return instance;
    }

    public void Dismiss()
    {
        if(view != null) {
            // Removes the view by id, so the progress layout must contain a view with id
            // progressView.
            container.removeView(container.findViewById(R.id.progressView));
            view = null;
            container = null;
        }
    }

    /**
     * Does nothing, and the callback is never run.
     */
    public void Show(ICallback callback)
    {
    }

    public void Show(Context activity, ViewGroup container, final ICallback callback)
    {
        // Because the root is non-null, inflate attaches the layout and returns the container
        // itself, so view is only a flag that Dismiss checks.
        view = LayoutInflater.from(activity).inflate(R.layout.progress, container);
        ProgressViewOnDialog.container = container;

        final Handler handler = new Handler();
        final int delay = 500; //milliseconds

        // The callback runs 500 ms later on the thread that called Show, whether or not Dismiss
        // has run in the meantime.
        handler.postDelayed(new Runnable(){
            public void run(){
                callback.run();
            }
        }, delay);

    }

    public interface ICallback{
        void run();
    }
}
