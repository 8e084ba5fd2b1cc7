/*
 * Shows each ItemRadio in a layout_list_city row with its name and a circle-cropped image. A tap
 * passes the whole list and the tapped position to MainActivity.SetList, then collapses
 * MainActivity's static sliding panel. The caller's list is stored as is and read by index on each
 * bind.
 */
package com.belnolix.allpunjabiradiopro.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.belnolix.allpunjabiradiopro.Activity.MainActivity;
import com.belnolix.allpunjabiradiopro.R;
import com.belnolix.allpunjabiradiopro.Utils.ItemRadio;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.List;

public class SingertemAdapter extends RecyclerView.Adapter<SingertemAdapter.MyViewHolder> {
    /**
     * The caller must pass an ArrayList, because the click handler casts this list to one.
     */
    List<ItemRadio> list;
    /**
     * Cast to MainActivity on every row click.
     */
    Context context;

    public SingertemAdapter(Context context, List<ItemRadio> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public SingertemAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Uses the same row layout as PunjabiAdapter, but only the name and row_logo are filled
        // here.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_list_city,viewGroup,false);
        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull SingertemAdapter.MyViewHolder myViewHolder, int i) {
        myViewHolder.textView_title.setText(list.get(i).getRadioName());
        // Spaces in the URL become %20, so "a b.png" loads as "a%20b.png", and circleCrop masks
        // the image into a circle; no placeholder or error drawable is set.
        Glide.with(context).load(list.get(i).getRadioImageUrl().replace(" ", "%20")).apply(RequestOptions.circleCropTransform()).into(myViewHolder.imageView);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView textView_title;
        /**
         * row_logo1 is looked up, but no bind loads it, so it keeps whatever the layout gives it.
         */
        private ImageView imageView,row_logo1;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            textView_title = itemView.findViewById(R.id.textView_radio_name);
            imageView = itemView.findViewById(R.id.row_logo);
            row_logo1 =itemView.findViewById(R.id.row_logo1);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is taken at click time and passed to SetList along with the
                    // cast list.
                    int pos = getAdapterPosition();
                    ((MainActivity) context).SetList((ArrayList<ItemRadio>) list, pos);
                    // This needs MainActivity's static slidingUpPanelLayout to be non-null when a
                    // row is tapped.
                    MainActivity.slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
            });
        }

    }
}
