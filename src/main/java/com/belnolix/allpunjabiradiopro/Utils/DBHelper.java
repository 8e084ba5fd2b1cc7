/*
 * Ships a prebuilt SQLite file, radio.db, in the app assets and uses its radio table to store
 * favourite stations keyed by rid. createDataBase copies that file into the app's databases folder
 * once, if it is not already there. The query methods then open the file directly on their first
 * call and reuse the handle in db. addORremoveFav, checkFav, getAllData and updateViews are built
 * on getData and dml. createDataBase should run before the query methods, because they open the
 * file in read-write mode without a create flag.
 */
package com.belnolix.allpunjabiradiopro.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DBHelper extends SQLiteOpenHelper {
    SharedPreferences.Editor spEdit;
    String outFileName = "";
    private final Context context;
    /**
     * Opened lazily by the first getData or dml call and kept for all later calls; this handle is
     * separate from the one SQLiteOpenHelper manages.
     */
    private SQLiteDatabase db;
    private static String DB_NAME = "radio.db";
    private String DB_PATH;


    public DBHelper(Context context) {
        super(context, DB_NAME, null, 1);
        this.context = context;
        // checkDataBase, copyDataBase and every query method build the file path from this folder
        // plus DB_NAME.
        this.DB_PATH = "/data/data/" + context.getPackageName() + "/" + "databases/";
    }

    public void createDataBase() throws IOException {
        if (!checkDataBase()) {
            // getReadableDatabase creates the databases folder and an empty radio.db, so the
            // FileOutputStream below has a directory to write into; the copy then overwrites that
            // file.
            this.getReadableDatabase();
            copyDataBase();
        }
    }

    private boolean checkDataBase() {
        File f = new File(DB_PATH + DB_NAME);
        return f.exists();
    }


    // Copies the prebuilt database from the assets into the databases folder
    private void copyDataBase() throws IOException {
        InputStream inFile = context.getAssets().open(DB_NAME);
        String outPath = DB_PATH + DB_NAME;
        OutputStream op = new FileOutputStream(outPath);
        // Copies in 1 KB chunks; read returns -1 at the end of the stream, which ends the loop.
        byte[] bf = new byte[1024];
        int len;
        while ((len = inFile.read(bf)) > 0) {
            op.write(bf, 0, len);
        }
        op.flush();
        op.close();
        inFile.close();
    }

    /**
     * Left empty because the schema comes from the copied asset file, not from SQL run here.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    /**
     * Returns null if opening the file or running the query throws; the exception is only logged.
     */
    public Cursor getData(String query) {
        String PATH = DB_PATH + DB_NAME;
        Cursor cur = null;
        try {
            if (db == null) {
                db = SQLiteDatabase.openDatabase(PATH, null,
                        SQLiteDatabase.OPEN_READWRITE);
            }
            cur = db.rawQuery(query, null);
        } catch (Exception ex) {
            Log.e("Err", ex.toString());
        }
        return cur;
    }

    public Cursor getData(String query, String[] args) {
        String PATH = DB_PATH + DB_NAME;
        Cursor cur = null;
        try {
            if (db == null) {
                db = SQLiteDatabase.openDatabase(PATH, null,
                        SQLiteDatabase.OPEN_READWRITE);
            }
            cur = db.rawQuery(query, args);
        } catch (Exception ex) {
            Log.e("Err", ex.toString());
        }
        return cur;
    }

    /**
     * The open sits outside the try, so a failure to open propagates to the caller, while SQL
     * errors are logged and swallowed.
     */
    public void dml(String query) {
        String PATH = DB_PATH + DB_NAME;
        if (db == null) {
            db = SQLiteDatabase.openDatabase(PATH, null,
                    SQLiteDatabase.OPEN_READWRITE);
        }
        try {
            db.execSQL(query);
        } catch (Exception e) {
            Log.e("Error", e.toString());
        }
    }

    public void dml(String query, Object[] args) {
        String PATH = DB_PATH + DB_NAME;
        if (db == null) {
            db = SQLiteDatabase.openDatabase(PATH, null,
                    SQLiteDatabase.OPEN_READWRITE);
        }
        try {
            db.execSQL(query, args);
        } catch (Exception e) {
            Log.e("Error", e.toString());
        }
    }

    /**
     * Toggles a favourite. If no row has this rid, it inserts one and returns true; otherwise it
     * deletes that row and returns false. Each value is stored as text through String.valueOf, so
     * a null getter result is stored as the string "null".
     */
    public Boolean addORremoveFav(ItemRadio AllPunjabiRadio) {
        Cursor c = getData("select * from radio where rid = ?",
                new String[]{String.valueOf(AllPunjabiRadio.getRadioId())});
        int count = c.getCount();
        c.close();
        if (count == 0) {
            String q = "insert into radio (rid,name,url,freq,image,views,cid,cname) values (?,?,?,?,?,?,?,?)";
            dml(q, new Object[]{
                    String.valueOf(AllPunjabiRadio.getRadioId()),
                    String.valueOf(AllPunjabiRadio.getRadioName()),
                    String.valueOf(AllPunjabiRadio.getRadioUrl()),
                    String.valueOf(AllPunjabiRadio.getRadioFreq()),
                    String.valueOf(AllPunjabiRadio.getRadioImageUrl()),
                    String.valueOf(AllPunjabiRadio.getViews()),
                    String.valueOf(AllPunjabiRadio.getCity_id()),
                    String.valueOf(AllPunjabiRadio.getCity_name())});
            return true;
        } else {
            removeFav(AllPunjabiRadio.getRadioId());
            return false;
        }
    }

    public void removeFav(String id) {
        String dmlq = "delete from radio where rid = ?";
        dml(dmlq, new Object[]{String.valueOf(id)});
    }

    /**
     * Builds one ItemRadio per row in cursor order, using the eight-argument constructor with the
     * columns in its parameter order; an empty table gives an empty list.
     */
    public ArrayList<ItemRadio> getAllData() {
        ArrayList<ItemRadio> result = new ArrayList<>();
        String selectQuery = "SELECT  * FROM radio";
        Cursor c = getData(selectQuery);
        if (c.moveToFirst()) {
            do {
                String id = c.getString(c.getColumnIndex("rid"));
                String name = c.getString(c.getColumnIndex("name"));
                String url = c.getString(c.getColumnIndex("url"));
                String freq = c.getString(c.getColumnIndex("freq"));
                String image = c.getString(c.getColumnIndex("image"));
                String views = c.getString(c.getColumnIndex("views"));
                String cid = c.getString(c.getColumnIndex("cid"));
                String cname = c.getString(c.getColumnIndex("cname"));
                result.add(new ItemRadio(id, name, url, freq, image, views, cid, cname));
            } while (c.moveToNext());
        }
        c.close();
        return result;
    }

    public Boolean checkFav(String radioId) {
        String selectQuery = "SELECT  * FROM radio where rid = ?";
        Cursor c = getData(selectQuery, new String[]{String.valueOf(radioId)});
        // A null cursor, from a failed open or query, counts as not a favourite.
        if ((c != null) && (c.getCount() > 0)) {
            c.close();
            return true;
        } else {
            if (c != null) c.close();
            return false;
        }
    }

    /**
     * Stores num as text; if no row has this id, nothing changes.
     */
    public void updateViews(String id, String num) {
        String dmlq = "update radio set views = ? where rid = ?";
        dml(dmlq, new Object[]{String.valueOf(num), String.valueOf(id)});
    }

}
