/*
 * Settings-style fragment whose text rows open outside pages or clear the login state. The
 * Facebook, Twitter and privacy rows start WebviewActivity with a "url" string resource and a
 * "name" title as extras, the more-apps and rate rows send ACTION_VIEW intents to the system, and
 * the about row opens AboutActivity. The logout row reads and clears the "logincheck" preferences
 * file and resets the static MainActivity.check. Every listener is set up in onCreateView, which
 * must find each view before setting its listener.
 */
package com.belnolix.allpunjabiradiopro.Fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.belnolix.allpunjabiradiopro.Activity.AboutActivity;
import com.belnolix.allpunjabiradiopro.Activity.MainActivity;
import com.belnolix.allpunjabiradiopro.Activity.WebviewActivity;
import com.belnolix.allpunjabiradiopro.R;

public class MoreFragment extends Fragment {
    /**
     * Share_App is declared here but not looked up from the layout or given a listener.
     */
    TextView Facebook, Twitter, More_App, AboutUs, Privacy,Share_App, RateUs, Logout;
    View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_more, container, false);
        Facebook = view.findViewById(R.id.s_facebook);
        Twitter = view.findViewById(R.id.s_twitter);
        More_App = view.findViewById(R.id.s_more_app);
        AboutUs = view.findViewById(R.id.s_about_us);
        RateUs = view.findViewById(R.id.s_rate_us);
        Privacy = view.findViewById(R.id.s_privacy_policy);
        Logout = view.findViewById(R.id.s_logout);

        Facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each web row passes the page address and a display title under the keys "url"
                // and "name", which WebviewActivity reads.
                String url = getResources().getString(R.string.facebook_url);
                Intent browserIntent = new Intent(getActivity(), WebviewActivity.class);
                browserIntent.putExtra("url", url);
                browserIntent.putExtra("name", "Facebook");
                startActivity(browserIntent);
            }
        });


        Twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = getResources().getString(R.string.twitter);
                Intent browserIntent = new Intent(getActivity(), WebviewActivity.class);
                browserIntent.putExtra("url", url);
                browserIntent.putExtra("name", "Twitter");
                startActivity(browserIntent);
            }
        });


        More_App.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW lets the system choose the app for this link, so no in-app web view
                // is used for this row.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.play_more_apps))));
            }
        });


        RateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The rating page is built from the running app's own package name, so it always
                // points at this app's store entry.
                String package_name = getActivity().getPackageName();
                try {
                    // The market: scheme is tried first so the store app opens directly; if no app
                    // handles it, ActivityNotFoundException is thrown and caught below.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + package_name)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    // Fallback to the web store page with the same package id, which a browser can
                    // open.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + package_name)));
                }
            }
        });

        AboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AboutActivity.class);
                startActivity(intent);
            }
        });


        Privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = getResources().getString(R.string.privacy);
                Intent browserIntent = new Intent(getActivity(), WebviewActivity.class);
                browserIntent.putExtra("url", url);
                browserIntent.putExtra("name", "Privacy policy");
                startActivity(browserIntent);
            }
        });
         Logout.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // The stored value defaults to "" when the key is missing, so a user who never
                 // logged in falls into the "Login First" branch.
                 String loginCheck=getActivity().getSharedPreferences("logincheck", Context.MODE_PRIVATE).getString("login", "");
                 if (loginCheck.equalsIgnoreCase("true")) {
                     // clear() wipes every key in the "logincheck" file, not just "login", and
                     // commit() writes it synchronously before the toast is shown.
                     getActivity().getSharedPreferences("logincheck", Context.MODE_PRIVATE).edit().clear().commit();
                     // MainActivity.check is static and shared, so it is reset here to keep it
                     // matching the cleared preferences.
                     MainActivity.check = "";
                     Toast.makeText(getContext(), "Successfully Logout", Toast.LENGTH_LONG).show();
                     // onResume is called directly on this fragment after logging out; the
                     // fragment is not recreated.
                     onResume();
                 } else {
                     Toast.makeText(getContext(), "Login First", Toast.LENGTH_LONG).show();
                 }

             }
         });
         return view;
    }

}
