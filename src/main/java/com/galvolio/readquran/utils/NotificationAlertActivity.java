/*
 * A broadcast receiver that arms a daily alarm and posts at most one notification a day naming a
 * randomly chosen sura. A boot-completed broadcast arms a repeating RTC_WAKEUP alarm whose first
 * run is at the next 10:00, sets "alarm" to true and seeds "kdate" in the "Quran_pref" file. The
 * alarm's own broadcasts carry no action; on them a notification that opens IndividualChapter is
 * built and posted when three things hold: the hour is 10 or later, today is after "kdate", and
 * the default "notification" preference is "0". "kdate" is then set to today, so later ticks that
 * day do nothing. Every helper reads mcontext, which onReceive sets first.
 */
package com.galvolio.readquran.utils;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import com.galvolio.readquran.IndividualChapter;
import com.galvolio.readquran.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class NotificationAlertActivity extends BroadcastReceiver {
    /**
     * Refilled from resources on every Sura_Names or Sura_Names_length call, so it never holds
     * stale data between broadcasts.
     */
    public String[] SURA_NAMES;
    /**
     * Same file name as Utils.SharedPref_filename, so "kdate" and "alarm" live in the file the
     * activities read and write.
     */
    public static String SharedPref_filename = "Quran_pref";
    Random rand;
    int rndInt;
    String text = "";
    int n = 0;
    /**
     * Upper bound for the random sura index; nextInt(suraCount) + 1 yields 1..114, so index 0 is
     * never picked.
     */
    int suraCount = 114;
    /**
     * Copy of the default-preferences "notification" value; a notification is posted only when it
     * equals "0".
     */
    String notify = "0";
     Context context;
    Intent resultIntent;
    int id;
    /**
     * Set at the start of onReceive; SavePref, loadpref, saveBoolean and Sura_Names all depend on
     * it being set before they run.
     */
    Context mcontext;

    SharedPreferences spref;
	SharedPreferences.Editor editor;

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
            this.mcontext = context;
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mcontext);
            notify = sharedPref.getString("notification", "0");

            rand = new Random();
            // Always 1..114, drawn on every broadcast even though only the alarm path uses it.
            rndInt = rand.nextInt(suraCount) + 1;
            // The alarm intent built below has no action, so alarm ticks take the else branch; a
            // non-null action other than boot-completed does nothing.
            if (intent.getAction() != null) {
                if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
                    // Set the alarm here.
                    Calendar cal = Calendar.getInstance();
                    LogUtils.i(cal.get(Calendar.HOUR_OF_DAY) + " Hour " + cal.get(Calendar.MINUTE));

                    Calendar calendar = (Calendar) cal.clone();
                    LogUtils.i(cal.get(Calendar.HOUR_OF_DAY) + " getalarm 10 " + cal.get(Calendar.HOUR));
                    calendar.set(Calendar.HOUR_OF_DAY, 10);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    // Example: booting at 11:30 finds 10:00 today already past and moves it to
                    // 10:00 tomorrow, and booting at 08:00 keeps 10:00 today. A boot at exactly
                    // 10:00:00 compares equal and also moves to tomorrow.
                    if (calendar.compareTo(cal) <= 0) {
                        //Today Set time passed, count to tomorrow
                        calendar.add(Calendar.DATE, 1);
                    }
                    Intent intentAlarm = new Intent(mcontext, NotificationAlertActivity.class);
                    // Request code 2 and the same target class give the same PendingIntent on
                    // every boot, so re-arming replaces the earlier alarm instead of adding one.
                    PendingIntent alarmIntent = PendingIntent.getBroadcast(mcontext, 2, intentAlarm, 0);

                    AlarmManager am = (AlarmManager) mcontext.getSystemService(Context.ALARM_SERVICE);
                    // The interval argument is in milliseconds, so 86400L is 86.4 seconds, not one
                    // day. The once-per-day limit comes from the "kdate" check and the 10:00
                    // hour test instead.
                    am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 86400L, alarmIntent);

                    saveBoolean("alarm", true);
                    try {
                        // One English format writes and parses the time, so the "aa" marker text
                        // matches whatever the device's locale.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm aa", Locale.ENGLISH);

                        String date2 = sdf.format(new Date());
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                        String date = simpleDateFormat.format(new Date());

                        Date fr = sdf.parse(date2);
                        Date to = sdf.parse(date + " 10:00 AM");
                        // Before 10:00, "kdate" is set to yesterday, so today's first tick at or
                        // after 10:00 sees today as later and posts. From 10:00 on, "kdate" is
                        // today, so nothing is posted until tomorrow.
                        if (fr.compareTo(to) < 0) {
                            // Not zero-padded. On the 1st this gives day 0, which the lenient
                            // parse at the notification step reads as the last day of the previous
                            // month.
                            int i = cal.get(Calendar.DAY_OF_MONTH) - 1;
                            String month = "" + (cal.get(Calendar.MONTH) + 1);
                            if (month.length() < 2) {
                                month = "0" + month;
                            }

                            SavePref("kdate", cal.get(Calendar.YEAR) + "-" + month + "-" + i);
                        } else {
                            SavePref("kdate", date);
                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                LogUtils.i(notify + " notify " + Sura_Names(rndInt) + " rndInt " + rndInt);
                Calendar cal = Calendar.getInstance();
                LogUtils.i(cal.get(Calendar.HOUR_OF_DAY) + " Hour " + cal.get(Calendar.MINUTE));
                NotificationManager mNotifyMgr = (NotificationManager) mcontext.getSystemService(Context.NOTIFICATION_SERVICE);

                // Channels exist only from API 26. Creating "daily" again on each tick does not
                // add a second channel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mNotifyMgr.createNotificationChannel(new NotificationChannel("daily", mcontext.getString(R.string.dayayat), NotificationManager.IMPORTANCE_DEFAULT));
                }
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mcontext, "daily");
                // Posts from the first tick at or after 10:00; earlier ticks are ignored.
                if (cal.get(Calendar.HOUR_OF_DAY) >= 10) {
                    text = Sura_Names(rndInt);
                    resultIntent = new Intent(mcontext, IndividualChapter.class);
                    // The sura number travels as a string under "count" and its name under
                    // "title".
                    resultIntent.putExtra("count", String.valueOf(rndInt));
                    resultIntent.putExtra("title", Sura_Names(rndInt));

                    // The request code comes from the clock, so each tick gets its own
                    // PendingIntent rather than reusing an earlier one with older extras.
                    PendingIntent resultPending = PendingIntent.getActivity(mcontext, (int) System.currentTimeMillis(), resultIntent, 0);

                    Notification notification = mBuilder
                            .setContentIntent(resultPending).setSmallIcon(R.drawable.icon).setWhen(0).setContentTitle(text)
                            .setContentText(mcontext.getString(R.string.dayayat)).build();

                    Date d1 = null;
                    Date currentDate = null;
                    try {

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                        // If "kdate" was never saved, loadpref returns "", the parse throws
                        // ParseException and nothing is posted.
                        d1 = sdf.parse(loadpref("kdate"));

                        String fcurrentDate = sdf.format(new Date());
                        // Formatting and re-parsing drops the time of day, so the comparison below
                        // is by calendar date only.
                        currentDate = sdf.parse(fcurrentDate);
                        LogUtils.i(" ", loadpref("kdate") + " kdate " + fcurrentDate);
                        LogUtils.i(" ", "compare" + currentDate.compareTo(d1));
                        // Date.compareTo returns exactly 1 when today is later. "kdate" advances
                        // even when notify is not "0", so a muted day still counts as handled.
                        if (currentDate.compareTo(d1) == 1) {
                            if (notify.equals("0")) {
                                // Fixed id 2 replaces any notification from an earlier day that is
                                // still showing.
                                mNotifyMgr.notify(2, notification);
                            }
                            SavePref("kdate", fcurrentDate);
                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
   public void SavePref(String key, String value) {
        spref = mcontext.getSharedPreferences(SharedPref_filename, Context.MODE_PRIVATE);
        editor = spref.edit();
        editor.putString(key, value);
        // commit writes synchronously, so the new "kdate" is on disk before the next alarm tick
        // reads it.
        editor.commit();
    }
    public String loadpref(String key) {
        SharedPreferences sharedpref = mcontext.getSharedPreferences(SharedPref_filename, Context.MODE_PRIVATE);
        // Returns "" when the key is absent, which the parse in onReceive rejects.
        return sharedpref.getString(key, "");
    }
    public void saveBoolean(String key, boolean value) {
        SharedPreferences sharedPref = mcontext.getSharedPreferences(SharedPref_filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
    public String Sura_Names(int pos){
        SURA_NAMES  = mcontext.getResources().getStringArray(R.array.array_SURA_NAMES);
        // pos must be within the string array, otherwise this throws. The outer catch reports
        // that and the receive does nothing.
        return SURA_NAMES[pos].toString();
    }
    public int Sura_Names_length(){
        // The length is the bound that any index passed to Sura_Names must stay below.
        SURA_NAMES  = mcontext.getResources().getStringArray(R.array.array_SURA_NAMES);
        return SURA_NAMES.length;
    }
}
