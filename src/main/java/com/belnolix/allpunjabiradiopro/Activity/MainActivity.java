/*
 * Runs the radio app's main screen. Bottom tabs swap fragments, and a sliding panel holds the
 * current station's play/pause, next/previous, share, favourite, volume and record controls.
 * SetList is the entry point: it stores the station list and index, starts ExoService and the
 * notification service on that station's URL, starts watching stream metadata, and reports
 * listening to a server through Volley and a per-minute Timer. State is shared through public
 * static fields and Constant flags such as playpause_mess and isrecording, which the buttons, four
 * broadcast receivers and the recording task all read and write. SetList must run before play,
 * Next_song, Previous_song or the favourite button, since they read url and list.get(position).
 */
package com.belnolix.allpunjabiradiopro.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.belnolix.allpunjabiradiopro.Adapter.Player_adapter;
import com.belnolix.allpunjabiradiopro.Fragments.FavoriteFragment;
import com.belnolix.allpunjabiradiopro.Fragments.HomeFragment;
import com.belnolix.allpunjabiradiopro.Fragments.MoreFragment;
import com.belnolix.allpunjabiradiopro.Fragments.ProfileFragment;
import com.belnolix.allpunjabiradiopro.Fragments.RecordingFragment;
import com.belnolix.allpunjabiradiopro.R;
import com.belnolix.allpunjabiradiopro.Service.ExoService;
import com.belnolix.allpunjabiradiopro.Service.Notification_Serviceplay;
import com.belnolix.allpunjabiradiopro.Service.TestJobService;
import com.belnolix.allpunjabiradiopro.Utils.Constant;
import com.belnolix.allpunjabiradiopro.Utils.FavouritePreference;
import com.belnolix.allpunjabiradiopro.Utils.ItemRadio;
import com.belnolix.allpunjabiradiopro.Utils.amr.AudiostreamMetadataManager;
import com.belnolix.allpunjabiradiopro.Utils.amr.OnNewMetadataListener;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {


    /**
     * Static, so these are shared by every instance and reachable without a reference to the
     * activity. Each onCreate reassigns the views from the layout it has just inflated.
     */
    public static SlidingUpPanelLayout slidingUpPanelLayout;
    public static ImageView iv_playpause, iv_playpause_small, iv_Record, iv_Record_stop, Next, Favorites, Previous, iv_uparrow, Share, Banner_image;
    public static TextView tv_title_small;
    public static TextView Station_Name, ARTIST_NAME;
    public static SeekBar seekBar;
    /**
     * Read once in onCreate from Settings.Secure and sent as device_id with every CallApiTime
     * request.
     */
    public static String android_id = "";
    /**
     * uid, image and check come from the "logincheck" preferences in both onCreate and onResume. A
     * non-empty uid is what lets the per-minute listening timer start.
     */
    public static String uid = "";
    public static String image = "";
    /**
     * Compared case-insensitively with "true" to choose between ProfileFragment and LoginActivity.
     * The empty default counts as logged out.
     */
    public static String check = "";
    /**
     * Set to 1 when the panel is fully open (offset exactly 1.0) and to 0 when fully closed
     * (offset exactly 0.0). Offsets in between leave it unchanged. onBackPressed, slideDown and
     * SetList branch on it.
     */
    public static int SLIDER_VALUE;
    /**
     * Filled by CreatePath as the external storage directory plus "/" and the app name. RecordTask
     * writes its files into this directory.
     */
    public static String path = "";
    /**
     * Formatted once in onCreate. Every report, including each timer run, sends this same value.
     */
    public static String time = "";
    public static String timezone;
    /**
     * Holds the last metadata title after URLs and the "StreamUrl=" marker are stripped. It is
     * reset to "" at the start of each metadata callback.
     */
    public static String title = "";
    BottomNavigationView navigation;
    Cross_Receiver crossReceiver;
    PlayPauseReceiver playPauseReceiver;
    NextReceiver nextReceiver;
    PreviousReceiver previousReceiver;
    RecyclerView recyclerView;
    FrameLayout fragment_container;
    SharedPreferences.Editor edit;
    private AudioManager audioManager;
    /**
     * The list SetList last received and the index into it. Next_song and Previous_song step the
     * index, and the favourite button, RecordTask and the receivers read both.
     */
    private ArrayList<ItemRadio> list = new ArrayList<>();
    int position;
    /**
     * Stream URL of the current station, set in SetList. play() uses its ending to choose between
     * resuming the player and restarting it.
     */
    String url;
    /**
     * Both streams are opened by RecordTask on a background thread. They are closed either by the
     * stop button on the UI thread or by the task's finally block, whichever runs first.
     */
    FileOutputStream fileOutputStream;
    InputStream inputStream;
    RequestQueue requestQueue;
    /**
     * Holds at most the timer started last. stopListeningTimer cancels it but keeps the reference,
     * and a cancelled Timer cannot be rescheduled, so a new Timer is built each time reporting
     * starts.
     */
    Timer listeningTimer;

    /**
     * Passed to requestPermissions in checkPer and matched in onRequestPermissionsResult.
     */
    final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 102;

    /**
     * Each tab replaces whatever is in R.id.frame with a new fragment instance, hides the overlay
     * container used by CreateFragment, and collapses the panel if it is open. Returning true lets
     * the tab show as selected, including the profile tab when it opens LoginActivity instead.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    HomeFragment fragment = new HomeFragment();
                    getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commit();
                    SetFrameVisible(false);
                    slideDown();
                    return true;
                case R.id.navigation_dashboard:
                    FavoriteFragment favorite = new FavoriteFragment();
                    getSupportFragmentManager().beginTransaction().replace(R.id.frame, favorite).commit();
                    SetFrameVisible(false);
                    slideDown();
                    return true;
                case R.id.navigation_record:
                    RecordingFragment recording = new RecordingFragment();
                    getSupportFragmentManager().beginTransaction().replace(R.id.frame, recording).commit();
                    SetFrameVisible(false);
                    slideDown();
                    return true;
                case R.id.navigation_notifications:
                    // Only a stored "true" in any letter case opens the profile. Otherwise the
                    // login screen starts and the frame is left as it was.
                    if (check.equalsIgnoreCase("true")) {
                        ProfileFragment profile = new ProfileFragment();
                        getSupportFragmentManager().beginTransaction().replace(R.id.frame, profile).commit();
                        SetFrameVisible(false);
                        slideDown();
                    } else {
                        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    }
                    return true;

                case R.id.navigation_search:
                    MoreFragment more = new MoreFragment();
                    getSupportFragmentManager().beginTransaction().replace(R.id.frame, more).commit();
                    SetFrameVisible(false);
                    slideDown();
                    return true;


            }
            // Unknown item ids return false, so the selection does not move.
            return false;
        }
    };

    @SuppressLint("HardwareIds")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // Created before any code path can reach CallApiTime. onDestroy stops this queue.
        requestQueue = Volley.newRequestQueue(MainActivity.this);

        navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // Runs after the listener is attached. It only changes how items are laid out, not which
        // one is selected.
        BottomNavigationViewHelper.disableShiftMode(navigation);

        slidingUpPanelLayout = findViewById(R.id.sliding_layout);
        // Starts hidden. slideDown and onBackPressed move it to COLLAPSED only when SLIDER_VALUE
        // is 1.
        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        fragment_container = findViewById(R.id.container);

        iv_uparrow = findViewById(R.id.iv_up_arrow);

        RelativeLayout rl = findViewById(R.id.relative);
        // Looked up inside the RelativeLayout, so only that subtree is searched for this id.
        iv_playpause = rl.findViewById(R.id.iv_playpause);
        iv_playpause_small = findViewById(R.id.iv_playpause_small);
        tv_title_small = findViewById(R.id.tv_title_small);

        Station_Name = findViewById(R.id.song_name);
        Banner_image = findViewById(R.id.albumart);

        Next = findViewById(R.id.next);
        Share = findViewById(R.id.share);
        Favorites = findViewById(R.id.favorite);
        Previous = findViewById(R.id.previous);
        ARTIST_NAME = findViewById(R.id.artist_name);
        seekBar = findViewById(R.id.seekBar);
        iv_Record = findViewById(R.id.iv_record_small);
        iv_Record_stop = findViewById(R.id.iv_record_stop);

        recyclerView = findViewById(R.id.list);

        // Both icons start as pause, which matches the playing state that SetList sets when a
        // station is chosen.
        iv_playpause_small.setImageResource(R.drawable.ic_pause_button_white);
        iv_playpause.setImageResource(R.drawable.ic_pause_button);

        // volumeset needs seekBar, so it must come after the lookup above. It also runs before the
        // seek listener is attached, so its setProgress does not change the volume.
        volumeset();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        android_id = Settings.Secure.getString(MainActivity.this.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // Re-read in onResume as well, so a login completed in LoginActivity is seen on return.
        uid = getSharedPreferences("logincheck", 0).getString("uid", "");
        image = getSharedPreferences("logincheck", 0).getString("photo", "");
        check = getSharedPreferences("logincheck", 0).getString("login", "");

        TimeZone tzone = TimeZone.getDefault();
        Calendar ctime = Calendar.getInstance(tzone);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Uses the pattern "yyyy-MM-dd HH:mm:ss" in the device's default zone. The zone id is kept
        // separately in timezone.
        time = sdf.format(new Date(ctime.getTimeInMillis()));
        timezone = tzone.getID();

        System.out.println("Time   " + time + " Timezon id :: " + tzone.getID());

        // CreatePath runs right after the permission prompt is shown, before the user answers, and
        // ignores the result of mkdirs. RecordTask creates the directory again with mkdir if it is
        // still missing.
        checkPer();
        CreatePath();

        crossReceiver = new Cross_Receiver();
        // All four receivers are registered on this activity and unregistered in onDestroy. They
        // route notification actions to the same methods the on-screen buttons use.
        registerReceiver(crossReceiver, new IntentFilter(Constant.RECEIVER_NOTI_CROSS));

        playPauseReceiver = new PlayPauseReceiver();
        registerReceiver(playPauseReceiver, new IntentFilter(Constant.RECIEVER_NOTI_PLAYPAUSE1));

        nextReceiver = new NextReceiver();
        registerReceiver(nextReceiver, new IntentFilter(Constant.RECIEVER_NOTI_FORWARD1));

        previousReceiver = new PreviousReceiver();
        registerReceiver(previousReceiver, new IntentFilter(Constant.RECEIVER_NOTI_PREVIOUS1));

        iv_Record.setOnClickListener(new RecordClickListener());

        // Pressing stop ends a recording that RecordClickListener started. The record button is
        // shown again at once, before the streams are closed.
        iv_Record_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    iv_Record.setVisibility(View.VISIBLE);
                    iv_Record_stop.setVisibility(View.INVISIBLE);
                    Constant.isrecording = false;
                    // Clearing the flag ends RecordTask at its next read, and closing the streams
                    // ends a read that is blocked. Any exception here is swallowed, including
                    // when RecordTask has not opened its streams yet and they are null.
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    inputStream.close();

                    Toast.makeText(MainActivity.this.getApplicationContext(), "Recording Done", Toast.LENGTH_LONG).show();
                } catch (Exception e) {

                }
            }
        });

        // Sets the music stream volume to the progress index, whether it came from a drag or from
        // setProgress in onKeyDown. Flag 0 shows no system volume UI.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        // The home tab's fragment is placed first, to match the tab that the bottom bar shows as
        // selected.
        HomeFragment fragment = new HomeFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commit();


        // The large and small buttons toggle through the same play(), so the icons and flag stay
        // in step.
        iv_playpause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                play();
            }
        });

        iv_playpause_small.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                play();
            }
        });


        Next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Next_song();
            }
        });

        Previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Previous_song();
            }
        });

        Share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Share();
            }
        });

        // Toggles the current station in the favourites store and mirrors the result in the
        // button's selected state. It needs SetList to have stored a list containing position.
        Favorites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FavouritePreference.getInstance(MainActivity.this).isFavorite(list.get(position))) {
                    FavouritePreference.getInstance(MainActivity.this).removeFavourite(MainActivity.this, list.get(position));
                    Favorites.setSelected(false);
                } else {
                    FavouritePreference.getInstance(MainActivity.this).addToFavourite(MainActivity.this, list.get(position));
                    Favorites.setSelected(true);
                }
            }
        });


        // Reacts only at the two end offsets. At 0.0 the arrow is replaced by a circle-cropped
        // copy of the station image in Constant.IMAGE, and at 1.0 it becomes a down arrow with
        // Share shown.
        slidingUpPanelLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                Log.i("offset", "onPanelSlide, offset " + slideOffset);
                if (slideOffset == 1.0) {
                    Share.setVisibility(View.VISIBLE);
                    iv_playpause_small.setVisibility(View.GONE);
                    iv_uparrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
                    SLIDER_VALUE = 1;
                }
                if (slideOffset == 0.0) {
                    Glide.with(getApplicationContext()).
                            load(Constant.IMAGE).apply(RequestOptions.circleCropTransform().placeholder(R.drawable.appicon))
                            .into(iv_uparrow);
                    Share.setVisibility(View.GONE);
                    iv_uparrow.setVisibility(View.VISIBLE);
                    iv_playpause_small.setVisibility(View.VISIBLE);
                    SLIDER_VALUE = 0;
                }
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {

            }
        });


    }

    /**
     * Posts the values as form fields to USER_TIME_URL, on the activity's request queue. A
     * non-JSON reply is caught and printed, and a network error is only logged.
     */
    private void CallApiTime(final String active, final String android_id, final String time, final String timezone) {

        // The android_id parameter shadows the static field of the same name. getParams reads uid
        // from the static field rather than from a parameter.
        Log.e("DeviceId", android_id);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.USER_TIME_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Apidatapppppp", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The parsed status is not kept, and nothing in this listener reacts
                            // to it.
                            Integer.parseInt(jsonObject.getString("status"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Apidata", "nuuuuuu");
            }

        }) {
            // Volley calls this when it builds the request body, so uid is read at send time
            // rather than when the request is queued.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("action", active);
                params.put("device_id", android_id);
                params.put("user_id", uid);
                params.put("timezone_set", timezone);
                params.put("datetime", time);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();
        uid = getSharedPreferences("logincheck", 0).getString("uid", "");
        image = getSharedPreferences("logincheck", 0).getString("photo", "");
        check = getSharedPreferences("logincheck", 0).getString("login", "");
    }

    /**
     * Runs on the Timer's own thread and queues a "deactive" report followed by an "active" one.
     * For example, playback that starts at minute 0 is reported again at minutes 1, 2, 3 and so on
     * until the timer is cancelled.
     */
    private class ListeningReportTask extends TimerTask {
        public void run() {
            CallApiTime("deactive", android_id, time, timezone);
            CallApiTime("active", android_id, time, timezone);
        }
    }

    /**
     * Calling this more than once, or before any timer exists, has no effect.
     */
    private void stopListeningTimer() {
        if (listeningTimer != null) {
            listeningTimer.cancel();
        }
    }

    /**
     * Sizes the seek bar to the music stream's range and moves it to the current level. If a call
     * throws, the trace is printed and audioManager may still be null.
     */
    private void volumeset() {
        try {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            seekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            seekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * mkdirs also creates any missing parent directories. An existing directory is left untouched.
     */
    public void CreatePath() {
        path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name);
        File mypath = new File(path);
        if (!mypath.isDirectory()) {
            mypath.mkdirs();
        }
    }

    /**
     * The message combines Constant.Station_name, the app name and a store link built from this
     * package's name. The system chooser lets the user pick the target app.
     */
    private void Share() {
        String link = "https://play.google.com/store/apps/details?id=" + getPackageName();
        String share = "I am listening to " + Constant.Station_name + " on " + getString(R.string.app_name) + " app. Download the";
        String app = " app from: " + link;
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, share + app);
        startActivity(Intent.createChooser(sendIntent, "Share via"));
    }

    /**
     * Shows the favourite button as selected exactly when the store already holds the station at
     * position.
     */
    private void checkStationIsFav() {
        if (FavouritePreference.getInstance(this).isFavorite(list.get(position))) {
            Favorites.setSelected(true);
        } else {
            Favorites.setSelected(false);
        }
    }

    /**
     * Both volume keys are consumed (return true), so the system does not change the volume
     * itself. Each press moves the seek bar one step, and its listener sets the volume. For
     * example, progress 7 becomes 8 on volume up, and then setStreamVolume(…, 8, 0) runs. At 15 up
     * does nothing, at 0 down does nothing, and setProgress also clamps to the bar's max.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            int index = seekBar.getProgress();
            if (index == 15) {
            } else {
                seekBar.setProgress(index + 1);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            int index = seekBar.getProgress();
            if (index == 0) {
            } else {
                seekBar.setProgress(index - 1);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Passes every key release to the default handling unchanged.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        return super.onKeyUp(keyCode, event);
    }


    /**
     * The names and favourite state are set for the new index, and then SetList restarts playback
     * and recomputes both buttons' enabled state. Banner_image is cleared after SetList has asked
     * Glide for the new image.
     */
    @SuppressLint("NewApi")
    public void Next_song() {
        // position is advanced before use, so callers keep it below list.size() - 1. The Next
        // button is disabled on the last station, and NextReceiver checks the same bound.
        position = position + 1;
        Station_Name.setText(list.get(position).getRadioName());
        tv_title_small.setText(list.get(position).getRadioName());
        checkStationIsFav();
        SetList(list, position);
        if (position == list.size() - 1) {
            Next.setEnabled(false);
        }
        Banner_image.setImageDrawable(null);
        Previous.setEnabled(true);
    }

    /**
     * Constant.IMAGE is assigned again after SetList, which has already set it to the same
     * station's image.
     */
    @SuppressLint("NewApi")
    public void Previous_song() {
        // The same rule applies in reverse: callers keep position above 0. Previous is disabled at
        // index 0, and PreviousReceiver checks it.
        position = position - 1;
        Station_Name.setText(list.get(position).getRadioName());
        tv_title_small.setText(list.get(position).getRadioName());
        checkStationIsFav();
        SetList(list, position);
        if (position == 0) {
            Previous.setEnabled(false);
        }
        Constant.IMAGE = list.get(position).getRadioImageUrl();
        Next.setEnabled(true);
    }

    /**
     * Toggles on Constant.playpause_mess. The pause branch pauses the ExoService instance, reports
     * "deactive", cancels the timer and refreshes the notification. The play branch restores the
     * pause icons and reports "active".
     */
    public void play() {
        if (Constant.playpause_mess) {
            iv_playpause_small.setImageResource(R.drawable.ic_play_button_white);
            iv_playpause.setImageResource(R.drawable.ic_play_button);
            Constant.playpause_mess = false;

            ExoService.getInstance().pause();

            // In this class, every place that sets the flag to false also cancels the timer. The
            // play branch below can therefore start a new timer without stopping one first.
            CallApiTime("deactive", android_id, time, timezone);
            stopListeningTimer();

            Intent intent = new Intent(this, Notification_Serviceplay.class);
            intent.setAction(Constant.ACTION_PLAY_STICKING);
            startService(intent);

        } else {
            iv_playpause_small.setImageResource(R.drawable.ic_pause_button_white);
            iv_playpause.setImageResource(R.drawable.ic_pause_button);
            Constant.playpause_mess = true;

            // A URL ending in "mp3" (for example ".../live.mp3") resumes the existing player
            // instance. Any other ending, such as ".../live" or ".../stream.aac", restarts
            // playback through the service intent.
            if (url.endsWith("mp3")) {
                ExoService.getInstance().start();
            } else {
                Intent i = new Intent(this, ExoService.class);
                i.setAction(Constant.ACTION_PLAY_STICKING);
                startService(i);
            }


            CallApiTime("active", android_id, time, timezone);
            if (!uid.equalsIgnoreCase("")) {
                listeningTimer = new Timer();
                // The first report comes 60 000 ms after resuming, then one every 60 000 ms. This
                // happens only when a user id is stored.
                listeningTimer.scheduleAtFixedRate(new ListeningReportTask(), 1000 * 60, 1000 * 60);
            }

            Intent intent = new Intent(this, Notification_Serviceplay.class);
            intent.setAction(Constant.ACTION_PLAY_STICKING);
            startService(intent);

        }
    }

    /**
     * When list is null, all station setup is skipped, but a new adapter is still built with that
     * null list and the old position.
     */
    public void SetList(ArrayList<ItemRadio> list, int position) {

        if (list != null) {
            this.list = list;
            this.position = position;
            // Next and Previous stop at the ends of the list they step through.
            Previous.setEnabled(position > 0);
            Next.setEnabled(position < list.size() - 1);
            url = list.get(position).getRadioUrl();
            Log.e("url==", url);
            ExoService.initialize(getApplicationContext(), url);
            // The flag is set before the service starts, so the icons below and the timer
            // condition at the end both see the playing state.
            Constant.playpause_mess = true;
            Intent i = new Intent(getApplicationContext(), ExoService.class);
            i.setAction(Constant.ACTION_PLAY_STICKING);
            startService(i);

            // Constant.track_id and Constant.IMAGE are set from the new station before the
            // metadata and image loads that use them.
            Constant.track_id = list.get(position).getRadioId();
            Constant.IMAGE = list.get(position).getRadioImageUrl();

            // Metadata watching is pointed at this station's URL on every station change.
            SetMetaData(url);
            Glide.with(this).
                    load(Constant.IMAGE).apply(RequestOptions.centerCropTransform().placeholder(R.drawable.appicon))
                    .into(Banner_image);

            checkStationIsFav();
            // Restarting the notification service after the flags are set lets it show the station
            // as playing.
            Intent intent = new Intent(getApplicationContext(), Notification_Serviceplay.class);
            intent.setAction(Constant.ACTION_PLAY_STICKING);
            startService(intent);

            Constant.Station_name = list.get(position).getRadioName();
            iv_playpause_small.setImageResource(R.drawable.ic_pause_button_white);
            iv_playpause.setImageResource(R.drawable.ic_pause_button);

            tv_title_small.setText(list.get(position).getRadioName());
            Station_Name.setText(list.get(position).getRadioName());// set Name of actual Radio
            // Every station change sends an "active" report, even when the previous station's
            // timer is still running. That timer is cancelled on the next line.
            CallApiTime("active", android_id, time, timezone);

            // The per-minute report starts only for a signed-in user (non-empty uid) and when
            // playing. The first run comes after 60 000 ms, then every 60 000 ms. A station change
            // replaces the previous station's timer.
            stopListeningTimer();
            if (!uid.equalsIgnoreCase("") && (Constant.playpause_mess)) {
                listeningTimer = new Timer();
                listeningTimer.scheduleAtFixedRate(new ListeningReportTask(), 1000 * 60, 1000 * 60);
            }
            // Matches the arrow to the panel's current end state, because onPanelSlide only
            // updates it while the panel is moving.
            if (SLIDER_VALUE == 1) {
                iv_uparrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
            } else if (SLIDER_VALUE == 0) {
                Glide.with(this).
                        load(list.get(position).getRadioImageUrl()).apply(RequestOptions.circleCropTransform().placeholder(R.drawable.appicon))
                        .into(iv_uparrow);
            }

        }

        // Each call replaces the adapter with a new one that knows the current position.
        Player_adapter radio_adapter = new Player_adapter(this, list, position);
        radio_adapter.notifyDataSetChanged();
        recyclerView.setAdapter(radio_adapter);

    }


    /**
     * Starts metadata watching on the stream URL. Each new title is cleaned, shown as the artist
     * line and pushed to the notification service.
     */
    private void SetMetaData(String data) {
        Uri uri = Uri.parse(data);
        OnNewMetadataListener srmListener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(@NonNull String streamUrl, String songTitle) {
                Constant.Artist_Name = "";
                title = "";
                Log.d("title2", songTitle);

                if (songTitle.contains("http")) {
                    title = songTitle.replaceAll("https?://\\S+\\s?", "");
                    Log.d("title", title);
                    if (title.contains("StreamUrl=")) {
                        title = title.replace("StreamUrl=", "");
                        Log.d("title1", title);
                    }
                } else if (songTitle.contains("StreamUrl=")) {
                    title = songTitle.replace("StreamUrl=", "");
                } else {
                    title = songTitle;
                }
                // The title is stored even while paused, but the artist line and notification are
                // updated only while playing.
                if (Constant.playpause_mess) {
                    if (title.contains("-")) {
                        // The parts around the first '-' are joined back with '-'. For example,
                        // "Singer - Track" gives "Singer " + "-" + " Track", which is "Singer -
                        // Track". A title with no '-' clears both the view and
                        // Constant.Artist_Name.
                        Constant.Artist_Name = title.substring(0, title.indexOf('-')) + "-" + title.substring(title.indexOf('-') + 1, title.length());
                        ARTIST_NAME.setText(Constant.Artist_Name);
                    } else {
                        ARTIST_NAME.setText("");
                        Constant.Artist_Name = "";
                    }
                    Intent intent = new Intent(getApplicationContext(), Notification_Serviceplay.class);
                    intent.setAction(Constant.ACTION_PLAY_STICKING);
                    startService(intent);

                }
            }

            @Override
            public void onNewHeaders(String streamUrl, List<String> headers1, List<String> headers2,
                                     List<String> headers3, List<String> headers4, List<String> headers5) {

            }
        };
        // A new listener is attached on every call, tied to the URI parsed above, and then start
        // is called.
        AudiostreamMetadataManager.getInstance().setUri(uri).setOnNewMetadataListener(srmListener).start();

    }


    @SuppressLint("NewApi")
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The job is scheduled before the player and notification services are stopped.
        TestJobService.schedule(this);

        Intent stopPlayer = new Intent(getApplicationContext(), ExoService.class);
        stopPlayer.setAction(Constant.ACTION_PAUSE_STICKING);
        stopService(stopPlayer);

        Intent stopNotification = new Intent(getApplicationContext(), Notification_Serviceplay.class);
        stopNotification.setAction(Constant.ACTION_PAUSE_STICKING);
        stopService(stopNotification);

        // Clearing the flag here means a later play() takes the play branch, and RecordTask's loop
        // stops at its next check.
        Constant.playpause_mess = false;
        stopListeningTimer();
        requestQueue.stop();

        // Each receiver registered in onCreate is removed here. Leaving any of them registered
        // would leak the activity.
        unregisterReceiver(playPauseReceiver);
        unregisterReceiver(nextReceiver);
        unregisterReceiver(previousReceiver);
        unregisterReceiver(crossReceiver);
        clearNotification();

    }

    /**
     * Removes the notification whose id is held by Notification_Serviceplay, after its service has
     * been asked to stop.
     */
    public void clearNotification() {
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(Notification_Serviceplay.NOTIFICATION_ID);
    }


    /**
     * Hides the overlay container with GONE, so it takes no layout space and the frame below shows
     * through.
     */
    public void SetFrameVisible(boolean show) {
        if (show) {
            fragment_container.setVisibility(View.VISIBLE);
        } else {
            fragment_container.setVisibility(View.GONE);
        }
    }

    /**
     * Back first collapses an open panel, then pops an overlay fragment and hides the container.
     * Otherwise it sends the user to the home screen. In that last case the activity is not
     * finished, so onDestroy does not run and playback goes on.
     */
    @Override
    public void onBackPressed() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (SLIDER_VALUE == 1) {
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            SLIDER_VALUE = 0;
        } else if (count > 0) {
            SetFrameVisible(false);
            getSupportFragmentManager().popBackStack();
        } else {
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            startActivity(homeIntent);
        }
    }

    /**
     * The overlay fragment goes into R.id.container, above the tab frame, and is put on the back
     * stack, so Back removes it.
     */
    public void CreateFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        SetFrameVisible(true);
        transaction.add(R.id.container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Collapses the panel only when it is fully open. Tab changes call this so the new fragment is
     * visible.
     */
    public void slideDown() {
        if (SLIDER_VALUE == 1) {
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            SLIDER_VALUE = 0;
        }
    }

    /**
     * Asks only when WRITE_EXTERNAL_STORAGE is missing, and only on Android 6.0 or later. Older
     * versions grant it at install time. READ_PHONE_STATE is requested in the same prompt.
     */
    public void checkPer() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_PHONE_STATE},
                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE:
                // grantResults[0] is the answer for the first permission in the request,
                // READ_EXTERNAL_STORAGE. An empty array, which comes from a cancelled prompt,
                // counts as refused.
                boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (!granted) {
                    Toast.makeText(this, "Cannot use save feature without requested permission", Toast.LENGTH_SHORT).show();
                }
        }
    }

    /**
     * Turns off the bottom bar's shifting animation by setting the support library's private
     * "mShiftingMode" field through reflection. Each item is then reset to not shift, and its
     * checked state is applied again so it redraws. If the field is missing or cannot be written,
     * the error is logged and the bar keeps its default behaviour.
     */
    public static class BottomNavigationViewHelper {

        @SuppressLint("RestrictedApi")
        public static void disableShiftMode(BottomNavigationView view) {
            BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);
            try {
                Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
                shiftingMode.setAccessible(true);
                shiftingMode.setBoolean(menuView, false);
                shiftingMode.setAccessible(false);
                for (int i = 0; i < menuView.getChildCount(); i++) {
                    BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                    item.setShifting(false);
                    item.setChecked(item.getItemData().isChecked());
                }
            } catch (NoSuchFieldException e) {
                Log.e("BNVHelper", "Unable to get shift mode field", e);
            } catch (IllegalAccessException e) {
                Log.e("BNVHelper", "Unable to change value of shift mode", e);
            }
        }
    }

    /**
     * A play/pause press in the notification takes the same path as the on-screen buttons.
     */
    private class PlayPauseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            play();
        }
    }

    private class NextReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // Ignores the press on the last station. For example, with 5 stations, position 4 does
            // nothing and positions 0 to 3 advance.
            if (position != (list.size() - 1)) {
                Next_song();
            }

        }

    }

    private class PreviousReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // Ignores the press at index 0, so position never goes below zero.
            if (position != 0) {
                Previous_song();
            }
        }

    }

    public class Cross_Receiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("----cross Event-----");
            // Closes system dialogs such as the notification shade before both services are
            // stopped.
            Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.sendBroadcast(it);
            Intent stopPlayer = new Intent(getApplicationContext(), ExoService.class);
            stopPlayer.setAction(Constant.ACTION_PAUSE_STICKING);
            stopService(stopPlayer);

            Intent stopNotification = new Intent(getApplicationContext(), Notification_Serviceplay.class);
            stopNotification.setAction(Constant.ACTION_PAUSE_STICKING);
            stopService(stopNotification);

            // When the stop came during playback, the flag and icons switch to the paused state;
            // when paused, they stay as they are.
            if (Constant.playpause_mess) {
                Constant.playpause_mess = false;
                iv_playpause_small.setImageResource(R.drawable.ic_play_button_white);
                iv_playpause.setImageResource(R.drawable.ic_play_button);

            }
            // Reporting stops as well. No "deactive" report is sent from this path.
            stopListeningTimer();

        }
    }

    class RecordClickListener implements View.OnClickListener {

        @SuppressLint("StaticFieldLeak")
        @Override
        public void onClick(View view) {
            // Recording starts only while the flag says a station is playing. Otherwise a toast
            // asks the user to play first.
            if (Constant.playpause_mess) {
                Toast.makeText(MainActivity.this, "Recording started", Toast.LENGTH_SHORT).show();
                iv_Record.setVisibility(View.GONE);
                iv_Record_stop.setVisibility(View.VISIBLE);
                // The flag must be true before the task starts, because its copy loop checks it
                // before each read.
                Constant.isrecording = true;
                new RecordTask().execute();
            } else {

                Toast.makeText(MainActivity.this, "Play Music Track First", Toast.LENGTH_SHORT).show();
            }

        }

        /**
         * Opens its own connection to the current station's URL, separate from the player, and
         * copies the raw bytes into a file under path. It returns the file's path to
         * onPostExecute.
         */
        @SuppressLint("StaticFieldLeak")
        class RecordTask extends AsyncTask<Void, Void, StringBuilder> {


            @Override
            protected StringBuilder doInBackground(Void... voids) {
                String mPath = "";
                try {
                    File dir = new File(path);
                    if (!dir.exists()) {
                        dir.mkdir();
                    }
                    String folder = String.valueOf(dir);


                    Random r = new Random();
                    // suffix falls in 2048..3095 (2048 plus 0..1047). For example, Artist_Name
                    // "A/B - C" with suffix 2510 gives "/A_B - C2510.mp3". Replacing '/' keeps the
                    // name from pointing into a subdirectory.
                    int suffix = 2048 + r.nextInt(1048);
                    String fileName = "/" + String.valueOf(Constant.Artist_Name).replace('/', '_') + suffix + ".mp3";
                    mPath = folder + fileName;


                    // Reads list and position on the background thread, at the moment the task
                    // runs.
                    inputStream = new URL(list.get(position).getRadioUrl()).openStream();
                    Log.d("TAG_ofcurrentdata", "url.openStream()");
                    fileOutputStream = new FileOutputStream(mPath);
                    Log.d("TAG_ofcurrentdata", "FileOutputStream: " + mPath);
                    // Copies the stream until the stop button clears the flag or the station ends it
                    int bytesRead;
                    // Each pass writes exactly the bytesRead bytes filled in by that read, from 1
                    // up to 256.
                    byte[] buffer = new byte[256];
                    Log.d("buffer.print", "" + buffer);
                    while (Constant.isrecording && (bytesRead = inputStream.read(buffer)) != -1) {
                        Log.d("TAG_ofcurrentdata", "in while" + buffer);
                        Log.d("TAG_ofcurrentdata", "in while" + bytesRead);
                        fileOutputStream.write(buffer, 0, bytesRead);
                    }
                    // A normal exit, after the flag is cleared or the stream ends, returns the
                    // full file path.
                    return new StringBuilder(mPath);

                } catch (Exception err) {
                    // A read or write threw, e.g. when the stop button closed both streams under
                    // a blocked read. The result is the recording's path, empty if not yet named.
                    Log.d("TAG_ofcurrentdata", "in catch" + err);

                    return new StringBuilder(mPath);
                } finally {
                    // Closes both streams again, in case the stop button did not. Errors,
                    // including ones from streams that are already closed or were never opened,
                    // are ignored.
                    try {
                        inputStream.close();
                        fileOutputStream.close();
                    } catch (Exception e) {
                    }
                }
            }

            /**
             * Shows the resulting path and asks the media scanner to index that file so media apps
             * can list it.
             */
            @Override
            protected void onPostExecute(StringBuilder result) {
                super.onPostExecute(result);
                Toast.makeText(MainActivity.this, "Done" + result, Toast.LENGTH_LONG).show();
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(String.valueOf(result)))));

            }


        }
    }

}
