/*
 * Start screen: it opens the app's database into a static field that other screens read, marks the
 * app initialised, and starts PlayActivity from the play button.
 */
package com.velterex.squarerootquiz;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.velterex.databasescore.AppDatabase;

public class MainActivity extends AppCompatActivity {

    public static boolean INITIALIZE = false;

    /**
     * Bought. No billing code exists, so nothing sets it and the app runs unpaid.
     */
    public static boolean DIBELI = false;

    public static AppDatabase appDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // ViewSessionActivity reads this static field, so it stays null until this onCreate has
        // run in the process; each recreation swaps in a new helper for the same file.
        appDatabase = new AppDatabase(getApplicationContext());
        INITIALIZE = true;

        final Button playbutton = findViewById(R.id.play);
        playbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, PlayActivity.class));
            }
        });
    }
}
