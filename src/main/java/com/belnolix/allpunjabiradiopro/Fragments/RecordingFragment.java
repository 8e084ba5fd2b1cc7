/*
 * Lists the files in the recordings folder at MainActivity.path, newest first, in a vertical
 * RecyclerView through Music_adapter. Each regular file becomes an ItemRadio: its absolute path is
 * the URL, its file name is the title, and "temp.png" is the image. The list is rebuilt each time
 * the view is created.
 */
package com.belnolix.allpunjabiradiopro.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnolix.allpunjabiradiopro.Activity.MainActivity;
import com.belnolix.allpunjabiradiopro.Adapter.Music_adapter;
import com.belnolix.allpunjabiradiopro.R;
import com.belnolix.allpunjabiradiopro.Utils.ItemRadio;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class RecordingFragment extends Fragment {
    View view;
    RecyclerView recycler_main;
    ArrayList<ItemRadio> list = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view= inflater.inflate(R.layout.fragment_recording, container, false);

        recycler_main=view.findViewById(R.id.record_list);
        recycler_main.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.clear();
        loadRecordings();
        return view;
    }
    private void loadRecordings() {
        // A new list is built on each load, so the adapter never shares a list with an earlier
        // view.
        list = new ArrayList<>();
        File directory = new File(MainActivity.path);
        Log.d("directory", directory.getName());

        // listFiles() returns null when the path is not a readable directory. The list then stays
        // empty and the adapter shows nothing.
        File[] files = directory.listFiles();
        if (files != null) {
            // Oldest first here, so that adding each at the top lists the newest first.
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // Sorts ascending by modification time. For times 100, 200 and 300, inserting
                    // each at index 0 gives 300, 200, 100.
                    return Long.compare(a.lastModified(), b.lastModified());
                }
            });
            for (File file : files) {
                // Subfolders are skipped; only regular files are listed.
                if (file.isFile()) {
                    ItemRadio itemRadio = new ItemRadio();
                    itemRadio.setRadioUrl(file.getAbsolutePath());
                    itemRadio.setRadioName(file.getName());
                    itemRadio.setRadioImageUrl("temp.png");
                    list.add(0, itemRadio);
                }
            }
        }
        if (list != null) {
            Music_adapter adapter = new Music_adapter(getActivity(), list);
            recycler_main.setAdapter(adapter);
        }
    }
}
