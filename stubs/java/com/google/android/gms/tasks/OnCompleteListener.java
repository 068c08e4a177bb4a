// Stand-in for the sign-in services' task listener (Google Play services can't be had here).
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
