/*
 * Displays playlist names, one per row. Each row is inflated from the popup row layout, and its
 * name comes from the first list given to the constructor. That list also sets the row count. The
 * constructor keeps only that list and the font size. The file also declares SongSelectedListener,
 * a callback that receives a chosen Song together with the list of songs it was picked from.
 */
package com.galvolio.readquran.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvolio.readquran.R;
import com.galvolio.readquran.model.Song;
import com.galvolio.readquran.service.Database1;

import java.util.ArrayList;
import java.util.List;

public class Playlistadapter extends BaseAdapter {
    List<String> data = new ArrayList<String>();
    public Activity activity;
    TextView txt_playlist;
    protected int[] style = { R.style.FontStyle_Small,
            R.style.FontStyle_Medium, R.style.FontStyle_Large };
    protected int[] styleheader = { R.style.FontStyle_title_small,
            R.style.FontStyle_title_medium, R.style.FontStyle_title_large };
    int en_font = 1;
    LayoutInflater inflater;
    List<String> data1 = new ArrayList<String>();
    Typeface tf;
    Context context;
    Database1 db;

    public Playlistadapter(Activity a, List<String> ar, List<String> ar1,
                           int font_size) {
        activity = a;
        data = ar;
        inflater = LayoutInflater.from(a);
        en_font = font_size;
    }


    /**
     * Implementers receive the selected Song and the whole list it belongs to.
     */
    public interface SongSelectedListener {
        void onSongSelected(Song song, List<Song> songs);
    }


    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the name.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The row is inflated with a null parent, so layout parameters on the row's root element
        // are not resolved against the list.
        View vi = inflater.inflate(R.layout.custom_popuplayout, null);
        TextView txtPlaylist = vi.findViewById(R.id.txt_playlist);
        txtPlaylist.setText(data.get(position));

        return vi;
    }

}
