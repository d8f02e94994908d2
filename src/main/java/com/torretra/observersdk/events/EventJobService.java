package com.torretra.observersdk.events;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;
import android.util.Log;

import com.torretra.observersdk.data.Settings;

import java.util.ArrayList;

public class EventJobService extends JobService {
    public static final int SCAN_JOB_ID = 182;
    public static final int SINGLE_SCAN_JOB_ID = 183;

    private EventService eventService;

    public static ArrayList<String> friendsAdids;

    @Override
    public boolean onStartJob(JobParameters params) {
        boolean singleScan = true;
        boolean findFriends = false;
        try {
            // A job with no extras reads 0 for both keys: periodic scan, event updates.
            singleScan = (Integer.valueOf(params.getExtras().getInt("singleScan")) != 0);
            if (Integer.valueOf(params.getExtras().getInt("findFriends")) == 1) {
                findFriends = true;
                Log.d("wr-sdk-debug", "Find friends job triggered.");
                initFindFriends();
            } else {
                // default to fetching for update info
                Log.d("wr-sdk-debug", "Event updates job triggered.");
                initEventUpdates();
            }
        } catch (Throwable e) {
            Log.i("wr-sdk-debug", "Can't start event updates: ", e);
        }
        // Both the find-friends job and the single-scan job run only once.
        if (findFriends == false && singleScan == false) { // only the periodic job reschedules itself
            scheduleJob(getApplicationContext());
        }
        // Returning true keeps the job open, but jobFinished is never called here, so the job ends
        // only when the system stops it.
        return true;
    }

    public static void scheduleJob(Context context) {

        Settings settings = Settings.buildFromSharedPreferences(context.getApplicationContext());
        Log.d("wr-sdk-debug", "Creating job with min latency of [" + settings.eventSleepingPeriod + "] minutes & max latency of [" + (settings.eventSleepingPeriod + 30) + "] minutes");

        // Minutes to milliseconds: a period of 15 gives a delay of 900000 ms and a deadline of
        // 2700000 ms.
        scheduleJob(context, settings.eventSleepingPeriod * 60000, (settings.eventSleepingPeriod + 30) * 60000, 0, 0, SCAN_JOB_ID);
    }

    private void initEventUpdates() {
        try {
            if (this.eventService == null) {
                this.eventService = (new EventService(getApplicationContext()));
            }

            eventService.getLocationStatus();
        } catch (RuntimeException e) {
        }

    }

    private void initFindFriends() {
        try {
            if (this.eventService == null) {
                // Built from the service itself here, not from the application context as in
                // initEventUpdates.
                this.eventService = (new EventService(this));
            }
            // Copies the static list into eventService, so findFriends(...) must set it before the
            // job runs.
            eventService.adids = friendsAdids;
            eventService.findFriends();

        } catch (RuntimeException e) {
        }
    }


    public static void startEventUpdates(Context context) {
        // Cancelling first means the same job id is never queued twice.
        stopUpdates(context);
        scheduleInitialJob(context);
    }

    public static void getEventUpdate(Context context) {
        Log.d("wr-sdk-debug", "event updates initialized");
        // Runs after about 10 ms and no later than 20 s; the shared single-scan id replaces any
        // pending find-friends job.
        scheduleJob(context, 10, 20000, 0, 1, SINGLE_SCAN_JOB_ID);
    }

    public static void scheduleInitialJob(Context context) {
        Log.d("wr-sdk-debug", "event updates initialized");
        scheduleJob(context, 10, 20000, 0, 0, SCAN_JOB_ID);
    }

    public static void stopUpdates(Context context) {
        Log.d("wr-sdk-debug", "Stopping Observer Job Service");
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        try {
            // Cancels only the periodic job; pending single-scan and find-friends jobs still run.
            jobScheduler.cancel(SCAN_JOB_ID);
        } catch (NullPointerException e) {
            Log.d("wr-sdk-debug", "Did stop event scans because they were not running");
        }

    }

    public static void findFriends(ArrayList<String> adids, Context context) {
        Log.d("wr-sdk-debug", "find friends job initialized");
        // This sets EventService.adids, not friendsAdids, which onStartJob copies into the
        // service, so friendsAdids stays as it was.
        EventService.adids = adids;
        scheduleJob(context, 10, 20000, 1, 1, SINGLE_SCAN_JOB_ID);
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.d("wr-sdk-debug", "ObserverJobService onStopJob called");
        return true;
    }

    private static void scheduleJob(Context context, long minLatency, long deadline, int findFriends, int singleScan, int jobId) {
        ComponentName mServiceComponent = new ComponentName(context, EventJobService.class);
        JobInfo.Builder builder = new JobInfo.Builder(jobId, mServiceComponent);
        // A persisted job survives reboot, which needs the RECEIVE_BOOT_COMPLETED permission.
        builder.setPersisted(true);
        builder.setMinimumLatency(minLatency); //Wait at least this time before executing the job
        builder.setOverrideDeadline(deadline); //Or execute the job after that time has passed
        PersistableBundle bundle = new PersistableBundle();
        bundle.putInt("findFriends", findFriends);
        bundle.putInt("singleScan", singleScan);
        builder.setExtras(bundle);

        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Scheduling with an existing id replaces that pending job.
        jobScheduler.schedule(builder.build());
    }
}
