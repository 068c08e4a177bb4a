package com.dortetra.postobonDos.Util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class NonScrollListView extends RecyclerView {

    public NonScrollListView(Context context) {
        super(context);
    }

    public NonScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sizes the list to its full content height so it does not scroll on its own, e.g. inside a
     * scroll view.
     */
    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        /*Con una altura maxima muy grande en modo AT_MOST la vista se expande sin restricciones y mide la altura real de todos los elementos secundarios.*/
        heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, heightSpec);
        android.view.ViewGroup.LayoutParams params = getLayoutParams();
        // Fixes the layout height to the measured height; the view must already have LayoutParams.
        params.height = getMeasuredHeight();
    }

}
