/*
 * Builds a home screen of twelve horizontally scrolling station rows, each filled by its own HTTP
 * GET whose JSON body holds an "ONLINE_RADIO" array that is parsed into ItemRadio objects.
 * onCreateView binds the rows and header labels, picks a layout manager for each row, wires header
 * taps to setFragment, and only then starts the twelve loaders, so every row field is set before
 * any response callback reads it. Each loader builds a private Volley queue and records it in
 * queues for onDestroyView to stop. On a response, the loader refills its list field and sets a
 * fresh adapter on its row. The header taps read those same list fields and hand them to the
 * full-list screen.
 */
package com.belnolix.allpunjabiradiopro.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.belnolix.allpunjabiradiopro.Activity.MainActivity;
import com.belnolix.allpunjabiradiopro.Adapter.BannerTopAdapter;
import com.belnolix.allpunjabiradiopro.Adapter.FeatuerdAdapter;
import com.belnolix.allpunjabiradiopro.Adapter.PunjabiAdapter;
import com.belnolix.allpunjabiradiopro.Adapter.SingertemAdapter;
import com.belnolix.allpunjabiradiopro.Adapter.TwoItemAdapter;
import com.belnolix.allpunjabiradiopro.R;
import com.belnolix.allpunjabiradiopro.Utils.Constant;
import com.belnolix.allpunjabiradiopro.Utils.ItemRadio;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view and its row and label fields are rebuilt on every onCreateView, while the list fields
 * below keep living with the fragment instance, so the view fields point at the current view only
 * after onCreateView has run.
 */
public class HomeFragment extends Fragment {
    View view;
    /**
     * One row per category; each is assigned in onCreateView and read again later from its
     * loader's response callback to attach an adapter, so a callback depends on the field still
     * pointing at a live row.
     */
    RecyclerView Featured;
    RecyclerView Top_10;
    RecyclerView Recent_Station;
    RecyclerView Devotional;
    RecyclerView Punjabi;
    RecyclerView Hindi;
    RecyclerView Sufism;
    RecyclerView Best_Of_Singers;
    RecyclerView Ghazals;
    RecyclerView Workout;
    RecyclerView Instrumental;
    RecyclerView News;

    /**
     * Header labels above the rows; a tap on a bound label opens its row's list on the full-list
     * screen through setFragment.
     */
    TextView tv_Top_10;
    TextView tv_Recent_Station;
    TextView tv_Devotional;
    TextView tv_Punjabi;
    TextView tv_Hindi;
    TextView tv_Sufism;
    TextView tv_Best_Of_Singers;
    TextView tv_Ghazals;
    TextView tv_Workout;
    TextView tv_Instrumental;
    TextView tv_News;
    TextView tv_Featured;

    /**
     * These lists outlive the view, so each loader clears its list before requesting; without
     * that, a recreated view would append a second copy of the items. Each list is both the
     * adapter's data and the list handed on by setFragment.
     */
    List<ItemRadio> list_featured = new ArrayList<>();
    List<ItemRadio> list_top_10 = new ArrayList<>();
    List<ItemRadio> list_Recent_Station = new ArrayList<>();
    List<ItemRadio> list_Devotional = new ArrayList<>();
    List<ItemRadio> list_Punjabi = new ArrayList<>();
    List<ItemRadio> list_Hindi = new ArrayList<>();
    List<ItemRadio> list_Sufism = new ArrayList<>();
    List<ItemRadio> list_Singers = new ArrayList<>();
    List<ItemRadio> list_News = new ArrayList<>();
    List<ItemRadio> list_Ghazals = new ArrayList<>();
    List<ItemRadio> list_Workout = new ArrayList<>();
    List<ItemRadio> list_Instrumental = new ArrayList<>();
    /**
     * Holds one queue per loader, added as each loader starts; onDestroyView stops every queue
     * listed here and then empties the list, so it only ever holds the queues created for the
     * current view.
     */
    List<RequestQueue> queues = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching it here as well would make that later add fail, since the
        // view would already have a parent.
        view = inflater.inflate(R.layout.fragment_home, container, false);
        // Each id must exist in fragment_home; a lookup that finds nothing returns null, and the
        // setLayoutManager or setOnClickListener call further down would then throw a
        // NullPointerException.
        Featured = view.findViewById(R.id.radio_featured);
        Top_10 = view.findViewById(R.id.top_10);
        Recent_Station = view.findViewById(R.id.recent_station);
        Devotional = view.findViewById(R.id.Devotional);
        Punjabi = view.findViewById(R.id.Punjabi);
        Hindi = view.findViewById(R.id.Hindi);
        Sufism = view.findViewById(R.id.Sufism);
        Best_Of_Singers = view.findViewById(R.id.best_of_singers);
        Ghazals = view.findViewById(R.id.gazal);
        Workout = view.findViewById(R.id.workout);
        Instrumental = view.findViewById(R.id.instrumental);
        News = view.findViewById(R.id.news);

