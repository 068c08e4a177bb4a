// Replacement for the carousel view library (not served by the registries reached here): a tap on a
// carousel page.
package com.synnapps.carouselview;

public interface ImageClickListener {
    void onClick(int position);
}
