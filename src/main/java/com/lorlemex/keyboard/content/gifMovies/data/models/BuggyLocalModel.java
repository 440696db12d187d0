package com.lorlemex.keyboard.content.gifMovies.data.models;

/** A movie GIF search text kept on the device (a row of BuggyLocalModel), with the time it was searched. */
public class BuggyLocalModel {
    public int id;
    public String gifText;
    public long timeStamp;
}
