// Replacement for the carousel view library (not served by the registries reached here): a swipeable
// pager of the views a ViewListener gives for each page, with a row of page dots (the current one in
// the fill colour) and a tap listener that gets the page's position.
package com.synnapps.carouselview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class CarouselView extends FrameLayout {

    private final ViewPager pager;
    private final LinearLayout indicador;
    private ViewListener viewListener;
    private ImageClickListener imageClickListener;
    private int pageCount;
    private int fillColor = Color.WHITE;
    /**
     * The dot outline is always grey here with no setter, whereas the library's CarouselView lets
     * the stroke colour be set.
     */
    private final int strokeColor = Color.GRAY;

    public CarouselView(Context context) {
        this(context, null);
    }

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicador = new LinearLayout(context);
        indicador.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = dp(8);
        addView(indicador, lp);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pintarIndicador();
            }
        });
        pager.setAdapter(new Paginas());
    }

    public void setViewListener(ViewListener viewListener) {
        this.viewListener = viewListener;
        recargar();
    }

    public void setImageClickListener(ImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        recargar();
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
        pintarIndicador();
    }

    public int getCurrentItem() {
        return pager.getCurrentItem();
    }

    public void setCurrentItem(int item) {
        pager.setCurrentItem(item);
    }

    private void recargar() {
        pager.setAdapter(new Paginas());
        indicador.removeAllViews();
        int n = viewListener == null ? 0 : pageCount;
        for (int i = 0; i < n && n > 1; i++) {
            View punto = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(8), dp(8));
            lp.setMargins(dp(3), 0, dp(3), 0);
            indicador.addView(punto, lp);
        }
        pintarIndicador();
    }

    private void pintarIndicador() {
        for (int i = 0; i < indicador.getChildCount(); i++) {
            GradientDrawable circulo = new GradientDrawable();
            circulo.setShape(GradientDrawable.OVAL);
            circulo.setStroke(dp(1), strokeColor);
            circulo.setColor(i == pager.getCurrentItem() ? fillColor : Color.TRANSPARENT);
            indicador.getChildAt(i).setBackground(circulo);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private class Paginas extends PagerAdapter {
        @Override
        public int getCount() {
            return viewListener == null ? 0 : pageCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View pagina = viewListener.setViewForPosition(position);
            pagina.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (imageClickListener != null) {
                        imageClickListener.onClick(position);
                    }
                }
            });
            container.addView(pagina);
            return pagina;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
