package com.galvolio.readquran.support;

/**
 * Receives the player's state changes; the states are the values of getState().
 */
public abstract class PlaybackInfoListener {

    /**
     * INVALID: nothing prepared, or after an error or a release.
     */
    public static final int INVALID = -1;
    /** Prepared and ready: the listener starts the player. */
    public static final int PLAYING = 0;
    public static final int PAUSED = 1;
    public static final int COMPLETED = 2;
    public static final int RESUMED = 3;

    /**
     * Empty defaults, so subclasses override only the callbacks they need.
     */
    public void onPositionChanged(int position) {
    }

    public void onStateChanged(int state) {
    }

    public void onPlaybackCompleted() {
    }
}
