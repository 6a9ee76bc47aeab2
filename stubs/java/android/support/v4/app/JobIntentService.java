// Stand-in for the Android support library's android.support.v4.app.JobIntentService (not served by
// any registry here): enqueueWork starts the service with the work, as the library did before
// Android O; each start's work runs through onHandleWork on one background thread shared by
// these services, one piece of work at a time, and the service stops itself after it.
package android.support.v4.app;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class JobIntentService extends Service {

    private static final ExecutorService sWorker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "JobIntentService");
        thread.setDaemon(true);
        return thread;
    });

    /** The job id is not used: the work goes to the service as a start. */
    public static void enqueueWork(Context context, Class<?> cls, int jobId, Intent work) {
        // Unlike the library before O, no wake lock is held while work runs.
        context.startService(new Intent(work).setComponent(new ComponentName(context, cls)));
    }

    protected abstract void onHandleWork(Intent intent);

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        sWorker.execute(() -> {
            onHandleWork(intent);
            stopSelf(startId);
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
