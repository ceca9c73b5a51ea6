/*
 * Works in one of two modes, chosen by the type extra. For "R" it fills Database1 once with one
 * playlist entry per sura, then forwards to Activity_Songlist and closes without showing a layout.
 * Otherwise it lists the sura names through Listviewadapter, which calls setvalue with the tapped
 * row, and setvalue opens IndividualChapter for that sura.
 */
package com.galvolio.readquran;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.widget.ListView;

import com.galvolio.readquran.adapter.Listviewadapter;
import com.galvolio.readquran.model.Playlist;
import com.galvolio.readquran.service.Database1;
import com.galvolio.readquran.utils.Utils;

import java.util.ArrayList;

/**
 * Type "R" stores the reciter's 114 suras as a playlist once and hands over to Activity_Songlist;
 * any other call shows the list of sura names, a tap opening IndividualChapter.
 */
public class QuranActivity extends Utils implements DataTransferInterface {

    String name, type, title;
    ListView sura_list;
    Listviewadapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // With no extras, all three fields stay null, which leads to the list mode with the app
        // name as the title.
        if (extras != null) {
            name = extras.getString("name");
            type = extras.getString("type");
            title = extras.getString("title");
        }

        if ("R".equals(type)) {
            Database1 db = new Database1(this);
            // Entries are looked up by title; if any exist, nothing is added, so repeat visits do
            // not duplicate the 114 entries.
            if (db.getPlaylistDetails(title).isEmpty()) {
                for (int n = 1; n <= 114; n++) {
                    // File names are the name extra followed by the zero-padded sura number: with
                    // name "x", sura 7 gives "x007.mp3".
                    db.addPlaylist(new Playlist(Sura_Names(n), title, name + String.format("%03d", n) + ".mp3",
                            Environment.getExternalStorageDirectory() + "/2131624183/" + Sura_Names(n)));
                }
            }
            Intent i = new Intent(QuranActivity.this, Activity_Songlist.class);
            i.putExtra("playlistname", title);
            startActivity(i);
            // finish() and return keep this activity off the back stack and skip the list setup
            // below, which this mode never uses.
            finish();
            return;
        }

        setContentView(R.layout.activity_sura_list);
        String screenTitle = title != null ? title : getString(R.string.app_name);
        Analytics(screenTitle);
        typeface();
        toolbar = findViewById(R.id.toolbar);
        Actionbar(toolbar);
        toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setText(screenTitle);
        toolbar_title.setTypeface(tf);

        font();
        ArrayList<String> arr = new ArrayList<String>();
        // The loop starts at 1 and stops before Sura_Names_length(), so index 0 is never listed
        // and row i holds sura i + 1, which setvalue relies on.
        for (int i = 1; i < Sura_Names_length(); i++) {
            arr.add(Sura_Names(i));
        }
        sura_list = findViewById(R.id.sura_list);
        adapter = new Listviewadapter(this, arr, this, tf, efont);
        sura_list.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setvalue(int pos) {
        Intent i = new Intent(QuranActivity.this, IndividualChapter.class);
        // Row 0 is sura 1, so the position is shifted by one and sent as text, which
        // IndividualChapter parses back to an int.
        i.putExtra("count", String.valueOf(pos + 1));
        i.putExtra("title", Sura_Names(pos + 1));
        startActivity(i);
    }
}
