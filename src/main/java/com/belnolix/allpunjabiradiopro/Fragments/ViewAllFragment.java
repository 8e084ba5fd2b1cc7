package com.belnolix.allpunjabiradiopro.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnolix.allpunjabiradiopro.Activity.MainActivity;
import com.belnolix.allpunjabiradiopro.Adapter.TwoItemAdapter;
import com.belnolix.allpunjabiradiopro.R;
import com.belnolix.allpunjabiradiopro.Utils.ItemRadio;

import java.util.ArrayList;

/**
 * Shows one category's stations in a two-column grid through TwoItemAdapter. The caller must
 * supply arguments holding a serializable ArrayList<ItemRadio> under "mylist" and a title under
 * "cat". Back pops the fragment back stack and calls MainActivity.SetFrameVisible(false).
 */
public class ViewAllFragment extends Fragment {
    View view;
        ImageView Back;
    RecyclerView recyclerView;
        String cat;

    /**
     * Static and public, this field is overwritten on every onCreateView, so it always holds the
     * list passed to the most recently created instance.
     */
    public static ArrayList<ItemRadio> list_recentsAdapter = new ArrayList<>();

    TextView cat_name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_view_all, container, false);
        Back = view.findViewById(R.id.back);
        recyclerView=view.findViewById(R.id.listview_followers);
        cat_name=view.findViewById(R.id.cat_name);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);


        // The cast expects an ArrayList<ItemRadio> under "mylist"; a missing arguments Bundle
        // would fail here.
        list_recentsAdapter = (ArrayList<ItemRadio>) getArguments().getSerializable("mylist");
        cat=getArguments().getString("cat");
        cat_name.setText(cat);

        Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // popBackStack() is asynchronous, so the frame-visibility call runs before the pop
                // has taken effect.
                getActivity().getSupportFragmentManager().popBackStack();
                ((MainActivity)getActivity()).SetFrameVisible(false);
            }
        });
        TwoItemAdapter homeAdapter = new TwoItemAdapter(getActivity(), list_recentsAdapter);
        homeAdapter.notifyDataSetChanged();
        recyclerView.setAdapter(homeAdapter);
        return view;
    }
}
