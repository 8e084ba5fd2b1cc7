/*
 * Gives each Robolectric test a fresh app process to work in: setup resets the statics a new
 * process would start without, gives the device a new secure id, and blocks until the stub radio
 * API accepts connections. Tests call launch to build MainActivity from the package's launcher
 * intent. They then drive it with waitUntil, which idles the main looper, draws a frame and runs
 * any services the app asked to start or stop, until a condition holds. The services map keeps
 * each service controller by class name between calls, and teardown destroys the activity and
 * every service still held. The stub helper fetches JSON from the same server address the app
 * uses, so assertions can compare the screen with what the API returns.
 */
package com.belnolix.allpunjabiradiopro;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belnolix.allpunjabiradiopro.Activity.MainActivity;
import com.belnolix.allpunjabiradiopro.Utils.Constant;
import com.belnolix.allpunjabiradiopro.Utils.FavouritePreference;
import com.belnolix.allpunjabiradiopro.Utils.amr.AudiostreamMetadataManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the device would, against the stub radio API, and runs the services that it
 * starts, since Robolectric only records them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    /**
     * Service controllers keyed by component class name; an entry lives from the first start of
     * that class until a matching stop or teardown.
     */
    private final Map<String, ServiceController<?>> services = new HashMap<>();

    @Before
    public void setUpDevice() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A new ANDROID_ID per test, built from the nanosecond clock, so no two tests share a
        // device id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-" + System.nanoTime());
        // A new process starts with these statics unset.
        Constant.playpause_mess = false;
        Constant.Artist_Name = "";
        Constant.Station_name = "";
        MainActivity.SLIDER_VALUE = 0;
        // Clearing the static instance field keeps the favourites store from being carried over
        // from an earlier test.
        ReflectionHelpers.setStaticField(FavouritePreference.class, "instance", null);
        waitForStub();
    }

    @After
    public void tearDownDevice() {
        // Skipped when no activity was launched, or when the test already destroyed it.
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        for (ServiceController<?> service : services.values()) {
            service.destroy();
        }
        // Re-points the shared metadata manager at an empty file URI so the stream address a test
        // set does not carry into the next test.
        AudiostreamMetadataManager.getInstance().setUri(Uri.parse("file:///")).start();
    }

    private static void waitForStub() throws Exception {
        // The port comes from the stub.port system property, 8089 when unset; 200 attempts 100 ms
        // apart give the stub about 20 seconds to start listening.
        int port = Integer.parseInt(System.getProperty("stub.port", "8089"));
        for (int i = 0; i < 200; i++) {
            // A successful connect is enough to show the port is listening; try-with-resources
            // closes the socket at once.
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return;
            } catch (java.io.IOException e) {
                Thread.sleep(100);
            }
        }
        fail("the stub radio API does not answer on port " + port);
    }

    /**
     * Permissions are granted before the activity exists, so its startup finds them already
     * granted; with false the app is left to ask. setup() takes the activity through create, start
     * and resume and makes its window visible.
     */
    protected MainActivity launch(boolean storageGranted) {
        if (storageGranted) {
            shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        activity = controller.get();
        return activity;
    }

    /** Runs the main looper until the condition holds, up to 20 seconds. */
    protected void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        // A 20000 ms deadline; each pass idles 50 ms of device time and sleeps 50 ms of real time,
        // so there are about 200 passes at most.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // The device's clock moves on too, so that animations run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Before launch there is no window to draw, so only the looper and services run.
            if (activity != null) {
                // A frame, as the screen would draw it: sliding panels move on in computeScroll.
                activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
            }
            // Services run after the looper, so starts queued by handlers during this slice are
            // served in the same pass.
            runServices();
            // The condition is checked after each step, so even one that already holds costs one
            // 50 ms slice.
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out waiting for " + what);
    }

    /** Creates, starts and stops the services as the app asked. */
    protected void runServices() {
        Intent intent;
        // Drains every start the app has requested since the last call, in the order they were
        // made.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<?> service = services.get(name);
            // The first start creates the service; later starts of the same class reuse it and
            // only deliver onStartCommand again.
            if (service == null) {
                service = Robolectric.buildService(classNamed(name), intent).create();
                services.put(name, service);
            }
            // Each delivery uses flags 0 and start id 1.
            service.withIntent(intent).startCommand(0, 1);
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            // A stop for a service never started here finds no entry and is ignored.
            ServiceController<?> service = services.remove(intent.getComponent().getClassName());
            if (service != null) {
                service.destroy();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends android.app.Service> classNamed(String name) {
        try {
            // The name comes from the intent's component; an unknown class becomes an
            // IllegalStateException, so the test fails at once.
            return (Class<? extends android.app.Service>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Asks the stub radio API directly, as the app would: a GET, or a POST of the form. */
    protected static JSONObject stub(String address, String form) throws Exception {
        // The address is appended to Constant.SERVER_URL as it is, so it carries its own query
        // string.
        HttpURLConnection connection = (HttpURLConnection) new URL(Constant.SERVER_URL + address).openConnection();
        if (form != null) {
            // With output enabled, HttpURLConnection sends a POST with the form bytes as its body;
            // a null form leaves it a GET.
            connection.setDoOutput(true);
            connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        // The whole body is read as UTF-8 and parsed as one JSON object; an error status throws
        // from getInputStream.
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    protected static JSONObject station(String list, int index) throws Exception {
        // list is the query after api.php?, such as top10 or city_id=9, and the result is entry
        // index of its ONLINE_RADIO array.
        return stub("api.php?" + list, null).getJSONArray("ONLINE_RADIO").getJSONObject(index);
    }

    protected RecyclerView row(int id) {
        return activity.findViewById(id);
    }

    protected Object screen() {
        // Runs queued fragment transactions first, so a tab change just made shows in R.id.frame.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    protected void selectTab(int id) {
        // Finds the tab inside the navigation view, then idles the looper so the click's screen
        // switch and anything it posts are done.
        activity.findViewById(R.id.navigation).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the list to show the item at index, then taps it. */
    protected void tapItem(final RecyclerView list, final int index) throws Exception {
        waitUntil("items in the list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Null until that position is laid out and bound, so this also waits for the
                // adapter to hold at least index + 1 items.
                return list.getAdapter() != null && list.findViewHolderForAdapterPosition(index) != null;
            }
        });
        View item = list.findViewHolderForAdapterPosition(index).itemView;
        item.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Runs services straight away, so any service the tap started has received its start
        // before the caller asserts.
        runServices();
    }
}
