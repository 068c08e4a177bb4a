/*
 * Callback that a list adapter calls with the clicked RecyclerView, the item's view and its
 * position.
 */
package com.dortetra.postobonDos.Postobon;

import android.view.View;

public interface OnItemClickListenerRecyclerView {
    void onItemClickRecyclerView(View v, View itemView, int position);
}
