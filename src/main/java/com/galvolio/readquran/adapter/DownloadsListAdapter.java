/*
 * Shows one row per Download: the file name, a progress bar, the transfer speed, and either a
 * percentage line or a status text. getView reads the Download at the row's index from the public
 * objects array, so callers can change those entries and trigger a redraw. Each call inflates a
 * new row, so the row shows the Download's current field values. Every view in the row is made
 * non-clickable and non-focusable, so taps reach the list row. getItemAtPosition returns the
 * Download behind a row.
 */
package com.galvolio.readquran.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvolio.readquran.R;
import com.galvolio.readquran.service.Download;
import com.galvolio.readquran.service.Utils1;

import java.util.ArrayList;

public class DownloadsListAdapter extends ArrayAdapter<Download> {

    ListView list;
    Download SelectedItem;

    public Download[] objects ;

    public DownloadsListAdapter(Context context, int resource, Download[] objects, ListView list) {
        super(context, resource, objects);
        this.objects = objects ;
        this.list=list;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // The context is cast to Activity, so the adapter must be built with an Activity context
        // or this throws ClassCastException.
        LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
        Download download = objects[position];

        View row = inflater.inflate(R.layout.custom_notification_layout,parent, false);
        // The row id equals its position, which ties a view back to its entry in objects.
        row.setId(position);

        row.findViewById(R.id.imageView1).setVisibility(View.GONE);

        TextView txtName = row.findViewById(R.id.txtName);
        TextView txtProgress =row.findViewById(R.id.txtProgress);
        TextView txtSpeed = row.findViewById(R.id.txtSpeed);
        ProgressBar pg = row.findViewById(R.id.pgDownload);

        // The bar is treated as a 0 to 100 scale to match Percent().
        if (pg.getMax() < 100)
            pg.setMax(100);

        // The list holds the row and all of its descendants, so the loop below reaches every
        // nested view.
        ArrayList<View> allChildren = getAllChildren(row);

        // Let the list row handle touches instead of its children
        for (View view : allChildren) {
            view.setClickable(false);
            view.setFocusable(false);
        }

        // Keeps only the text after the last '/'. For example, "/sdcard/quran/001.mp3" becomes
        // "001.mp3". With no '/', lastIndexOf returns -1 and the whole name is kept.
        txtName.setText(download.FileName.substring(download.FileName.lastIndexOf("/")+1,download.FileName.length()));

        if (pg.getProgress() != download.Percent())
            pg.setProgress(download.Percent());

        // ConvertByte formats the byte count, and "/s" is appended to make it a rate.
        txtSpeed.setText(Utils1.ConvertByte(download.Speed) + "/s");

        // An empty TStatus (also one read back from the database) selects the percentage text;
        // any other TStatus is shown as is.
        if ("".equals(download.TStatus))
            txtProgress.setText(download.Percent() + "% (" + Utils1.ConvertByte(download.Downloaded) + " / " + Utils1.ConvertByte(download.TotalBytes) + ")");
        else
            txtProgress.setText(download.TStatus);

        // A Status of 1 hides the speed line.
        if (download.Status == 1) {
            txtSpeed.setVisibility(View.GONE);
        }

        pg.setProgress(download.Percent());

        return row;
    }

    /**
     * Walks the tree recursively. A view that is not a ViewGroup yields a list holding only
     * itself, and a ViewGroup with no children yields an empty list. For each child, the group is
     * added first and then the child's whole subtree, so a group with three children is listed
     * three times.
     */
    private ArrayList<View> getAllChildren(View v) {

        if (!(v instanceof ViewGroup)) {
            ArrayList<View> viewArrayList = new ArrayList<View>();
            viewArrayList.add(v);
            return viewArrayList;
        }

        ArrayList<View> result = new ArrayList<View>();

        ViewGroup viewGroup = (ViewGroup) v;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {

            View child = viewGroup.getChildAt(i);

            ArrayList<View> viewArrayList = new ArrayList<View>();
            viewArrayList.add(v);
            viewArrayList.addAll(getAllChildren(child));

            result.addAll(viewArrayList);
        }
        return result;
    }

    /**
     * Reads straight from the array, so position must be between 0 and objects.length - 1.
     */
    public Download getItemAtPosition(int position) {
        return objects[position];
    }

}
