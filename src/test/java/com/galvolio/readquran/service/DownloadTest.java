/*
 * Runs DownloadService against a local HTTP server that streams a fixed random body. Downloads are
 * driven the way the app drives them: a row is recorded in the database, and the service is
 * started with an Action extra. The test replays each started intent into one service controller.
 * await polls the database until a row reaches a status and the service's running map has dropped
 * it, and menu picks an entry from a row's options dialog on the downloads screen. The tests cover
 * downloads started from the player, stop, resume and delete from the menu, conversion through a
 * converter server, and the size and string helpers.
 */
package com.galvolio.readquran.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvolio.readquran.Activity_Songlist;
import com.galvolio.readquran.R;
import com.galvolio.readquran.model.Playlist;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Download targets go in this folder, which JUnit removes after each test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    Application app = RuntimeEnvironment.getApplication();
    NotificationManager nm = app.getSystemService(NotificationManager.class);
    /**
     * The 100000-byte body is sent in ten 10000-byte chunks; the fixed seed makes its content
     * repeatable, so saved files can be compared with it.
     */
    byte[] data = new byte[100000];
    HttpServer files;
    String base;
    Database1 db;
    ServiceController<DownloadService> svc;
    int n;
    volatile boolean hold;

    @Before
    public void setUp() throws IOException {
        new Random(5).nextBytes(data);
        // Port 0 lets the system choose a free port, and base is built from the port actually
        // bound.
        files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool lets transfers run at the same time, so one held response doesn't block
        // the others.
        files.setExecutor(Executors.newCachedThreadPool());
        files.createContext("/", ex -> {
            ex.sendResponseHeaders(200, data.length);
            try (OutputStream o = ex.getResponseBody()) {
                for (int i = 0; i < data.length; i += 10000) {
                    o.write(data, i, 10000);
                    o.flush();
                    while (hold) Thread.sleep(10);
                }
            } catch (IOException | InterruptedException e) {
            }
        });
        files.start();
        base = "http://127.0.0.1:" + files.getAddress().getPort() + "/";
        db = new Database1(app);
        svc = Robolectric.buildService(DownloadService.class).create();
    }

    @After
    public void tearDown() {
        // Clearing hold first releases any handler still waiting, then stop(0) closes the server
        // without delay.
        hold = false;
        files.stop(0);
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    Intent next() {
        Intent i;
        // Skips intents started for other services, such as the music service, and returns the
        // next one for DownloadService, or null once the queue is empty.
        do i = shadowOf(app).getNextStartedService();
        while (i != null && !i.getComponent().getClassName().equals(DownloadService.class.getName()));
        return i;
    }

    void send(Intent i) {
        // Each command gets a new start id, as the system would give.
        svc.withIntent(i).startCommand(0, ++n);
    }

    Download add(int id, String url, String video) {
        Download d = new Download();
        d.NotifyID = id;
        d.URL = url;
        d.VideoID = video;
        d.Title = "t" + id;
        // The target file is named after the title inside the temp folder, e.g. t7.mp3 for id 7.
        d.FileName = new File(tmp.getRoot(), d.Title + ".mp3").getPath();
        assertTrue(db.AddDownload(d));
        send(new Intent(app, DownloadService.class).putExtra("Action", "Redl").putExtra("NotifyID", id));
        return d;
    }

    Download await(int id, int status) throws InterruptedException {
        Download d = null;
        // Polls up to 300 times at 50 ms, about 15 s, and idles the main looper each round so that
        // posted updates run.
        for (int t = 0; t < 300; t++) {
            idle();
            d = db.GetDownloadById(id);
            // The running map must also have dropped the id, which shows the worker has finished
            // and not just written the status.
            if (d != null && d.Status == status && !DownloadService.running.containsKey(id)) return d;
            Thread.sleep(50);
        }
        fail("Status " + (d == null ? null : d.Status + " " + d.TStatus));
        return null;
    }

    void menu(DownloadManager m, int status, int title) throws InterruptedException {
        ListView l = m.findViewById(R.id.lstDownloads);
        // Waits up to about 5 s for the first row to reach the expected status, then opens its
        // options dialog.
        for (int t = 0; t < 100 && m.AList.getItemAtPosition(0).Status != status; t++) {
            Thread.sleep(50);
            idle();
        }
        l.performItemClick(l.getChildAt(0), 0, 0);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = d.getListView();
        for (int i = 0; i < items.getCount(); i++) {
            // Entries are matched by title, not by position, because the options offered depend on
            // the row's status.
            if (((MenuItem) items.getItemAtPosition(i)).getTitle().equals(m.getString(title))) {
                shadowOf(d).clickOnItem(i);
                return;
            }
        }
        fail("no menu item " + m.getString(title));
    }

    byte[] bytes(Download d) throws IOException {
        return Files.readAllBytes(new File(d.FileName).toPath());
    }

    @Test
    public void longPressInPlayerDownloadsAndDownloadsScreenListsIt() throws Exception {
        // The local path names no existing file, so the song has to stream from the server's URL.
        new Database1(app).addPlaylist(new Playlist("Al-Fatiha", "P", base + "a.mp3", "/nowhere.mp3"));
        MusicService music = Robolectric.buildService(MusicService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, MusicService.class),
                new ComponentName(app, MusicService.class), music.onBind(null));
        Activity_Songlist a = Robolectric.buildActivity(Activity_Songlist.class,
                new Intent(app, Activity_Songlist.class).putExtra("playlistname", "P")).setup().get();
        idle();
        View row = ((ListView) a.findViewById(R.id.lv_quran_chapters)).getChildAt(0);
        // A long press must add a download, show the toast with the song title, and start the
        // service with the Redl action.
        assertTrue(row.performLongClick());
        assertEquals(a.getString(R.string.download_added) + "Al-Fatiha", ShadowToast.getTextOfLatestToast());
        Intent i = next();
        assertEquals("Redl", i.getStringExtra("Action"));
        send(i);
        // The row is expected to reach status 1, the finished state, with the whole body saved.
        Download d = await(i.getIntExtra("NotifyID", 0), 1);
        assertEquals(Environment.getExternalStorageDirectory() + "/2131624183/Al-Fatiha", d.FileName);
        assertArrayEquals(data, bytes(d));
        // The download's notification must use a channel that was actually created on the
        // notification manager.
        assertNotNull(nm.getNotificationChannel(shadowOf(nm).getNotification(d.NotifyID).getChannelId()));
        row.performLongClick();
        // A second long press on the same song starts no service.
        assertNull(next());

        ListView l = Robolectric.buildActivity(DownloadManager.class).setup().get().findViewById(R.id.lstDownloads);
        idle();
        assertEquals(1, l.getCount());
        assertEquals(d.NotifyID, ((Download) l.getItemAtPosition(0)).NotifyID);
        assertEquals("Al-Fatiha", ((TextView) l.getChildAt(0).findViewById(R.id.txtName)).getText().toString());
        assertEquals("Completed", ((TextView) l.getChildAt(0).findViewById(R.id.txtProgress)).getText().toString());
    }

    @Test
    public void stopFromMenuWhileRunningThenResumeCompletesAndDeleteRemoves() throws Exception {
        // hold keeps the transfer from finishing before Stop is chosen.
        hold = true;
        Download d = add(7, base + "a.mp3", null);
        ActivityController<DownloadManager> screen = Robolectric.buildActivity(DownloadManager.class).setup();
        DownloadManager m = screen.get();
        menu(m, 0, R.string.Stop);
        send(next());
        hold = false;
        // Status 3 is the stopped state, and the file on disk must be shorter than the body.
        await(7, 3);
        assertTrue(new File(d.FileName).length() < data.length);

        menu(m, 3, R.string.Resume);
        send(next());
        // After Resume, the file must equal the whole body.
        assertArrayEquals(data, bytes(await(7, 1)));

        assertNotNull(shadowOf(nm).getNotification(7));
        menu(m, 1, R.string.Delete);
        send(next());
        // Delete removes the notification, the database row and the file, and the screen shows the
        // empty-list label.
        assertNull(shadowOf(nm).getNotification(7));
        assertNull(db.GetDownloadById(7));
        assertFalse(new File(d.FileName).exists());
        assertEquals(0, ((ListView) m.findViewById(R.id.lstDownloads)).getCount());
        assertEquals(m.getString(R.string.NoDownload), ((TextView) m.findViewById(R.id.txtLoad)).getText().toString());
        // Once the screen is destroyed, a row added and 2.1 s of waiting must not refresh its
        // list, so its timed reload stops with it.
        screen.destroy();
        db.AddDownload(Database1Test.dl(8, 1));
        Thread.sleep(2100);
        idle();
        assertEquals(0, ((ListView) m.findViewById(R.id.lstDownloads)).getCount());
    }

    @Test
    public void videoRowIsConvertedThroughServerOrEndsInError() throws Exception {
        File dir = tmp.newFolder();
        Files.write(new File(dir, "vid1").toPath(), data);
        // A converter server is started by reflection on a free port, with dir as the folder it
        // serves videos from.
        HttpServer c = (HttpServer) Class.forName("ConverterStub").getMethod("start", int.class, File.class)
                .invoke(null, 0, dir);
        try {
            // The converter_url preference tells the service where to send video rows; commit
            // writes it at once, before the downloads start.
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putString("converter_url", "http://127.0.0.1:" + c.getAddress().getPort() + "/").commit();
            // Row 1 names a video present in dir, row 2 one that is not.
            add(1, "mp3", "vid1");
            add(2, "mp3", "novideo");
            Download d = await(1, 1);
            assertArrayEquals(data, bytes(d));
            // After conversion, the row's URL is expected to end with the converter's mp3 link for
            // the video.
            assertTrue(d.URL, d.URL.endsWith("index.php?mp3=vid1.mp3"));
            // Row 2 ends in status 2 with the Error string as its text, and no file is left
            // behind.
            assertEquals(app.getString(R.string.Error), await(2, 2).TStatus);
            assertFalse(new File(tmp.getRoot(), "t2.mp3").exists());
            assertNotNull(shadowOf(nm).getNotification(1));
            assertNotNull(shadowOf(nm).getNotification(2));
        } finally {
            c.stop(0);
        }
    }

    @Test
    public void utils1SizeUnitsAndJustAfter() {
        // Sizes step by 1024 with one decimal place above bytes, e.g. 1536 gives 1.5 KB; GB is the
        // largest unit, so 2L << 40 reads 2048.0 GB.
        assertEquals("1023 B", Utils1.ConvertByte(1023));
        assertEquals("1.5 KB", Utils1.ConvertByte(1536));
        assertEquals("2.0 MB", Utils1.ConvertByte(2L << 20));
        assertEquals("3.0 GB", Utils1.ConvertByte(3L << 30));
        assertEquals("2048.0 GB", Utils1.ConvertByte(2L << 40));
        // JustAfter returns the text between the start marker and the next end marker, and null
        // when the start marker is absent.
        assertEquals("1", Utils1.JustAfter("a=1&b=2", "a=", "&"));
        assertEquals("2", Utils1.JustAfter("a=1&b=2", "b=", "&"));
        assertNull(Utils1.JustAfter("a=1&b=2", "c=", "&"));
    }
}
