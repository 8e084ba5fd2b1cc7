/*
 * Turns each ItemRadio into a featured_item card that shows the station name, its city, a sharp
 * image in front, and a blurred copy of the same image behind it. Cards are inflated in
 * onCreateViewHolder and filled by index in onBindViewHolder. A tap passes the full list and the
 * card's current position to MainActivity.SetList, then collapses the static sliding panel on
 * MainActivity. The caller's list is stored without a copy.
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

public class FeatuerdAdapter extends RecyclerView.Adapter<FeatuerdAdapter.MyViewHolder>  {
    /**
     * The shared list reference; its size decides how many cards exist.
     */
    List<ItemRadio> list;
    /**
     * Cast to MainActivity on click, so it has to be that activity.
     */
    Context context;


    public FeatuerdAdapter(Context context, List<ItemRadio> list) {
        this.context = context;
        this.list = list;

    }

    @NonNull
    @Override
    public FeatuerdAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.featured_item,viewGroup,false);
        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull FeatuerdAdapter.MyViewHolder myViewHolder, int i) {
        // The blurred backdrop is stretched to the card's bounds with FIT_XY.
        myViewHolder.back_img.setScaleType(ImageView.ScaleType.FIT_XY);
        myViewHolder.txt.setText(list.get(i).getRadioName());
        // The city comes from getCity_name and is shown in the view whose id is description.
        myViewHolder.textView_city.setText(list.get(i).getCity_name());

     // Spaces in the URL become %20 before Glide fetches it; for example, "a b.jpg" loads as
     // "a%20b.jpg".
     Glide.with(context).load(list.get(i).getRadioImageUrl().replace(" ", "%20")).into(myViewHolder.main_image);
     // The same image is loaded again, blurred by BlurTransformation(30, 15), into back_img, with
     // R.drawable.bg shown as both the placeholder and the error image.
     Glide.with(context).load(list.get(i).getRadioImageUrl().replace(" ", "%20")).apply(RequestOptions.bitmapTransform(
             new BlurTransformation(30,15)).error(R.drawable.bg)
             .placeholder(R.drawable.bg)).into(myViewHolder.back_img);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {


        private TextView textView_city;
        private TextView txt;
        private ImageView back_img;
        private ImageView main_image;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            textView_city = itemView.findViewById(R.id.description);
            txt = itemView.findViewById(R.id.name);
            back_img = itemView.findViewById(R.id.back_img);
            main_image = itemView.findViewById(R.id.main_image);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the card's position at click time. The list must
                    // really be an ArrayList for the cast on the next line to succeed.
                    int pos=getAdapterPosition();
                    ((MainActivity) context).SetList((ArrayList<ItemRadio>) list, pos);
                    // Runs after SetList and needs MainActivity's static panel field to be
                    // non-null.
                    MainActivity.slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
            });

        }

    }
}
