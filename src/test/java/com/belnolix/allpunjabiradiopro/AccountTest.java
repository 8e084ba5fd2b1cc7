/*
 * Robolectric tests of accounts on a running MainActivity. They cover registration, sign-in and
 * password reset, the profile timeline and points, redeeming and its history, logout from two
 * tabs, listening-time reports, and the end of timer and Volley threads. Server answers arrive on
 * other threads, so checks poll through waitUntil instead of asserting at once. The "logincheck"
 * preferences are the state shared with the app, and stub() fetches a server reply directly to
 * compare with what the screens show.
 */
package com.belnolix.allpunjabiradiopro;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.belnolix.allpunjabiradiopro.Activity.HistoryActivity;
import com.belnolix.allpunjabiradiopro.Activity.LoginActivity;
import com.belnolix.allpunjabiradiopro.Activity.MainActivity;
import com.belnolix.allpunjabiradiopro.Fragments.HomeFragment;
import com.belnolix.allpunjabiradiopro.Fragments.ProfileFragment;
import com.belnolix.allpunjabiradiopro.Service.TestJobService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;

import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestBase {
    private ActivityController<LoginActivity> login;

    /**
     * The activity is launched only if no test step has done so yet. While signed out, selecting
     * the Profile tab starts LoginActivity, and that started intent is built into its own
     * controller.
     */
    private void openLogin() {
        if (activity == null) {
            launch(true);
        }
        selectTab(R.id.navigation_notifications);
        login = Robolectric.buildActivity(LoginActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    private void type(int id, String text) {
        ((EditText) login.get().findViewById(id)).setText(text);
    }

    /**
     * Polls until the latest toast text equals the given text, since replies are toasted
     * asynchronously.
     */
    private void waitForToast(final String text) throws Exception {
        waitUntil(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * Polls a view on MainActivity until its text begins with the prefix.
     */
    private void waitForText(final int id, final String prefix) throws Exception {
        waitUntil(prefix, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) activity.findViewById(id)).getText().toString().startsWith(prefix);
            }
        });
    }

    private SharedPreferences signedIn() {
        return app.getSharedPreferences("logincheck", Context.MODE_PRIVATE);
    }

    /** Registers a new user (with a referral code when given) and gives its email. */
    private String register(String refcode) throws Exception {
        openLogin();
        // The nanoTime suffix gives each run a fresh address; a reused one is refused with "Email
        // already registered".
        String email = "listener" + System.nanoTime() + "@example.com";
        type(R.id.register_username, "Simran");
        type(R.id.register_email, email);
        type(R.id.register_password, "secret");
        type(R.id.register_phone, "9876512345");
        type(R.id.register_refcode, refcode);
        login.get().findViewById(R.id.register).performClick();
        // With a referral code the new account starts with 100 points, which the profile test
        // later expects.
        waitForToast(refcode.isEmpty() ? "Registration successful" : "Registration successful, 100 points added");
        return email;
    }

    /** Signs in on the open LoginActivity and comes back to MainActivity's Profile tab, filled. */
    private void signIn(String email, String password) throws Exception {
        type(R.id.login_email, email);
        type(R.id.login_password, password);
        login.get().findViewById(R.id.login).performClick();
        // LoginActivity finishes only after storing a status "1" sign-in, so isFinishing means the
        // preferences are written.
        waitUntil("the sign-in", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.get().isFinishing();
            }
        });
        // MainActivity is cycled through pause and resume, as happens when LoginActivity closes on
        // top of it.
        controller.pause().resume();
        selectTab(R.id.navigation_notifications);
        // The profile asks the server for the timeline; leaving before it answers would crash.
        waitUntil("the timeline", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) activity.findViewById(R.id.money)).getText().toString().contains("Current Points");
            }
        });
    }

    @Test
    public void registerSignInAndForgotPassword() throws Exception {
        // A referral code is given, so this registration also checks the "100 points added" reply.
        String email = register("APR1001");
        type(R.id.login_email, email);
        login.get().findViewById(R.id.forgot_password).performClick();
        // Forgot password sends only the address typed into the sign-in email field.
        waitForToast("Password reset mail sent to " + email);
        signIn(email, "secret");
        assertEquals("true", signedIn().getString("login", ""));
        assertEquals("Simran", signedIn().getString("name", ""));
        assertEquals(email, signedIn().getString("email", ""));
        // Returned referral codes start with "APR".
        assertTrue(signedIn().getString("user_refcode", "").startsWith("APR"));
        assertFalse(signedIn().getString("uid", "").isEmpty());
        assertTrue(screen() instanceof ProfileFragment);
    }

    @Test
    public void wrongPasswordEmptyFieldKnownEmailAndUnknownEmailAreRefused() throws Exception {
        openLogin();
        login.get().findViewById(R.id.login).performClick();
        // The empty-field toast comes from fields() before any request is made, so no wait is
        // needed.
        assertEquals("Please fill in every field", ShadowToast.getTextOfLatestToast());
        type(R.id.login_email, "harpreet@example.com");
        type(R.id.login_password, "wrong");
        login.get().findViewById(R.id.login).performClick();
        waitForToast("Invalid email or password");
        // A refused sign-in gets a status other than "1", so signIn() is never called. The screen
        // stays open and nothing is stored.
        assertFalse(login.get().isFinishing());
        assertEquals("", signedIn().getString("login", ""));

        type(R.id.register_username, "Harpreet");
        type(R.id.register_email, "harpreet@example.com");
        type(R.id.register_password, "x");
        // All four registration fields are non-empty and the referral code is left blank, so the
        // form reaches the server, which rejects the address because it is already registered.
        type(R.id.register_phone, "1");
        login.get().findViewById(R.id.register).performClick();
        waitForToast("Email already registered");
        type(R.id.login_email, "nobody@example.com");
        login.get().findViewById(R.id.forgot_password).performClick();
        waitForToast("Email not found");
    }

    @Test
    public void profileShowsTheTimelineAndRefersFriends() throws Exception {
        signIn(register("APR1002"), "secret");
        // The 100 points come from the referral code used in registration.
        waitForText(R.id.money, "100\n*Current Points");
        // The same timeline reply the profile received, fetched directly to compare against.
        JSONObject user = stub("api.php?timeline=page", "user_id=" + signedIn().getString("uid", ""))
                .getJSONObject("data").getJSONArray("user_data").getJSONObject(0);
        assertEquals("Simran", ((TextView) activity.findViewById(R.id.profile_name)).getText().toString());
        assertEquals("9876512345", ((TextView) activity.findViewById(R.id.phone)).getText().toString());
        assertEquals("Refer Code : " + user.getString("user_refcode"),
                ((TextView) activity.findViewById(R.id.my_refferal_code)).getText().toString());
        // A new user has listened for no time, shown as "0 S".
        assertEquals("0 S", ((TextView) activity.findViewById(R.id.time)).getText().toString());
        // "postion" is the key as the reply spells it.
        assertEquals(user.getString("postion"), ((TextView) activity.findViewById(R.id.position)).getText().toString());
        assertEquals("0\nTotal Redeem Points", ((TextView) activity.findViewById(R.id.readam_point)).getText().toString());

        activity.findViewById(R.id.refer_friends).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        // The share chooser wraps the send intent in EXTRA_INTENT, and the message text is inside
        // that inner intent.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("use code '" + user.getString("user_refcode") + "'"));
    }

    @Test
    public void watchingTheVideoAddsItsPoints() throws Exception {
        signIn(register(""), "secret");
        // A new account without a code starts at 0 points, and one video adds 25.
        waitForText(R.id.money, "0\n");
        activity.findViewById(R.id.watch_video).performClick();
        waitForText(R.id.money, "25\n*Current Points");
    }

    @Test
    public void redeemingPointsSendsARequestThatTheHistoryLists() throws Exception {
        openLogin();
        // This account starts with 12500 points.
        signIn("harpreet@example.com", "waheguru");
        waitForText(R.id.money, "12500\n");
        // Tapping the points redeems all of them: current points drop to 0, and total redeemed
        // becomes 12500.
        activity.findViewById(R.id.money).performClick();
        waitForText(R.id.money, "0\n*Current Points");
        waitForText(R.id.readam_point, "12500\nTotal Redeem Points");

        activity.findViewById(R.id.moniter).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), intent.getComponent().getClassName());
        final HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
        final RecyclerView list = history.findViewById(R.id.history_list);
        waitUntil("the history", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getChildCount() == 1;
            }
        });
        assertEquals("12500", ((TextView) list.getChildAt(0).findViewById(R.id.point)).getText().toString());
        // The 12500 points show as 125Rs in the history row.
        assertEquals("125Rs", ((TextView) list.getChildAt(0).findViewById(R.id.amount)).getText().toString());
    }

    @Test
    public void redeemingBelowTenThousandPointsIsRefused() throws Exception {
        signIn(register(""), "secret");
        waitForText(R.id.money, "0\n");
        activity.findViewById(R.id.money).performClick();
        // The refusal toast is shown synchronously, with no request.
        assertEquals("Opps! you don't have enough points to redeem.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutFromProfileAndFromMore() throws Exception {
        String email = register("");
        signIn(email, "secret");
        activity.findViewById(R.id.logout).performClick();
        assertEquals("Successfully Logout", ShadowToast.getTextOfLatestToast());
        assertEquals("", signedIn().getString("login", ""));
        assertTrue(screen() instanceof HomeFragment);
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Logging out from Profile schedules TestJobService to close the listening span on the
        // server.
        assertEquals(TestJobService.class.getName(), jobs.getAllPendingJobs().get(0).getService().getClassName());

        openLogin();
        signIn(email, "secret");
        selectTab(R.id.navigation_search);
        activity.findViewById(R.id.s_logout).performClick();
        assertEquals("Successfully Logout", ShadowToast.getTextOfLatestToast());
        // Logging out from More clears the static check as well as the preferences, so a second
        // tap says "Login First".
        assertEquals("", MainActivity.check);
        activity.findViewById(R.id.s_logout).performClick();
        assertEquals("Login First", ShadowToast.getTextOfLatestToast());
    }

    private long secondsListened(String uid) throws Exception {
        JSONObject time = stub("api.php?timeline=page", "user_id=" + uid)
                .getJSONObject("data").getJSONArray("license_music").getJSONObject(0);
        // For example, 0 hours, 1 minute and 5 seconds gives 65.
        return time.getLong("hours") * 3600 + time.getLong("min") * 60 + time.getLong("sec");
    }

    private void waitForSecondsListened(final String uid, final long atLeast) throws Exception {
        waitUntil(atLeast + " seconds listened", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return secondsListened(uid) >= atLeast;
            }
        });
    }

    /** A new user signs in and listens to a News station for the given time; gives the user's id. */
    private String listenAsNewUser(int station, long millis) throws Exception {
        signIn(register(""), "secret");
        selectTab(R.id.navigation_home);
        // The station is the item at index station in the News row on Home. The sleep lets real
        // listening time pass.
        tapItem(row(R.id.news), station);
        Thread.sleep(millis);
        return signedIn().getString("uid", "");
    }

    @Test
    public void listeningTimeIsCountedFromPlayToPauseAndToTheClosingJob() throws Exception {
        // 2.1 seconds of play are expected to count at least 2 seconds once the pause reports the
        // span.
        String uid = listenAsNewUser(0, 2100);
        MainActivity.iv_playpause.performClick();
        waitForSecondsListened(uid, 2);
        long paused = secondsListened(uid);
        selectTab(R.id.navigation_notifications);
        // The Profile tab shows the same seconds the server reports after the pause.
        waitForText(R.id.time, paused + " S");

        MainActivity.iv_playpause.performClick();
        Thread.sleep(1100);
        // Destroying MainActivity while playing schedules the closing job. The test then runs that
        // job itself, with parameters built from the pending job's id and extras.
        controller.pause().stop().destroy();
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().get(0);
        Robolectric.buildService(TestJobService.class).create().get().onStartJob(new JobParameters(null, null,
                job.getId(), job.getExtras(), null, null, 0, false, false, false, null, null, null));
        // The 1.1 seconds of the second span add at least 1 second to the total.
        waitForSecondsListened(uid, paused + 1);
    }

    @Test
    public void minuteTimerReportsTheSpanSoFar() throws Exception {
        // The inner task's constructor takes the enclosing MainActivity, so reflection passes the
        // activity.
        String uid = listenAsNewUser(1, 1100);
        // What the per-minute Timer that SetList schedules runs, without waiting the minute.
        Constructor<?> task = Class.forName(MainActivity.class.getName() + "$ListeningReportTask")
                .getDeclaredConstructor(MainActivity.class);
        task.setAccessible(true);
        ((TimerTask) task.newInstance(activity)).run();
        waitForSecondsListened(uid, 1);
    }

    /** The live timer and request-queue threads that were not in the given set. */
    private static Set<Thread> threadsSince(Set<Thread> before) {
        Set<Thread> threads = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-") || thread instanceof NetworkDispatcher
                    || thread instanceof CacheDispatcher) {
                threads.add(thread);
            }
        }
        threads.removeAll(before);
        return threads;
    }

    private void waitForEnd(final String what, final Set<Thread> threads) throws Exception {
        // The set must be non-empty, so a step that started no threads fails instead of passing
        // with nothing to wait for.
        assertFalse(what, threads.isEmpty());
        waitUntil("the end of " + what, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Thread thread : threads) {
                    if (thread.isAlive()) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /**
     * Each step's new threads are found against a snapshot taken just before it, and leaving a
     * screen must end them.
     */
    @Test
    public void screensAndStationsStopTheirTimersAndRequestQueues() throws Exception {
        Set<Thread> none = threadsSince(Collections.<Thread>emptySet());
        launch(true);
        Set<Thread> main = threadsSince(none);
        signIn(register(""), "secret");
        none = threadsSince(Collections.<Thread>emptySet());
        selectTab(R.id.navigation_home);
        Set<Thread> home = threadsSince(none);
        none = threadsSince(Collections.<Thread>emptySet());
        selectTab(R.id.navigation_notifications);
        Set<Thread> profile = threadsSince(none);
        selectTab(R.id.navigation_home);
        waitForEnd("the home rows' queues", home);
        waitForEnd("the profile's timer and queue", profile);
        // Left at once, before the timeline answers.
        activity.findViewById(R.id.navigation).findViewById(R.id.navigation_notifications).performClick();
        selectTab(R.id.navigation_home);

        none = threadsSince(Collections.<Thread>emptySet());
        tapItem(row(R.id.news), 0);
        Set<Thread> first = threadsSince(none);
        // Switching station ends the first station's report timer, and exactly one new thread, the
        // second station's timer, remains.
        MainActivity.Next.performClick();
        waitForEnd("the first station's report timer", first);
        Set<Thread> second = threadsSince(none);
        assertEquals(1, second.size());
        // Pause ends the timer, and playing again starts exactly one.
        MainActivity.iv_playpause.performClick();
        waitForEnd("the report timer on pause", second);
        MainActivity.iv_playpause.performClick();
        Set<Thread> playing = threadsSince(none);
        assertEquals(1, playing.size());
        controller.pause().stop().destroy();
        playing.addAll(main);
        // Destroying MainActivity must end the playing timer and the queue threads started at
        // launch.
        waitForEnd("the report timer and the activity's queue", playing);
    }
}
