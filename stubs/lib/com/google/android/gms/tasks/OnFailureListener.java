// Stand-in for Play services' com.google.android.gms.tasks.OnFailureListener (ML Kit's result API; not served).
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
