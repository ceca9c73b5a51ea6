/*
 * Shows the songs of one saved playlist and plays them through a bound music service. onCreate
 * loads the playlist's rows from the database into three parallel string lists plus a Song list
 * that share one index, wires the row clicks and the play, pause, next and previous buttons, and
 * then binds and starts MusicService. Once onServiceConnected delivers the player adapter, each
 * selection that passes its checks goes through play(), which hands the chosen Song and the whole
 * list to that adapter and starts a once-a-second chain that moves the seek bar and time labels.
 * position_list holds the selected index (-1 for none) and mplayer whether this screen believes
 * audio is playing; a playback listener keeps the play icon, title and foreground notification in
 * step with the adapter's state.
 */
package com.galvolio.readquran;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.galvolio.readquran.model.Playlist;
import com.galvolio.readquran.model.Song;
import com.galvolio.readquran.service.Database1;
import com.galvolio.readquran.service.Download;
import com.galvolio.readquran.service.DownloadService;
import com.galvolio.readquran.service.MusicService;
import com.galvolio.readquran.support.EqualizerUtils;
import com.galvolio.readquran.support.MusicNotificationManager;
import com.galvolio.readquran.support.PlaybackInfoListener;
import com.galvolio.readquran.support.PlayerAdapter;
import com.galvolio.readquran.support.SongUtils;
import com.galvolio.readquran.utils.ConnectiveCheckingActivity;
import com.galvolio.readquran.utils.LogUtils;
import com.galvolio.readquran.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Activity_Songlist extends Utils implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener {

    /**
     * Static, so they point at the views of the most recently created instance;
     * updateSeekProgress, play() and the listeners write to them.
     */
    public static TextView txt_songname, txt_artname, txt_curenttime, txt_totaltime;
    ListView lv_songlist;
    /**
     * sel_songname, sel_sdcardurl and sel_onlineurl hold the entry last chosen by a row click,
     * next or previous; play() shows sel_songname and notification() puts it in the notification
     * text.
     */
    String name, Type, recitation_name, pos_list, sel_songname, sel_sdcardurl, sel_onlineurl, playlist, url, songpath, songname;

    NotificationManager nm;

    ImageView btn_prev, btn_next, btn_play, btn_pause;

    /**
     * songlist, sdcardlist and onlineurllist are filled in the same loop in onCreate, so index i
     * in each of them, and in createsonglists, refers to the same playlist entry.
     */
    List<String> songlist = new ArrayList<String>();
    List<String> sdcardlist = new ArrayList<String>();
    List<String> onlineurllist = new ArrayList<String>();

    Songlistadapter myAdapter;

    int song_listsize, increment, decrement;

    private boolean intialStage = true;
    /**
     * Index of the selected entry, -1 until a row is clicked or the notification intent restores
     * one; next and previous only toast while it is negative, and getView highlights the row with
     * this index.
     */
    int position_list = -1;

    /**
     * Written by updateSeekProgress on every tick, in milliseconds as returned by MediaPlayer.
     */
    public static long currentDuration, totalDuration;
    public static SeekBar seekBar;
    private PlaybackListener mPlaybackListener;
    private MusicNotificationManager mMusicNotificationManager;
    private boolean mUserIsSeeking = false;
    private int seekForwardTime = 5 * 1000; // 5 seconds
    private int seekBackwardTime = 5000;
    private int lengthOfAudio;

    String songdataurl = " ";
    String title = "";
    String playlistname = "";

    int img_pos = -1;
    Database1 db;
    Database1 dbHelper;
    /**
     * True after play() starts a song or the notification intent restores this screen, false after
     * pause, after the offline branch of play() and on a fresh open; the pause button acts only
     * while it is true.
     */
    boolean mplayer = false;
    SharedPreferences.Editor edit;
    SharedPreferences sp;
    /**
     * Created with the activity, so it posts to the main thread. Only seekProgressTask is posted
     * here, which lets onBackPressed and onDestroy cancel the chain; the one-second play delays
     * use their own local Handlers that those removals do not reach.
     */
    private final Handler handler = new Handler();
    List<Song> createsonglists = new ArrayList<Song>();
    private PlayerAdapter mPlayerAdapter;
    private MusicService mMusicService;
    private boolean sBound;

    SharedPreferences sharedpref;

    /**
     * Until onServiceConnected runs, mPlayerAdapter and mMusicService stay null, so code that uses
     * them in onCreate or in a click right after start finds no player.
     */
    private final ServiceConnection mConnection = new ServiceConnection() {
        // Called when the connection with the service is established
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Because we have bound to an explicit
            // service that is running in our own process, we can
            // cast its IBinder to a concrete class and directly access it.
            mMusicService = ((MusicService.LocalBinder) service).getInstance();
            // Get the media player holder
            mPlayerAdapter = mMusicService.getMediaPlayerHolder();
            // Get the notification manager
            mMusicNotificationManager = mMusicService.getMusicNotificationManager();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                getWindow().setStatusBarColor(ContextCompat.getColor(Activity_Songlist.this, R.color.theme_bg));
            }
            // The null check registers a single PlaybackListener even if the connection is
            // delivered again; onDestroy clears the field.
            if (mPlaybackListener == null) {
                mPlaybackListener = new PlaybackListener();
                mPlayerAdapter.setPlaybackInfoListener(mPlaybackListener);
            }
        }

        // Called when the connection with the
        // service disconnects unexpectedly
        public void onServiceDisconnected(ComponentName className) {
            // Only the service reference is cleared; mPlayerAdapter and mMusicNotificationManager
            // keep what the last connection gave them.
            mMusicService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quran);
        Analytics(getString(R.string.lbl_quran_mp));

        /** Setting font style*/
        typeface();

