package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.app.job.JobService;

/**
 * Compile stand-in for the datatransport job service (not served): the type and its static A,
 * named by async.DispatchTask case 1, which nothing in the app reaches.
 */
public abstract class JobInfoSchedulerService extends JobService {
    public static int A;
}
