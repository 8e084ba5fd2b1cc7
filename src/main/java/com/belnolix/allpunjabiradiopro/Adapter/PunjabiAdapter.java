/*
 * Binds each ItemRadio to a layout_list_city row that shows the station name, its image, and a
 * blurred copy of the image in row_logo1. A row click passes the whole list and the clicked
 * position to MainActivity.SetList, then collapses MainActivity's static sliding panel. The list
 * passed to the constructor is kept by reference, and its size sets the row count.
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

public class PunjabiAdapter extends RecyclerView.Adapter<PunjabiAdapter.MyViewHolder> {
    /**
     * When a row is clicked, this list is cast to ArrayList, so the caller must pass an ArrayList.
     */
    List<ItemRadio> list;
    /**
     * Must be a MainActivity, because it is cast to one on click.
     */
    Context context;

    public PunjabiAdapter(Context context, List<ItemRadio> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public PunjabiAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // This row layout is shared with SingertemAdapter, which fills only part of it.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_list_city,viewGroup,false);
        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull PunjabiAdapter.MyViewHolder myViewHolder, int i) {
        myViewHolder.textView_title.setText(list.get(i).getRadioName());
        // Spaces in the image URL are replaced with %20 first, so "x y.png" becomes "x%20y.png".
        Glide.with(context).load(list.get(i).getRadioImageUrl().replace(" ", "%20")).into(myViewHolder.imageView);
        // The same URL is loaded a second time into row_logo1 through BlurTransformation(30, 15),
        // with R.drawable.bg as the placeholder and the error image.
        Glide.with(context).load(list.get(i).getRadioImageUrl().replace(" ", "%20")).
                apply(RequestOptions.bitmapTransform(new BlurTransformation(30,15)).
        error(R.drawable.bg).placeholder(R.drawable.bg)).into(myViewHolder.row_logo1);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView textView_title;
        private ImageView imageView,row_logo1;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            textView_title = itemView.findViewById(R.id.textView_radio_name);
            imageView = itemView.findViewById(R.id.row_logo);
            row_logo1 =itemView.findViewById(R.id.row_logo1);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns the row's position when the click happens, so it
                    // reflects later changes to the list.
                    int pos = getAdapterPosition();
                    ((MainActivity) context).SetList((ArrayList<ItemRadio>) list, pos);
                    // This call needs MainActivity's static panel field to be set already; it runs
                    // only after SetList returns.
                    MainActivity.slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
            });
        }
    }
}
