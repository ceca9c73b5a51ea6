package com.galvolio.readquran.support;

import android.media.MediaPlayer;

import com.galvolio.readquran.model.Song;

import java.util.List;

/**
 * What the song screen asks of the player that MusicService holds.
 */
public interface PlayerAdapter {

    MediaPlayer getMediaPlayer();

    void resumeOrPause();

    void setPlaybackInfoListener(PlaybackInfoListener listener);

    int getState();

    /**
     * Rewinds only; the track stays loaded.
     */
    void reset();

    boolean isMediaPlayer();

    boolean isPlaying();

    void setCurrentSong(Song song, List<Song> songs);

    /**
     * Prepares asynchronously; getState() stays INVALID until the track is ready.
     */
    void initMediaPlayer(Song song);

    Song getCurrentSong();
}
