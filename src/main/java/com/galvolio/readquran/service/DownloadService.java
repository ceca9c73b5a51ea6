/*
 * Runs each download on its own thread and tracks it in the static running map by NotifyID, so
 * later intents for the same id can stop, delete or restart it. onStartCommand picks an action
 * from the Action extra and from whether a live State exists. start resets the row and launches
 * work. work either fetches the URL directly or first calls GetMP3 on a Server, then removes its
 * State and stops the service once the map is empty. Every status change goes through update or
 * showStopped, which lock the State.
 */
package com.galvolio.readquran.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.galvolio.readquran.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs the downloads of Database1's rows on worker threads. Intent extras: Action (Redl, SR,
 * Delete, RN) and NotifyID.
 */
public class DownloadService extends Service {

    /**
     * Shared between the service thread and a worker thread; stop is volatile because the read
     * loop polls it without the lock.
     */
    public static class State {
        public Download download;
        public NotificationCompat.Builder notificationBuilder;
        Server server;
        volatile boolean stop;
        boolean delete;
    }

    /**
     * Keyed by NotifyID; an entry lives only while its worker runs.
     */
    static final Map<Integer, State> running = Collections.synchronizedMap(new HashMap<Integer, State>());

    Database1 database;
    NotificationsManager mgr;

    @Override
    public void onCreate() {
        super.onCreate();
        database = new Database1(this);
        mgr = new NotificationsManager(this, database);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || intent.getStringExtra("Action") == null) {
            return START_NOT_STICKY;
        }
        String action = intent.getStringExtra("Action");
        int id = intent.getIntExtra("NotifyID", 0);
        State state = running.get(id);
        // A State whose stop flag is set counts as not live, so SR on a stopping download starts a
        // new one instead of stopping it again.
        boolean live = state != null && !state.stop;
        if (action.equals("Delete")) {
            if (state != null) {
                stop(state, true);
            }
            // The notification is removed at once, while the worker may still be running; work
            // removes it again after deleting the file.
            mgr.RemoveNotification(id);
        } else if (action.equals("RN")) {
            // RN clears only the notification of a download with no State, so a running one keeps
            // its notification.
            if (state == null) {
                mgr.RemoveNotification(id);
            }
        } else if (action.equals("SR") && live) {
            stop(state, false);
        } else if ((action.equals("SR") || action.equals("Redl")) && !live) {
            // Redl on a live download does nothing; only a stopped or absent one is restarted from
            // the row stored in Database1.
            start(database.GetDownloadById(id));
        }
        return START_NOT_STICKY;
    }

    void start(Download download) {
        if (download == null) {
            return;
        }
        final State state = new State();
        state.download = download;
        download.Status = 0;
        download.TStatus = "";
        download.Downloaded = 0;
        download.Speed = 0;
        mgr.ShowNotification(state);
        // Only URLs that begin with http are fetched as given; any other value, null included,
        // gets a Server, and its GetMP3 must return true before fetch runs.
        if (download.URL == null || !download.URL.startsWith("http")) {
            state.server = new Server(this, mgr, state);
        }
        // The State is registered before the thread starts, so a Delete or SR that arrives right
        // away finds it; any older State for the id is replaced.
        running.put(download.NotifyID, state);
        new Thread(new Runnable() {
            @Override
            public void run() {
                work(state);
            }
        }).start();
    }

    void stop(State state, boolean delete) {
        // The stop flag and the stopped status are set under the same lock that update checks, so
        // no later progress update can overwrite Stopped.
        synchronized (state) {
            state.stop = true;
            state.delete = delete;
            if (state.server != null) {
                state.server.Delete = delete;
                state.server.Cancel = true;
            }
            showStopped(state);
        }
    }

    void showStopped(State state) {
        // 4 marks a deleted download and 3 a stopped one, matching the codes on Download.
        state.download.Status = state.delete ? 4 : 3;
        state.download.TStatus = getString(R.string.Stopped);
        mgr.updateNotification(state);
    }

    void work(State state) {
        try {
            // When GetMP3 returns false, fetch is skipped without an error status; the stop check
            // also skips fetch if a stop came during GetMP3.
            if ((state.server == null || state.server.GetMP3()) && !state.stop) {
                fetch(state);
            }
        } catch (Exception e) {
            // Any exception becomes status 2 carrying its text, but update drops it if the
            // download was already stopped.
            update(state, 2, getString(R.string.Error) + ": " + e);
        }
        if (state.stop) {
            showStopped(state);
        }
        // The two-argument remove drops the entry only if it still maps to this State, so a worker
        // that ends after its id was restarted leaves the new entry in place.
        running.remove(state.download.NotifyID, state);
        if (state.delete) {
            new File(state.download.FileName).delete();
            mgr.RemoveNotification(state.download.NotifyID);
        }
        if (running.isEmpty()) {
            stopSelf();
        }
    }

    void fetch(State state) throws IOException {
        Download d = state.download;
        HttpURLConnection connection = (HttpURLConnection) new URL(d.URL).openConnection();
        // Only 200 is accepted; any other code fails with the code and message as the error text.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException(connection.getResponseCode() + " " + connection.getResponseMessage());
        }
        // getContentLength gives -1 when the server sends no length; that case is settled after
        // the loop.
        d.TotalBytes = connection.getContentLength();
        File file = new File(d.FileName);
        file.getParentFile().mkdirs();
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            long mark = System.currentTimeMillis();
            int since = 0;
            int n;
            // stop is checked before each read, so a stop takes effect within one 8192-byte
            // buffer; the loop also ends when read returns -1.
            while (!state.stop && (n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                d.Downloaded += n;
                since += n;
                long now = System.currentTimeMillis();
                // Speed is bytes per second over a window of at least one second: 300000 bytes in
                // 1500 ms gives 300000 * 1000 / 1500 = 200000. Progress therefore reaches the
                // notification about once a second.
                if (now - mark >= 1000) {
                    d.Speed = (int) (since * 1000L / (now - mark));
                    since = 0;
                    mark = now;
                    update(state, 0, "");
                }
            }
        } finally {
            connection.disconnect();
        }
        // With no length from the server, the bytes received become the total, so the check below
        // passes and Percent reports 100.
        if (d.TotalBytes <= 0) {
            d.TotalBytes = d.Downloaded;
        }
        // A stopped transfer usually ends short of the total and throws here too, but update
        // ignores that error because stop is set.
        if (d.Downloaded < d.TotalBytes) {
            throw new IOException(d.Downloaded + " / " + d.TotalBytes);
        }
        update(state, 1, getString(R.string.Completed));
    }

    void update(State state, int status, String text) {
        synchronized (state) {
            // Once stopped, no status may replace Stopped or Deleted.
            if (!state.stop) {
                state.download.Status = status;
                state.download.TStatus = text;
                mgr.updateNotification(state);
            }
        }
    }
}
