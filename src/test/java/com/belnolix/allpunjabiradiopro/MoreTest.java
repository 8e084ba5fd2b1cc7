package com.belnolix.allpunjabiradiopro;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnolix.allpunjabiradiopro.Activity.AboutActivity;
import com.belnolix.allpunjabiradiopro.Activity.WebviewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MoreTest extends AppTestBase {

    private Intent open(int entry) {
        activity.findViewById(entry).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void socialAndPolicyLinksOpenInTheWebView() {
        launch(true);
        selectTab(R.id.navigation_search);
        int[][] links = {{R.id.s_facebook, R.string.facebook_url}, {R.id.s_twitter, R.string.twitter},
                {R.id.s_privacy_policy, R.string.privacy}};
        for (int[] link : links) {
            Intent intent = open(link[0]);
            assertEquals(WebviewActivity.class.getName(), intent.getComponent().getClassName());
            WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
            assertEquals(((TextView) activity.findViewById(link[0])).getText().toString(), page.getTitle().toString());
            assertEquals(activity.getString(link[1]),
                    shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        }
    }

    @Test
    public void moreAppsAndRateUsOpenTheStore() {
        launch(true);
        selectTab(R.id.navigation_search);
        Intent more = open(R.id.s_more_app);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals(activity.getString(R.string.play_more_apps), more.getDataString());
        String id = app.getPackageName();
        assertEquals("market://details?id=" + id, open(R.id.s_rate_us).getDataString());

        // Where no app takes market: addresses, the web store opens.
        String web = "http://play.google.com/store/apps/details?id=" + id;
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(app).checkActivities(true);
        assertEquals(web, open(R.id.s_rate_us).getDataString());
    }

    @Test
    public void aboutUsShowsTheServersDetails() throws Exception {
        launch(true);
        selectTab(R.id.navigation_search);
        final AboutActivity about = Robolectric.buildActivity(AboutActivity.class, open(R.id.s_about_us)).setup().get();
        JSONObject details = stub("api.php", null).getJSONArray("ONLINE_RADIO").getJSONObject(0);
        waitUntil("the details and the logo", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) about.findViewById(R.id.about_description)).length() > 0
                        && shadowOf(((ImageView) about.findViewById(R.id.about_logo)).getDrawable()).getCreatedFromResId() == -1;
            }
        });
        assertEquals(details.getString("app_name"), ((TextView) about.findViewById(R.id.about_name)).getText().toString());
        assertEquals("Version " + details.getString("app_version"),
                ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        assertEquals(details.getString("app_email"), ((TextView) about.findViewById(R.id.about_email)).getText().toString());
        assertEquals(details.getString("app_website"), ((TextView) about.findViewById(R.id.about_website)).getText().toString());
        assertEquals(details.getString("app_description"),
                ((TextView) about.findViewById(R.id.about_description)).getText().toString());
    }
}