//		Toolbar Declaration
        toolbar = findViewById(R.id.toolbar);
//		Toolbar Actionbar
        Actionbar(toolbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.theme_bg));
        }
        toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setTypeface(tf);
        // con performs the connection check in play() and shows the alert in its offline branch.
        con = new ConnectiveCheckingActivity(this);
        db = new Database1(this);
        lv_songlist = findViewById(R.id.lv_quran_chapters);
        // The playlist name from the extras picks the rows to load; without it playlist stays null
        // and that null is what the title and the database lookup receive.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().getString("playlistname") != null)
                playlist = getIntent().getExtras().getString("playlistname");
        }
        // Set before the notification branch below, which may overwrite it with the playlistname
        // extra.
        toolbar_title.setText(playlist);
        btn_next = findViewById(R.id.btn_next);
        btn_play = findViewById(R.id.btn_play);
        btn_prev = findViewById(R.id.btn_prev);
        btn_pause = findViewById(R.id.btn_pause);
        txt_curenttime = findViewById(R.id.txt_curenttime);
        txt_totaltime = findViewById(R.id.txt_totaltime);
        seekBar = findViewById(R.id.seekBar1);
        txt_songname = findViewById(R.id.txt_songname);
        txt_artname = findViewById(R.id.txt_artname);
        // The rows are loaded once here; onResume only redraws them, so entries added elsewhere
        // appear only after the activity is recreated.
        List<Playlist> entries = db.getPlaylistDetails(playlist);
        Iterator<Playlist> iterator = entries.iterator();
        while (iterator.hasNext()) {
            Playlist entry = iterator.next();
            String log = "Id: " + entry.getPid() + " ,Name: " + entry.getPsongname() + " ,pName: " + entry.getPname() + " ,url: " + entry.getPonlineurl() + " ," + "sdcardurl: " + entry.getPsdcardurl();
            // Writing playlist entry to log
            LogUtils.i("log" + log);
            String sel_songname = String.valueOf(entry.getPsongname());
            String sel_sdcardurl = String.valueOf(entry.getPsdcardurl());
            String sel_onlineurl = String.valueOf(entry.getPonlineurl());
            // Each entry adds one element to each of the four lists, which keeps their indices
            // aligned.
            songlist.add(sel_songname);
            sdcardlist.add(sel_sdcardurl);
            onlineurllist.add(sel_onlineurl);
            Song song = new Song();
            song.setmArtistId(1);
            song.setmTitle(sel_songname);
            song.setmAlbumName("");
            // The path fixed here is what play() actually loads, since it passes
            // createsonglists.get(pos) to the adapter; a file that appears after this screen
            // opened is used only after onCreate runs again.
            if (new File(sel_sdcardurl).exists()) {
                song.setmPath(sel_sdcardurl);

            } else {
                song.setmPath(sel_onlineurl);
            }
            createsonglists.add(song);
        }

        LogUtils.i("songsize" + songlist.size());
        song_listsize = songlist.size();
        // The adapter gets songlist itself, not a copy, and efont picks the index into its style
        // array.
        myAdapter = new Songlistadapter(this, songlist, efont);
        lv_songlist.setAdapter(myAdapter);
        // Changing Song Progress Bar
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Touches seek only while audio plays. Any exception, including the
                // NullPointerException while mPlayerAdapter is still null, is swallowed so the
                // touch is ignored.
                try {
                    if ((mPlayerAdapter.getMediaPlayer() != null)
                            && mPlayerAdapter.getMediaPlayer().isPlaying()) {

                        SeekBar sb = (SeekBar) v;
                        lengthOfAudio = mPlayerAdapter.getMediaPlayer().getDuration();

                        // Maps the bar's progress, treated as a 0–100 percentage, to milliseconds
                        // with integer division: a 240000 ms track at progress 25 gives 2400 * 25
                        // = 60000 ms.
                        int seekPosition = (lengthOfAudio / 100) * sb.getProgress();

                        mPlayerAdapter.getMediaPlayer().seekTo(seekPosition);
                        int current = mPlayerAdapter.getMediaPlayer().getCurrentPosition();
                        mPlayerAdapter.getMediaPlayer().seekTo(current);
                        Log.i("on touch", "" + current + " " + (lengthOfAudio / 100) * sb.getProgress());
                    }
                } catch (Exception e) {
                }
                // Returning false leaves the event to the SeekBar, so its thumb still moves with
                // the finger.
                return false;
            }
        });
        btn_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when mplayer is true and the player reports playing; otherwise the
                // click does nothing.
                if (mplayer) {
                    if ((mPlayerAdapter.getMediaPlayer() != null)
                            && mPlayerAdapter.getMediaPlayer().isPlaying()) {
                        mPlayerAdapter.getMediaPlayer().pause();
                        mPlayerAdapter.resumeOrPause();
                        // Removes the activity's id 0 notification; the service's own
                        // notification, id 101, is handled in updatePlayingInfo.
                        notifycancel();
                        mplayer = false;
                        btn_play.setVisibility(View.VISIBLE);
                        btn_pause.setVisibility(View.GONE);
                        btn_play.setImageResource(R.drawable.play);
                        LogUtils.i("pause");
                    }
                }
            }
        });

        btn_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Branches on the player's live state, not on mplayer: while playing it toggles
                // through resumeOrPause and shows the pause drawable, and with a paused player it
                // toggles and shows the play drawable. When getMediaPlayer() returns null neither
                // branch runs.
                if ((mPlayerAdapter.getMediaPlayer() != null)
                        && mPlayerAdapter.getMediaPlayer().isPlaying()) {

                    if (mPlayerAdapter.getMediaPlayer() != null) {

                        mPlayerAdapter.resumeOrPause();
                        mplayer = true;
                        btn_pause.setVisibility(View.GONE);
                        btn_play.setVisibility(View.VISIBLE);
                        btn_play.setImageResource(R.drawable.pause);
                    } else {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (songdataurl.isEmpty()) {
                                    Toast.makeText(Activity_Songlist.this, getString(R.string.toast_selectsong), Toast.LENGTH_SHORT).show();
                                } else {
                                    play(songdataurl, pos);
                                }
                            }
                        }, 1000);

                    }
                } else if ((mPlayerAdapter.getMediaPlayer() != null)
                        && !mPlayerAdapter.getMediaPlayer().isPlaying()) {
                    mPlayerAdapter.resumeOrPause();
                    mplayer = false;
                    btn_play.setVisibility(View.VISIBLE);
                    btn_play.setImageResource(R.drawable.play);
                    btn_pause.setVisibility(View.GONE);
                    LogUtils.i("pause");
                }

            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing selected (-1) there is no current entry to step from, so only a
                // toast appears.
                if (position_list >= 0) {
                    myAdapter.notifyDataSetChanged();
                    increment = position_list + 1;
                    // No wrap-around: with 5 entries at position 4, increment is 5, which is not
                    // below song_listsize, so the toast shows and position_list stays 4.
                    if (increment >= song_listsize) {
                        Toast.makeText(getApplicationContext(), getString(R.string.lbl_press_play), Toast.LENGTH_SHORT).show();
                    } else {
                        position_list = increment;
                        LogUtils.i("next_position" + position_list);
                        sel_songname = songlist.get(position_list);
                        sel_sdcardurl = sdcardlist.get(position_list);
                        sel_onlineurl = onlineurllist.get(position_list);
                        // Looks in the same folder and under the same name that addDownload writes
                        // to, so a downloaded entry is found here; songdataurl only feeds play()'s
                        // offline check.
                        String SDURL = Environment.getExternalStorageDirectory() + "/2131624183/" + sel_songname;
                        if (new File(SDURL).exists()) {
                            Toast.makeText(Activity_Songlist.this, getString(R.string.lbl_song_available) + SDURL, Toast.LENGTH_LONG).show();
                            songdataurl = SDURL;
                        } else {
                            LogUtils.i("online url" + sel_onlineurl);
                            Toast.makeText(Activity_Songlist.this, getString(R.string.lbl_song_available) + sel_onlineurl, Toast.LENGTH_LONG).show();
                            songdataurl = sel_onlineurl;
                        }

                        LogUtils.i("online url1" + sel_onlineurl);
                        // The delayed Runnable reads songdataurl and position_list when it fires
                        // one second later, so another next or previous click within that second
                        // changes what plays.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                play(songdataurl, position_list);
                            }
                        }, 1000);
                        lv_songlist.smoothScrollToPosition(img_pos);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.lbl_press_play), Toast.LENGTH_SHORT).show();
                }
            }
        });

        btn_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops at the first entry: from position 0, decrement is -1 and only the toast
                // appears.
                if (position_list >= 0) {
                    myAdapter.notifyDataSetChanged();
                    decrement = position_list - 1;
                    LogUtils.i("prev_position" + position_list);

                    if (decrement < 0) {
                        Toast.makeText(getApplicationContext(), getString(R.string.lbl_press_play), Toast.LENGTH_SHORT).show();
                    } else {

                        position_list = decrement;
                        sel_songname = songlist.get(position_list);
                        sel_sdcardurl = sdcardlist.get(position_list);
                        sel_onlineurl = onlineurllist.get(position_list);

                        String SDURL = Environment.getExternalStorageDirectory() + "/2131624183/" + sel_songname;
                        if (new File(SDURL).exists()) {
                            Toast.makeText(Activity_Songlist.this, getString(R.string.lbl_song_available) + SDURL, Toast.LENGTH_LONG).show();
                            songdataurl = SDURL;
                        } else {
                    LogUtils.i("online url" + sel_onlineurl);
                            Toast.makeText(Activity_Songlist.this, getString(R.string.lbl_song_available) + sel_onlineurl, Toast.LENGTH_LONG).show();
                            songdataurl = sel_onlineurl;
                        }

                   LogUtils.i("online url1" + sel_onlineurl);

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                play(songdataurl, position_list);
                            }
                        }, 1000);
                        lv_songlist.smoothScrollToPosition(img_pos);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.lbl_press_play), Toast.LENGTH_SHORT).show();
                }
            }


        });


        // These extras come from notification(), which sets type N together with title,
        // playlistname and pos so this screen can rebuild its selection when the notification is
        // tapped.
        try {
            Bundle getExtras = getIntent().getExtras();
            if (getExtras != null) {
                name = getExtras.getString("name");
                Type = getExtras.getString("type");
                title = getExtras.getString("title");
                playlistname = getExtras.getString("playlistname");
                // Extras without type leave Type null, so equals throws; the catch below swallows
                // it and the rest of this block, including the time label reset, is skipped.
                if (Type.equals("N")) {
                    position_list = getExtras.getInt("pos");
                    myAdapter.notifyDataSetChanged();
                    if (mPlayerAdapter != null && mPlayerAdapter.getMediaPlayer() != null
                            && mPlayerAdapter.getMediaPlayer().isPlaying()) {
                        btn_pause.setVisibility(View.GONE);
                        btn_play.setImageResource(R.drawable.pause);
                        btn_play.setVisibility(View.VISIBLE);
                        updateSeekProgress();
                    }
                    // Marks the screen as playing so the pause button responds, shows the title
                    // from the notification and scrolls the restored row into view.
                    mplayer = true;
                    toolbar_title.setText(playlistname);
                    txt_songname.setText(title);
                    lv_songlist.smoothScrollToPosition(position_list);

                } else {
                    // Any other type is a fresh open: both times show zero and mplayer stays false
                    // until play() runs.
                    txt_totaltime.setText("0.00");
                    txt_curenttime.setText("0.00");
                    mplayer = false;
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        Log.v("song_listsize", "" + song_listsize);
        txt_curenttime.setTypeface(tf);
        txt_totaltime.setTypeface(tf);
        txt_songname.setTypeface(tf);
        // Binding comes last, and onServiceConnected is delivered after onCreate returns, so
        // mPlayerAdapter is only available to later callbacks and clicks.
        doBindService();
    }

    @Override
    protected void onResume() {
        font();
        // Redraws the rows so the speaker icon follows position_list after returning to this
        // screen.
        if (myAdapter != null)
            myAdapter.notifyDataSetChanged();
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow behaves like back, so the playback teardown in onBackPressed also
        // runs.
        if (id == android.R.id.home) {
            onBackPressed();

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Plays createsonglists.get(pos) through the service's player adapter. url is used only for
     * the offline check and the log; the file or stream actually loaded is the path fixed for that
     * entry in onCreate. It needs onServiceConnected to have run, since both branches call
     * mPlayerAdapter.
     */
    public void play(String url, int pos) {
        LogUtils.i("asda" + url);
        // Without a connection only a file on the device plays; otherwise the player is stopped
        // and the time labels and bar reset.
        if (con.getConnection() || new File(url).exists()) {

            try {
                if ((mPlayerAdapter.getMediaPlayer() != null)
                        && mPlayerAdapter.getMediaPlayer().isPlaying()) {
                    mPlayerAdapter.getMediaPlayer().stop();
                    Log.i("", " player stop ");
                }

                mPlayerAdapter.getMediaPlayer();
                // Reading createsonglists.get(0) here means an empty playlist throws
                // IndexOutOfBoundsException, which the catch turns into the error toast; an
                // out-of-range pos ends the same way.
                Log.v("createsonglists_log", "" + pos + "  space " + String.valueOf(createsonglists.get(0)));
                // The adapter receives the whole list along with the chosen song, then prepares
                // that song.
                mPlayerAdapter.setCurrentSong(createsonglists.get(pos), createsonglists);
                mPlayerAdapter.initMediaPlayer(createsonglists.get(pos));
                btn_pause.setVisibility(View.GONE);
                btn_play.setVisibility(View.VISIBLE);
                btn_play.setImageResource(R.drawable.pause);
                // Each call starts another one-second chain of updateSeekProgress; mplayer set
                // below is what the pause button checks.
                updateSeekProgress();
                notifycancel();
                mplayer = true;
            } catch (Exception e) {
                Toast.makeText(this, getString(R.string.toast_error), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        } else {
            if ((mPlayerAdapter.getMediaPlayer() != null)
                    && mPlayerAdapter.getMediaPlayer().isPlaying()) {
                mPlayerAdapter.getMediaPlayer().stop();
                Log.i("", " player stop ");
            }
            txt_totaltime.setText("0.00");
            txt_curenttime.setText("0.00");
            mplayer = false;
            seekBar.setProgress(0);
            con.showalert(this);
        }
        // Runs on both branches, so the title changes even when the song could not play.
        txt_songname.setText(sel_songname);

    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Resets the controls and labels to their idle look; the listed runtime exceptions, such
        // as IllegalStateException from stop(), are swallowed and leave the rest of the reset
        // undone.
        try {
            mPlayerAdapter.getMediaPlayer().stop();
            btn_play.setVisibility(View.VISIBLE);
            btn_pause.setVisibility(View.GONE);
            btn_play.setImageResource(R.drawable.play);
            txt_totaltime.setText("0.00");
            txt_curenttime.setText("0.00");
            seekBar.setProgress(0);
        } catch (IndexOutOfBoundsException e) {
        } catch (IllegalArgumentException e) {
        } catch (SecurityException e) {
        } catch (IllegalStateException e) {
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // percent uses the same 0–100 scale that updateSeekProgress writes as the primary
        // progress.
        seekBar.setSecondaryProgress(percent);

    }

    /**
     * Reads duration and position from the adapter's MediaPlayer, writes them to the bar and
     * labels, and reschedules itself. Any exception, including a null adapter or a null nm when
     * progress reaches 100, ends the chain silently; nm is set only by notification() and
     * getPath().
     */
    public void updateSeekProgress() {
        try {
            if (mPlayerAdapter.getMediaPlayer() != null) {
                totalDuration = mPlayerAdapter.getMediaPlayer()
                        .getDuration();
                currentDuration = mPlayerAdapter.getMediaPlayer()
                        .getCurrentPosition();

                int progress = getProgressPercentage(currentDuration, totalDuration);
                seekBar.setProgress(progress);
                txt_totaltime.setText("" + milliSecondsToTimer(totalDuration));
                txt_curenttime.setText("" + milliSecondsToTimer(currentDuration));
                Log.v("player_second_123", mPlayerAdapter.getMediaPlayer().getDuration() + " second " + milliSecondsToTimer(totalDuration) + " currentDuration " + milliSecondsToTimer(currentDuration) + " progress" + progress);

                // cancelAll removes every notification this app has posted, not just id 0.
                if (progress == 100) {
                    nm.cancelAll();
                }
                // Reschedules itself every second. Every direct call starts another chain, and an
                // exception before this line ends the chain until the next call; onBackPressed
                // and onDestroy remove every pending post of seekProgressTask.
                handler.postDelayed(seekProgressTask, 1000);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Holding the Runnable in a field gives removeCallbacks one fixed object to match.
     */
    private final Runnable seekProgressTask = new Runnable() {
        @Override
        public void run() {
            updateSeekProgress();
        }
    };

    /**
     * Truncates both values to whole seconds before dividing: 90500 ms of 181000 ms gives 90 / 181
     * * 100 = 49.7, which intValue cuts to 49. Times under one second give 0 / 0, which is NaN,
     * and intValue turns that into 0.
     */
    public int getProgressPercentage(long currentDuration, long totalDuration) {
        Double percentage = (double) 0;
        int progress;
        long currentSeconds = (int) (currentDuration / 1000);
        long totalSeconds = (int) (totalDuration / 1000);
        percentage = (((double) currentSeconds) / totalSeconds) * 100;
        progress = percentage.intValue();
        return progress;
    }

    /**
     * Splits milliseconds into hours, minutes and seconds; only seconds are zero-padded and hours
     * appear only when nonzero. 65000 gives 1:05, and 3725000 gives 1 hour, 2 minutes, 5 seconds,
     * so 1:2:05.
     */
    public String milliSecondsToTimer(long milliseconds) {
        String finalTimerString = "";
        String secondsString = "";
        String hoursString = "";

        int hours = (int) (milliseconds / (1000 * 60 * 60));
        int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);
        if (hours > 0) {
            hoursString = hours + ":";
        }
        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }
        finalTimerString = hoursString + minutes + ":" + secondsString;

        // return timer string
        return finalTimerString;
    }

    /**
     * Draws one row per playlist entry from the shared songlist and reads the outer position_list
     * to highlight the selected row; its click handlers write back to the activity's selection
     * fields.
     */
    public class Songlistadapter extends BaseAdapter {
        LayoutInflater inflater;
        List<String> data = new ArrayList<String>();
        Typeface tf;
        TextView tv_songname, tv_chapter_count;
        ImageView img_speaker;
        Database1 db;
        int en_font = 1;
        /**
         * style is indexed by en_font in getView, so en_font must be 0, 1 or 2.
         */
        protected int[] style = {R.style.FontStyle_Small, R.style.FontStyle_Medium, R.style.FontStyle_Large};
        protected int[] styleheader = {R.style.FontStyle_title_small, R.style.FontStyle_title_medium, R.style.FontStyle_title_large};

        public Songlistadapter(Context context, List<String> list, int n) {
            inflater = LayoutInflater.from(context);
            this.en_font = n;
            // Keeps the caller's list reference, so later changes to songlist show after
            // notifyDataSetChanged.
            this.data = list;
            tf = Typeface.createFromAsset(context.getAssets(), "fonts/XBZar.ttf");
        }


        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the index itself rather than the title; getItemId does the same.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // A fresh row is inflated on every call and the view argument is overwritten, so the
            // listeners below are attached to a new view each time.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_songlist, null);

            Context context = view.getContext();

            tv_songname = view.findViewById(R.id.tv_songname);
            tv_chapter_count = view.findViewById(R.id.tv_chapter_count);
            img_speaker = view.findViewById(R.id.img_speaker);

            tv_songname.setText(data.get(position).toString());
            // Numbers rows from 1: position 0 shows 1.
            tv_chapter_count.setText(String.valueOf((position + 1)) + ".");

            tv_songname.setTypeface(tf);
            tv_chapter_count.setTypeface(tf);
            tv_songname.setTextAppearance(context, style[en_font]);
            tv_chapter_count.setTextAppearance(context, style[en_font]);
            // Only the row whose position equals position_list gets the music drawable; all
            // others, and every row while position_list is -1, get music_black.
            if (position >= 0) {
                if (position == position_list) {
                    img_speaker.setImageResource(R.drawable.music);

                } else {
                    img_speaker.setImageResource(R.drawable.music_black);
                }
                LogUtils.i(position + " img_pos " + position_list);
            } else {
                img_speaker.setImageResource(R.drawable.music_black);
            }
            view.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Toast.makeText(Activity_Songlist.this, getString(R.string.toast_wait), Toast.LENGTH_SHORT).show();
                                            position_list = position;
                                            myAdapter.notifyDataSetChanged();
                                            // Zero-pads the index to three digits, so position 7
                                            // gives 007.
                                            pos_list = String.format("%03d", position_list);
                                            LogUtils.d(position + " position " + pos_list);
                                            sel_songname = songlist.get(position_list);
                                            sel_sdcardurl = sdcardlist.get(position_list);
                                            sel_onlineurl = onlineurllist.get(position_list);
                                            String SDURL = Environment.getExternalStorageDirectory() + "/2131624183/" + sel_songname;
                                            // A copy on the device plays after one second without
                                            // a network check; otherwise isNetworkAvailable gates
                                            // the delayed play(), which then checks
                                            // con.getConnection() itself.
                                            if (new File(SDURL).exists()) {
                                                Toast.makeText(Activity_Songlist.this, getString(R.string.lbl_song_available) + SDURL, Toast.LENGTH_LONG).show();
                                                songdataurl = SDURL;

                                                Handler handler = new Handler();
                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Uses the row's own position, captured when the row
                                                        // was drawn, rather than reading position_list when
                                                        // the delay ends.
                                                        play(songdataurl, position);
                                                    }
                                                }, 1000);
                                            } else {


                                                LogUtils.i("online url" + sel_onlineurl);
                                                Toast.makeText(Activity_Songlist.this, getString(R.string.lbl_song_available) + sel_onlineurl, Toast.LENGTH_LONG).show();
                                                songdataurl = sel_onlineurl;
                                                if (isNetworkAvailable()) {

                                                    Handler handler = new Handler();
                                                    handler.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            play(songdataurl, position);
                                                        }
                                                    }, 1000);
                                                } else {
                                                    showalert();
                                                }
                                            }
                                        }
                                    }
            );
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    addDownload(position);
                    // Returning true consumes the long press, so the row's click does not also
                    // fire.
                    return true;
                }
            });

            return view;
        }

    }

    /**
     * Adds the entry as a download to the folder the rows look in; a second call finds the row and
     * adds nothing.
     */
    public void addDownload(int position) {
        Download download = new Download();
        download.Title = songlist.get(position);
        download.URL = onlineurllist.get(position);
        download.FileName = Environment.getExternalStorageDirectory() + "/2131624183/" + download.Title;
        // The id comes from the full file path, so the same entry always gets the same id.
        download.NotifyID = download.FileName.hashCode();
        if (db.AddDownload(download)) {
            // Only a newly added row starts DownloadService, with the Redl action and that id.
            startService(new Intent(this, DownloadService.class).putExtra("Action", "Redl").putExtra("NotifyID", download.NotifyID));
            Toast.makeText(this, getString(R.string.download_added) + download.Title, Toast.LENGTH_SHORT).show();
        }
    }

    public boolean isMyServiceRunning(Class<?> serviceClass) {
        // Compares class names against the services ActivityManager reports; Integer.MAX_VALUE
        // asks for the whole list.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
            // Teardown runs only while playing: the player is stopped and released, the service
            // leaves the foreground with its notification removed, and the seek chain is
            // cancelled. When nothing plays, back just finishes and onDestroy cancels the chain.
            if (mPlayerAdapter != null && mPlayerAdapter.isPlaying()) {
                mPlayerAdapter.getMediaPlayer().stop();
                mMusicService.stopForeground(true);
                mPlayerAdapter.getMediaPlayer().stop();
                mPlayerAdapter.getMediaPlayer().release();

                notifycancel();
                handler.removeCallbacks(seekProgressTask);
            }

        super.onBackPressed();
    }


    public void notification() {
        // Builds the tap target that reopens this screen with type N and the current title,
        // playlist and position, which onCreate reads back to restore the selection.
        Intent intent = new Intent(this, Activity_Songlist.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.putExtra("type", "N");
        intent.putExtra("title", sel_songname);
        intent.putExtra("playlistname", playlist);
        intent.putExtra("pos", position_list);
        // Request code 0 with FLAG_UPDATE_CURRENT makes each call replace the extras of the same
        // PendingIntent instead of creating another.
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification noti = new NotificationCompat.Builder(getApplicationContext()).setContentTitle(getString(R.string.lbl_notifytitle)).setContentText(getString(R.string.lbl_notifyplay) + sel_songname).setAutoCancel(true).setSmallIcon(R.drawable.ic_launcher).setContentIntent(pIntent).build();
        noti.flags = Notification.FLAG_AUTO_CANCEL;
        // Id 0 is shared with getPath, so the later of the two replaces the other, and
        // notifycancel removes either.
        nm.notify(0, noti);

    }


    /**
     * Shows a playback notification that opens QuranActivity and refreshes the seek bar.
     */

    public void getPath() {
        sp = getSharedPreferences(SharedPref_filename, Context.MODE_PRIVATE);
        edit = sp.edit();
        Log.i("service", "service oncreate db inserted");
        if (playlist.equals("0")) {
            Log.i("inserted", "inserted");
            dbHelper = new Database1(this);
            dbHelper.close();
        }

        // Unlike notification(), the tap opens QuranActivity without extras, so no selection is
        // restored.
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, new Intent(this, QuranActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification noti = new NotificationCompat.Builder(getApplicationContext()).setContentTitle(getString(R.string.lbl_notifytitle)).setContentText(getString(R.string.lbl_notifyplay) + sel_songname).setAutoCancel(true).setSmallIcon(R.drawable.ic_launcher).setContentIntent(pIntent).build();
        nm.notify(0, noti);

        updateSeekProgress();

    }



    /**
     * nm is null until notification() or getPath() has run, so before that there is nothing to
     * cancel.
     */
    public void notifycancel() {
        if (nm != null) {
            nm.cancel(0);
        }
    }

    /**
     * Receives state changes from the player adapter once onServiceConnected registers it, and
     * drives the play icon, title and foreground notification.
     */
    class PlaybackListener extends PlaybackInfoListener {

        @Override
        public void onPositionChanged(int position) {
            if (!mUserIsSeeking) {
            }
        }

        @Override
        public void onStateChanged(int state) {
            updatePlayingStatus();
            // Any state other than RESUMED or PAUSED calls updatePlayingInfo with startPlay true,
            // which starts the MediaPlayer and moves the service into the foreground.
            if (mPlayerAdapter.getState() != PlaybackInfoListener.RESUMED &&
                    mPlayerAdapter.getState() != PlaybackInfoListener.PAUSED) {
                updatePlayingInfo(false, true);
            }
        }

        @Override
        public void onPlaybackCompleted() {
            Log.e("fixed_test123", "onPlaybackCompleted");
            // After reset the song info is refreshed with restore set, the bar and icon are
            // updated, and playback resumes only when checkIsPlayer finds a media player.
            mPlayerAdapter.reset();
            updatePlayingInfo(true, false);
            updateSeekProgress();
            updatePlayingStatus();
            if (checkIsPlayer())
                mPlayerAdapter.resumeOrPause();
        }
    }

    private void updatePlayingStatus() {
        // Every state except PAUSED shows the pause drawable; View.post makes the change run on the
        // UI thread.
        final int drawable = mPlayerAdapter.getState() != PlaybackInfoListener.PAUSED ? R.drawable.pause : R.drawable.play;
        Log.v("fixed_test", String.valueOf(mPlayerAdapter.getState()));
        btn_play.post(new Runnable() {
            @Override
            public void run() {
                btn_play.setImageResource(drawable);
            }
        });

    }


    Song selectedSong;

    /**
     * startPlay starts the player and, 250 ms later, puts the service in the foreground with
     * notification 101. restore updates the icon and, 250 ms later, if the service reports it was
     * restored from pause, drops the foreground state but keeps notification 101 posted, then
     * clears that flag.
     */
    private void updatePlayingInfo(boolean restore, boolean startPlay) {

        if (startPlay) {

            mPlayerAdapter.getMediaPlayer().start();
            Handler handler = new Handler();
            handler.postDelayed(() -> mMusicService.startForeground(101, mMusicNotificationManager.createNotification()), 250);
        }

        selectedSong = mPlayerAdapter.getCurrentSong();
        int duration = selectedSong.getSongDuration();
        Spanned sp = SongUtils.buildSpanned(this.getString(
                R.string.playing_song, "", selectedSong.getSongTitle()));

        // View.post sets the title on the UI thread whichever thread calls this.
        txt_songname.post(() -> txt_songname.setText(sp));
        SongUtils.updateTextView(txt_artname, selectedSong.getAlbumName());

        if (restore) {
            updatePlayingStatus();
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                if (mMusicService.isRestoredFromPause()) {
                    mMusicService.stopForeground(false);
                    mMusicService.getMusicNotificationManager()
                            .getNotificationManager()
                            .notify(101,
                                    mMusicService.getMusicNotificationManager()
                                            .getNotificationBuilder().build());
                    mMusicService.setRestoredFromPause(false);
                }
            }, 250);
        }
    }

    /**
     * BIND_AUTO_CREATE creates the service for the binding, and startService also starts it, so it
     * keeps running when doUnbindService drops the binding in onDestroy.
     */
    private void doBindService() {
        Log.v("", "Notification_bar");
        /*  Establishes a connection with the service. */
        bindService(new Intent(this,
                MusicService.class), mConnection, Context.BIND_AUTO_CREATE);
        sBound = true;
        startService(new Intent(this,
                MusicService.class));
    }

    private void doUnbindService() {
        // The flag keeps a second call from unbinding a connection that is already gone, which
        // unbindService rejects with an exception.
        if (sBound) {
            unbindService(mConnection);
            sBound = false;
        }

    }

    /*
       UNBINDING SERVICE
     */

    @Override
    protected void onDestroy() {
        // The seek chain is removed first so no tick touches views after the activity is gone; the
        // listener field is then cleared and the service unbound.
        handler.removeCallbacks(seekProgressTask);
        mPlaybackListener = null;
        doUnbindService();
        super.onDestroy();
    }

    /**
     * Returns whether the adapter reports a media player, calling EqualizerUtils.notifyNoSessionId
     * when it does not; onPlaybackCompleted resumes only on true.
     */
    private boolean checkIsPlayer() {
        boolean isMediaPlayer = mPlayerAdapter.isMediaPlayer();
        if (!isMediaPlayer) {
            EqualizerUtils.notifyNoSessionId(this);
        }
        return isMediaPlayer;
    }

}
