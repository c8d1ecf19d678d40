package com.velterex.databasescore;

/**
 * One run of the game, stamped with the time it started.
 */
public class Session {

    public long waktu;

    public Session() {
        waktu = System.currentTimeMillis();
    }
}
