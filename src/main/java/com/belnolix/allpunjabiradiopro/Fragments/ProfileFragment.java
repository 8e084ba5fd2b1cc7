/*
 * Shows the signed-in user's profile, first from values cached in the "logincheck" preferences and
 * then from a server timeline request. That request runs once on creation and then every minute,
 * and each successful reply is written back to the same preferences and onto the views. The screen
 * also lets the user share a referral invite, open the history screen, log out, and watch a
 * rewarded video ad. Earning the ad's reward posts an "ads_watch" action and refreshes the
 * profile. Points can be redeemed once the last fetched total reaches 10000. The response handlers
 * and click listeners share the name, image, Refer_code, points, postion and phone_num fields.
 * Because of that, a redeem request sends whatever the most recent refresh stored. onDestroyView
 * stops the timer and request queue that onCreateView created.
 */
package com.belnolix.allpunjabiradiopro.Fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.belnolix.allpunjabiradiopro.Activity.HistoryActivity;
import com.belnolix.allpunjabiradiopro.Activity.MainActivity;
import com.belnolix.allpunjabiradiopro.R;
import com.belnolix.allpunjabiradiopro.Service.TestJobService;
import com.belnolix.allpunjabiradiopro.Utils.Constant;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.content.Context.MODE_PRIVATE;

public class ProfileFragment extends Fragment implements RewardedVideoAdListener {
    private static final String APP_ID = "ca-app-pub-0000000000000000~0000000000";
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    View view;

    TextView Name, Refer_Code, Time, Position, Points,Readam_point,Watch_video, Phone;
    String name, email, uid,phone_num, Refer_code, image;
    ImageView Pro_Image,Logout;
    CardView Refer_friends,moniter;
    /**
     * Obtained for the hosting activity, with this fragment registered as its listener, so every
     * ad callback below arrives here.
     */
    private RewardedVideoAd rewardedVideoAd;
    /**
     * One queue per created view, shared by all three POST methods and stopped in onDestroyView.
     */
    private RequestQueue requestQueue;
    private Timer refreshTimer;

    /**
     * Only points is initialised. It starts at "0", so the redeem check can parse it before any
     * refresh, while postion stays null until the first successful timeline reply.
     */
    String postion,points = "0";

