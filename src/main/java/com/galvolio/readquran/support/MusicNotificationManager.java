/*
 * Builds and caches the playback notification for MusicService. createNotification makes sure the
 * low-importance channel exists on Android O and later. It titles the notification with the
 * holder's current song, or with the app name, and stores the builder, which
 * getNotificationBuilder creates on first use. Because the title is read at build time, a later
 * song change shows only after createNotification runs again.
 */
package com.galvolio.readquran.support;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.galvolio.readquran.MainActivity;
import com.galvolio.readquran.R;
import com.galvolio.readquran.model.Song;
import com.galvolio.readquran.service.MusicService;

/**
 * Builds the notification that MusicService shows while it plays in the foreground.
 */
public class MusicNotificationManager {

    /**
     * From O onward a notification must name an existing channel, which createNotification creates
     * before each build.
     */
    private static final String CHANNEL_ID = "com.galvolio.readquran.MUSIC_CHANNEL";
    /**
     * Fixed request code with FLAG_UPDATE_CURRENT, so each build reuses one PendingIntent and
     * refreshes it.
     */
    private static final int REQUEST_CODE = 100;
    private final MusicService mMusicService;
    private final NotificationManager mNotificationManager;
    private NotificationCompat.Builder mNotificationBuilder;

    public MusicNotificationManager(MusicService musicService) {
        mMusicService = musicService;
        mNotificationManager = (NotificationManager) musicService.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public NotificationManager getNotificationManager() {
        return mNotificationManager;
    }

    public NotificationCompat.Builder getNotificationBuilder() {
        // Built lazily; a caller wanting the current song's title must call createNotification
        // itself.
        if (mNotificationBuilder == null) {
            createNotification();
        }
        return mNotificationBuilder;
    }

    /**
     * Titled with the song the service's player holds; tapping it brings the app back.
     */
    public Notification createNotification() {
        // Creating a channel whose id already exists only updates its name, so calling this on
        // every build does not duplicate it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    mMusicService.getString(R.string.music_channel), NotificationManager.IMPORTANCE_LOW);
            mNotificationManager.createNotificationChannel(channel);
        }
        // The holder exists once MusicService.onCreate has run; before any song is set, the app
        // name serves as the title.
        Song song = mMusicService.getMediaPlayerHolder().getCurrentSong();
        String title = song != null ? song.getSongTitle() : mMusicService.getString(R.string.app_name);

        // A launcher action and category with NEW_TASK bring an existing task to the front rather
        // than opening a new MainActivity on top.
        Intent openApp = new Intent(mMusicService, MainActivity.class);
        openApp.setAction(Intent.ACTION_MAIN);
        openApp.addCategory(Intent.CATEGORY_LAUNCHER);
        openApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        PendingIntent contentIntent = PendingIntent.getActivity(mMusicService, REQUEST_CODE, openApp,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // setShowWhen(false) hides the timestamp, which says little for an ongoing playback
        // notification.
        mNotificationBuilder = new NotificationCompat.Builder(mMusicService, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentIntent(contentIntent)
                .setShowWhen(false);
        return mNotificationBuilder.build();
    }
}
