/*
 * Keeps quiz runs in SQLite as one session row per run and one score row per answer, tied by
 * session_id. insertScore attaches each answer to whichever session has the highest id, so a run's
 * session must be inserted before its answers. getSessions then rolls the answers up per session.
 */
package com.velterex.databasescore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AppDatabase extends SQLiteOpenHelper {

    public AppDatabase(Context context) {
        super(context, "databasescore.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE session (id INTEGER PRIMARY KEY AUTOINCREMENT, waktu INTEGER)");
        db.execSQL("CREATE TABLE score (id INTEGER PRIMARY KEY AUTOINCREMENT, session_id INTEGER, "
                + "persamaan TEXT, jawaban TEXT, benar REAL, score INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertSession(Session session) {
        ContentValues values = new ContentValues();
        values.put("waktu", session.waktu);
        getWritableDatabase().insertOrThrow("session", null, values);
    }

    /**
     * The score joins the newest session, the run that is being played.
     */
    public void insertScore(Score score) {
        // MAX(id) over an empty session table is NULL, so an answer stored before any session
        // still inserts, but with a NULL session_id that getSessions never counts.
        getWritableDatabase().execSQL("INSERT INTO score (session_id, persamaan, jawaban, benar, score) "
                        + "SELECT MAX(id), ?, ?, ?, ? FROM session",
                new Object[]{score.persamaan, score.jawaban, score.benar, score.score});
    }

    /**
     * Each session newest first, with its start time, its number of answers and its total score.
     */
    public Cursor getSessions() {
        // LEFT JOIN keeps a session with no answers, giving COUNT 0 and TOTAL 0.0 where SUM would
        // give NULL; two answers worth 10 and 0 give 2 and 10.0.
        return getReadableDatabase().rawQuery("SELECT session.waktu, COUNT(score.id), TOTAL(score.score) "
                + "FROM session LEFT JOIN score ON score.session_id = session.id "
                + "GROUP BY session.id ORDER BY session.id DESC", null);
    }
}
