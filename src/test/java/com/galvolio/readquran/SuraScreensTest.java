/*
 * Follows the recitation and translation pickers through QuranActivity to the song list and the
 * chapter detail screen, checking what reaches each screen. A further test checks that choosing a
 * large English font in settings reaches both open pickers on resume. The helpers fully set up
 * activities and read a row's text view straight from a list's adapter. pick clicks a row,
 * requires the picker to finish, and returns the intent it started for the next step.
 */
package com.galvolio.readquran;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.widget.ListView;
import android.widget.TextView;

import com.galvolio.readquran.model.Playlist;
import com.galvolio.readquran.service.Database1;
import com.galvolio.readquran.service.MusicService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SuraScreensTest {
    Application app = RuntimeEnvironment.getApplication();

    static <T extends Activity> T start(Class<T> c, Intent i) {
        // setup runs create, start and resume, so returned activities are visible and resumed.
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static TextView row(Activity a, int list, int pos) {
        ListView l = a.findViewById(list);
        // Row views are taken from the adapter, not from laid-out children, so this works without
        // a layout pass.
        return l.getAdapter().getView(pos, null, l).findViewById(R.id.my_textview);
    }

    static Intent pick(Activity a, int list, int pos) {
        row(a, list, pos).performClick();
        assertTrue(a.isFinishing());
        return shadowOf(a).getNextStartedActivity();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void recitationPickFillsPlayerOnce() {
        // All binds to the music service receive the binder of this one instance.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, MusicService.class),
                new ComponentName(app, MusicService.class),
                Robolectric.buildService(MusicService.class).create().get().onBind(null));
        // Index 1 of both arrays matches picker row 1: one array gives the toolbar title and
        // playlist name, the other the URL prefix.
        String name = app.getResources().getStringArray(R.array.array_recitation_name)[1];
        String url = app.getResources().getStringArray(R.array.array_recitation)[1];
        // Picking the same reciter twice checks that the playlist is filled once: the database
        // must hold 114 rows afterwards, not 228.
        for (int k = 0; k < 2; k++) {
            QuranActivity q = start(QuranActivity.class, pick(start(MainRecitationActivity.class, null), R.id.recitation_list, 1));
            // Reached from the recitation picker, QuranActivity finishes at once and forwards to
            // the song list.
            assertTrue(q.isFinishing());
            Activity s = start(Activity_Songlist.class, shadowOf(q).getNextStartedActivity());
            assertEquals(name, text(s, R.id.toolbar_title));
            assertEquals(114, ((ListView) s.findViewById(R.id.lv_quran_chapters)).getAdapter().getCount());
        }
        List<Playlist> p = new Database1(app).getPlaylistDetails(name);
        assertEquals(114, p.size());
        assertEquals("Al-Fatiha", p.get(0).getPsongname());
        // Online URLs are the prefix plus a three-digit chapter number and .mp3: row 0 gives
        // 001.mp3 and row 113 gives 114.mp3.
        assertEquals(url + "001.mp3", p.get(0).getPonlineurl());
        assertEquals(url + "114.mp3", p.get(113).getPonlineurl());
    }

    @Test
    public void translationPickOpensChapterFacts() {
        String name = app.getResources().getStringArray(R.array.array_transaction_names)[2];
        QuranActivity q = start(QuranActivity.class, pick(start(MainTranslationActivity.class, null), R.id.translation_list, 2));
        assertEquals(name, text(q, R.id.toolbar_title));
        assertEquals(114, ((ListView) q.findViewById(R.id.sura_list)).getAdapter().getCount());
        // Row 1 is the second chapter, whose facts are checked on the detail screen.
        row(q, R.id.sura_list, 1).performClick();
        Activity c = start(IndividualChapter.class, shadowOf(q).getNextStartedActivity());
        assertEquals("Al-Baqara", text(c, R.id.toolbar_title));
        assertEquals("البقرة", text(c, R.id.txt_arabic_name));
        assertEquals("Revealed in Medinan", text(c, R.id.txt_desc));
        assertEquals("286 verses", text(c, R.id.txt_ayahs));
    }

    @Test
    public void largeEnglishFontReachesPickersOnResume() {
        ActivityController<MainRecitationActivity> r = Robolectric.buildActivity(MainRecitationActivity.class).setup();
        ActivityController<MainTranslationActivity> t = Robolectric.buildActivity(MainTranslationActivity.class).setup();
        // Reads the text size the large font style defines, as the target for the row sizes.
        float large = app.obtainStyledAttributes(R.style.FontStyle_Large, new int[]{android.R.attr.textSize}).getDimension(0, 0);
        // Rows must not already be at the large size before the setting changes, or the final
        // checks would prove nothing.
        assertNotEquals(large, row(r.get(), R.id.recitation_list, 0).getTextSize(), 0.1);
        ActivitySettings s = start(ActivitySettings.class, null);
        s.getFragmentManager().executePendingTransactions();
        PreferenceFragment f = (PreferenceFragment) s.getFragmentManager().findFragmentById(R.id.settings_container);
        ((ListView) f.getView().findViewById(android.R.id.list)).performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Large", f.findPreference("englishfont").getSummary().toString());
        // Only the pause and resume make the already open pickers apply the new font.
        r.pause().resume();
        t.pause().resume();
        assertEquals(large, row(r.get(), R.id.recitation_list, 0).getTextSize(), 0.1);
        assertEquals(large, row(t.get(), R.id.translation_list, 0).getTextSize(), 0.1);
    }
}
