/*
 * Adapter for a RecyclerView that shows radio stations as tiles, each with the station name, a
 * logo and a blurred copy of that logo behind it. onCreateViewHolder inflates the two_item_list
 * row, MyViewHolder finds its views, and onBindViewHolder fills them from the station at that
 * position. A tap hands the adapter's whole list and the tapped index to MainActivity and
 * collapses its shared sliding panel, so the context passed in must be a MainActivity.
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

public class TwoItemAdapter extends RecyclerView.Adapter<TwoItemAdapter.MyViewHolder> {
    Context context;
    List<ItemRadio> list;

    /**
     * The list is kept by reference, not copied, so later changes to it show up only after a
     * notify call.
     */
    public TwoItemAdapter(Context context, List<ItemRadio> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public TwoItemAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.two_item_list, parent, false);
        return new TwoItemAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TwoItemAdapter.MyViewHolder holder, int position) {
        holder.textView_title.setText(list.get(position).getRadioName());
        // An empty image URL (in any case, since equalsIgnoreCase is used) falls back to the
        // bundled app icon for both images; the URL must not be null or this call throws.
        if (list.get(position).getRadioImageUrl().equalsIgnoreCase("")) {
            Glide.with(context).load(R.drawable.appicon).apply(RequestOptions.circleCropTransform().placeholder(R.drawable.appicon)).into(holder.imageView);
            Glide.with(context).load(R.drawable.appicon).apply(RequestOptions.bitmapTransform(new BlurTransformation(30, 15)).
                    error(R.drawable.appicon).placeholder(R.drawable.appicon)).into(holder.row_logo1);
        } else {
            // Spaces are percent-encoded before loading, so a URL such as "radio logo.png" is
            // requested as "radio%20logo.png".
            Glide.with(context).load(list.get(position).getRadioImageUrl().replace(" ", "%20")).apply(RequestOptions.centerCropTransform().placeholder(R.drawable.appicon)).into(holder.imageView);
            // The same image is loaded a second time with the blur transformation into row_logo1,
            // with the app icon shown while loading and on failure.
            Glide.with(context).load(list.get(position).getRadioImageUrl().replace(" ", "%20")).apply(RequestOptions.bitmapTransform(new BlurTransformation(30, 15)).
                    error(R.drawable.appicon).placeholder(R.drawable.appicon)).into(holder.row_logo1);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView textView_title;
        private ImageView imageView, row_logo1;

        public MyViewHolder(View itemView) {
            super(itemView);
            textView_title = itemView.findViewById(R.id.textView_radio_name);
            imageView = itemView.findViewById(R.id.row_logo);
            row_logo1 = itemView.findViewById(R.id.row_logo1);

            // The listener is set once per holder, and the position is read at click time because
            // a recycled holder may be showing a different station.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    ((MainActivity) context).SetList((ArrayList) list, position);
                    MainActivity.slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
            });
        }
    }
}
