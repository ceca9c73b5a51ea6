/*
 * Exercises Utils through MainActivity under Robolectric: the rate prompt's launch counting, the
 * download folder lookup, and the two non-cancelable alert dialogs. shown() is the shared check
 * that the latest dialog is showing with the expected texts.
 */
package com.galvolio.readquran.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galvolio.readquran.MainActivity;
import com.galvolio.readquran.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    static MaterialDialog shown(String title, String content) {
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(title, d.getTitleView().getText().toString());
        // Content is compared only when given, so callers can pass null for dialogs whose body the
        // test does not pin down.
        if (content != null) assertEquals(content, d.getContentView().getText().toString());
        return d;
    }

    @Test
    public void rateOnFifthLaunchUntilRated() {
        Utils a = null;
        for (int i = 0; i < 5; i++) {
            // Checked before each build, so the first four launches must show no dialog and only
            // the fifth shows the rate prompt.
            assertNull(ShadowDialog.getLatestDialog());
            a = Robolectric.buildActivity(MainActivity.class).setup().get();
        }
        MaterialDialog d = shown(a.getString(R.string.rate_title), null);
        // After that launch, four more ratefun calls return false and the fifth returns true.
        for (int i = 0; i < 4; i++) assertFalse(a.ratefun());
        assertTrue(a.ratefun());
        d.getActionButton(DialogAction.POSITIVE).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse(a.getString(R.string.play_rate_url)), open.getData());
        // Tapping the positive button opens the Play rating page and stores "rated"; from then on
        // ratefun keeps returning false.
        assertTrue(a.loadBoolean("rated"));
        for (int i = 0; i < 10; i++) assertFalse(a.ratefun());
    }

    @Test
    public void getFolderSavedOrDefault() {
        Context app = RuntimeEnvironment.getApplication();
        // With no "DlFolder" saved in "Pref", the folder falls back to Quran under external
        // storage.
        assertEquals(Environment.getExternalStorageDirectory().getPath() + "/Quran", Utils.GetFolder(app));
        app.getSharedPreferences("Pref", 0).edit().putString("DlFolder", "/sdcard/Q").commit();
        assertEquals("/sdcard/Q", Utils.GetFolder(app));
    }

    @Test
    public void alerts() {
        Utils a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.showalert();
        MaterialDialog d = shown("No Internet Connection", "Enable your Network Connectivity");
        // Neither alert can be cancelled. The no-internet dialog closes only through its positive
        // button.
        assertFalse(shadowOf(d).isCancelable());
        d.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(d.isShowing());
        a.Alert("Title", "Body");
        assertFalse(shadowOf(shown("Title", "Body")).isCancelable());
    }
}
