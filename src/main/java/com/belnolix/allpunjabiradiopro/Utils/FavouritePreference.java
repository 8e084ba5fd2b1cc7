/*
 * Stores favourite stations as a single Gson JSON array of ItemRadio in the default
 * SharedPreferences under the key "fav", plus a storage-choice string. Each add or remove reads
 * the whole list, changes it in memory and writes it back with commit. Instances come from
 * getInstance.
 */
package com.belnolix.allpunjabiradiopro.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FavouritePreference {

    private static final String FAVOURITE = "fav";
    private static final String STORAGE_PREF = "storage";

    /**
     * Shared instance; getInstance replaces it when it is missing or was built with a null
     * context.
     */
    private static FavouritePreference instance;
    private int count = 0;
    private Context context;
    private SharedPreferences mPreference;
    private SharedPreferences.Editor editor;

    private FavouritePreference(Context context) {
        // With a null context, mPreference stays null and context stays null, so the next
        // getInstance call builds a new instance.
        if (context == null) {
            return;
        }
        mPreference = PreferenceManager
                .getDefaultSharedPreferences(context);
        this.context = context;
    }

    public static FavouritePreference getInstance(Context context) {
        if (instance == null || instance.context == null) {
            return instance = new FavouritePreference(context);
        }

        return instance;
    }

    public void saveFavourite(Context context, List<ItemRadio> list) {
        Gson gson = new Gson();
        Log.d("LOGG", "SAVED REmoved");
        String jsonFavorites = gson.toJson(list);
        editor = mPreference.edit();
        editor.putString(FAVOURITE, jsonFavorites);
        // commit writes synchronously, so a getFavourites call right after it sees the new list.
        editor.commit();
    }

    public void addToFavourite(Context context, ItemRadio product) {
        List<ItemRadio> favorite = getFavourites(context);
        if (favorite == null)
            favorite = new ArrayList<>();
        // Nothing checks for duplicates, so adding an item already in the list stores it twice.
        favorite.add(product);
        saveFavourite(context, favorite);
    }

    public boolean isFavorite(ItemRadio checkProduct) {
        ArrayList<ItemRadio> favourites = getFavourites(context);
        // contains and remove go through ItemRadio.equals.
        return favourites != null && favourites.contains(checkProduct);
    }

    public void removeFavourite(Context context, ItemRadio product) {
        ArrayList<ItemRadio> favorite = getFavourites(context);
        if (favorite != null) {
            // Removes only the first equal entry.
            favorite.remove(product);
            Log.d("favorite lis", favorite.toString());
            saveFavourite(context, favorite);
        }
    }

    public ArrayList<ItemRadio> getFavourites(Context context) {
        ArrayList<ItemRadio> favorites;

        if (mPreference.contains(FAVOURITE)) {
            String jsonFavorites = mPreference.getString(FAVOURITE, null);
            Gson gson = new Gson();
            ItemRadio[] items = gson.fromJson(jsonFavorites,
                    ItemRadio[].class);

            favorites = new ArrayList<>(Arrays.asList(items));
            Log.d("history_list", "" + favorites.size());

        } else
            return null;

        return favorites;
    }

    public void SaveStoragePref(String value) {
        editor = mPreference.edit();
        editor.putString(STORAGE_PREF, value);
        editor.commit();
    }

    public String GetSavedStoragePref() {
        // Returns "internal" when no value has been saved.
        return mPreference.getString(STORAGE_PREF, "internal");
    }
}
