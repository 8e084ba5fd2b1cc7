/*
 * Sends the server a closing "deactive" report for the current listening span. schedule() copies
 * MainActivity's static fields into the job's extras and hands the job to JobScheduler, which runs
 * it once any network is available. onStartJob posts those extras, plus "action", to USER_TIME_URL
 * through Volley and returns true, which keeps the job open until a listener calls jobFinished; an
 * error asks for the job to be rescheduled.
 */
package com.belnolix.allpunjabiradiopro.Service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belnolix.allpunjabiradiopro.Activity.MainActivity;
import com.belnolix.allpunjabiradiopro.Utils.Constant;

import java.util.HashMap;
import java.util.Map;

/**
 * A one-off job that closes the user's listening span on the server ("deactive") once the app
 * closes or the user logs out, with the fields MainActivity's CallApiTime sends.
 */
public class TestJobService extends JobService {
    /**
     * The id is fixed, so scheduling again while a job is pending replaces that job. At most one
     * closing report waits at a time.
     */
    private static final int JOB_ID = 1;
    private static final String[] FIELDS = {"device_id", "user_id", "timezone_set", "datetime"};
    private RequestQueue requestQueue;

    public static void schedule(Context context) {
        // The values are taken now: the sign-in may be cleared before the job runs.
        String[] values = {MainActivity.android_id, MainActivity.uid, MainActivity.timezone, MainActivity.time};
        PersistableBundle extras = new PersistableBundle();
        for (int i = 0; i < FIELDS.length; i++) {
            // A field that was never set is stored and sent as an empty string.
            extras.putString(FIELDS[i], values[i] == null ? "" : values[i]);
        }
        JobInfo job = new JobInfo.Builder(JOB_ID, new ComponentName(context, TestJobService.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setExtras(extras)
                .build();
        ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).schedule(job);
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        // The extras are captured here because getParams runs later, when Volley builds the body.
        final PersistableBundle extras = params.getExtras();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.USER_TIME_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // false marks the job as done, with no retry.
                        jobFinished(params, false);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // true asks JobScheduler to run the job again later with its backoff.
                jobFinished(params, true);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> fields = new HashMap<>();
                fields.put("action", "deactive");
                for (String field : FIELDS) {
                    fields.put(field, extras.getString(field));
                }
                return fields;
            }
        };
        // Each run creates its own queue, which onDestroy stops.
        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
        // Returning true means the work goes on after this method returns, until jobFinished is
        // called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // If the system stops the job before the server answers, for example when the network is
        // lost, true asks for the job to run again.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }
}
