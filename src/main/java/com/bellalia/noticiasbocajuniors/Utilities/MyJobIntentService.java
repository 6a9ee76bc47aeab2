/*
 * Queues an intent as job 1000 through JobIntentService; when the job runs, onHandleWork logs it
 * and passes the same intent on to startService.
 */
package com.bellalia.noticiasbocajuniors.Utilities;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;
import android.util.Log;

public class MyJobIntentService extends JobIntentService {
    static final int JOB_ID = 1000;

    static void enqueueWork(Context context, Intent work) {
        Log.i("MyIntentService", "Executing work: " + work);
        enqueueWork(context, MyJobIntentService.class, JOB_ID, work);
    }

    @Override
    public void onHandleWork(Intent intent) {
        Log.i("MyIntentService", "Executing work: " + intent);
        startService(intent);
    }

}
