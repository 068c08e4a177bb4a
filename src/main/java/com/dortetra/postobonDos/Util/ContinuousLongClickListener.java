/*
 * Repeats a long-click action for as long as the finger stays down. The constructor registers
 * itself as both the long-click and the touch listener of the target view. onLongClick posts a
 * runnable that vibrates, calls the wrapped listener and re-sends itself every DELAY ms, tagged
 * WHAT. onTouch removes those tagged messages on ACTION_UP or ACTION_CANCEL.
 */
package com.dortetra.postobonDos.Util;

import android.os.Handler;
import android.os.Message;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

public class ContinuousLongClickListener implements View.OnTouchListener,
        View.OnLongClickListener {

    public String TAG = ContinuousLongClickListener.class.getName();

    /**
     * Tag that lets onTouch remove the pending repeats by calling removeMessages(WHAT).
     */
    public final static int WHAT = 264776257;

    private final View.OnLongClickListener onLongClickListener;

    private final Handler handler;

    private int DELAY;

    public ContinuousLongClickListener(View targetView,
                                       View.OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
        // 50 ms between repeats, which gives about 20 calls per second while held.
        this.DELAY = 50;
        // The Handler binds to the Looper of the constructing thread, so the listener must be
        // built on a thread that has one, such as the UI thread.
        this.handler = new Handler();

        targetView.setOnLongClickListener(this);
        targetView.setOnTouchListener(this);
    }

    @Override
    public boolean onLongClick(final View view) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Vibra un poco el cel
                    view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                    // Haga lo que hay que hacer
                    onLongClickListener.onLongClick(view);

                    // Se llama a si mismo
                    Message message = Message.obtain(handler, this);
                    message.what = WHAT;
                    // The message carries this runnable as its callback, so the handler runs it
                    // again after DELAY.
                    handler.sendMessageDelayed(message, DELAY);
                }
            });
        }

        // Returning true consumes the long click.
        return true;
    }

    @Override
    public boolean onTouch(final View view, MotionEvent motionEvent) {
        // Si se suelta se cancela la operación
        if ((motionEvent.getAction() == MotionEvent.ACTION_UP)
                || (motionEvent.getAction() == MotionEvent.ACTION_CANCEL)) {
            if (handler != null) {
                handler.removeMessages(WHAT);
            }
        }

        // Returning false leaves normal touch handling of the view in place.
        return false;
    }



}
