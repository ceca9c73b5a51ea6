package com.galvolio.readquran;

/**
 * Lets a list adapter hand the tapped row's position back to its screen.
 */
public interface DataTransferInterface {
    /**
     * pos is the zero-based row index; QuranActivity adds one to get the sura number.
     */
    void setvalue(int pos);
}