        tv_Top_10 = view.findViewById(R.id.top_10_tv);
        tv_Recent_Station = view.findViewById(R.id.recent_station_tv);
        tv_Devotional = view.findViewById(R.id.Devotional_tv);
        tv_Punjabi = view.findViewById(R.id.Punjabi_tv);
        tv_Hindi = view.findViewById(R.id.Hindi_tv);
        tv_Sufism = view.findViewById(R.id.Sufism_tv);
        tv_Best_Of_Singers = view.findViewById(R.id.best_of_singers_tv);
        tv_Ghazals = view.findViewById(R.id.gazal_tv);
        tv_Workout = view.findViewById(R.id.workout_tv);
        tv_Instrumental = view.findViewById(R.id.instrumental_tv);
        tv_News = view.findViewById(R.id.news_tv);

        // Each row scrolls sideways; the false argument keeps the item order running from the
        // start edge rather than reversed.
        Featured.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        Top_10.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        Recent_Station.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        Devotional.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // A horizontal grid with two spans fills columns of two stacked cells, top then bottom,
        // before moving right; five items, for example, take three columns, with the last column
        // holding one item.
        Punjabi.setLayoutManager(new GridLayoutManager(getActivity(), 2, LinearLayoutManager.HORIZONTAL, false));
        Hindi.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        Sufism.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        Best_Of_Singers.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        Ghazals.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        Workout.setLayoutManager(new GridLayoutManager(getActivity(), 2, LinearLayoutManager.HORIZONTAL, false));
        Instrumental.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        News.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));


        // Hands over the live list field rather than a snapshot: tapped before the Top 10 response
        // has arrived, the list passed on is still empty; tapped afterwards, it holds the parsed
        // items.
        tv_Top_10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setFragment(list_top_10, "Top 10");
            }
        });

        // The remaining headers follow the same pattern, pairing one list field with the title
        // passed as "cat"; the title text can change freely, but the list must be the one filled
        // by the loader of the row under that header.
        tv_Recent_Station.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setFragment(list_Recent_Station, "Recent Station");
            }
        });

        tv_Devotional.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setFragment(list_Devotional, "Devotional");
            }
        });

        tv_Punjabi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setFragment(list_Punjabi, "Punjabi");
            }
        });
        tv_Hindi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setFragment(list_Hindi, "Hindi");
            }
        });

        tv_Sufism.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setFragment(list_Sufism, "Sufism");
            }
        });

        tv_Best_Of_Singers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setFragment(list_Singers, "Best Of Singers");
            }
        });

        tv_Ghazals.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setFragment(list_Ghazals, "Ghazals");
            }
        });
        tv_Workout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setFragment(list_Workout, "Workout");
            }
        });

        tv_Instrumental.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setFragment(list_Instrumental, "Instrumental");
            }
        });

        tv_News.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setFragment(list_News, "News");
            }
        });

        // PagerSnapHelper makes a fling settle with one item centred, so these four rows page one
        // item at a time while the other rows scroll freely. A RecyclerView accepts only one fling
        // listener, so attaching a second helper to the same row throws IllegalStateException;
        // these calls run once per inflated view, on new rows each time.
        new PagerSnapHelper().attachToRecyclerView(Featured);
        new PagerSnapHelper().attachToRecyclerView(Top_10);
        new PagerSnapHelper().attachToRecyclerView(Recent_Station);
        new PagerSnapHelper().attachToRecyclerView(News);


        // The twelve loaders run independently and their responses may arrive in any order; each
        // touches only its own list and row, so their order here does not matter, but all of them
        // must run after the row fields above are bound.
        CallApiFeatured();
        CallApiTop_10();
        CallApiRecent_Station();
        CallApiDevotional();
        CallApiPunjabi();
        CallApiHindi();
        CallApiSufism();
        CallApiBest_Of_Singers();
        CallApiGhazals();
        CallApiWorkout();
        CallApiInstrumental();
        CallApiNews();
        return view;
    }

    /**
     * Stopping a queue halts its cache and network dispatcher threads, so the callbacks of this
     * view's loaders are not left running against rows that are being torn down.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        for (RequestQueue requestQueue : queues) {
            requestQueue.stop();
        }
        // Emptying the list keeps it in step with the current view: the next onCreateView adds
        // twelve new queues, and without the clear the old, already stopped ones would be stopped
        // again together with them at the next teardown.
        queues.clear();
    }

    /**
     * Opens the full-list screen for one category: the list and its title travel in the arguments
     * Bundle under the keys "mylist" and "cat", so any reader of these arguments has to use
     * exactly the same keys.
     */
    private void setFragment(List<ItemRadio> list, String cat) {
        Bundle args = new Bundle();
        // The cast succeeds because every list field passed here is declared as an ArrayList,
        // which implements Serializable; a List implementation that does not would throw
        // ClassCastException at this cast.
        args.putSerializable("mylist", (Serializable) list);
        args.putString("cat", cat);
        ViewAllFragment myFragment = new ViewAllFragment();
        myFragment.setArguments(args);
        // replace removes whatever fragment sits in R.id.container and puts the new one there; no
        // back-stack entry is added, so popping the back stack does not undo it. commit() only
        // schedules the transaction, so the SetFrameVisible(true) call that follows runs before
        // the new fragment is attached, and the cast in that call needs the hosting activity to be
        // a MainActivity.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, myFragment).commit();
        ((MainActivity)getActivity()).SetFrameVisible(true);

    }

    /**
     * Loads the Featured row: it builds a private queue, clears list_featured, fetches
     * Constant.Radio_Featured_URL, refills the list and hands it to a FeatuerdAdapter. The eleven
     * loaders below repeat these steps and differ only in URL, target list and row, adapter class,
     * and the JSON key read for the category id.
     */
    private void CallApiFeatured() {
        list_featured.clear();
        // The disk cache is capped at 1024 × 1024 = 1,048,576 bytes and is rooted directly in the
        // app's cache directory, the same directory every loader in this class passes.
        Cache cache = new DiskBasedCache(getActivity().getCacheDir(), 1024 * 1024);
        // BasicNetwork performs requests through HurlStack, which is built on the platform
        // HttpURLConnection.
        Network network = new BasicNetwork(new HurlStack());
        RequestQueue requestQueue = new RequestQueue(cache, network);
        // start() launches this queue's dispatchers: one cache thread and, by default, four
        // network threads. With twelve loaders, that is 12 × 5 = 60 threads, stopped with the view.
        requestQueue.start();
        // The queue is registered before the request is queued, so onDestroyView can stop it even
        // when no response ever arrives.
        queues.add(requestQueue);
        // StringRequest caches responses by default, so once queued the cache dispatcher looks in
        // the disk cache before the network dispatcher fetches the URL. Volley delivers the
        // listener callbacks on the main thread, which lets onResponse set adapters on the views
        // directly.
        final StringRequest stringRequest = new StringRequest(Request.Method.GET, Constant.Radio_Featured_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The whole raw body is logged before parsing, so it shows up in logcat even when
                // the JSON that follows fails to parse.
                Log.d("ghg", response);
                try {
                    JSONObject o = new JSONObject(response);
                    // getJSONArray throws JSONException when "ONLINE_RADIO" is missing or is not
                    // an array; the catch then leaves the list as cleared, that is empty, and the
                    // adapter is still set over it.
                    JSONArray array = o.getJSONArray("ONLINE_RADIO");
                    // An empty array skips the loop entirely and leaves an empty list for the
                    // adapter.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        // getString throws when a key is missing and turns non-string values into
                        // text, so a numeric "views": 1520 arrives here as "1520".
                        String id = object.getString("id");
                        String radio_name = object.getString("radio_name");
                        String radio_url = object.getString("radio_url");
                        String radio_frequency = object.getString("radio_frequency");
                        String video_thumbnail_b = object.getString("video_thumbnail_b");
                        String views = object.getString("views");
                        // Only this loader reads the category id from "city_id"; every other
                        // loader in this class reads it from "cid", so moving a URL between
                        // loaders also means matching this key.
                        String cid = object.getString("city_id");
                        String city_name = object.getString("city_name");
                        // All eight values are Strings passed by position, so swapping two
                        // arguments still compiles but stores each value in the wrong field.
                        ItemRadio itemRadio = new ItemRadio(id, radio_name, radio_url, radio_frequency, video_thumbnail_b, views, cid, city_name);
                        list_featured.add(itemRadio);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the try/catch, so a response that failed to parse still gets an
                // adapter showing whatever items were added before the failure. Each response
                // creates a new adapter, which replaces the one already on the row.
                FeatuerdAdapter adapter = new FeatuerdAdapter(getActivity(), list_featured);
                Featured.setAdapter(adapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // Queuing the request is the last step; the listener runs later on the main thread, after
        // this method has returned.
        requestQueue.add(stringRequest);
    }

    /**
     * Loads the News row with the same steps as the Featured loader, requesting
     * Constant.RADIO_BY_CITY_URL with "25" appended and showing list_News through a
     * BannerTopAdapter on a snapping row.
     */
    private void CallApiNews() {
        list_News.clear();
        Cache cache = new DiskBasedCache(getActivity().getCacheDir(), 1024 * 1024);
        Network network = new BasicNetwork(new HurlStack());
        RequestQueue requestQueue = new RequestQueue(cache, network);
        requestQueue.start();
        queues.add(requestQueue);
        // Plain concatenation with no separator, so the base URL has to end exactly where the id
        // belongs; the id is fixed text here, not computed.
        final StringRequest stringRequest = new StringRequest(Request.Method.GET, Constant.RADIO_BY_CITY_URL + "25", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("ghg", response);
                try {
                    JSONObject o = new JSONObject(response);
                    JSONArray array = o.getJSONArray("ONLINE_RADIO");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        String id = object.getString("id");
                        String radio_name = object.getString("radio_name");
                        String radio_url = object.getString("radio_url");
                        String radio_frequency = object.getString("radio_frequency");
                        String video_thumbnail_b = object.getString("video_thumbnail_b");
                        String views = object.getString("views");
                        // A response whose elements carry "city_id" but no "cid" would make
                        // getString throw here on the first element, leaving the row empty.
                        String cid = object.getString("cid");
                        String city_name = object.getString("city_name");
                        ItemRadio itemRadio = new ItemRadio(id, radio_name, radio_url, radio_frequency, video_thumbnail_b, views, cid, city_name);
                        list_News.add(itemRadio);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // BannerTopAdapter is shared with the Top 10 and Recent Station rows; those three
                // rows, together with Featured, are the ones given a PagerSnapHelper in
                // onCreateView.
                BannerTopAdapter bannerTopAdapter = new BannerTopAdapter(getActivity(), list_News);
                News.setAdapter(bannerTopAdapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        requestQueue.add(stringRequest);
    }

    /**
     * Loads the Instrumental row: the same steps with "14" appended to Constant.RADIO_BY_CITY_URL,
     * filling list_Instrumental and showing it in a single-line row.
     */
    private void CallApiInstrumental() {
        list_Instrumental.clear();
        Cache cache = new DiskBasedCache(getActivity().getCacheDir(), 1024 * 1024);
        Network network = new BasicNetwork(new HurlStack());
        RequestQueue requestQueue = new RequestQueue(cache, network);
        requestQueue.start();
        queues.add(requestQueue);
        final StringRequest stringRequest = new StringRequest(Request.Method.GET, Constant.RADIO_BY_CITY_URL + "14", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("ghg", response);
                try {
                    JSONObject o = new JSONObject(response);
                    JSONArray array = o.getJSONArray("ONLINE_RADIO");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        String id = object.getString("id");
                        String radio_name = object.getString("radio_name");
                        String radio_url = object.getString("radio_url");
                        String radio_frequency = object.getString("radio_frequency");
                        String video_thumbnail_b = object.getString("video_thumbnail_b");
                        String views = object.getString("views");
                        String cid = object.getString("cid");
                        String city_name = object.getString("city_name");
                        ItemRadio itemRadio = new ItemRadio(id, radio_name, radio_url, radio_frequency, video_thumbnail_b, views, cid, city_name);
                        list_Instrumental.add(itemRadio);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // TwoItemAdapter also serves the Sufism and Devotional rows, so a change to it
                // affects all three.
                TwoItemAdapter adapter = new TwoItemAdapter(getActivity(), list_Instrumental);
                Instrumental.setAdapter(adapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        requestQueue.add(stringRequest);
    }

    /**
     * Loads the Workout row: "13" appended to Constant.RADIO_BY_CITY_URL, filling list_Workout for
     * a row laid out as a two-span horizontal grid.
     */
    private void CallApiWorkout() {
        list_Workout.clear();
        Cache cache = new DiskBasedCache(getActivity().getCacheDir(), 1024 * 1024);
        Network network = new BasicNetwork(new HurlStack());
        RequestQueue requestQueue = new RequestQueue(cache, network);
        requestQueue.start();
        queues.add(requestQueue);
        final StringRequest stringRequest = new StringRequest(Request.Method.GET, Constant.RADIO_BY_CITY_URL + "13", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("ghg", response);
                try {
                    JSONObject o = new JSONObject(response);
                    JSONArray array = o.getJSONArray("ONLINE_RADIO");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        String id = object.getString("id");
                        String radio_name = object.getString("radio_name");
                        String radio_url = object.getString("radio_url");
                        String radio_frequency = object.getString("radio_frequency");
                        String video_thumbnail_b = object.getString("video_thumbnail_b");
                        String views = object.getString("views");
                        String cid = object.getString("cid");
                        String city_name = object.getString("city_name");
                        ItemRadio itemRadio = new ItemRadio(id, radio_name, radio_url, radio_frequency, video_thumbnail_b, views, cid, city_name);
                        list_Workout.add(itemRadio);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // PunjabiAdapter fills a two-span grid here, while the Hindi and Ghazals rows use
                // the same adapter in a single line; the layout manager chosen in onCreateView
                // decides whether items stack in pairs.
                PunjabiAdapter adapter = new PunjabiAdapter(getActivity(), list_Workout);
                Workout.setAdapter(adapter);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        requestQueue.add(stringRequest);
    }

    /**
     * Loads the Ghazals row: "12" appended to Constant.RADIO_BY_CITY_URL, filling list_Ghazals,
     * shown in a single-line row.
     */
    private void CallApiGhazals() {
        list_Ghazals.clear();
        Cache cache = new DiskBasedCache(getActivity().getCacheDir(), 1024 * 1024);
        Network network = new BasicNetwork(new HurlStack());
        RequestQueue requestQueue = new RequestQueue(cache, network);
        requestQueue.start();
        queues.add(requestQueue);
        final StringRequest stringRequest = new StringRequest(Request.Method.GET, Constant.RADIO_BY_CITY_URL + "12", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("ghg", response);
                try {
                    JSONObject o = new JSONObject(response);
                    JSONArray array = o.getJSONArray("ONLINE_RADIO");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        String id = object.getString("id");
                        String radio_name = object.getString("radio_name");
                        String radio_url = object.getString("radio_url");
                        String radio_frequency = object.getString("radio_frequency");
                        String video_thumbnail_b = object.getString("video_thumbnail_b");
                        String views = object.getString("views");
                        String cid = object.getString("cid");
                        String city_name = object.getString("city_name");
                        ItemRadio itemRadio = new ItemRadio(id, radio_name, radio_url, radio_frequency, video_thumbnail_b, views, cid, city_name);
                        list_Ghazals.add(itemRadio);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Same adapter class as the Punjabi, Hindi and Workout rows; only the list and the
                // layout manager of the target row differ.
                PunjabiAdapter adapter = new PunjabiAdapter(getActivity(), list_Ghazals);
                Ghazals.setAdapter(adapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        requestQueue.add(stringRequest);
    }

    /**
     * Loads the Best Of Singers row: "11" appended to Constant.RADIO_BY_CITY_URL. The list field
     * is named list_Singers while the row is Best_Of_Singers, and the header tap passes
     * list_Singers as well, so the two must stay paired.
     */
    private void CallApiBest_Of_Singers() {
        list_Singers.clear();
        Cache cache = new DiskBasedCache(getActivity().getCacheDir(), 1024 * 1024);
        Network network = new BasicNetwork(new HurlStack());
        RequestQueue requestQueue = new RequestQueue(cache, network);
        requestQueue.start();
        queues.add(requestQueue);
        final StringRequest stringRequest = new StringRequest(Request.Method.GET, Constant.RADIO_BY_CITY_URL + "11", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("ghg", response);
                try {
                    JSONObject o = new JSONObject(response);
                    JSONArray array = o.getJSONArray("ONLINE_RADIO");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        String id = object.getString("id");
                        String radio_name = object.getString("radio_name");
                        String radio_url = object.getString("radio_url");
                        String radio_frequency = object.getString("radio_frequency");
                        String video_thumbnail_b = object.getString("video_thumbnail_b");
                        String views = object.getString("views");
                        String cid = object.getString("cid");
                        String city_name = object.getString("city_name");
                        ItemRadio itemRadio = new ItemRadio(id, radio_name, radio_url, radio_frequency, video_thumbnail_b, views, cid, city_name);
                        list_Singers.add(itemRadio);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // SingertemAdapter is used by this row alone in this class.
                SingertemAdapter adapter = new SingertemAdapter(getActivity(), list_Singers);
                Best_Of_Singers.setAdapter(adapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        requestQueue.add(stringRequest);
    }

    /**
     * Loads the Sufism row: "10" appended to Constant.RADIO_BY_CITY_URL, filling list_Sufism for a
     * single-line row.
     */
    private void CallApiSufism() {
        list_Sufism.clear();
        Cache cache = new DiskBasedCache(getActivity().getCacheDir(), 1024 * 1024);
        Network network = new BasicNetwork(new HurlStack());
        RequestQueue requestQueue = new RequestQueue(cache, network);
        requestQueue.start();
        queues.add(requestQueue);
        final StringRequest stringRequest = new StringRequest(Request.Method.GET, Constant.RADIO_BY_CITY_URL + "10", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("ghg", response);
                try {
                    JSONObject o = new JSONObject(response);
                    JSONArray array = o.getJSONArray("ONLINE_RADIO");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        String id = object.getString("id");
                        String radio_name = object.getString("radio_name");
                        String radio_url = object.getString("radio_url");
                        String radio_frequency = object.getString("radio_frequency");
                        String video_thumbnail_b = object.getString("video_thumbnail_b");
                        String views = object.getString("views");
                        String cid = object.getString("cid");
                        String city_name = object.getString("city_name");
                        ItemRadio itemRadio = new ItemRadio(id, radio_name, radio_url, radio_frequency, video_thumbnail_b, views, cid, city_name);
                        list_Sufism.add(itemRadio);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Same adapter class as the Devotional and Instrumental rows.
                TwoItemAdapter adapter = new TwoItemAdapter(getActivity(), list_Sufism);
                Sufism.setAdapter(adapter);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        requestQueue.add(stringRequest);
    }

    /**
     * Loads the Hindi row: "9" appended to Constant.RADIO_BY_CITY_URL, filling list_Hindi, shown
     * in a single-line row through PunjabiAdapter.
     */
    private void CallApiHindi() {
        list_Hindi.clear();
        Cache cache = new DiskBasedCache(getActivity().getCacheDir(), 1024 * 1024);
        Network network = new BasicNetwork(new HurlStack());
        RequestQueue requestQueue = new RequestQueue(cache, network);
        requestQueue.start();
        queues.add(requestQueue);
        final StringRequest stringRequest = new StringRequest(Request.Method.GET, Constant.RADIO_BY_CITY_URL + "9", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("ghg", response);
                try {
                    JSONObject o = new JSONObject(response);
                    JSONArray array = o.getJSONArray("ONLINE_RADIO");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        String id = object.getString("id");
                        String radio_name = object.getString("radio_name");
                        String radio_url = object.getString("radio_url");
                        String radio_frequency = object.getString("radio_frequency");
                        String video_thumbnail_b = object.getString("video_thumbnail_b");
                        String views = object.getString("views");
                        String cid = object.getString("cid");
                        String city_name = object.getString("city_name");
                        ItemRadio itemRadio = new ItemRadio(id, radio_name, radio_url, radio_frequency, video_thumbnail_b, views, cid, city_name);
                        list_Hindi.add(itemRadio);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                PunjabiAdapter adapter = new PunjabiAdapter(getActivity(), list_Hindi);
                Hindi.setAdapter(adapter);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        requestQueue.add(stringRequest);
    }

    /**
     * Loads the Punjabi row: "8" appended to Constant.RADIO_BY_CITY_URL, filling list_Punjabi for
     * a two-span horizontal grid, the same arrangement as the Workout row.
     */
    private void CallApiPunjabi() {
        list_Punjabi.clear();
        Cache cache = new DiskBasedCache(getActivity().getCacheDir(), 1024 * 1024);
        Network network = new BasicNetwork(new HurlStack());
        RequestQueue requestQueue = new RequestQueue(cache, network);
        requestQueue.start();
        queues.add(requestQueue);
        final StringRequest stringRequest = new StringRequest(Request.Method.GET, Constant.RADIO_BY_CITY_URL + "8", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("ghg", response);
                try {
                    JSONObject o = new JSONObject(response);
                    JSONArray array = o.getJSONArray("ONLINE_RADIO");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        String id = object.getString("id");
                        String radio_name = object.getString("radio_name");
                        String radio_url = object.getString("radio_url");
                        String radio_frequency = object.getString("radio_frequency");
                        String video_thumbnail_b = object.getString("video_thumbnail_b");
                        String views = object.getString("views");
                        String cid = object.getString("cid");
                        String city_name = object.getString("city_name");
                        ItemRadio itemRadio = new ItemRadio(id, radio_name, radio_url, radio_frequency, video_thumbnail_b, views, cid, city_name);
                        list_Punjabi.add(itemRadio);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // With the two-span grid set on this row, an odd number of items leaves the last
                // column half filled.
                PunjabiAdapter adapter = new PunjabiAdapter(getActivity(), list_Punjabi);
                Punjabi.setAdapter(adapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        requestQueue.add(stringRequest);
    }

    /**
     * Loads the Devotional row: "7" appended to Constant.RADIO_BY_CITY_URL, filling
     * list_Devotional for a single-line row shown through TwoItemAdapter.
     */
    private void CallApiDevotional() {
        list_Devotional.clear();
        Cache cache = new DiskBasedCache(getActivity().getCacheDir(), 1024 * 1024);
        Network network = new BasicNetwork(new HurlStack());
        RequestQueue requestQueue = new RequestQueue(cache, network);
        requestQueue.start();
        queues.add(requestQueue);
        final StringRequest stringRequest = new StringRequest(Request.Method.GET, Constant.RADIO_BY_CITY_URL + "7", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("ghg", response);
                try {
                    JSONObject o = new JSONObject(response);
                    JSONArray array = o.getJSONArray("ONLINE_RADIO");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        String id = object.getString("id");
                        String radio_name = object.getString("radio_name");
                        String radio_url = object.getString("radio_url");
                        String radio_frequency = object.getString("radio_frequency");
                        String video_thumbnail_b = object.getString("video_thumbnail_b");
                        String views = object.getString("views");
                        String cid = object.getString("cid");
                        String city_name = object.getString("city_name");
                        ItemRadio itemRadio = new ItemRadio(id, radio_name, radio_url, radio_frequency, video_thumbnail_b, views, cid, city_name);
                        list_Devotional.add(itemRadio);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                TwoItemAdapter adapter = new TwoItemAdapter(getActivity(), list_Devotional);
                Devotional.setAdapter(adapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        requestQueue.add(stringRequest);
    }

    /**
     * Loads the Recent Station row from Constant.RADIOLISTlATEST_URL used as is, with no id
     * appended, and shows list_Recent_Station through a BannerTopAdapter on a snapping row.
     */
    private void CallApiRecent_Station() {
        list_Recent_Station.clear();
        Cache cache = new DiskBasedCache(getActivity().getCacheDir(), 1024 * 1024);
        Network network = new BasicNetwork(new HurlStack());
        RequestQueue requestQueue = new RequestQueue(cache, network);
        requestQueue.start();
        queues.add(requestQueue);
        final StringRequest stringRequest = new StringRequest(Request.Method.GET, Constant.RADIOLISTlATEST_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("ghg", response);
                try {
                    JSONObject o = new JSONObject(response);
                    JSONArray array = o.getJSONArray("ONLINE_RADIO");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        String id = object.getString("id");
                        String radio_name = object.getString("radio_name");
                        String radio_url = object.getString("radio_url");
                        String radio_frequency = object.getString("radio_frequency");
                        String video_thumbnail_b = object.getString("video_thumbnail_b");
                        String views = object.getString("views");
                        String cid = object.getString("cid");
                        String city_name = object.getString("city_name");
                        ItemRadio itemRadio = new ItemRadio(id, radio_name, radio_url, radio_frequency, video_thumbnail_b, views, cid, city_name);
                        list_Recent_Station.add(itemRadio);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The same adapter class as the News and Top 10 rows.
                BannerTopAdapter bannerTopAdapter = new BannerTopAdapter(getActivity(), list_Recent_Station);
                Recent_Station.setAdapter(bannerTopAdapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        requestQueue.add(stringRequest);
    }

    /**
     * Loads the Top 10 row from Constant.TOPTEN_URL used as is, refilling list_top_10 and showing
     * it through a BannerTopAdapter on a snapping row.
     */
    private void CallApiTop_10() {
        list_top_10.clear();
        Cache cache = new DiskBasedCache(getActivity().getCacheDir(), 1024 * 1024);
        Network network = new BasicNetwork(new HurlStack());
        RequestQueue requestQueue = new RequestQueue(cache, network);
        requestQueue.start();
        queues.add(requestQueue);
        final StringRequest stringRequest = new StringRequest(Request.Method.GET, Constant.TOPTEN_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("ghg", response);
                try {
                    JSONObject o = new JSONObject(response);
                    JSONArray array = o.getJSONArray("ONLINE_RADIO");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        String id = object.getString("id");
                        String radio_name = object.getString("radio_name");
                        String radio_url = object.getString("radio_url");
                        String radio_frequency = object.getString("radio_frequency");
                        String video_thumbnail_b = object.getString("video_thumbnail_b");
                        String views = object.getString("views");
                        String cid = object.getString("cid");
                        String city_name = object.getString("city_name");
                        ItemRadio itemRadio = new ItemRadio(id, radio_name, radio_url, radio_frequency, video_thumbnail_b, views, cid, city_name);
                        // Every element the server returns is added; nothing here caps the list at
                        // ten, so an array of 15 entries gives 15 items both in the row and in the
                        // list that the "Top 10" header hands on.
                        list_top_10.add(itemRadio);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                BannerTopAdapter bannerTopAdapter = new BannerTopAdapter(getActivity(), list_top_10);
                Top_10.setAdapter(bannerTopAdapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        requestQueue.add(stringRequest);
    }

}
