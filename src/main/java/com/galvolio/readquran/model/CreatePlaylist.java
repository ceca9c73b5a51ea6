/*
 * Plain holder for a playlist's id and name in public fields; cpid can be set but has no getter.
 */
package com.galvolio.readquran.model;

/**
 * Value object for one CreatePlaylist row: cpid, cpname.
 */
public class CreatePlaylist
{
    public int cpid;
    public String cpname;

    public CreatePlaylist ()
    {

    }

    public void setCpid(int cpid)
    {
        this.cpid = cpid;
    }

    public String getCpname()
    {
        return cpname;
    }

    public void setCpname(String cpname)
    {
        this.cpname = cpname;
    }
}
