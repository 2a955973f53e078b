// Stand-in: push (Firebase job dispatcher) is not rebuilt.
package com.torbedor.iReader.fcm;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the Firebase job dispatcher service: push is not rebuilt, so no job is scheduled
 * and a started job ends at once.
 */
public class FcmJobService extends JobService {
    public static void scheduleJob(Context context, String tag, Bundle extras) {
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
