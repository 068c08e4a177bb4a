// Stand-in for the sign-in services' task factory (Google Play services can't be had here):
// completed tasks for the other stand-ins to hand back.
package com.google.android.gms.tasks;

public final class Tasks {

    private Tasks() {
    }

    public static <T> Task<T> forResult(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> forException(Exception e) {
        return new Task<>(null, e);
    }
}
