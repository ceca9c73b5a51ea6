/*
 * Shows a list of reciter names from a string-array resource and, when a row's text is tapped,
 * opens QuranActivity for the entry at the same index of a second, parallel array. The inner
 * Listviewadapter builds each row and reports taps back through DataTransferInterface.setvalue,
 * which this activity implements, so the adapter never reads the arrays itself. A banner ad is
 * requested in onCreate and made visible only once it loads. Toolbar, font, analytics and
 * preference helpers come from the Utils base class.
 */
package com.galvolio.readquran;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.galvolio.readquran.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;

public class MainRecitationActivity extends Utils implements DataTransferInterface {

    String[] recitation_names;
    /**
     * Read at the same index as recitation_names, so it needs at least as many entries as the name
     * array that sizes the list.
     */
    String[] recitation;
    ListView recitation_list;
    Listviewadapter adapter;

    private AdView mAdmobView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recitation);
        Analytics(getString(R.string.lbl_recitation));
        typeface();
        toolbar = findViewById(R.id.toolbar);
        Actionbar(toolbar);
        toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setText(getString(R.string.lbl_recitation));
        toolbar_title.setTypeface(tf);

        mAdmobView = findViewById(R.id.banner_container);
        // loadAd is asynchronous, so the listener attached just after it still receives the load
        // callbacks.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("8D651A33318EDA6707F1ED91C44AC3BB")
                .build();
        mAdmobView.loadAd(adRequest);

        // Set an AdListener.
        mAdmobView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Only a successful load reveals the banner; the failure callback does nothing, so
                // the view keeps whatever visibility it had.
                mAdmobView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        });

        recitation_names = getResources().getStringArray(R.array.array_recitation_name);
        recitation = getResources().getStringArray(R.array.array_recitation);
        recitation_list = findViewById(R.id.recitation_list);

        // The list order matches both arrays, which setvalue relies on when it maps a row position
        // back to them.
        ArrayList<String> arr = new ArrayList<String>();
        arr.addAll(Arrays.asList(recitation_names));
        adapter = new Listviewadapter(this, arr, this);
        recitation_list.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        // font() runs first, then notifyDataSetChanged rebuilds the rows, so getView re-reads tf
        // and style[efont] after font() has run.
        font();
        if (adapter != null)
            adapter.notifyDataSetChanged();
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                break;

            case R.id.action_settings:
                Intent intent = new Intent(MainRecitationActivity.this, ActivitySettings.class);
                startActivity(intent);
                break;
        }
        // Both handled cases still fall through to the base class, and its result is what gets
        // returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adapter over the name list; it does not act on taps itself but forwards the row position to
     * datatransfer.
     */
    public class Listviewadapter extends BaseAdapter {
        public Activity activity;
        ArrayList<String> data = new ArrayList<String>();
        LayoutInflater inflater = null;
        DataTransferInterface datatransfer;

        public Listviewadapter(Activity a, ArrayList<String> data, DataTransferInterface dataTransferInterface) {
            activity = a;
            this.data = data;
            this.datatransfer = dataTransferInterface;
            inflater = LayoutInflater.from(activity);
        }

        public int getCount() {
            return data.size();
        }

        public Object getItem(int position) {
            // Returns the position itself, not the name string.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            final LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A new row is inflated on every call and convertView is not used, so each row gets
            // its own listener capturing its final position.
            View vi = inflater.inflate(R.layout.my_list_item, null);
            TextView listTextView = vi.findViewById(R.id.my_textview);
            listTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    datatransfer.setvalue(position);
                }
            });

            Log.d("", "Touched row " + en_font);
            listTextView.setText(data.get(position));
            listTextView.setTextAppearance(activity, style[efont]);
            listTextView.setTypeface(tf);
            return vi;
        }
    }

    @Override
    public void setvalue(int pos) {
        // The stored RECEITER_AD counter goes up by one per tap before navigation starts.
        SavePrefInt(RECEITER_AD, LoadPrefInt(RECEITER_AD) + 1);
        Log.d("Recitation name :", recitation[pos]);

        // Opens the reader with type "R" and pos -1; for example, tapping row 2 sends
        // recitation[2] as name and recitation_names[2] as title.
        Intent i = new Intent(MainRecitationActivity.this, QuranActivity.class);
        i.putExtra("name", recitation[pos]);
        i.putExtra("type", "R");
        i.putExtra("pos", -1);
        i.putExtra("title", recitation_names[pos]);
        startActivity(i);
        // Finishing after startActivity removes this list from the back stack, so leaving
        // QuranActivity does not return here.
        finish();
    }
}
