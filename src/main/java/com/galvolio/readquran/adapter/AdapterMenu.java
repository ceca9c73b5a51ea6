/*
 * Builds the rows of a menu list: each row shows the title at its index in the supplied list, the
 * icon at the same index in a fixed icon array, and the title in a typeface loaded from the app's
 * assets. One row is marked as selected at a time. setSelection stores that row's index and asks
 * the list to redraw, so getView shows the marker image and pressed background on that row only.
 * Each getView call inflates a new row.
 */
package com.galvolio.readquran.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvolio.readquran.R;

import java.util.ArrayList;

public class AdapterMenu extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    ArrayList<String> arr_title;
    /**
     * Index of the highlighted row; it starts at 0, so the first row is marked until setSelection
     * is called.
     */
    int pos = 0;
    /**
     * Icons are matched to titles by index, so the title list must have no more than eleven
     * entries; a longer list makes getView index past the end of this array.
     */
    Integer[] image_menu = {R.drawable.more_app, R.drawable.rate_app,
            R.drawable.share, R.drawable.ic_privacy,
            R.drawable.facebook, R.drawable.twitter,
            R.drawable.google, R.drawable.instruction,
            R.drawable.feedback, R.drawable.about_us,
            R.drawable.close
    };
    protected int[] style = {R.style.FontStyle_Small,
            R.style.FontStyle_Medium, R.style.FontStyle_Large};
    protected int[] styleheader = {R.style.FontStyle_title_small,
            R.style.FontStyle_title_medium, R.style.FontStyle_title_large};

    Typeface tf;
    int en_font = 1;

    public AdapterMenu(Context con, ArrayList<String> txt_arr, int font_size) {
        context = con;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Loaded once here and shared by every row, so getView only has to apply it.
        tf = Typeface.createFromAsset(context.getAssets(), "fonts/XBZar.ttf");
        arr_title = txt_arr;
        en_font = font_size;

        Log.d("adapter ", "coming");
    }

    /**
     * notifyDataSetChanged makes the list call getView again for the visible rows, which clears
     * the old highlight and draws the new one.
     */
    public void setSelection(int index) {
        pos = index;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the title string.
        return position;
    }

    @Override
    public int getCount() {
        return arr_title.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = inflater.inflate(R.layout.category_customlist, parent, false);

        TextView txt_eng = vi.findViewById(R.id.title);
        ImageView img = vi.findViewById(R.id.img_active);
        ImageView img_icon = vi.findViewById(R.id.img_icon);

        img_icon.setBackgroundResource(image_menu[position]);

        txt_eng.setText(arr_title.get(position));
        txt_eng.setTypeface(tf);

        // Highlight the currently selected row
        if (pos == position) {
            img.setVisibility(View.VISIBLE);
            vi.setBackgroundResource(R.drawable.apptheme_list_selector_pressed);
        } else {
            img.setVisibility(View.INVISIBLE);
            // Resource 0 removes the background, so a row that was highlighted before is drawn
            // plain again.
            vi.setBackgroundResource(0);
        }
        return vi;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

}
