/*
 * Lists files on disk, each stored as an ItemRadio whose radio URL holds the file path and whose
 * radio name holds the file name, in music_list rows. A tap passes the list and the row to
 * MainActivity.SetList and collapses the sliding panel. The menu icon deletes the file, updates
 * the media index and removes the entry. A long press opens a rename dialog. The long-press
 * handler and setAudioName share the field pos: the handler writes it, and the dialog's OK button
 * reads it later to pick the entry to rename.
 */
package com.belnolix.allpunjabiradiopro.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnolix.allpunjabiradiopro.Activity.MainActivity;
import com.belnolix.allpunjabiradiopro.R;
import com.belnolix.allpunjabiradiopro.Utils.ItemRadio;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.File;
import java.util.ArrayList;

public class Music_adapter extends RecyclerView.Adapter<Music_adapter.Myvieholder> {
    /**
     * Written by every bind and by every long press on a row that has a valid adapter position;
     * setAudioName reads it only when OK is pressed.
     */
    int pos;

    private Context mContext;
    ArrayList<ItemRadio> list;

    public Music_adapter(Context mContext, ArrayList<ItemRadio> list) {
        this.mContext = mContext;

        this.list = list;
    }

    @Override
    public Myvieholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.music_list, parent, false);

        return new Myvieholder(itemView);
    }

    @Override
    public void onBindViewHolder(final Myvieholder holder, final int position) {
        // Because every bind overwrites pos, after scrolling it holds the index of the last row
        // bound, not a row the user chose.
        pos = position;
        holder.item_name.setText(list.get(position).getRadioName());

        // This listener keeps the position from bind time; it stays current only because every
        // change to the list below is followed by notifyDataSetChanged, which rebinds the rows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) mContext).SetList(list, position);
                MainActivity.slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });
        holder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Here the radio URL is treated as a local file path.
               final String recordingPath =list.get(position).getRadioUrl();
                final File file = new File(recordingPath);
                // isFile is false when nothing exists at the path or when the path is a directory;
                // in that case the list stays as it is and "already deleted" is shown.
                if (file.isFile()) {
                    file.delete();
                    // On KitKat and later, MediaScannerConnection rescans the removed path so the
                    // media index reflects the deletion; the callback only logs the path and the
                    // uri it gets back.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
                    {
                        MediaScannerConnection.scanFile(mContext, new String[]{recordingPath}, null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    public void onScanCompleted(String path, Uri uri)
                                    {
                                        Log.i("ExternalStorage", "Scanned " + path + ":");
                                        Log.i("ExternalStorage", "-> uri=" + uri);
                                    }
                                });
                    } else
                    {
                        // Releases before KitKat are sent an ACTION_MEDIA_MOUNTED broadcast whose
                        // data is the parsed path instead.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED,
                                Uri.parse(recordingPath));
                        mContext.sendBroadcast(intent);
                    }

                    // The entry is removed at the position captured at bind time, once the path
                    // was a file before deletion.
                    list.remove(position);

                    notifyItemChanged(position);
                    // A full refresh rebinds every row so each click listener picks up its new
                    // index; removing index 1 of three rows moves the former index 2 to index 1.
                    notifyDataSetChanged();
                    Toast.makeText(mContext, "delete success", Toast.LENGTH_SHORT).show();


                } else {
                    Toast.makeText(mContext, "already deleted", Toast.LENGTH_SHORT).show();
                }




            }
        });


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class Myvieholder extends RecyclerView.ViewHolder {

        public TextView price;
        public TextView item_name;
        public View layout;
        ImageView menu,image;

        public Myvieholder(View itemView) {
            super(itemView);
            this.layout = itemView;
            // Title, menu and image views come from music_list; of these, only the title text is
            // set during binding.
            item_name = itemView.findViewById(R.id.tital);
            menu = itemView.findViewById(R.id.menu);
            image = itemView.findViewById(R.id.image);
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Rename the long-pressed item, not the last bound one
                    int adapterPosition = getAdapterPosition();
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        pos = adapterPosition;
                    }
                    setAudioName();
                    return true;
                }
            });
        }
    }
    /**
     * Opens a dialog with a text field. On OK, it renames the file in MainActivity.path whose name
     * equals the entry's current radio name to the typed text plus ".mp3". Cancel changes nothing.
     */
    private void setAudioName() {
        AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
        alert.setTitle("Save Recording");
        alert.setMessage("Enter the recording name");
        final EditText input = new EditText(mContext);
        alert.setView(input);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // The text is used exactly as typed: "take one" becomes "take one.mp3", and empty
                // input becomes ".mp3".
                String name = input.getText().toString();

                File dir = new File(MainActivity.path);
                File from = new File(dir, list.get(pos).getRadioName());
                File to = new File(dir, name+".mp3");
                // Only if the source file exists and renameTo succeeds does the entry take the new
                // name, such as "take one.mp3", along with its absolute path as the URL; otherwise
                // the entry keeps its old values.
                if (from.exists() && from.renameTo(to)) {
                    list.get(pos).setRadioName(to.getName());
                    list.get(pos).setRadioUrl(to.getAbsolutePath());
                }


                notifyItemChanged(pos);
                // The rows are refreshed on every OK, whether or not the rename succeeded.
                notifyDataSetChanged();

            }
        });
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
            }
        });
        alert.show();
    }

}
