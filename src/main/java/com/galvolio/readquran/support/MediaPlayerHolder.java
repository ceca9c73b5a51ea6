package com.galvolio.readquran.support;

import android.media.AudioAttributes;
import android.media.MediaPlayer;

import com.galvolio.readquran.model.Song;
import com.galvolio.readquran.service.MusicService;
import com.galvolio.readquran.utils.LogUtils;

import java.io.IOException;
import java.util.List;

/**
 * Plays one song at a time through a single MediaPlayer. A prepared track is reported as PLAYING
 * and the listener starts it; resumeOrPause toggles between PAUSED and RESUMED.
 */
public class MediaPlayerHolder implements PlayerAdapter, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private final MusicService mMusicService;
    private MediaPlayer mMediaPlayer;
    private PlaybackInfoListener mPlaybackInfoListener;
    private Song mSelectedSong;
    private List<Song> mSongs;
    private int mState = PlaybackInfoListener.INVALID;

    public MediaPlayerHolder(MusicService musicService) {
        mMusicService = musicService;
    }

    @Override
    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    @Override
    public void setPlaybackInfoListener(PlaybackInfoListener listener) {
        mPlaybackInfoListener = listener;
    }

    @Override
    public void setCurrentSong(Song song, List<Song> songs) {
        mSelectedSong = song;
        mSongs = songs;
    }

    @Override
    public Song getCurrentSong() {
        return mSelectedSong;
    }

    @Override
    public int getState() {
        return mState;
    }

    @Override
    public boolean isMediaPlayer() {
        return mMediaPlayer != null;
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    /**
     * Loads the song's path (a file or a URL) and prepares it in the background; nothing plays
     * until onPrepared has told the listener. A path that cannot be opened is thrown as an
     * IllegalArgumentException.
     */
    @Override
    public void initMediaPlayer(Song song) {
        try {
            if (mMediaPlayer == null) {
                // A caller may release the player it was handed; a released one throws on every
                // call, so the holder lets it go and the next initMediaPlayer makes a new one.
                mMediaPlayer = new MediaPlayer() {
                    @Override
                    public void release() {
                        super.release();
                        // A player released after it was replaced must not clear the newer one.
                        if (mMediaPlayer == this) {
                            mMediaPlayer = null;
                            mState = PlaybackInfoListener.INVALID;
                        }
                    }
                };
                mMediaPlayer.setOnPreparedListener(this);
                mMediaPlayer.setOnCompletionListener(this);
                mMediaPlayer.setOnErrorListener(this);
            } else {
                // reset returns the reused player to the idle state, where setDataSource is
                // allowed again.
                mMediaPlayer.reset();
            }
            // Stays INVALID until onPrepared, so resumeOrPause and reset ignore calls made while
            // preparing.
            mState = PlaybackInfoListener.INVALID;
            mMediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build());
            mMediaPlayer.setDataSource(song.getSongPath());
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot open " + song.getSongPath(), e);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // PLAYING here means prepared; the player is not started in this method.
        setState(PlaybackInfoListener.PLAYING);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Set directly, without onStateChanged; the listener hears onPlaybackCompleted instead. A
        // later resumeOrPause starts the track again from its beginning.
        mState = PlaybackInfoListener.COMPLETED;
        if (mPlaybackInfoListener != null) {
            mPlaybackInfoListener.onPlaybackCompleted();
        }
    }

    /**
     * Handling the error here keeps MediaPlayer from reporting a completion; the track stays
     * unplayable until initMediaPlayer loads one again.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        LogUtils.e("MediaPlayer error " + what + " " + extra);
        // INVALID makes resumeOrPause and reset leave the player alone until the next
        // initMediaPlayer.
        mState = PlaybackInfoListener.INVALID;
        return true;
    }

    /**
     * Rewinds the loaded track so that the next resumeOrPause plays it from its start.
     */
    @Override
    public void reset() {
        if (mMediaPlayer != null && mState != PlaybackInfoListener.INVALID) {
            mMediaPlayer.seekTo(0);
        }
    }

    /**
     * Goes by the holder's state, not MediaPlayer.isPlaying(), so a call right after a caller
     * paused the player still counts as the pause; does nothing while no track is prepared.
     */
    @Override
    public void resumeOrPause() {
        if (mState == PlaybackInfoListener.PLAYING || mState == PlaybackInfoListener.RESUMED) {
            mMediaPlayer.pause();
            setState(PlaybackInfoListener.PAUSED);
        } else if (mState == PlaybackInfoListener.PAUSED || mState == PlaybackInfoListener.COMPLETED) {
            if (mState == PlaybackInfoListener.PAUSED) {
                // Only a resume from a pause is flagged; a replay after completion is not.
                mMusicService.setRestoredFromPause(true);
            }
            mMediaPlayer.start();
            setState(PlaybackInfoListener.RESUMED);
        }
    }

    /**
     * Every state change except completion goes through here, so the listener hears it.
     */
    private void setState(int state) {
        mState = state;
        if (mPlaybackInfoListener != null) {
            mPlaybackInfoListener.onStateChanged(state);
        }
    }
}
