package com.google.android.gms.common.api;

import android.app.PendingIntent;

/**
 * Compile stand-in for Play services' Status (not served): only what
 * app.device.StatusResults reads, the status code and the resolution PendingIntent.
 */
public final class Status {
    private final int statusCode;
    private final PendingIntent resolution;

    public Status(int statusCode, PendingIntent resolution) {
        this.statusCode = statusCode;
        this.resolution = resolution;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public PendingIntent getResolution() {
        return resolution;
    }
}
