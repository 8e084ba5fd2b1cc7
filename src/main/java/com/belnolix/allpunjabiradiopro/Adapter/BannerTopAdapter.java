/*
 * Binds each ItemRadio in the given list to a banner_item row that shows the station name, its
 * view count, the station image, and a blurred copy of the same image. onCreateViewHolder inflates
 * a row and onBindViewHolder fills it by index. Each holder sets up a click that passes the whole
 * list and the tapped position to MainActivity.SetList, then collapses MainActivity's static
 * sliding panel. The adapter keeps the caller's list by reference, so any change made elsewhere
 * appears only after the owner calls a notify method.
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
import com.belnolix.allpunjabiradiopro.Utils.BlurTransformation;
import com.belnolix.allpunjabiradiopro.Utils.ItemRadio;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.List;

public class BannerTopAdapter extends RecyclerView.Adapter<BannerTopAdapter.MyViewHolder> {
    /**
     * Read on every bind and every count, and handed to MainActivity as it stands when a row is
     * clicked.
     */
    List<ItemRadio> list;
   /**
    * Must be a MainActivity, because row clicks cast it to one.
    */
   Context context;


    public BannerTopAdapter(Context context, List<ItemRadio> list) {
        this.context = context;
        this.list = list;

    }

    @NonNull
    @Override
    public BannerTopAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.banner_item,viewGroup,false);
        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull BannerTopAdapter.MyViewHolder myViewHolder, int i) {
        // FIT_XY stretches the sharp image to fill the view exactly, ignoring its aspect ratio.
        myViewHolder.row_logo.setScaleType(ImageView.ScaleType.FIT_XY);
        myViewHolder.txt.setText(list.get(i).getRadioName());
        myViewHolder.textView_views.setText(list.get(i).getViews());
        // Only spaces are percent-encoded before loading, so "my logo.png" becomes
        // "my%20logo.png"; other characters pass through unchanged.
        Glide.with(context).load(list.get(i).getRadioImageUrl().replace(" ", "%20")).into(myViewHolder.row_logo);
        // A second request loads the same URL into row_logo1 through BlurTransformation(30, 15)
        // and shows R.drawable.bg while loading or if the load fails.
        Glide.with(context).load(list.get(i).getRadioImageUrl().replace(" ", "%20")).apply(RequestOptions.bitmapTransform(
                new BlurTransformation(30,15)).error(R.drawable.bg)
        .placeholder(R.drawable.bg)).into(myViewHolder.row_logo1);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {


        private TextView textView_views;
        private TextView txt;
        private ImageView row_logo;
        private ImageView row_logo1,imageView_fav;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            textView_views = itemView.findViewById(R.id.textView_view);
            txt = itemView.findViewById(R.id.textView_radio_name);
            row_logo = itemView.findViewById(R.id.row_logo);
            row_logo1 = itemView.findViewById(R.id.row_logo1);
            imageView_fav = itemView.findViewById(R.id.imageView_fav);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, not captured at bind time, so
                    // it follows later inserts and removals. The cast below works only if the list
                    // is an ArrayList at runtime.
                    int pos=getAdapterPosition();

                    ((MainActivity) context).SetList((ArrayList<ItemRadio>) list, pos);
                    // slidingUpPanelLayout is a static field on MainActivity and must already be
                    // set when a row is tapped.
                    MainActivity.slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

                }
            });

        }

    }
}
