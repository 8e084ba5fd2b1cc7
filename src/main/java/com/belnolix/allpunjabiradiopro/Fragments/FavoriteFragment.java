/*
 * Fragment that lists the stations saved as favourites in a two-column grid, or a "No Favourites
 * Found" message when there are none. onCreateView inflates the layout, sets up the grid and calls
 * loadFavourites, which reads the list from FavouritePreference and then picks either the message
 * or a TwoItemAdapter. The list is read only when the view is created, so favourites changed
 * elsewhere appear only after the view is rebuilt.
 */
package com.belnolix.allpunjabiradiopro.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnolix.allpunjabiradiopro.Adapter.TwoItemAdapter;
import com.belnolix.allpunjabiradiopro.R;
import com.belnolix.allpunjabiradiopro.Utils.FavouritePreference;
import com.belnolix.allpunjabiradiopro.Utils.ItemRadio;

import java.util.List;

public class FavoriteFragment extends Fragment {
    View view;
    RecyclerView recyclerView;
    TextView No_Item;
    List<ItemRadio> list_stations;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_favorite, container, false);
        recyclerView = view.findViewById(R.id.fav_list);
        No_Item = view.findViewById(R.id.no_item);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        loadFavourites();
        return view;
    }
    /**
     * A null result and an empty list are handled alike: the message is shown and no adapter is
     * set, so the grid stays blank.
     */
    private void loadFavourites() {
        list_stations = FavouritePreference.getInstance(getActivity()).getFavourites(getActivity());
        if(null == list_stations){
            No_Item.setVisibility(View.VISIBLE);
            No_Item.setText("No Favourites Found");
        }
        else{
            if(list_stations.isEmpty()) {
                No_Item.setVisibility(View.VISIBLE);
                No_Item.setText("No Favourites Found");
            }
            else{
                // The message is hidden before the adapter is attached, so only the grid shows
                // when stations exist.
                No_Item.setVisibility(View.GONE);
            TwoItemAdapter adapter = new TwoItemAdapter(getActivity(), list_stations);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            }
        }
    }
}
