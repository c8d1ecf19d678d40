/*
 * Runs AppDatabase.insertScore on an AsyncTask worker thread and passes the message of any
 * SQLException to the subclass's requestSnackbar.
 */
package com.velterex.databasescore;

import android.database.SQLException;
import android.os.AsyncTask;

/**
 * Stores a score off the UI thread; a failure is handed to requestSnackbar.
 */
public abstract class InsertScore extends AsyncTask<Void, Void, Void> {

    private AppDatabase appDatabase;
    private Score score;

    public InsertScore(AppDatabase appDatabase, Score score) {
        this.appDatabase = appDatabase;
        this.score = score;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            appDatabase.insertScore(score);
        } catch (SQLException e) {
            // Called on the worker thread, not the UI thread; a missing score table ends up here.
            requestSnackbar(e.getMessage());
        }
        return null;
    }

    public abstract void requestSnackbar(String txt);
}
