/*
 * Shows a read-only history list in which each history_item row displays an ItemRadio's date,
 * points and amount. The holder only looks up the three text views and sets no click handling.
 * Binding reads the stored list by index, so the row count always follows the list's current size.
 */
package com.belnolix.allpunjabiradiopro.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnolix.allpunjabiradiopro.R;
import com.belnolix.allpunjabiradiopro.Utils.ItemRadio;

import java.util.List;

public class HistoryAdapter  extends RecyclerView.Adapter<HistoryAdapter.MyViewHolder> {
    /**
     * Kept by reference; nothing in this class adds to it or removes from it.
     */
    List<ItemRadio> list;
    Context context;

    public HistoryAdapter(Context context, List<ItemRadio> list)
    {
        this.context = context;
        this.list = list;
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.history_item, viewGroup,false);
        return new MyViewHolder(view);
    }
    @Override
    public void onBindViewHolder(@NonNull HistoryAdapter.MyViewHolder myViewHolder, int i) {
        // Each field is copied straight from the item at index i, with no formatting.
        myViewHolder.Date.setText(list.get(i).getDate());
        myViewHolder.point.setText(list.get(i).getPoints());
        // The currency suffix is attached with no space, so an amount of 50 shows as "50Rs".
        myViewHolder.amount.setText(list.get(i).getAmount()+"Rs");

    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * These fields are filled once in the constructor and reused every time the holder is
         * rebound to another row.
         */
        private TextView Date;
        private TextView point;
        private TextView amount;



        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            Date = itemView.findViewById(R.id.date);
            point = itemView.findViewById(R.id.point);
            amount = itemView.findViewById(R.id.amount);
        }
    }
}
