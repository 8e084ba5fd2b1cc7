/*
 * Checks the home screen and favourites against the stub API. The home test waits until all twelve
 * station rows hold at least two entries and show the names, cities and view counts the API
 * returns, then until the logo and its blurred backdrop load at the expected sizes. Another test
 * opens a row's two-column view-all grid and plays from it. The favourites test marks a played
 * station, waits for the API's view count to rise, checks the station stays a single favourite,
 * then unmarks it. Two tests need no activity: one on the blur transformation's equality and
 * disk-cache key, one on DBHelper's favourites table.
 */
package com.belnolix.allpunjabiradiopro;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnolix.allpunjabiradiopro.Activity.MainActivity;
import com.belnolix.allpunjabiradiopro.Fragments.ViewAllFragment;
import com.belnolix.allpunjabiradiopro.Utils.BlurTransformation;
import com.belnolix.allpunjabiradiopro.Utils.DBHelper;
import com.belnolix.allpunjabiradiopro.Utils.FavouritePreference;
import com.belnolix.allpunjabiradiopro.Utils.ItemRadio;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class HomeTest extends AppTestBase {
    /**
     * Every home row id; the first test waits until each of these adapters holds at least two
     * items.
     */
    private static final int[] ROWS = {R.id.radio_featured, R.id.top_10, R.id.recent_station, R.id.Devotional,
            R.id.Punjabi, R.id.Hindi, R.id.Sufism, R.id.best_of_singers, R.id.gazal, R.id.workout, R.id.instrumental, R.id.news};

    /**
     * Returns -1 for anything that is not a BitmapDrawable, such as no image yet, so a size check
     * keeps waiting instead of passing early.
     */
    private static int bitmapWidth(ImageView view) {
        Drawable drawable = view.getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getWidth() : -1;
    }

    /**
     * Reads a TextView inside the bound row at position; throws if that position has no view
     * holder yet.
     */
    private String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void homeRowsFillFromTheStubWithNamesLogosAndBlurredBackdrops() throws Exception {
        launch(true);
        waitUntil("all twelve rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int id : ROWS) {
                    RecyclerView.Adapter adapter = row(id).getAdapter();
                    // A row with a null adapter or fewer than two items counts as not filled yet.
                    if (adapter == null || adapter.getItemCount() < 2) {
                        return false;
                    }
                }
                return true;
            }
        });
        // Once filled, the top 10 row holds exactly ten stations.
        assertEquals(10, row(R.id.top_10).getAdapter().getItemCount());
        // Compares with a fresh fetch of the same list, so the test does not rely on fixed station
        // data.
        JSONObject featured = station("radio_featured", 0);
        assertEquals(featured.getString("radio_name"), text(row(R.id.radio_featured), 0, R.id.name));
        assertEquals(featured.getString("city_name"), text(row(R.id.radio_featured), 0, R.id.description));
        JSONObject top = station("top10", 0);
        assertEquals(top.getString("radio_name"), text(row(R.id.top_10), 0, R.id.textView_radio_name));
        assertEquals(top.getString("views"), text(row(R.id.top_10), 0, R.id.textView_view));
        // city_id=11 is the list the best-of-singers row is checked against.
        assertEquals(station("city_id=11", 0).getString("radio_name"),
                text(row(R.id.best_of_singers), 0, R.id.textView_radio_name));

        final View item = row(R.id.top_10).findViewHolderForAdapterPosition(0).itemView;
        waitUntil("the logo and its blurred copy", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The stub's 64 px logo, and the backdrop, fitted to its view, scaled down by 15 before the blur.
                ImageView backdrop = item.findViewById(R.id.row_logo1);
                // For a backdrop view 300 px wide the blurred bitmap must be 20 px wide; integer
                // division truncates, so a 301 px view also expects 20.
                return bitmapWidth((ImageView) item.findViewById(R.id.row_logo)) == 64
                        && bitmapWidth(backdrop) == backdrop.getWidth() / 15;
            }
        });
    }

    @Test
    public void blurCacheKeyNamesRadiusAndSampling() throws Exception {
        // Equal radius and sampling must make equal objects, and changing either value must change
        // the disk-cache key, or a cached blur made with one setting could be served for the
        // other.
        assertEquals(new BlurTransformation(30, 15), new BlurTransformation(30, 15));
        assertNotEquals(key(new BlurTransformation(30, 15)), key(new BlurTransformation(30, 10)));
        assertNotEquals(key(new BlurTransformation(30, 15)), key(new BlurTransformation(20, 15)));
    }

    private static String key(BlurTransformation transformation) throws Exception {
        // Hashes whatever bytes the transformation feeds into its cache key; Arrays.toString turns
        // the digest into a string that can be compared.
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        transformation.updateDiskCacheKey(digest);
        return Arrays.toString(digest.digest());
    }

    @Test
    public void rowTitleOpensViewAllGridAndBackArrowClosesIt() throws Exception {
        launch(true);
        // Tapping the first station waits for the row to fill, so the title click below acts on a
        // loaded list.
        tapItem(row(R.id.top_10), 0);
        activity.findViewById(R.id.top_10_tv).performClick();
        // The click only queues the fragment transaction; executing it makes the container and the
        // fragment readable now.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container).getVisibility());
        ViewAllFragment all = (ViewAllFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals("Top 10", ((TextView) all.getView().findViewById(R.id.cat_name)).getText().toString());
        RecyclerView grid = all.getView().findViewById(R.id.listview_followers);
        // The view-all grid has two columns and holds all ten top stations.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(10, grid.getAdapter().getItemCount());
        // Tapping grid item 3 must play entry 3 of the same top10 list.
        tapItem(grid, 3);
        assertEquals(station("top10", 3).getString("radio_name"), MainActivity.Station_Name.getText().toString());

        all.getView().findViewById(R.id.back).performClick();
        // The back arrow hides the overlay container again.
        assertEquals(View.GONE, activity.findViewById(R.id.container).getVisibility());
    }

    @Test
    public void favouriteButtonSavesTheStationForTheFavoritesTab() throws Exception {
        launch(true);
        // Before any favourite is saved, the favourites tab shows its empty message.
        selectTab(R.id.navigation_dashboard);
        TextView none = activity.findViewById(R.id.no_item);
        assertEquals("No Favourites Found", none.getText().toString());
        assertEquals(View.VISIBLE, none.getVisibility());

        selectTab(R.id.navigation_home);
        // Item 1 of the Hindi row is checked against entry 1 of the city_id=9 list.
        tapItem(row(R.id.Hindi), 1);
        MainActivity.Favorites.performClick();
        assertTrue(MainActivity.Favorites.isSelected());
        // The view count stored with the favourite when it was saved; the wait below needs the
        // API's count for the station to pass it.
        final int views = Integer.parseInt(FavouritePreference.getInstance(activity).getFavourites(activity).get(0).getViews());
        // Played, the station counts a view: a later fetch of it is still the favourite.
        waitUntil("a view more", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return station("city_id=9", 1).getInt("views") > views;
            }
        });
        selectTab(R.id.navigation_home);
        // Playing the same station again must keep the favourite button on and must not add a
        // second entry, even though its view count has changed.
        tapItem(row(R.id.Hindi), 1);
        assertTrue(MainActivity.Favorites.isSelected());
        assertEquals(1, FavouritePreference.getInstance(activity).getFavourites(activity).size());
        selectTab(R.id.navigation_dashboard);
        RecyclerView favourites = activity.findViewById(R.id.fav_list);
        assertEquals(View.GONE, activity.findViewById(R.id.no_item).getVisibility());
        assertEquals(2, ((GridLayoutManager) favourites.getLayoutManager()).getSpanCount());
        assertEquals(1, favourites.getAdapter().getItemCount());
        // Steps to the previous station first, so the tap below has to switch the playing station
        // back.
        MainActivity.Previous.performClick();
        tapItem(favourites, 0);
        assertEquals(station("city_id=9", 1).getString("radio_name"), MainActivity.Station_Name.getText().toString());
        assertTrue(MainActivity.Favorites.isSelected());

        // Unmarking removes the only favourite; switching tabs away and back rebuilds the
        // favourites screen, which must show the empty message again.
        MainActivity.Favorites.performClick();
        assertFalse(MainActivity.Favorites.isSelected());
        selectTab(R.id.navigation_home);
        selectTab(R.id.navigation_dashboard);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_item).getVisibility());
    }

    @Test
    public void dbHelperKeepsFavouritesInTheShippedDatabase() throws Exception {
        // The folder DBHelper copies to, as the device has it.
        File folder = new File("/data/data/" + app.getPackageName() + "/databases/");
        folder.mkdirs();
        // Deleting any earlier copy makes the test start from what createDataBase puts there, not
        // a file left by an earlier run.
        new File(folder, "radio.db").delete();
        DBHelper db = new DBHelper(app);
        db.createDataBase();
        // getAllData opens the connection whose field is captured next, for the reuse check below.
        db.getAllData();
        SQLiteDatabase first = ReflectionHelpers.getField(db, "db");
        ItemRadio station = new ItemRadio("7", "Hindi Gold", "http://radio-api.example/app/stream/7.mp3", "FM 97.7",
                "http://radio-api.example/app/images/station_7.png", "180", "9", "Hindi");
        // addORremoveFav toggles: true when it adds the station, false when the id is already
        // stored and it removes it instead.
        assertTrue(db.addORremoveFav(station));
        assertTrue(db.checkFav("7"));
        // Each query reuses the open connection, or closes the one before.
        assertTrue(first == ReflectionHelpers.getField(db, "db") || !first.isOpen());
        // Views are stored as text and updated by station id.
        db.updateViews("7", "181");
        assertEquals("181", db.getAllData().get(0).getViews());
        assertEquals(station.getRadioUrl(), db.getAllData().get(0).getRadioUrl());
        assertFalse(db.addORremoveFav(station));
        assertFalse(db.checkFav("7"));
        // Re-adds the station and removes it with removeFav, so both ways of removing are shown to
        // leave the table empty.
        db.addORremoveFav(station);
        db.removeFav("7");
        assertTrue(db.getAllData().isEmpty());
        // Removes the file again so later tests start without it.
        new File(folder, "radio.db").delete();
    }
}
