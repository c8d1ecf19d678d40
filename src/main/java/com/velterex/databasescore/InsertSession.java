/*
 * Runs AppDatabase.insertSession on an AsyncTask worker thread, and because insertOrThrow throws
 * on failure, the SQLException message reaches the subclass's requestSnackbar.
 */
package com.velterex.databasescore;

import android.database.SQLException;
import android.os.AsyncTask;

/**
 * Stores a session off the UI thread; a failure is handed to requestSnackbar.
 */
public abstract class InsertSession extends AsyncTask<Void, Void, Void> {

    private AppDatabase appDatabase;
    private Session session;

    public InsertSession(AppDatabase appDatabase, Session session) {
        this.appDatabase = appDatabase;
        this.session = session;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            appDatabase.insertSession(session);
        } catch (SQLException e) {
            requestSnackbar(e.getMessage());
        }
        return null;
    }

    /**
     * Receives the message on the worker thread that ran doInBackground, and nothing is retried
     * afterwards.
     */
    public abstract void requestSnackbar(String txt);
}
