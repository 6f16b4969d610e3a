// Stand-in for Play services' com.google.android.gms.tasks.OnSuccessListener (ML Kit's result API; not served).
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
