/*
 * Fetches the app's details from Constant.APP_DETAILS_URL once in onCreate and fills the about
 * screen from the reply. The views are looked up before the request is queued because the Volley
 * listener writes into them on the main thread when the answer arrives. The activity owns its
 * RequestQueue and stops it in onDestroy, so a reply that has not arrived by then is not
 * delivered.
 */
package com.belnolix.allpunjabiradiopro.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.belnolix.allpunjabiradiopro.R;
import com.belnolix.allpunjabiradiopro.Utils.Constant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's details as the server gives them: name, logo, version, email, website, description.
 */
public class AboutActivity extends AppCompatActivity {
    TextView App_Name, Version, Email, Website, Description;
    ImageView Logo;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Each screen has its own queue, created before any request is added to it.
        requestQueue = Volley.newRequestQueue(this);
        Logo = findViewById(R.id.about_logo);
        App_Name = findViewById(R.id.about_name);
        Version = findViewById(R.id.about_version);
        Email = findViewById(R.id.about_email);
        Website = findViewById(R.id.about_website);
        Description = findViewById(R.id.about_description);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, Constant.APP_DETAILS_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Only the first element of the "ONLINE_RADIO" array is read. An empty array
                    // or a missing key throws JSONException. If a later key such as "app_email" is
                    // missing, the name and version already set keep their new text.
                    JSONObject details = new JSONObject(response).getJSONArray("ONLINE_RADIO").getJSONObject(0);
                    App_Name.setText(details.getString("app_name"));
                    Version.setText("Version " + details.getString("app_version"));
                    Email.setText(details.getString("app_email"));
                    Website.setText(details.getString("app_website"));
                    Description.setText(details.getString("app_description"));
                    // The logo address is the URL_ABOUT_US_LOGO prefix plus the file name from the
                    // reply. The app icon shows until the download succeeds.
                    Glide.with(AboutActivity.this).load(Constant.URL_ABOUT_US_LOGO + details.getString("app_logo"))
                            .apply(RequestOptions.placeholderOf(R.drawable.appicon)).into(Logo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure is only logged, and every view keeps the text from the layout.
                Log.d("Apidata", "about failed");
            }
        });
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue here means no listener runs against a destroyed screen.
        requestQueue.stop();
    }
}