    /**
     * Binds views, fills them from cached preferences, starts ad loading and the refresh timer,
     * wires the click listeners, and finally requests fresh data with CallApi.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_profile, container, false);
        requestQueue = Volley.newRequestQueue(getActivity());
        // The listener is set before loadRewardedVideoAd so that load callbacks reach this
        // fragment.
        MobileAds.initialize(getActivity(), APP_ID);
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(getActivity());
        rewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();


        Pro_Image = view.findViewById(R.id.pro_image);
        Name = view.findViewById(R.id.profile_name);
        Refer_Code = view.findViewById(R.id.my_refferal_code);
        Refer_friends = view.findViewById(R.id.refer_friends);
        Time = view.findViewById(R.id.time);
        Position = view.findViewById(R.id.position);
        Points = view.findViewById(R.id.money);
        Readam_point = view.findViewById(R.id.readam_point);
        Watch_video = view.findViewById(R.id.watch_video);
        moniter = view.findViewById(R.id.moniter);
        Phone = view.findViewById(R.id.phone);
        Logout = view.findViewById(R.id.logout);


        // Missing keys default to "", so a user who is not logged in sends an empty user_id in
        // every request.
        uid = getActivity().getSharedPreferences("logincheck", MODE_PRIVATE).getString("uid", "");
        name = getActivity().getSharedPreferences("logincheck", MODE_PRIVATE).getString("name", "");
        email = getActivity().getSharedPreferences("logincheck", MODE_PRIVATE).getString("email", "");
        image = getActivity().getSharedPreferences("logincheck", MODE_PRIVATE).getString("photo", "");
        Refer_code = getActivity().getSharedPreferences("logincheck", MODE_PRIVATE).getString("user_refcode", "");


        // The cached values appear at once; CallApi's reply later overwrites them with server
        // values.
        Name.setText(name);
        Refer_Code.setText("Refer Code :" + Refer_code);
        // Builds the image address from Constant.IMAGE_URL plus the stored photo name and shows
        // the app icon while it loads.
        Glide.with(getActivity()).asBitmap()
                .load(Constant.IMAGE_URL + image)
                .apply(RequestOptions.centerCropTransform().placeholder(R.drawable.appicon))
                .into(Pro_Image);

// do something periodically
        refreshTimer = new Timer();
        // The first run comes 60000 ms after creation and then every 60000 ms, on the Timer's own
        // thread. For example, keeping the screen open for 3.5 minutes gives three refreshes
        // besides the initial one.
        refreshTimer.scheduleAtFixedRate(new RefreshTask(), 60000, 60000);

        Refer_friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String appPackageName = getActivity().getPackageName();
                String link = "https://play.google.com/store/apps/details?id=" + appPackageName;
                // Uses the current Refer_code field, which a refresh may have replaced since the
                // view was created.
                String invite = "I'm giving you 100 points on the All Punjabi Radio Pro app. To accept, use code '" + Refer_code + "' to sign up . Enjoy! ";
                String download = "Download the app from: " + link;
                Intent intent = new Intent();
                intent.setAction("android.intent.action.SEND");
                intent.setType("text/plain");
                intent.putExtra("android.intent.extra.TEXT", invite + download + " And don't forget to put referral code while signup.");
                ProfileFragment.this.startActivity(Intent.createChooser(intent, "Share via"));
            }
        });

        Watch_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When no ad has finished loading yet, the tap does nothing.
                showRewardedVideo();
            }
        });

        moniter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(getActivity(),HistoryActivity.class);
                startActivity(i);
            }
        });
        Logout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View view) {
                // The stored login flag is compared to "true" ignoring case; an absent flag reads
                // as "" and takes the "Login First" branch.
                String check = getActivity().getSharedPreferences("logincheck", MODE_PRIVATE).getString("login", "");
                if (check.equalsIgnoreCase("true")) {

                    // clear() removes every key in "logincheck", including uid and the cached
                    // stats. commit() writes synchronously before the fragment is swapped out.
                    getActivity().getSharedPreferences("logincheck", MODE_PRIVATE).edit().clear().commit();
                    MainActivity.check="";
                    Toast.makeText(getContext(), "Successfully Logout", Toast.LENGTH_LONG).show();
                    // Calls this fragment's own onResume, which calls super.onResume and resumes
                    // the rewarded video ad.
                    ProfileFragment.this.onResume();
                    TestJobService.schedule(getActivity());
                    // The home fragment replaces whatever is in R.id.frame, without adding this
                    // change to the back stack.
                    Fragment home = new HomeFragment();
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.frame, home)
                            .commit();
                }
                else {
                    Toast.makeText(getContext(),"Login First",Toast.LENGTH_LONG).show();
                }
            }
        });


       Points.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The threshold is 10000. For example, "9999" shows the toast, while "10000" sends
                // the redeem request with that value.
                if (Integer.parseInt(points)>=10000){

                    CallApiRedeemPoint();
                }else {

                    Toast.makeText(getActivity(),"Opps! you don't have enough points to redeem.",Toast.LENGTH_LONG).show();
                }
            }
        });
        CallApi();
        return view;
    }

    /**
     * Posts user_id, the current points string and limit_add "10000". Only a status of 1 gives
     * feedback: a toast, plus a CallApi refresh so the new totals appear. Other statuses and JSON
     * errors stay silent.
     */
    private void CallApiRedeemPoint() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.USER_REDEEM_POINT_URL, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Apidata", response);
                // A reply can arrive after the fragment has detached, when getActivity() is null.
                // Returning here keeps the Toast from using it.
                if (getActivity() == null) {
                    return;
                }
                int statusCode = 0;
                try {
                    JSONObject reply = new JSONObject(response);
                    // The status comes back as a string and is parsed; "1" means success.
                    statusCode = Integer.parseInt(reply.getString("status"));
                    if (statusCode == 1) {
                        Toast.makeText(getActivity(), "You request to redeem the points has been sent to admin. It will be processed on 15th of each month.", Toast.LENGTH_LONG).show();
                        CallApi();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are only logged.
                Log.d("Apidata", "nuuuuuu");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", uid);
                params.put("point", points);
                params.put("limit_add", "10000");
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * The isLoaded check keeps an already loaded, unshown ad from being replaced when the close or
     * complete callbacks ask for another load.
     */
    private void loadRewardedVideoAd() {
        if (!rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.loadAd(AD_UNIT_ID, new AdRequest.Builder().build());
        }
    }

    private void showRewardedVideo() {
        if (rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
        }

    }
    /**
     * Runs only CallApi, on each Timer tick.
     */
    private class RefreshTask extends TimerTask {

        @Override
        public void run() {

            CallApi();
        }
    }

    @Override
    public void onPause() {

        super.onPause();

        // Forwards the fragment's pause and resume to the ad, as the rewarded video API expects.
        rewardedVideoAd.pause(getActivity());
    }

    @Override
    public void onResume() {

        super.onResume();

        rewardedVideoAd.resume(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops later RefreshTask runs, and stopping the queue halts dispatch of the
        // requests still queued.
        refreshTimer.cancel();
        requestQueue.stop();
    }

    /**
     * Posts user_id and MainActivity.android_id as device_id. On status 1 it reads the first
     * user_data entry and the first license_music entry into fields and locals and caches them in
     * preferences. The views are then refreshed from those fields whatever the status was.
     */
    private void CallApi() {
        try {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.USER_TIMELINE_URL, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("Apidata", response);
                    if (getActivity() == null) {
                        return;
                    }
                    int statusCode = 0;
                    // These defaults show when the status is not 1 or parsing fails. The time then
                    // reads "0 S" and the redeem line starts empty.
                    String hours = "0", min = "0", sec = "0",readam_point="";

                    try {
                        JSONObject reply = new JSONObject(response);
                        statusCode = Integer.parseInt(reply.getString("status"));
                        if (statusCode == 1) {

                            JSONObject data = reply.getJSONObject("data");
                            JSONArray userData = data.getJSONArray("user_data");
                            JSONObject user = userData.getJSONObject(0);

                            name = user.getString("username");
                            image = user.getString("user_image");
                            // The server id is cached under "uid", but the uid field used by later
                            // requests is not reassigned here.
                            String id = user.getString("id");
                            Refer_code = user.getString("user_refcode");
                            points = user.getString("points");
                            postion = user.getString("postion");
                            phone_num = user.getString("phone_num");



                            JSONArray licenseMusic = data.getJSONArray("license_music");
                            JSONObject listened = licenseMusic.getJSONObject(0);

                            hours = listened.getString("hours");
                            min = listened.getString("min");
                            sec= listened.getString("sec");

                            readam_point=data.getString("total_current_redeem_point");


                            // apply() writes in the background; the fields above already hold the
                            // values the views use next.
                            SharedPreferences.Editor editor = getActivity().getSharedPreferences("logincheck", MODE_PRIVATE).edit();
                            editor.putString("name", name);
                            editor.putString("photo", image);
                            editor.putString("uid", id);
                            editor.putString("user_refcode", Refer_code);
                            editor.putString("points", points);
                            editor.putString("postion", postion);
                            editor.putString("hours", hours);
                            editor.putString("min", min);
                            editor.putString("sec", sec);
                            editor.putString("phone_num", phone_num);
                            editor.putString("readam_point", readam_point);
                            editor.apply();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Name.setText(name);
                    Phone.setText(phone_num);
                    // Shows only the largest non-zero unit. For example, 0/0/42 gives "42 S",
                    // 0/5/10 gives "5 M", and 2/30/0 gives "2 H". The test is string equality with
                    // "0", so "00" would count as non-zero.
                    if (hours.equalsIgnoreCase("0")&&min.equalsIgnoreCase("0")) {

                        Time.setText(sec+" S");
                    }
                    else if (hours.equalsIgnoreCase("0")){

                        Time.setText(min+" M");
                    }
                    else {
                        Time.setText(hours+" H");
                    }
                    Position.setText(postion);
                    Points.setText(points + "\n*Current Points");
                    Readam_point.setText(readam_point + "\nTotal Redeem Points");

                    Refer_Code.setText("Refer Code : " + Refer_code);
                    Glide.with(getActivity()).asBitmap()
                            .load(Constant.IMAGE_URL + image)
                            .apply(RequestOptions.centerCropTransform().placeholder(R.drawable.appicon))
                            .into(Pro_Image);

                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("Apidata", "nuuuuuu");
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("user_id", uid);
                    params.put("device_id", MainActivity.android_id);
                    return params;
                }
            };
            requestQueue.add(stringRequest);
        } catch (NullPointerException e) {

        }
    }

    /**
     * Reports a rewarded ad view by posting user_id with action "ads_watch". A status of 1
     * triggers a CallApi refresh so the updated points show.
     */
    private void CallApiAds() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.USER_Ads_URL, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Apidata", response);
                int statusCode = 0;
                try {
                    JSONObject reply = new JSONObject(response);
                    statusCode = Integer.parseInt(reply.getString("status"));
                    if (statusCode == 1) {


                        CallApi();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Apidata", "nuuuuuu");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", uid);
                params.put("action", "ads_watch");
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }
    @Override
    public void onRewarded(RewardItem rewardItem) {
        CallApiAds();
    }
    @Override
    public void onRewardedVideoAdClosed() {
        loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoCompleted() {
        loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    /**
     * This callback and the other empty ones exist only to satisfy RewardedVideoAdListener.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }
}
