/*
 * Lists translation names from one string-array resource and opens QuranActivity for the one whose
 * row text is tapped, using that single array for both the "name" and "title" extras. The inner
 * Listviewadapter attaches a click listener to each row's TextView that calls setvalue,
 * implemented here through DataTransferInterface. The ListView's own item-click listener only
 * logs. The status bar is tinted on Lollipop and later, and a banner ad is requested and revealed
 * once loaded. Toolbar, fonts and preference helpers come from the Utils base class.
 */
package com.galvolio.readquran;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.galvolio.readquran.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;

public class MainTranslationActivity extends Utils implements AdapterView.OnItemClickListener, DataTransferInterface {

    String[] translation_names;

    ListView translation_list;
    Listviewadapter adapter;

    private AdView mAdmobView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translation);
        Analytics(getString(R.string.lbl_translation));
        typeface();

        // setStatusBarColor exists only from API 21, so older devices keep the default status bar
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(MainTranslationActivity.this, R.color.theme_bg));
        }

        toolbar = findViewById(R.id.toolbar);
        Actionbar(toolbar);
        toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setText(getString(R.string.lbl_translation));
        toolbar_title.setTypeface(tf);

        // -------- Admob load here ------
        mAdmobView = findViewById(R.id.banner_container);

        // loadAd is asynchronous; the listener attached below still receives its callbacks.
        AdRequest adRequest = new AdRequest.Builder().
                addTestDevice("8D651A33318EDA6707F1ED91C44AC3BB")
                .build();
        mAdmobView.loadAd(adRequest);

        // Set an AdListener.
        mAdmobView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Only a successful load reveals the banner; a failure is ignored and leaves
                // visibility untouched.
                mAdmobView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        });

        // The order of this array defines the row positions, and setvalue indexes it with those
        // same positions.
        translation_names = getResources().getStringArray(R.array.array_transaction_names);

        translation_list = findViewById(R.id.translation_list);

/**
 * Listview setadapter
 */
        ArrayList<String> arr = new ArrayList<String>();
        arr.addAll(Arrays.asList(translation_names));
        adapter = new Listviewadapter(MainTranslationActivity.this, arr, this);
        translation_list.setAdapter(adapter);
        // This listener only logs; opening a translation comes from the TextView click listener
        // set in getView.
        translation_list.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        // font() runs before notifyDataSetChanged, so the rebuilt rows read tf and style[efont]
        // after it.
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
                Intent intent = new Intent(MainTranslationActivity.this, ActivitySettings.class);
                startActivity(intent);
                break;
        }
        // Handled cases fall through to the base class too, and its result is what gets returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Concatenates all four arguments into one debug string; nothing is opened here.
        Log.d("values in listview", "" + parent + view + position + id);
    }

    /**
     * Same row-building adapter as the recitation screen: it holds the list passed in and reports
     * taps to datatransfer by index.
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

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            // The position is returned in place of the name string.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Each call inflates a fresh row with no parent and does not use convertView; the
            // listener closes over the final position, so a tap reports that row's index.
            View vi = inflater.inflate(R.layout.my_list_item, null);
            TextView listTextView = vi.findViewById(R.id.my_textview);
            listTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    datatransfer.setvalue(position);
                }
            });

            // Logs en_font on every row bind, not only on a touch.
            Log.d("", "Touched row " + en_font);
            listTextView.setText(data.get(position));
            // setTypeface runs after setTextAppearance, so tf replaces any typeface the style
            // sets.
            listTextView.setTextAppearance(activity, style[efont]);
            listTextView.setTypeface(tf);
            return vi;
        }
    }

    /**
     * pos comes from the adapter and indexes translation_names directly; it must be below its
     * length.
     */
    @Override
    public void setvalue(int pos) {
        // The log runs first, so an out-of-range pos throws before the counter changes or anything
        // is launched.
        Log.d("data", translation_names[pos]);
        // Adds one to the TRANS_AD counter, then sends the same name as both extras with type "T"
        // and pos -1; for example, row 0 sends translation_names[0] twice.
        SavePrefInt(TRANS_AD, LoadPrefInt(TRANS_AD) + 1);
        Intent i = new Intent(MainTranslationActivity.this, QuranActivity.class);
        i.putExtra("name", translation_names[pos]);
        i.putExtra("type", "T");
        i.putExtra("pos", -1);
        i.putExtra("title", translation_names[pos]);
        startActivity(i);
        // finish() drops this screen from the back stack after the reader is launched.
        finish();

    }
}
