/*
 * Drives NotificationAlertActivity's receiver under Robolectric with the clock pinned to a chosen
 * hour. It checks that a boot broadcast schedules a 10:00 alarm and sets "kdate", and that a tick
 * posts at most one sura-of-the-day notification. The helpers share the application, the
 * notification manager and "kdate" in "Quran_pref". Tests change the JVM-wide default zone and
 * locale, so restore() must run after each one.
 */
package com.galvolio.readquran.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.galvolio.readquran.IndividualChapter;
import com.galvolio.readquran.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class NotificationAlertTest {
    Application app = RuntimeEnvironment.getApplication();
    NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Captured when the instance is built, before a test changes them, so restore() can put them
     * back and later tests are not affected.
     */
    TimeZone zone = TimeZone.getDefault();
    Locale locale = Locale.getDefault();

    @After
    public void restore() {
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
    }

    static void at(int h) {
        long day = 86400000L;
        // The raw offset cancels the current UTC time of day and adds h hours plus 30 seconds, so
        // local time reads h:00:30. For example, at 05:20 UTC with h=9 the offset is
        // 9h0m30s−5h20m, giving 09:00:30. The offset stays under one day, so the int cast cannot
        // overflow.
        TimeZone.setDefault(new SimpleTimeZone((int) ((h * 3600 + 30) * 1000L - System.currentTimeMillis() % day), "T"));
    }

    void receive(String action) {
        new NotificationAlertActivity().onReceive(app, new Intent(action));
    }

    String kdate() {
        return app.getSharedPreferences("Quran_pref", 0).getString("kdate", null);
    }

    Calendar alarmAt() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().getTriggerAtMs());
        assertEquals(10, c.get(Calendar.HOUR_OF_DAY));
        // The sum is zero only when minute and second are both zero, so the alarm must fall
        // exactly on 10:00:00 local.
        assertEquals(0, c.get(Calendar.MINUTE) + c.get(Calendar.SECOND));
        return c;
    }

    int tick(int h, String kdate) {
        at(h);
        app.getSharedPreferences("Quran_pref", 0).edit().putString("kdate", kdate).commit();
        nm.cancelAll();
        // The tick is delivered as an intent with a null action, unlike the boot broadcast;
        // cancelAll above makes the returned size count only this tick's posts.
        receive(null);
        return shadowOf(nm).size();
    }

    @Test
    public void bootSchedulesTenOClockAndStoresKdate() {
        Locale.setDefault(Locale.KOREA);
        at(9);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        receive("android.intent.action.BOOT_COMPLETED");
        Calendar now = Calendar.getInstance();
        // Booting at 09:00:30 puts the alarm later the same day and leaves kdate unequal to today,
        // so the 10:00 tick posts one notification.
        assertEquals(now.get(Calendar.DAY_OF_YEAR), alarmAt().get(Calendar.DAY_OF_YEAR));
        assertNotEquals(today, kdate());
        assertEquals(1, tick(10, kdate()));
        // Booting after 10:00 moves the alarm to tomorrow and stores today as kdate, so a 10:00
        // tick with that kdate posts nothing.
        at(11);
        receive("android.intent.action.BOOT_COMPLETED");
        now.add(Calendar.DATE, 1);
        assertEquals(now.get(Calendar.DAY_OF_YEAR), alarmAt().get(Calendar.DAY_OF_YEAR));
        assertEquals(today, kdate());
        assertEquals(0, tick(10, kdate()));
    }

    @Test
    public void tickAtTenOnLaterDayPostsSuraOfTheDay() {
        assertEquals(1, tick(10, "2000-01-01"));
        // Id 2 is the sura-of-the-day notification. Its tap intent must open IndividualChapter
        // with the sura number, as a string, in "count".
        Notification n = shadowOf(nm).getNotification(2);
        String title = n.extras.getString(Notification.EXTRA_TITLE);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(IndividualChapter.class.getName(), open.getComponent().getClassName());
        int sura = Integer.parseInt(open.getStringExtra("count"));
        assertTrue(sura >= 1 && sura <= 114);
        // The title is the names array entry at that same index, and the opened chapter must show
        // it in its toolbar.
        assertEquals(app.getResources().getStringArray(R.array.array_SURA_NAMES)[sura], title);
        IndividualChapter c = Robolectric.buildActivity(IndividualChapter.class, open).setup().get();
        assertEquals(title, ((TextView) c.findViewById(R.id.toolbar_title)).getText().toString());
        assertNotNull(nm.getNotificationChannel(n.getChannelId()));
        // The first post updated kdate, so a repeat tick at 10 posts nothing. An old kdate posts
        // nothing before 10 and posts at 11. Setting the "notification" preference to "1"
        // suppresses the post.
        assertEquals(0, tick(10, kdate()));
        assertEquals(0, tick(9, "2000-01-01"));
        assertEquals(1, tick(11, "2000-01-01"));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("notification", "1").commit();
        assertEquals(0, tick(10, "2000-01-01"));
    }
}
