package com.galvolio.readquran.model;

/**
 * Value object for one playable track; the player reads its path, the song screen its title,
 * duration and album name.
 */
public class Song
{
    /**
     * Fields are public; mDuration has no setter and mArtistId no getter. mPath may be a file path
     * or a URL.
     */
    public String mTitle;
    public int mDuration;
    public String mPath;
    public String mAlbumName;
    public int mArtistId;

    public Song ()
    {

    }

    public String getSongTitle()
    {
        return mTitle;
    }

    public void setmTitle(String mTitle)
    {
        this.mTitle = mTitle;
    }

    public int getSongDuration()
    {
        return mDuration;
    }

    public String getSongPath()
    {
        return mPath;
    }

    public void setmPath(String mPath)
    {
        this.mPath = mPath;
    }

    public String getAlbumName()
    {
        return mAlbumName;
    }

    public void setmAlbumName(String mAlbumName)
    {
        this.mAlbumName = mAlbumName;
    }

    public void setmArtistId(int mArtistId)
    {
        this.mArtistId = mArtistId;
    }
}
