package com.belnolix.allpunjabiradiopro.Service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.belnolix.allpunjabiradiopro.Utils.Constant;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.io.File;

/**
 * Plays one station (or a recording's file) with ExoPlayer. initialize() names the url that the
 * next ACTION_PLAY_STICKING start plays; pause() and start() act on that same player. getInstance()
 * keeps the last service object after it stops, so that start() can play the station again.
 */
public class ExoService extends Service {
    private static ExoService instance;
    private static String url;
    private static Context context;
    private SimpleExoPlayer player;

    public static void initialize(Context context, String url) {
        ExoService.url = url;
        ExoService.context = context;
    }

    public static ExoService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && Constant.ACTION_PLAY_STICKING.equals(intent.getAction()) && url != null) {
            releasePlayer();
            Uri uri = Uri.parse(url);
            // A url without a scheme is a recording's path on the device.
            if (uri.getScheme() == null) {
                uri = Uri.fromFile(new File(url));
            }
            player = new SimpleExoPlayer.Builder(this).build();
            player.setMediaItem(MediaItem.fromUri(uri));
            player.prepare();
            player.setPlayWhenReady(true);
        }
        return START_NOT_STICKY;
    }

    public void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    public void start() {
        if (player != null) {
            player.setPlayWhenReady(true);
        } else {
            // Stopped by Close: the service starts again on the station of initialize().
            context.startService(new Intent(context, ExoService.class).setAction(Constant.ACTION_PLAY_STICKING));
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
