/*
 * Owns one MediaPlayerHolder and one MusicNotificationManager, both created in onCreate. Bound
 * clients reach them through LocalBinder.getInstance(). The restored-from-pause flag is set by the
 * holder when a paused track resumes, and the accessors read and reset it.
 */
package com.galvolio.readquran.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.galvolio.readquran.support.MediaPlayerHolder;
import com.galvolio.readquran.support.MusicNotificationManager;
import com.galvolio.readquran.support.PlayerAdapter;

/**
 * Holds the one player and its notification, so playback outlives the song screen.
 */
public class MusicService extends Service {

    private final IBinder mIBinder = new LocalBinder();
    private MediaPlayerHolder mMediaPlayerHolder;
    private MusicNotificationManager mMusicNotificationManager;
    private boolean mRestoredFromPause = false;

    @Override
    public void onCreate() {
        super.onCreate();
        mMediaPlayerHolder = new MediaPlayerHolder(this);
        mMusicNotificationManager = new MusicNotificationManager(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY: if the system kills the service, it is not recreated until it is
        // started or bound again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mIBinder;
    }

    @Override
    public void onDestroy() {
        // The player is released only if one was made; the holder's player clears the holder's own
        // reference when released.
        if (mMediaPlayerHolder.isMediaPlayer()) {
            mMediaPlayerHolder.getMediaPlayer().release();
        }
        super.onDestroy();
    }

    public PlayerAdapter getMediaPlayerHolder() {
        return mMediaPlayerHolder;
    }

    public MusicNotificationManager getMusicNotificationManager() {
        return mMusicNotificationManager;
    }

    public boolean isRestoredFromPause() {
        return mRestoredFromPause;
    }

    public void setRestoredFromPause(boolean restore) {
        mRestoredFromPause = restore;
    }

    public class LocalBinder extends Binder {
        public MusicService getInstance() {
            return MusicService.this;
        }
    }
}
