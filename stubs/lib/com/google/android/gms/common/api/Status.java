package com.google.android.gms.common.api;

import android.app.PendingIntent;

/**
 * Compile stand-in for Play services' Status (not served): only the fields that
 * app.device.StatusResults reads, statusCode as A and the resolution PendingIntent as C.
 */
public final class Status {
    public final int A;
    public final PendingIntent C;

    public Status(int statusCode, PendingIntent resolution) {
        this.A = statusCode;
        this.C = resolution;
    }
}
