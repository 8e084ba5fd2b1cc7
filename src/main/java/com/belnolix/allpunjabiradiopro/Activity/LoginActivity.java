/*
 * Handles sign-in, registration and password reset against the server. Each button gathers its
 * fields through fields(), which rejects the form with a toast when any field is blank. post()
 * then queues a form POST, and every reply passes through handle(), which toasts the server's
 * message and returns the reply only when its status is "1". Only sign-in supplies its own
 * listener, which calls signIn() to store the user and close the screen; register and forgot
 * password just show the message. All requests share one RequestQueue, which is stopped in
 * onDestroy.
 */
package com.belnolix.allpunjabiradiopro.Activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belnolix.allpunjabiradiopro.R;
import com.belnolix.allpunjabiradiopro.Utils.Constant;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Sign in, register and forgot password. A sign-in stores the user in the "logincheck"
 * preferences that MainActivity, ProfileFragment and MoreFragment read, then closes.
 */
public class LoginActivity extends AppCompatActivity {
    EditText Email, Password, User_Name, Reg_Email, Reg_Password, Phone, Ref_Code;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        requestQueue = Volley.newRequestQueue(this);
        Email = findViewById(R.id.login_email);
        Password = findViewById(R.id.login_password);
        User_Name = findViewById(R.id.register_username);
        Reg_Email = findViewById(R.id.register_email);
        Reg_Password = findViewById(R.id.register_password);
        Phone = findViewById(R.id.register_phone);
        Ref_Code = findViewById(R.id.register_refcode);

        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Names pair with views by position: "email" takes Email and "password" takes
                // Password.
                Map<String, String> params = fields(new String[]{"email", "password"}, Email, Password);
                if (params != null) {
                    post(Constant.LOGIN_URL, params, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            JSONObject reply = handle(response);
                            if (reply != null) {
                                signIn(reply);
                            }
                        }
                    });
                }
            }
        });

        findViewById(R.id.forgot_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = fields(new String[]{"email"}, Email);
                if (params != null) {
                    // A null listener makes post() fall back to one that only shows the reply's
                    // message.
                    post(Constant.FORGET_PASSWORD_URL, params, null);
                }
            }
        });

        findViewById(R.id.register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The referral code is left out of fields() so that an empty code does not block
                // registration.
                Map<String, String> params = fields(new String[]{"username", "email", "password", "phone_num"},
                        User_Name, Reg_Email, Reg_Password, Phone);
                if (params != null) {
                    // The referral code may stay empty.
                    params.put("refcode", Ref_Code.getText().toString().trim());
                    post(Constant.REGISTER_URL, params, null);
                }
            }
        });
    }

    /**
     * The fields' texts under the given names, or null, with a message, when one is empty.
     */
    private Map<String, String> fields(String[] names, EditText... views) {
        // Names and views are matched by index, so views needs at least as many entries as names.
        // Values are trimmed, so a field holding only spaces counts as empty. The first empty
        // field stops the loop, and the partly filled map is discarded.
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < names.length; i++) {
            String value = views[i].getText().toString().trim();
            if (value.isEmpty()) {
                Toast.makeText(this, "Please fill in every field", Toast.LENGTH_SHORT).show();
                return null;
            }
            params.put(names[i], value);
        }
        return params;
    }

    /**
     * Posts the form; the reply's message is shown, and a successful reply goes on to onSuccess.
     */
    private void post(String url, final Map<String, String> params, Response.Listener<String> onSuccess) {
        // Registration and password reset pass null here, so their replies are only toasted.
        final Response.Listener<String> listener = onSuccess != null ? onSuccess : new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handle(response);
            }
        };
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every network or HTTP error shows this same toast. For sign-in, nothing is
                // stored and the screen stays open.
                Toast.makeText(LoginActivity.this, "Network error, please try again", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The map captured when post() was called is sent as the request body.
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Shows the reply's message and gives the reply when its status is "1", else null.
     */
    private JSONObject handle(String response) {
        try {
            JSONObject reply = new JSONObject(response);
            // optString gives an empty string when there is no "message", so the toast may be
            // blank.
            Toast.makeText(this, reply.optString("message"), Toast.LENGTH_LONG).show();
            // Status is compared as the string "1". For example, {"status":"0","message":"Invalid
            // email or password"} shows that message and returns null. A reply with no "status"
            // throws, and the method returns null.
            return reply.getString("status").equals("1") ? reply : null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void signIn(JSONObject reply) {
        try {
            // The user record is read from data.user_data[0].
            JSONObject user = reply.getJSONObject("data").getJSONArray("user_data").getJSONObject(0);
            SharedPreferences.Editor editor = getSharedPreferences("logincheck", MODE_PRIVATE).edit();
            editor.putString("login", "true");
            editor.putString("uid", user.getString("id"));
            editor.putString("name", user.getString("username"));
            editor.putString("email", user.getString("email"));
            editor.putString("photo", user.getString("user_image"));
            editor.putString("user_refcode", user.getString("user_refcode"));
            // commit() writes synchronously, so the stored user is in place before finish() brings
            // back the screen below, which reads these keys.
            editor.commit();
            // The screen closes only when every key was read. A missing key leaves it open, with
            // the server's message already shown.
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue drops a reply that arrives after the screen is gone.
        requestQueue.stop();
    }
}
