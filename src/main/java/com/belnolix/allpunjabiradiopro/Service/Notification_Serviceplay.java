/*
 * Each ACTION_PLAY_STICKING start rebuilds notification 1 from the shared Constant fields: the
 * station name, the artist text and the play state. Any other intent does nothing. Posting under
 * the same id replaces the previous notification, so every start updates it in place, and
 * onDestroy removes it.
 */
package com.belnolix.allpunjabiradiopro.Service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.belnolix.allpunjabiradiopro.R;
import com.belnolix.allpunjabiradiopro.Utils.Constant;

/**
 * Keeps notification 1 in step with the player: the station, the current title, and previous,
 * play/pause, next and close actions that broadcast to MainActivity's receivers.
 */
public class Notification_Serviceplay extends Service {
    public static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "playback";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && Constant.ACTION_PLAY_STICKING.equals(intent.getAction())) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Notification channels exist only from Android O. Creating the channel again with the
            // same id does not add a second one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            }
            // The play state is read once per start, so after it changes the service must be
            // started again for the buttons to match.
            boolean playing = Constant.playpause_mess;
            // setOngoing(playing) stops the notification from being swiped away while playing, but
            // allows it while paused.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.appicon)
                    .setContentTitle(Constant.Station_name)
                    .setContentText(Constant.Artist_Name)
                    .setOngoing(playing)
                    .addAction(R.drawable.ic_previous, "Previous", broadcast(Constant.RECEIVER_NOTI_PREVIOUS1))
                    .addAction(playing ? R.drawable.ic_pause_button : R.drawable.ic_play_button,
                            playing ? "Pause" : "Play", broadcast(Constant.RECIEVER_NOTI_PLAYPAUSE1))
                    .addAction(R.drawable.ic_next, "Next", broadcast(Constant.RECIEVER_NOTI_FORWARD1))
                    .addAction(R.drawable.ic_stop, "Close", broadcast(Constant.RECEIVER_NOTI_CROSS));
            manager.notify(NOTIFICATION_ID, builder.build());
        }
        // The service is not restarted if the system kills it.
        return START_NOT_STICKY;
    }

    private PendingIntent broadcast(String action) {
        // All four intents use request code 0, but they remain separate PendingIntents because
        // their actions differ. FLAG_UPDATE_CURRENT updates the existing intent for an action
        // instead of creating another.
        return PendingIntent.getBroadcast(this, 0, new Intent(action), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onDestroy() {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        // The notification is cancelled first, so stopping the service also clears it.
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
