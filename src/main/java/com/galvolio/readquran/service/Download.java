package com.galvolio.readquran.service;

/**
 * One row of the Downloads table. Status: 0 downloading, 1 done, 2 error, 3 stopped, 4 deleted,
 * 5 converting.
 */
public class Download {
    public int NotifyID;
    public String VideoID;
    public String URL;
    public String Title;
    public String FileName;
    public int Status;
    public int TotalBytes;
    public int Downloaded;
    public String TStatus = "";
    public int Speed;
    public int Quality;

    /**
     * Computed in long: Downloaded * 100 overflows int past about 21 MB. 5,000,000 of 20,000,000
     * gives 25; capped at 100.
     */
    public int Percent() {
        if (TotalBytes <= 0) {
            return 0;
        }
        return (int) Math.min(100, Downloaded * 100L / TotalBytes);
    }
}
