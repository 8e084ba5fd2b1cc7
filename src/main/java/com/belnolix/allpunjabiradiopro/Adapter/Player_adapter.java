/*
 * Shows a playlist of ItemRadio entries in player_adapter rows, each with a center-cropped
 * thumbnail and the station name. Tapping a row passes the whole playlist and the row's current
 * position to MainActivity.SetList. Unlike the station adapters that collapse the sliding panel,
 * this click leaves the panel state alone. The playlist is stored by reference and read by index
 * on each bind.
 */
package com.belnolix.allpunjabiradiopro.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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

import java.util.ArrayList;

public class Player_adapter extends RecyclerView.Adapter<Player_adapter.Viewholder> {

    Context context;

   private int c_position;
    /**
     * The same ArrayList is passed unchanged to SetList, so it needs no cast on click.
     */
    ArrayList<ItemRadio> playlist;

    public Player_adapter(Context context, ArrayList<ItemRadio> playlist,int c_position) {
        this.context = context;
       this.playlist=playlist;
        this.c_position=c_position;

    }

    @NonNull
    @Override
    public Viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.player_adapter, parent, false);

        return new Viewholder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull final Viewholder holder, final int position) {

        // The URL goes to Glide exactly as stored, without the space-to-%20 replacement the other
        // adapters apply.
        String imageUrl = playlist.get(position).getRadioImageUrl();

        // centerCrop fills the thumbnail and trims any overflow, and the app icon is shown while
        // the image loads.
        Glide.with(context)
                .load(imageUrl)
                .apply(RequestOptions.
                        centerCropTransform().
                        placeholder(R.drawable.appicon)
                ).into(holder.thumbimage);

        holder.Name.setText(playlist.get(position).getRadioName());

        // Logs each bound index under the tag "position", for example ">>3" when row 3 is bound.
        Log.d("position",">>"+position);



    }

    @Override
    public int getItemCount() {

        return playlist.size();
    }


    public class Viewholder extends RecyclerView.ViewHolder {
        ImageView thumbimage ,fave;

        TextView  Name,Tag,Download;


        public  Viewholder(@NonNull View view)
        {
            super(view);
            thumbimage = view.findViewById(R.id.thumbimage);
            Name = view.findViewById(R.id.re_name);



            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time; context must be a MainActivity for the
                    // cast on the next line to work.
                    int pos=getAdapterPosition();
                    ((MainActivity) context).SetList(playlist,pos);
                }
            });




        }


    }
}
