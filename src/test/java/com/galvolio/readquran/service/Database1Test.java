/*
 * Exercises the database helper against the app's database. Playlists are created, filled with
 * songs and read back both as playlist rows and as songs. Download rows are added, refused when
 * their NotifyID is already taken, updated, listed and removed. dl builds a half-finished download
 * row that other tests reuse.
 */
package com.galvolio.readquran.service;

import static org.junit.Assert.*;

import com.galvolio.readquran.model.CreatePlaylist;
import com.galvolio.readquran.model.Playlist;
import com.galvolio.readquran.model.Song;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Database1Test {
    /**
     * The row is half done, 1024 of 2048 bytes. The file name ends in 00 plus the id, so id 1
     * gives 001.mp3; the pattern holds only for one-digit ids.
     */
    public static Download dl(int id, int status) {
        Download d = new Download();
        d.NotifyID = id;
        d.FileName = "Quran/Alafasy/00" + id + ".mp3";
        d.Status = status;
        d.TotalBytes = 2048;
        d.Downloaded = 1024;
        return d;
    }

    /**
     * Joins NotifyIDs in the order returned, so a whole ordering can be checked in one assert,
     * such as "21".
     */
    static String ids(Download[] all) {
        StringBuilder s = new StringBuilder();
        for (Download d : all) s.append(d.NotifyID);
        return s.toString();
    }

    @Test
    public void playlists() {
        Database1 db = new Database1(RuntimeEnvironment.getApplication());
        for (String n : new String[]{"Fav", "Night"}) {
            CreatePlaylist cp = new CreatePlaylist();
            cp.setCpname(n);
            db.createPlaylist(cp);
        }
        // Creating playlists adds nothing to the downloads list, and neither does adding a song to
        // one.
        assertEquals(0, db.GetDownloads().length);
        List<CreatePlaylist> all = db.getAllPlaylist();
        assertEquals(2, all.size());
        assertEquals("Night", all.get(1).getCpname());
        // Both Playlist constructors store a row, and each lookup returns only the rows under the
        // playlist name asked for.
        db.addPlaylist(new Playlist(-1, "001.mp3", "Fav", "http://q/001.mp3", "/sd/001.mp3"));
        assertEquals(0, db.GetDownloads().length);
        db.addPlaylist(new Playlist("002.mp3", "Night", "http://q/002.mp3", "/sd/002.mp3"));
        List<Playlist> fav = db.getPlaylistDetails("Fav");
        assertEquals(1, fav.size());
        assertEquals("001.mp3", fav.get(0).getPsongname());
        assertEquals("http://q/001.mp3", fav.get(0).getPonlineurl());
        assertEquals("/sd/001.mp3", fav.get(0).getPsdcardurl());
        // getPlaylistSong maps the same rows to Song, with the playlist name as album and the
        // local path as song path.
        List<Song> songs = db.getPlaylistSong("Night");
        assertEquals(1, songs.size());
        assertEquals("002.mp3", songs.get(0).getSongTitle());
        assertEquals("Night", songs.get(0).getAlbumName());
        assertEquals("/sd/002.mp3", songs.get(0).getSongPath());
        assertTrue(db.getPlaylistDetails("None").isEmpty());
    }

    @Test
    public void downloads() throws Exception {
        Database1 db = new Database1(RuntimeEnvironment.getApplication());
        assertEquals(0, db.GetDownloads().length);
        assertTrue(db.AddDownload(dl(1, 0)));
        // The short sleep separates the two inserts; the expected listing then puts the later row
        // first, as "21".
        Thread.sleep(5);
        assertTrue(db.AddDownload(dl(2, 1)));
        Download dup = dl(1, 0);
        dup.FileName = "other.mp3";
        // A second row with an existing NotifyID is refused, even with a different file name.
        assertFalse(db.AddDownload(dup));
        assertEquals("21", ids(db.GetDownloads()));
        assertEquals("Quran/Alafasy/001.mp3", db.GetDownloadById(1).FileName);
        Download u = dl(1, 3);
        u.Downloaded = 2000;
        u.TStatus = "Stopped";
        // The update is keyed by NotifyID and replaces the progress, the status text and the
        // status code, while the order stays "21".
        db.UpdateDownload(u);
        Download[] all = db.GetDownloads();
        assertEquals("21", ids(all));
        assertEquals(2000, all[1].Downloaded);
        assertEquals("Stopped", all[1].TStatus);
        assertEquals(3, all[1].Status);
        // Of the two rows, only row 2 (status 1) is removed; row 1 (status 3) stays.
        db.DeleteCompleted();
        assertEquals("1", ids(db.GetDownloads()));
        Thread.sleep(5);
        db.AddDownload(dl(3, 1));
        db.DeleteDownload(1);
        assertEquals("3", ids(db.GetDownloads()));
        assertNull(db.GetDownloadById(1));
        db.Clear();
        assertEquals(0, db.GetDownloads().length);
    }
}
