/*
 * Drives the song list screen against one real music service instance, with playback simulated by
 * Robolectric's media player shadow and time advanced on the paused main looper. open seeds two
 * rows under playlist "P" and registers media lengths for their URLs. It then builds the service,
 * routes bindService to it and opens the list, so the screen and the test share the same player
 * holder. Each test taps rows or buttons and moves the clock forward. Together they check start
 * timing, the foreground notification, pause and resume, neighbour navigation, lost connection,
 * playing a local file, and back presses.
 */
package com.galvolio.readquran;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.galvolio.readquran.model.Playlist;
import com.galvolio.readquran.service.Database1;
import com.galvolio.readquran.service.MusicService;
import com.galvolio.readquran.support.PlayerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * U holds the stream URLs and N the matching titles; index i of both describes the same row,
     * and assertPlays checks against both.
     */
    static final String[] U = {"http://127.0.0.1/1.mp3", "http://127.0.0.1/2.mp3"}, N = {"Al-Fatiha", "Al-Baqara"};
    Application app = RuntimeEnvironment.getApplication();
    MusicService svc;
    PlayerAdapter p;
    Activity_Songlist a;
    ActivityController<Activity_Songlist> ac;
    /**
     * Base folder for each row's local path; open appends the title, so a test that wants a
     * downloaded file must change this before calling open.
     */
    String dir = "/nowhere/";

    void open(int duration) {
        for (int i = 0; i < 2; i++) {
            new Database1(app).addPlaylist(new Playlist(N[i], "P", U[i], dir + N[i]));
            // Each URL gets a length of duration ms and a 200 ms preparation delay in the shadow
            // player.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(U[i]), new ShadowMediaPlayer.MediaInfo(duration, 200));
        }
        svc = Robolectric.buildService(MusicService.class).create().get();
        p = svc.getMediaPlayerHolder();
        // After this, the activity's bindService receives this service's binder, so p is the same
        // holder the screen drives.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, MusicService.class),
                new ComponentName(app, MusicService.class), svc.onBind(null));
        openSonglist();
    }

    void openSonglist() {
        ac = Robolectric.buildActivity(Activity_Songlist.class,
                new Intent(app, Activity_Songlist.class).putExtra("playlistname", "P")).setup();
        a = ac.get();
    }

    void tap(int row) {
        ListView lv = a.findViewById(R.id.lv_quran_chapters);
        // Builds a fresh row view from the adapter and clicks it, so the click goes through the
        // row's own listener, not a ListView item click.
        lv.getAdapter().getView(row, null, lv).performClick();
    }

    void click(int id) {
        a.findViewById(id).performClick();
    }

    void idle(long ms) {
        // idleFor moves the main looper's clock forward and runs every message due in that window;
        // this is how delayed starts and periodic updates are reached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    MediaPlayer mp() {
        return p.getMediaPlayer();
    }

    void assertPlays(int i) {
        assertTrue(mp().isPlaying());
        assertEquals(DataSource.toDataSource(U[i]), shadowOf(mp()).getDataSource());
        assertEquals(N[i], p.getCurrentSong().getSongTitle());
        // The static title view is checked as well, so the screen and the service must agree on
        // the current song.
        assertEquals(N[i], Activity_Songlist.txt_songname.getText().toString());
    }

    void net(NetworkInfo info) {
        // Passing null makes getActiveNetworkInfo return null, which is how these tests simulate
        // having no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    void assertToast(int res) {
        assertEquals(a.getString(res), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapPlaysRowAfterDelayInForeground() {
        open(60000);
        tap(0);
        // The test pins the start between 999 ms and 1450 ms after the tap: nothing exists at 999,
        // and row 0 plays by 1450.
        idle(999);
        assertNull(mp());
        idle(451);
        assertPlays(0);
        assertFalse(shadowOf(svc).isForegroundStopped());
        Notification n = shadowOf(svc).getLastForegroundNotification();
        assertEquals(N[0], String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        ac.destroy();
        // A marker value is stored after destroy; two more seconds of looper time must leave it
        // untouched, which shows the screen's timed updates stopped with the activity.
        Activity_Songlist.totalDuration = -1;
        idle(2000);
        assertEquals(-1, Activity_Songlist.totalDuration);
    }

    @Test
    public void playPausesAndResumes() {
        open(60000);
        tap(0);
        // 3450 ms covers the start delay plus a few seconds of playback before pausing.
        idle(3450);
        click(R.id.btn_play);
        int at = mp().getCurrentPosition();
        idle(5000);
        assertFalse(mp().isPlaying());
        // The shadow's position moves only while playing, so an unchanged position over 5 s proves
        // a real pause; after resuming, it advances by exactly the 1000 ms idled.
        assertEquals(at, mp().getCurrentPosition());
        click(R.id.btn_play);
        idle(1000);
        assertTrue(mp().isPlaying());
        assertEquals(at + 1000, mp().getCurrentPosition());
    }

    @Test
    public void nextPlaysNextRow() {
        open(60000);
        tap(0);
        idle(1450);
        click(R.id.btn_next);
        idle(1450);
        assertPlays(1);
        assertFalse(shadowOf(svc).isForegroundStopped());
    }

    @Test
    public void nextOnLastAndPrevOnFirstOnlyToast() {
        open(60000);
        tap(1);
        idle(1450);
        click(R.id.btn_next);
        assertToast(R.string.lbl_press_play);
        idle(1500);
        assertPlays(1);
        assertTrue(mp().getCurrentPosition() >= 1700);
        tap(0);
        idle(1450);
        click(R.id.btn_prev);
        assertToast(R.string.lbl_press_play);
        idle(1500);
        assertPlays(0);
        assertTrue(mp().getCurrentPosition() >= 1700);
    }

    @Test
    public void noConnectionTapPlaysNothingAndAlerts() {
        open(60000);
        net(null);
        tap(0);
        idle(1450);
        // With no connection and no local file, no player is created, and an alert dialog is shown
        // instead.
        assertNull(mp());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void noConnectionTapPlaysDownloadedFile() throws IOException {
        // Points the local path into the external storage folder that downloads are saved to. The
        // file created there is empty, but the media info registered for its path lets the shadow
        // player treat it as a 60 s track.
        dir = Environment.getExternalStorageDirectory() + "/2131624183/";
        File f = new File(dir + N[0]);
        f.getParentFile().mkdirs();
        assertTrue(f.createNewFile());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 200));
        open(60000);
        net(null);
        tap(0);
        idle(1450);
        assertTrue(mp().isPlaying());
        assertEquals(DataSource.toDataSource(f.getPath()), shadowOf(mp()).getDataSource());
    }

    @Test
    public void playerRules() throws Exception {
        // Two-second tracks let the test reach the end of a track.
        open(2000);
        // Next before any tap only shows a toast and creates no player.
        click(R.id.btn_next);
        assertToast(R.string.lbl_press_play);
        idle(1450);
        assertNull(mp());
        tap(0);
        idle(1000);
        // Pressing play 1000 ms after the tap, before the delayed start, still gives playback
        // within 200 ms.
        click(R.id.btn_play);
        idle(200);
        assertTrue(mp().isPlaying());
        // After 2100 ms more, the 2000 ms track has ended; the test expects row 0 playing again
        // from near its start (at most 100 ms), not a move to row 1.
        idle(2100);
        assertPlays(0);
        assertTrue(mp().getCurrentPosition() <= 100);
        tap(1);
        // The connection is cut before row 1's delayed start. Playback must stop and an alert must
        // show, and the player keeps row 0's data source.
        net(null);
        idle(1450);
        assertFalse(mp().isPlaying());
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(DataSource.toDataSource(U[0]), shadowOf(mp()).getDataSource());
        net(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        // With the network back, an IOException registered for row 1's URL makes preparation fail;
        // the error toast must show and nothing plays.
        ShadowMediaPlayer.addException(DataSource.toDataSource(U[1]), new IOException());
        tap(1);
        idle(1450);
        assertToast(R.string.toast_error);
        assertFalse(mp().isPlaying());
    }
    @Test
    public void backWhilePlayingThenReopenedPlayerPlays() {
        String key = "robolectric.shadowMediaPlayer.invalidStateBehavior";
        // Sets the shadow player to emulate how a real player handles calls made in an invalid
        // state; finally clears the property so later tests see the default.
        System.setProperty(key, "EMULATE");
        try {
            open(60000);
            // A fragment is pushed onto the back stack, so the first back press pops it instead of
            // finishing the activity.
            a.getSupportFragmentManager().beginTransaction().add(new Fragment(), "f").addToBackStack(null).commit();
            a.getSupportFragmentManager().executePendingTransactions();
            a.onBackPressed();
            assertFalse(a.isFinishing());
            tap(0);
            idle(1450);
            assertPlays(0);
            a.onBackPressed();
            assertTrue(a.isFinishing());
            // A new list activity is built against the same service, which must still switch to
            // and play row 1.
            openSonglist();
            tap(1);
            idle(1450);
            assertPlays(1);
            a.onBackPressed();
        } finally {
            System.clearProperty(key);
        }
    }
}
