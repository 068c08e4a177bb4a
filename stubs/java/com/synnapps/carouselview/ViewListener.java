// Replacement for the carousel view library (not served by the registries reached here): the view
// that a carousel shows at a page.
package com.synnapps.carouselview;

import android.view.View;

public interface ViewListener {
    View setViewForPosition(int position);
}
