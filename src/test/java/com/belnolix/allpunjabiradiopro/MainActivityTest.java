/*
 * Drives MainActivity through its bottom navigation, sliding player panel, back key, volume
 * controls, permission request and share action. Assertions read the fragment shown in R.id.frame,
 * the panel state and the static views MainActivity exposes. Cases that need playback start by
 * tapping the first top 10 station, and AppTestBase runs the services that tap starts. Back is
 * checked at three depths: an open panel closes, then an overlay fragment in R.id.container is
 * popped, then with nothing left the home screen is launched.
 */
package com.belnolix.allpunjabiradiopro;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.belnolix.allpunjabiradiopro.Activity.LoginActivity;
import com.belnolix.allpunjabiradiopro.Activity.MainActivity;
import com.belnolix.allpunjabiradiopro.Fragments.FavoriteFragment;
import com.belnolix.allpunjabiradiopro.Fragments.HomeFragment;
import com.belnolix.allpunjabiradiopro.Fragments.MoreFragment;
import com.belnolix.allpunjabiradiopro.Fragments.RecordingFragment;
import com.belnolix.allpunjabiradiopro.Fragments.ViewAllFragment;
import com.belnolix.allpunjabiradiopro.Utils.ItemRadio;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    @Test
    public void appStartsOnTheHomeTab() {
        launch(true);
        assertTrue(screen() instanceof HomeFragment);
        // Before anything plays, the player panel stays hidden.
        assertEquals(SlidingUpPanelLayout.PanelState.HIDDEN, MainActivity.slidingUpPanelLayout.getPanelState());
    }

    @Test
    public void eachTabOpensItsScreenAndProfileAsksToSignIn() {
        launch(true);
        ArrayList<View> labels = new ArrayList<>();
        // The Favorites tab is not selected at start and must still show its label.
        activity.findViewById(R.id.navigation_dashboard).findViewsWithText(labels, "Favorites", View.FIND_VIEWS_WITH_TEXT);
        assertEquals("a tab that is not selected shows its label", 1, labels.size());
        selectTab(R.id.navigation_dashboard);
        assertTrue(screen() instanceof FavoriteFragment);
        selectTab(R.id.navigation_record);
        assertTrue(screen() instanceof RecordingFragment);
        selectTab(R.id.navigation_search);
        assertTrue(screen() instanceof MoreFragment);
        selectTab(R.id.navigation_notifications);
        // The profile tab starts LoginActivity instead of switching screens, so the previous
        // screen stays in place.
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen() instanceof MoreFragment);
        selectTab(R.id.navigation_home);
        assertTrue(screen() instanceof HomeFragment);
    }

    @Test
    public void panelExpandsAndCollapsesAndBackStepsOut() throws Exception {
        launch(true);
        tapItem(row(R.id.top_10), 0);
        waitUntil("the panel to show", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MainActivity.slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED;
            }
        });
        // Set directly rather than dragged; the wait below relies on the frames waitUntil draws
        // for the slide to finish, with SLIDER_VALUE reaching 1 when fully open.
        MainActivity.slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        waitUntil("the panel to open", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MainActivity.SLIDER_VALUE == 1;
            }
        });
        assertEquals(View.VISIBLE, MainActivity.Share.getVisibility());
        // getCreatedFromResId tells which drawable resource the arrow was last set from.
        assertEquals(R.drawable.ic_arrow_down, shadowOf(MainActivity.iv_uparrow.getDrawable()).getCreatedFromResId());

        // The first back closes the expanded panel rather than leaving the screen, after which the
        // small play button shows.
        activity.onBackPressed();
        waitUntil("the panel to close", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MainActivity.Share.getVisibility() == View.GONE;
            }
        });
        assertEquals(View.VISIBLE, MainActivity.iv_playpause_small.getVisibility());

        // An empty station list is enough to open the overlay through CreateFragment.
        Bundle args = new Bundle();
        args.putSerializable("mylist", new ArrayList<ItemRadio>());
        args.putString("cat", "Top 10");
        ViewAllFragment overlay = new ViewAllFragment();
        overlay.setArguments(args);
        activity.CreateFragment(overlay);
        activity.getSupportFragmentManager().executePendingTransactions();
        // The second back pops the overlay, hides its container and leaves the back stack empty.
        activity.onBackPressed();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals(View.GONE, activity.findViewById(R.id.container).getVisibility());
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());

        // The third back, with nothing left to close, starts the home launcher intent.
        activity.onBackPressed();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void seekBarAndVolumeKeysSetTheMusicVolume() {
        launch(true);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The seek bar writes its progress straight into STREAM_MUSIC; each volume key then moves
        // it one step: 5 up to 6, then two downs to 4.
        MainActivity.seekBar.setProgress(5);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // onKeyDown returns true, so the activity consumes the volume key itself.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void storagePermissionsAreAskedAndARefusalIsExplained() {
        // Launching without the storage grants makes the activity request them at startup.
        launch(false);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // Three denials are passed back with the requested names under request code 102; the
        // activity must answer with a toast explaining that saving needs the permission.
        activity.onRequestPermissionsResult(102, asked, new int[]{PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("Cannot use save feature without requested permission", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareTellsWhatIsPlaying() throws Exception {
        launch(true);
        tapItem(row(R.id.top_10), 0);
        MainActivity.Share.performClick();
        // Share starts a chooser wrapping the send intent, whose text must begin with the name of
        // the station playing.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        String station = MainActivity.Station_Name.getText().toString();
        assertTrue(text, text.startsWith("I am listening to " + station + " on All Punjabi Radio Pro app."));
    }
}
