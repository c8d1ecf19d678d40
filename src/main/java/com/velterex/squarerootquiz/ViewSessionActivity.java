/*
 * Grade record screen: it reads every session from the shared database and turns each row into a
 * two-line string of start date-time, answer count and total score. It lists these strings and
 * adds a banner ad when the VIEW_ADS extra is missing or zero.
 */
package com.velterex.squarerootquiz;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ViewSessionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_session);

        // Newest session first: its date, how many answers and the total score.
        ArrayList<String> sessions = new ArrayList<>();
        Cursor cursor = MainActivity.appDatabase.getSessions();
        while (cursor.moveToNext()) {
            // TOTAL returns a REAL, which getInt truncates, so 10.0 shows as 10; the start time is
            // epoch milliseconds from Session, formatted in the default locale.
            sessions.add(DateFormat.getDateTimeInstance().format(new Date(cursor.getLong(0)))
                    + "\n" + cursor.getInt(1) + " answers, Score " + cursor.getInt(2));
        }
        // The strings are already copied out, so the cursor can be closed before the list is
        // built.
        cursor.close();

        ListView sessionList = findViewById(R.id.sessionlist);
        sessionList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, sessions));

        // VIEW_ADS is 1 once the app is bought, and then no banner is shown.
        if (getIntent().getIntExtra("VIEW_ADS", 0) == 0) {
            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(getResources().getString(R.string.admobsid));
            RelativeLayout adLayout = findViewById(R.id.session_how);
            adLayout.addView(adView);
            adView.loadAd(new AdRequest.Builder().build());
        }
    }
}
