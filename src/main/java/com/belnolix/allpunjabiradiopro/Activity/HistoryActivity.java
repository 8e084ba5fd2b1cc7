/*
 * Shows the signed-in user's redeem history. It reads the user id that LoginActivity stored in the
 * "logincheck" preferences and posts it to USER_HISTORY_URL. It then turns each element of the
 * reply's "data" array into an ItemRadio and gives the list to a new HistoryAdapter. The list
 * field is shared between replies and is cleared before each one is parsed.
 */
package com.belnolix.allpunjabiradiopro.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belnolix.allpunjabiradiopro.Adapter.HistoryAdapter;
import com.belnolix.allpunjabiradiopro.R;
import com.belnolix.allpunjabiradiopro.Utils.Constant;
import com.belnolix.allpunjabiradiopro.Utils.ItemRadio;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in user's redeem requests, newest first, as the server lists them.
 */
public class HistoryActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    ArrayList<ItemRadio> list = new ArrayList<>();
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        requestQueue = Volley.newRequestQueue(this);
        recyclerView = findViewById(R.id.history_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // With no stored id, an empty string is sent as user_id.
        CallApi(getSharedPreferences("logincheck", MODE_PRIVATE).getString("uid", ""));
    }

    private void CallApi(final String uid) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.USER_HISTORY_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Apidata", response);
                // Clearing keeps a second reply from being appended to the rows of the first.
                list.clear();
                try {
                    JSONArray array = new JSONObject(response).getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        // The arguments are passed in the order points, amount, date, title,
                        // status. Every element needs all five keys; the first element missing one
                        // throws and ends the loop.
                        list.add(new ItemRadio(object.getString("points"), object.getString("amount"),
                                object.getString("date"), object.getString("title"), object.getString("status")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The adapter is set even after a parse failure, so the rows parsed before the bad
                // element still show. An empty "data" array gives an empty list.
                recyclerView.setAdapter(new HistoryAdapter(HistoryActivity.this, list));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure no adapter is set, so the list stays blank; the error is only logged.
                Log.d("Apidata", "history failed");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", uid);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue drops a history reply that arrives after the screen is gone.
        requestQueue.stop();
    }
}
