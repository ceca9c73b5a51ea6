/*
 * Checks that the app's launch intent opens the main activity, and that each of the four home
 * buttons starts its matching screen, which then finishes setup without closing itself.
 */
package com.galvolio.readquran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galvolio.readquran.service.DownloadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Test
    public void launcherOpensHomeWhoseButtonsOpenTheirScreens() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The intent is resolved through the package manager rather than built by class, so the
        // test also proves that the manifest marks the main activity as the launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        Activity home = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        // The two arrays are parallel: index i pairs a button id with the activity that clicking
        // it must start.
        int[] buttons = {R.id.btn_read_quran, R.id.btn_translation, R.id.btn_recitation, R.id.btn_downloads};
        Class<?>[] screens = {QuranActivity.class, MainTranslationActivity.class,
                MainRecitationActivity.class, DownloadManager.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Each started intent is replayed into a new activity, which catches any screen that
            // would call finish during create, start or resume.
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), next).setup().get();
            assertFalse(screen.isFinishing());
        }
    }
}
