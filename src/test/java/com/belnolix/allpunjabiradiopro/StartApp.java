package com.belnolix.allpunjabiradiopro;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnolix.allpunjabiradiopro.Utils.ItemRadio;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The app's start (README): launches MainActivity through the manifest's launcher entry against
 * the stub radio API and prints the station names of each home row. Run on its own with
 * -Dtest=StartApp.
 */
public class StartApp extends AppTestBase {
    private static final String[] ROWS = {"list_featured", "list_top_10", "list_Recent_Station", "list_Devotional",
            "list_Punjabi", "list_Hindi", "list_Sufism", "list_Singers", "list_Ghazals", "list_Workout",
            "list_Instrumental", "list_News"};

    @Test
    public void start() throws Exception {
        launch(true);
        final ViewGroup rows = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.frame)).getChildAt(0);
        final ViewGroup column = (ViewGroup) rows.getChildAt(0);
        waitUntil("the home rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; i < column.getChildCount(); i++) {
                    View child = column.getChildAt(i);
                    if (child instanceof RecyclerView && ((RecyclerView) child).getAdapter() == null) {
                        return false;
                    }
                }
                return true;
            }
        });
        Object home = activity.getSupportFragmentManager().findFragmentById(R.id.frame);
        System.out.println(activity.getString(R.string.app_name) + " started; the home screen loaded:");
        int row = 0;
        for (int i = 0; i < column.getChildCount(); i++) {
            if (column.getChildAt(i) instanceof TextView) {
                Field field = home.getClass().getDeclaredField(ROWS[row++]);
                field.setAccessible(true);
                StringBuilder names = new StringBuilder();
                for (ItemRadio item : (List<ItemRadio>) field.get(home)) {
                    names.append(names.length() == 0 ? "" : ", ").append(item.getRadioName());
                }
                System.out.println("  " + ((TextView) column.getChildAt(i)).getText() + ": " + names);
            }
        }
    }
}
