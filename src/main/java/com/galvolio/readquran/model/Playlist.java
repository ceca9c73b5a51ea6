/*
 * Holds one playlist entry: a song name, the name of the playlist it belongs to, and an online and
 * an SD card location, with pid as the row key. Database1 builds entries with the no-argument
 * constructor and setters when it reads rows, and addPlaylist reads them back through the getters,
 * storing every field except pid.
 */
package com.galvolio.readquran.model;

public class Playlist
{
    /**
     * Shared placeholder with id -1 and empty strings.
     */
    static final Playlist EMPTY_SONG = new Playlist(-1, "", "", "", "");
    /**
     * Row key; addPlaylist leaves it out of the insert, so the stored row gets an id from SQLite
     * and this value only matters for entries read back.
     */
    public int pid;
    public String psongname;
    public String pname;
    public String ponlineurl;
    public String psdcardurl;
    public int mDuration;
    private int mTrackNumber;
    /**
     * Leaves every field at its default (null strings, 0 ids) so a caller can fill it field by
     * field through the setters, as getPlaylistDetails does.
     */
    public Playlist ()
    {

    }

    /**
     * Sets the track number to 1.
     */
    public Playlist ( int pid, String psongname, String pname, String ponlineurl, String psdcardurl )
    {
        this.pid = pid;
        this.psongname = psongname;
        this.pname = pname;
        this.ponlineurl = ponlineurl;
        this.psdcardurl = psdcardurl;
        mTrackNumber = 1;
    }

    /**
     * pid and mTrackNumber keep their default of 0.
     */
    public Playlist ( String psongname, String pname, String ponlineurl, String psdcardurl )
    {
        this.psongname = psongname;
        this.pname = pname;
        this.ponlineurl = ponlineurl;
        this.psdcardurl = psdcardurl;
    }


    public int getPid()
    {
        return pid;
    }

    public void setPid(int pid)
    {
        this.pid = pid;
    }

    public String getPonlineurl()
    {
        return ponlineurl;
    }

    public void setPonlineurl(String ponlineurl)
    {
        this.ponlineurl = ponlineurl;
    }

    public String getPsdcardurl()
    {
        return psdcardurl;
    }

    public void setPsdcardurl(String psdcardurl)
    {
        this.psdcardurl = psdcardurl;
    }

    public String getPname()
    {
        return pname;
    }

    public void setPname(String pname)
    {
        this.pname = pname;
    }

    public String getPsongname()
    {
        return psongname;
    }

    public void setPsongname(String psongname)
    {
        this.psongname = psongname;
    }
    /**
     * Returns mDuration, which no constructor or setter assigns, so this is 0 unless code writes
     * the public field directly.
     */
    public final int getSongDuration() {
        return mDuration;
    }
}
