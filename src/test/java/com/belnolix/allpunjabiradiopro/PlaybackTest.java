package com.belnolix.allpunjabiradiopro;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnolix.allpunjabiradiopro.Activity.MainActivity;
import com.belnolix.allpunjabiradiopro.Service.ExoService;
import com.belnolix.allpunjabiradiopro.Utils.Constant;
import com.google.android.exoplayer2.SimpleExoPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlaybackTest extends AppTestBase {

    static SimpleExoPlayer player() {
        return ExoService.getInstance() == null ? null
                : (SimpleExoPlayer) ReflectionHelpers.getField(ExoService.getInstance(), "player");
    }

    static String playing() {
        return player().getCurrentMediaItem().playbackProperties.uri.toString();
    }

    static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    Notification notification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    void waitForTitle() throws Exception {
        waitUntil("the stream's title", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MainActivity.ARTIST_NAME.getText().toString().matches(".+ - .+");
            }
        });
    }

    @Test
    public void tappingAStationPlaysItFromTheStub() throws Exception {
        final JSONObject station = station("radio_featured", 0);
        launch(true);
        tapItem(row(R.id.radio_featured), 0);
        assertEquals(station.getString("radio_url"), playing());
        assertTrue(player().getPlayWhenReady());
        assertEquals(station.getString("radio_name"), MainActivity.Station_Name.getText().toString());
        assertEquals(station.getString("radio_name"), MainActivity.tv_title_small.getText().toString());
        waitForTitle();
        waitUntil("the art, the playlist and the stub's count of the stream", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                RecyclerView playlist = activity.findViewById(R.id.list);
                return MainActivity.Banner_image.getDrawable() != null && playlist.getAdapter().getItemCount() == 4
                        && station("radio_featured", 0).getInt("views") > station.getInt("views");
            }
        });
        assertEquals(station.getString("radio_name"), notification().extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MainActivity.ARTIST_NAME.getText().toString(), notification().extras.getString(Notification.EXTRA_TEXT));

        tapItem((RecyclerView) activity.findViewById(R.id.list), 1);
        assertEquals(station("radio_featured", 1).getString("radio_url"), playing());
    }

    @Test
    public void playPauseHoldsTheSamePlayerForMp3AndRestartsOtherStreams() throws Exception {
        launch(true);
        tapItem(row(R.id.radio_featured), 0);
        SimpleExoPlayer first = player();
        MainActivity.iv_playpause.performClick();
        runServices();
        assertFalse(first.getPlayWhenReady());
        assertEquals(R.drawable.ic_play_button, icon(MainActivity.iv_playpause));
        assertEquals(R.drawable.ic_play_button_white, icon(MainActivity.iv_playpause_small));
        assertEquals("Play", notification().actions[1].title.toString());
        MainActivity.iv_playpause_small.performClick();
        runServices();
        assertSame(first, player());
        assertTrue(first.getPlayWhenReady());
        assertEquals(R.drawable.ic_pause_button, icon(MainActivity.iv_playpause));
        assertEquals("Pause", notification().actions[1].title.toString());

        assertFalse(station("radio_featured", 2).getString("radio_url").endsWith("mp3"));
        tapItem((RecyclerView) activity.findViewById(R.id.list), 2);
        SimpleExoPlayer stream = player();
        MainActivity.iv_playpause.performClick();
        MainActivity.iv_playpause.performClick();
        runServices();
        assertNotSame(stream, player());
        assertEquals(station("radio_featured", 2).getString("radio_url"), playing());
    }

    @Test
    public void nextAndPreviousStepThroughTheListAndStopAtItsEnds() throws Exception {
        launch(true);
        tapItem(row(R.id.radio_featured), 0);
        assertFalse(MainActivity.Previous.isEnabled());
        assertTrue(MainActivity.Next.isEnabled());
        MainActivity.Next.performClick();
        runServices();
        assertEquals(station("radio_featured", 1).getString("radio_name"), MainActivity.Station_Name.getText().toString());
        assertEquals(station("radio_featured", 1).getString("radio_url"), playing());
        assertTrue(MainActivity.Previous.isEnabled());
        MainActivity.Next.performClick();
        MainActivity.Next.performClick();
        assertFalse(MainActivity.Next.isEnabled());
        MainActivity.Previous.performClick();
        runServices();
        assertEquals(station("radio_featured", 2).getString("radio_url"), playing());
        assertTrue(MainActivity.Next.isEnabled());
    }

    private void press(int action) throws Exception {
        notification().actions[action].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        runServices();
    }

    @Test
    public void notificationActionsControlThePlayer() throws Exception {
        launch(true);
        tapItem(row(R.id.radio_featured), 1);
        press(0);
        assertEquals(station("radio_featured", 0).getString("radio_name"), MainActivity.Station_Name.getText().toString());
        press(2);
        assertEquals(station("radio_featured", 1).getString("radio_url"), playing());
        press(1);
        assertFalse(player().getPlayWhenReady());
        press(1);
        assertTrue(player().getPlayWhenReady());
        press(3);
        assertNull(player());
        assertNull(notification());
        assertFalse(Constant.playpause_mess);
        assertEquals(R.drawable.ic_play_button, icon(MainActivity.iv_playpause));

        // After Close the panel's button plays the mp3 station again, and closing while paused
        // leaves it paused.
        assertTrue(station("radio_featured", 1).getString("radio_url").endsWith("mp3"));
        MainActivity.iv_playpause.performClick();
        runServices();
        assertEquals(station("radio_featured", 1).getString("radio_url"), playing());
        assertTrue(player().getPlayWhenReady());
        assertEquals("Pause", notification().actions[1].title.toString());
        press(1);
        press(3);
        assertNull(player());
        assertFalse(Constant.playpause_mess);
        assertEquals(R.drawable.ic_play_button, icon(MainActivity.iv_playpause));
        MainActivity.iv_playpause.performClick();
        runServices();
        assertTrue(player().getPlayWhenReady());
    }

    @Test
    public void recordingSavesTheStreamUntilStop() throws Exception {
        launch(true);
        MainActivity.iv_Record.performClick();
        assertEquals("Play Music Track First", ShadowToast.getTextOfLatestToast());

        tapItem(row(R.id.radio_featured), 0);
        waitForTitle();
        final String artist = Constant.Artist_Name;
        MainActivity.iv_Record.performClick();
        final File folder = new File(MainActivity.path);
        assertEquals(folder.getAbsolutePath(), new File(android.os.Environment.getExternalStorageDirectory(),
                "All Punjabi Radio Pro").getAbsolutePath());
        waitUntil("recorded bytes", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                File[] files = folder.listFiles();
                return files != null && files.length == 1 && files[0].length() > 4096;
            }
        });
        MainActivity.iv_Record_stop.performClick();
        assertEquals("Recording Done", ShadowToast.getTextOfLatestToast());
        String name = folder.listFiles()[0].getName();
        assertTrue(name, name.startsWith(artist) && name.matches(".*\\d{4}\\.mp3"));
        waitForToast("Done");

        // Stopped before its task has opened the stream, a recording ends too.
        ShadowToast.reset();
        MainActivity.iv_Record.performClick();
        MainActivity.iv_Record_stop.performClick();
        waitForToast("Done");
    }

    private void waitForToast(final String prefix) throws Exception {
        waitUntil("the toast " + prefix, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String toast = ShadowToast.getTextOfLatestToast();
                return toast != null && toast.startsWith(prefix);
            }
        });
    }

    @Test
    public void recordingsTabListsNewestFirstAndPlaysDeletesAndRenames() throws Exception {
        launch(true);
        File folder = new File(MainActivity.path);
        File older = new File(folder, "older.mp3");
        File newer = new File(folder, "newer.mp3");
        Files.write(older.toPath(), new byte[]{1});
        Files.write(newer.toPath(), new byte[]{2});
        older.setLastModified(1000000L);
        newer.setLastModified(2000000L);
        selectTab(R.id.navigation_record);
        final RecyclerView records = activity.findViewById(R.id.record_list);
        tapItem(records, 0);
        assertEquals(Uri.fromFile(newer).toString(), playing());

        records.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("renamed");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        File renamed = new File(folder, "renamed.mp3");
        assertTrue(renamed.exists());
        assertFalse(older.exists());
        waitUntil("the new name in its row", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView.ViewHolder row = records.findViewHolderForAdapterPosition(1);
                return row != null && ((TextView) row.itemView.findViewById(R.id.tital)).getText().toString().equals("renamed.mp3");
            }
        });
        tapItem(records, 1);
        assertEquals(Uri.fromFile(renamed).toString(), playing());

        records.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.menu).performClick();
        assertEquals("delete success", ShadowToast.getTextOfLatestToast());
        assertFalse(newer.exists());
        waitUntil("the list without it", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return records.getAdapter().getItemCount() == 1 && records.getChildCount() == 1;
            }
        });
        renamed.delete();
        records.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.menu).performClick();
        assertEquals("already deleted", ShadowToast.getTextOfLatestToast());
    }
}
