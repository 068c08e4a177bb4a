/*
 * A ScrollView whose scrolling can be switched off: while enableScrolling is false it neither
 * intercepts nor consumes touches, and when true it behaves as a plain ScrollView.
 */
package com.dortetra.postobonDos.Postobon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {
    /**
     * Starts as true, so the view scrolls until setEnableScrolling(false) is called.
     */
    private boolean enableScrolling = true;


    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context) {
        super(context);
    }

    public boolean isEnableScrolling() {
        return enableScrolling;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {




        if (isEnableScrolling()) {

            return super.onInterceptTouchEvent(ev);

        } else {

            // Returning false lets child views keep receiving the touch stream.
            return false;
        }



    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {




        if (isEnableScrolling()) {

            switch (ev.getAction()) {


                case MotionEvent.ACTION_DOWN:
                    // This branch runs only when enableScrolling is true, so ACTION_DOWN also
                    // reaches super.
                    return enableScrolling ? super.onTouchEvent(ev) : enableScrolling;
                default:
                    return super.onTouchEvent(ev);
            }

        } else {

            // Returning false leaves the touch unconsumed, so it can go to parent views.
            return false;
        }

    }

    public void setEnableScrolling(boolean value) {
        enableScrolling = value;
    }


}
