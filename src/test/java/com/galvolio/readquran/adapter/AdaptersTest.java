/*
 * Builds each list adapter directly against a bare activity and checks the row views it returns.
 * The tests cover menu icons and the highlighted row, download rows read back from the database, a
 * playlist name row, and a row tap that reports its position through a callback.
 */
package com.galvolio.readquran.adapter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvolio.readquran.R;
import com.galvolio.readquran.service.Database1;
import com.galvolio.readquran.service.Database1Test;
import com.galvolio.readquran.service.Download;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    Activity act = Robolectric.buildActivity(Activity.class).setup().get();
    ListView list = new ListView(act);
    /**
     * Three names shared by the tests, at positions 0 to 2.
     */
    ArrayList<String> names = new ArrayList<>(Arrays.asList("More", "Rate", "Share"));

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static int res(View v) {
        // Returns 0 when there is no background, otherwise the drawable resource id the shadow
        // recorded, so the result can be compared with R.drawable ids.
        return v.getBackground() == null ? 0 : shadowOf(v.getBackground()).getCreatedFromResId();
    }

    @Test
    public void menuIconsAndHighlight() {
        // At first row 0 is expected to show the active marker and pressed background. After
        // setSelection(2) both move to row 2, and row 0 has no background.
        AdapterMenu m = new AdapterMenu(act, names, 1);
        View r0 = m.getView(0, null, list), r2 = m.getView(2, null, list);
        assertEquals(R.drawable.more_app, res(r0.findViewById(R.id.img_icon)));
        assertEquals(R.drawable.share, res(r2.findViewById(R.id.img_icon)));
        assertEquals("Share", text(r2, R.id.title));
        assertEquals(View.VISIBLE, r0.findViewById(R.id.img_active).getVisibility());
        assertEquals(R.drawable.apptheme_list_selector_pressed, res(r0));
        assertEquals(View.INVISIBLE, r2.findViewById(R.id.img_active).getVisibility());
        m.setSelection(2);
        r0 = m.getView(0, null, list);
        r2 = m.getView(2, null, list);
        assertEquals(View.INVISIBLE, r0.findViewById(R.id.img_active).getVisibility());
        assertEquals(0, res(r0));
        assertEquals(View.VISIBLE, r2.findViewById(R.id.img_active).getVisibility());
        assertEquals(R.drawable.apptheme_list_selector_pressed, res(r2));
    }

    @Test
    public void downloadRowsFromTheDatabase() {
        Database1 db = new Database1(act);
        // dl gives 1024 of 2048 bytes, which is why the row reads 50% and "1.0 KB / 2.0 KB".
        Download d = Database1Test.dl(1, 0);
        d.Speed = 512;
        db.AddDownload(d);
        Download done = Database1Test.dl(2, 1);
        done.FileName = "002.mp3";
        done.TStatus = "Completed";
        db.AddDownload(done);
        Download[] rows = db.GetDownloads();
        DownloadsListAdapter a = new DownloadsListAdapter(act, R.layout.custom_notification_layout, rows, list);
        // Both rows are added back to back, so the test looks up which index holds NotifyID 1
        // instead of assuming an order.
        int i = rows[0].NotifyID == 1 ? 0 : 1;
        View r = a.getView(i, null, list), c = a.getView(1 - i, null, list);
        assertEquals("001.mp3", text(r, R.id.txtName));
        assertEquals("50% (1.0 KB / 2.0 KB)", text(r, R.id.txtProgress));
        // 512 is below one kilobyte, so the speed shows in bytes per second.
        assertEquals("512 B/s", text(r, R.id.txtSpeed));
        assertEquals(View.VISIBLE, r.findViewById(R.id.txtSpeed).getVisibility());
        assertEquals(50, ((ProgressBar) r.findViewById(R.id.pgDownload)).getProgress());
        assertEquals("002.mp3", text(c, R.id.txtName));
        // The completed row shows its TStatus text in the progress field and hides the speed
        // entirely.
        assertEquals("Completed", text(c, R.id.txtProgress));
        assertEquals(View.GONE, c.findViewById(R.id.txtSpeed).getVisibility());
    }

    @Test
    public void playlistRowAName() {
        Playlistadapter p = new Playlistadapter(act, names, null, 1);
        assertEquals(3, p.getCount());
        assertEquals("Rate", text(p.getView(1, null, list), R.id.txt_playlist));
    }

    @Test
    public void listRowTapReportsPosition() {
        int[] got = {-1};
        // The listener writes into a one-element array because a lambda can only capture
        // effectively final locals.
        Listviewadapter l = new Listviewadapter(act, names, pos -> got[0] = pos, Typeface.DEFAULT, 1);
        View row = l.getView(2, null, list);
        assertEquals("Share", text(row, R.id.my_textview));
        row.findViewById(R.id.my_textview).performClick();
        assertEquals(2, got[0]);
    }
}
