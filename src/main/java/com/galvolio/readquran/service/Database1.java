/*
 * Keeps the app's SQLite store of downloads, playlist entries and playlist names in one database
 * file. The constructor opens a writable connection into the static database field, which the
 * download methods from GetDownloads to DeleteCompleted use directly, while each playlist method
 * asks the helper for a connection on every call. onCreate builds all three tables, and onUpgrade
 * from version 1 adds the date column to the downloads table. Rows are turned into Playlist,
 * CreatePlaylist, Song and Download objects by column position, so the column order in onCreate
 * must stay in step with those readers.
 */
package com.galvolio.readquran.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galvolio.readquran.model.CreatePlaylist;
import com.galvolio.readquran.model.Playlist;
import com.galvolio.readquran.model.Song;
import com.galvolio.readquran.utils.LogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Database1 extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on an existing file; onUpgrade
     * only acts on an old version of 1.
     */
    public static final int VERSION = 2;
    /**
     * Shared by every instance; each constructor overwrites it, and it stays null until the first
     * Database1 is built, which GetDownloads and GetDownloadById check but the other download
     * methods do not.
     */
    public static SQLiteDatabase database;
    public static final String DB_NAME = "Downloads.db";
    public static final String Downloads_TABLE = "Downloads";
    public static final String Playlist_TABLE = "Playlist" ;
    public static final String CreatePlaylist_TABLE = "CreatePlaylist";
    //Columns
    public static final String C_ID = "id";
    public static final String C_VideoID = "vid";
    public static final String C_URL = "url";
    public static final String C_Title = "title";
    public static final String C_FileName = "filename";
    public static final String C_Status = "status";
    public static final String C_TotalBytes = "tBytes";
    public static final String C_Downloaded = "downloaded";
    public static final String C_TStatus = "tstatus";
    public static final String C_quality = "quality";
    public static final String C_Speed = "speed";
    public static final String C_AddDate = "date";
    //Columns for Playlist
    public static final String P_ID = "pid";
    public static final String P_SNAME = "psongname";
    public static final String P_NAME = "pname";
    public static final String P_ONLINEURL = "ponlineurl";
    public static final String P_SDCARDURL = "psdcardurl";
    public static final String CP_ID = "cpid";
    public static final String CP_NAME = "cpname";
    public Context context;

    public Database1(Context context)
    {
        // getWritableDatabase makes the helper run onCreate on a new file or onUpgrade on an older
        // one before the handle is stored, so building a Database1 is what creates the schema.
        super(context, DB_NAME, null, VERSION);
        this.context = context;
        database = getWritableDatabase();
    }
    /**
     * Inserting Playlist Details
     */
    public void addPlaylist(Playlist pl) {
        // The insert below does not put pid, so SQLite assigns the integer primary key and
        // pl.getPid() is ignored.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put(P_SNAME, pl.getPsongname());
        cv.put(P_NAME, pl.getPname());
        cv.put(P_ONLINEURL, pl.getPonlineurl());
        cv.put(P_SDCARDURL, pl.getPsdcardurl());

        // Inserting Row
        db.insert(Playlist_TABLE, null, cv);
        LogUtils.i("Inserted");
        // The helper caches one connection, which is also the static handle when this instance
        // opened it last; that one stays open for the download methods.
        if (db != database) db.close(); // Closing database connection
    }

    /**
     * Stores only the name; cpid is assigned by SQLite, and the table has no unique constraint, so
     * the same name can be added twice.
     */
    public void createPlaylist(CreatePlaylist pl) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put(CP_NAME, pl.getCpname());

        // Inserting Row
        db.insert(CreatePlaylist_TABLE, null, cv);
        LogUtils.i("Inserted");
        if (db != database) db.close(); // Closing database connection
    }

    /**
     * Get List of Playlist Name
     */
    public List<CreatePlaylist> getAllPlaylist() {
        List<CreatePlaylist> plList = new ArrayList<CreatePlaylist>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + CreatePlaylist_TABLE;

        SQLiteDatabase db = this.getWritableDatabase();
        // Column 0 is cpid and column 1 is cpname, the order onCreate declares them in; an empty
        // table yields an empty list.
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                CreatePlaylist pl = new CreatePlaylist();
                pl.setCpid(cursor.getInt(0));
                pl.setCpname(cursor.getString(1));
                plList.add(pl);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return plList;
    }

    /**
     * Get List of Playlist Details
     */
    public List<Playlist> getPlaylistDetails(String plname) {
        List<Playlist> plList = new ArrayList<Playlist>();

        // Select the rows of the named playlist
        String selectQuery = "SELECT  * FROM " + Playlist_TABLE + " WHERE " + P_NAME +"=?";

        SQLiteDatabase db = this.getWritableDatabase();
        // The name is bound through the ? placeholder, so it is matched as exact text; a null
        // plname becomes the string "null" through String.valueOf.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(plname)});

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Playlist pl = new Playlist();
                // Indexes 0 to 4 follow the onCreate order: pid, psongname, pname, ponlineurl,
                // psdcardurl.
                pl.setPid(cursor.getInt(0));
                pl.setPsongname(cursor.getString(1));
                pl.setPname(cursor.getString(2));
                pl.setPonlineurl(cursor.getString(3));
                pl.setPsdcardurl(cursor.getString(4));
                // Adding playlist entry to list
                plList.add(pl);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return plList;
    }

   /**
    * Maps the same rows onto Song instead of Playlist: psongname becomes the title, pname the
    * album name and psdcardurl the path, while pid and ponlineurl are not read and the artist id
    * is fixed at 1.
    */
   public List<Song> getPlaylistSong (String plname) {
       List<Song> plList = new ArrayList<>();

        // Select the rows of the named playlist
        String selectQuery = "SELECT  * FROM " + Playlist_TABLE + " WHERE " + P_NAME +"=?";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(plname)});

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Song pl = new Song();
                pl.setmArtistId(1);
                pl.setmTitle(cursor.getString(1));
                pl.setmAlbumName(cursor.getString(2));
                pl.setmPath(cursor.getString(4));
                // Adding song to list
                plList.add(pl);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return plList;
    }
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("drop table if exists "+ Downloads_TABLE +";");
        // The id column has no autoincrement here; AddDownload writes the download's NotifyID into
        // it, so ids come from the caller.
        String Sql = "create table "+ Downloads_TABLE + " (" + C_ID + " integer primary key not null,";
        Sql += C_VideoID + " text,";
        Sql += C_URL + " text,";
        Sql += C_Title + " text,";
        Sql += C_FileName + " text,";
        Sql += C_Status + " integer, ";
        Sql += C_TotalBytes + " integer,";
        Sql += C_Downloaded + " integer, ";
        Sql += C_TStatus + " text, ";
        Sql += C_Speed + " integer, ";
        Sql += C_quality + " integer, ";
        // The date column is last, index 11, which GetDownloads only sorts by and never reads into
        // a field.
        Sql += C_AddDate + " integer" + ");";

        db.execSQL(Sql);

        //Create Playlist table
        db.execSQL("drop table if exists "+ Playlist_TABLE +";");
        String Sql1 = "create table "+ Playlist_TABLE + " (" + P_ID + " integer primary key not null,";
        Sql1 += P_SNAME + " text,";
        Sql1 += P_NAME + " text,";
        Sql1 += P_ONLINEURL + " text,";
        Sql1 += P_SDCARDURL + " text" + ");";

        db.execSQL(Sql1);

        //Create CreatePlaylist table
        db.execSQL("drop table if exists "+ CreatePlaylist_TABLE +";");
        String Sql2 = "create table "+ CreatePlaylist_TABLE + " (" + CP_ID + " integer primary key not null,";
        Sql2 += CP_NAME + " text" + ");";

        db.execSQL(Sql2);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Going from version 1 to 2 adds the date column; ALTER TABLE appends it, so it lands at
        // the same last position onCreate gives it, and rows that already exist keep a null date.
        if(oldVersion == 1)
        {
            db.execSQL("ALTER TABLE " + Downloads_TABLE + " ADD COLUMN " + C_AddDate + " integer;");
        }
    }

    /**
     * Returns null when no instance has opened the static handle; otherwise every download, newest
     * date first. SQLite sorts null dates after all others in DESC order.
     */
    public Download[] GetDownloads()
    {
        if(database != null)
        {
        Cursor cursor = database.rawQuery("SELECT * FROM " + Downloads_TABLE + " ORDER BY " + C_AddDate + " DESC", null);
        // The array is sized from the row count, so the loop fills it exactly; an empty table
        // gives a zero-length array rather than null.
        Download[] downloads = new Download[cursor.getCount()];
        cursor.moveToFirst();

        if(cursor != null && cursor.getCount()>0)
        {
            int i = 0;
            do
            {
                Download download = new Download();
                download.NotifyID = cursor.getInt(0);
                download.VideoID =cursor.getString(1);
                download.URL = cursor.getString(2);
                download.Title = cursor.getString(3);
                download.FileName = cursor.getString(4);
                download.Status = cursor.getInt(5);
                download.TotalBytes = cursor.getInt(6);
                download.Downloaded = cursor.getInt(7);
                download.TStatus = cursor.getString(8);
                download.Speed = cursor.getInt(9);
                download.Quality = cursor.getInt(10);
                downloads[i] = download;
                i++;
            }
            while (cursor.moveToNext());
        }

        cursor.close();
        return downloads;
        }
        else return null;
    }

    /**
     * Returns null both when the handle is not open and when no row has this id.
     */
    public Download GetDownloadById(int id)
    {
        if(database != null)
        {
            Cursor cursor = database.rawQuery("SELECT * FROM " + Downloads_TABLE + " WHERE (" + C_ID + " = " + id + ")", null);
            cursor.moveToFirst();
            if(cursor != null && cursor.getCount()>0)
            {
                Download download = new Download();
                download.NotifyID = cursor.getInt(0);
                download.VideoID = cursor.getString(1);
                download.URL = cursor.getString(2);
                download.Title = cursor.getString(3);
                download.FileName = cursor.getString(4);
                download.Status = cursor.getInt(5);
                download.TotalBytes = cursor.getInt(6);
                download.Downloaded = cursor.getInt(7);
                download.TStatus = cursor.getString(8);
                download.Speed = cursor.getInt(9);
                download.Quality = cursor.getInt(10);
                cursor.close();
                return download;
            }
            else
            {
                cursor.close();
                return null;
            }
        }
        else return null;
    }

    /**
     * Returns false and leaves the stored row unchanged when a row with this NotifyID already
     * exists; otherwise it inserts and returns true.
     */
    public Boolean AddDownload(Download download)
    {
        //CHECK IF EXISTS
        Cursor cursor = database.rawQuery("SELECT * FROM " + Downloads_TABLE + " WHERE " + C_ID + " = " + download.NotifyID, null);
        if(cursor != null && cursor.getCount() > 0)
        {
            cursor.close();
            return false;
        }
        else
        {
            cursor.close();
            //ADD
            ContentValues values = new ContentValues();
            values.put(C_ID, download.NotifyID);
            values.put(C_VideoID, download.VideoID);
            values.put(C_URL, download.URL);
            values.put(C_Title, download.Title);
            values.put(C_FileName, download.FileName);
            values.put(C_Status, download.Status);
            values.put(C_TotalBytes, download.TotalBytes);
            values.put(C_Downloaded, download.Downloaded);
            values.put(C_TStatus, download.TStatus);
            values.put(C_Speed, download.Speed);
            values.put(C_quality, download.Quality);

            // The add date is the current time in epoch milliseconds, the value GetDownloads
            // orders by, so the most recent AddDownload is listed first.
            Calendar cal = Calendar.getInstance();
            values.put(C_AddDate, cal.getTimeInMillis());
            // insertOrThrow throws an SQLException on failure instead of returning -1.
            database.insertOrThrow(Downloads_TABLE, C_ID, values);
            return true;
        }
    }

    /**
     * Rewrites every column except id and the add date, so a download keeps its place in the
     * GetDownloads order; if no row has this NotifyID nothing is changed and nothing is inserted.
     */
    public void UpdateDownload(Download download)
    {
        ContentValues values = new ContentValues();
        values.put(C_VideoID, download.VideoID);
        values.put(C_URL, download.URL);
        values.put(C_Title, download.Title);
        values.put(C_FileName, download.FileName);
        values.put(C_Status, download.Status);
        values.put(C_TotalBytes, download.TotalBytes);
        values.put(C_Downloaded, download.Downloaded);
        values.put(C_TStatus, download.TStatus);
        values.put(C_Speed, download.Speed);
        values.put(C_quality, download.Quality);
        database.update(Downloads_TABLE, values, C_ID + " = ?", new String[]{Integer.toString(download.NotifyID)});
    }

    /**
     * Removing an id that is not stored changes nothing and raises no error.
     */
    public void DeleteDownload(int id)
    {
        String Sql = "DELETE FROM "+ Downloads_TABLE + " ";
        Sql += "WHERE ("+ C_ID +" = " + id +")";
        database.execSQL(Sql);
    }

    /**
     * Empties only the downloads table; both playlist tables are left as they are.
     */
    public void Clear()
    {
        String Sql = "DELETE FROM "+ Downloads_TABLE;
        database.execSQL(Sql);
    }

    public void DeleteCompleted()
    {
        String Sql = "DELETE FROM "+ Downloads_TABLE + " ";
        // Status 1 is the value for which DownloadManager offers Open, Share and its second delete
        // choice.
        Sql += "WHERE ("+ C_Status + " = 1)";
        database.execSQL(Sql);

    }

    public String getString(String name) {
        // getIdentifier returns 0 for an unknown name, and Context.getString(0) then throws
        // Resources.NotFoundException.
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return context.getString(id);
    }
}
