/*
 * Runs a timed two-choice quiz of 100 questions, each a random equation a·x² + b·x + c = d built
 * around a known root. newLevel builds a question and slides it in. setAnswer scores a tap, saves
 * Session and Score records, then calls prepareNewLevel, which slides the card out and either
 * builds the next question or opens the game-over dialog. A background thread counts ticks and
 * times a question out the same way. The static CURRENT_MODE gates this flow: answers and ticking
 * happen only in MODE_ONTUGAS, and no new questions appear in MODE_ONOVER; banner and interstitial
 * ads are set up in onCreate.
 */
package com.velterex.squarerootquiz;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.velterex.databasescore.InsertScore;
import com.velterex.databasescore.InsertSession;
import com.velterex.databasescore.Score;
import com.velterex.databasescore.Session;

import java.text.DecimalFormat;
import java.util.Random;

public class PlayActivity extends AppCompatActivity {

    /**
     * Mode values held in CURRENT_MODE: MODE_ONANIMATE while a card slides, MODE_ONTUGAS while a
     * question awaits an answer, and MODE_ONOVER once GameOver has run.
     */
    private static int MODE_ONANIMATE = 1;
    private static int MODE_ONTUGAS = 2;
    private static int MODE_ONOVER = 4;

    /**
     * Static and volatile because the timer thread reads it in its loop condition while the UI
     * thread writes it. Being static, it keeps its value across activity instances, which is why
     * onCreate resets it.
     */
    private static volatile int CURRENT_MODE;

    private AdView adView = null;
    /**
     * Set true only once the banner has loaded; tempelAdview attaches the banner only while it is
     * set.
     */
    private boolean ADAIKLANBANNER = false;

    /**
     * Coefficients of the equation on screen, mA·x² + mB·x + mC = mD.
     */
    private int mA = 0;
    private int mB = 0;
    private int mC = 0;
    private int mD = 0;

    /**
     * Count of questions built so far, incremented in newLevel, so it is the 1-based number of the
     * question on screen; numTugas is the total.
     */
    private int noTugas = 0;
    private int numTugas = 100;
    /**
     * mScore holds the points for the last answer (10 or 0); mTotalScore sums them and drives the
     * game-over grade.
     */
    private int mScore = 0;
    private int mTotalScore = 0;

    private boolean MUTE_OPTION = false;

    private Thread timecounter = null;
    /**
     * Ticks for the current question, about 150 ms each, so maxcounting of 200 gives roughly 30
     * seconds.
     */
    private volatile int timecounting = 0;
    private int maxcounting = 200;

    /**
     * The two answer choices. Index 0 is shown on input_bener and index 1 on input_salah, and the
     * index a button passes to setAnswer picks from here.
     */
    private int[] pilihanJawaban = new int[2];

    /**
     * When true, the next answer first inserts a new Session record; it is set true at start, on
     * RESET and before the grade screen opens.
     */
    public static boolean NEWSESSION = true;
    /**
     * HTML text of the current equation, shown in mdegree and saved with each Score.
     */
    private String currentPersamaan = "";
    private InterstitialAd mInterstitialAd;

    private MediaPlayer beepBener;
    private MediaPlayer beepSalah;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_main10);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        beepBener = MediaPlayer.create(getBaseContext(), R.raw.beep5);
        beepSalah = MediaPlayer.create(getBaseContext(), R.raw.beep7);

        // Each button passes its choice index, not a correctness flag; setAnswer decides
        // correctness by substituting the value at that index into the equation.
        final Button benerbutton = findViewById(R.id.input_bener);
        benerbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setAnswer(0);
            }
        });

        final Button salahbutton = findViewById(R.id.input_salah);
        salahbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setAnswer(1);
            }
        });

        NEWSESSION = true;

        // CURRENT_MODE may still be MODE_ONOVER from an earlier game, and newLevel returns at once
        // in that mode, so it is reset before the first question.
        CURRENT_MODE = MODE_ONTUGAS;

        noTugas = 0;
        mTotalScore = 0;

        newLevel();
        callIklan();
    }

    /**
     * Parses the small HTML used for equations and counters (sup tags and numeric entities). It
     * uses the FROM_HTML_MODE_LEGACY flag on Android N and later, and the one-argument form before
     * that.
     */
    public static Spanned setFromHtml(String rumus) {
        Spanned result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(rumus, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(rumus);
        }
        return result;
    }

    /**
     * Substitutes xValue into the left side and compares the result with mD within 0.0001. Any
     * value that satisfies the equation passes, not only the generated root: for x² = 9 both 3 and
     * -3 give 9.
     */
    private boolean isRoot(double xValue) {
        double res = mA * xValue * xValue + mB * xValue + mC;
        return Math.abs(res - mD) < 0.0001;
    }

    /**
     * Called after an answer or a timeout. Switching to MODE_ONANIMATE first makes further taps
     * no-ops and ends the timer loop. The card slides 500 px right and fades over 500 ms. At the
     * end the next question is built while noTugas < numTugas; after question 100 the game-over
     * dialog opens instead, unless GameOver already ran while the card was moving.
     */
    private void prepareNewLevel() {
        if (noTugas <= numTugas) {
            CURRENT_MODE = MODE_ONANIMATE;

            final View newLevelPhase = findViewById(R.id.equ_countiner);
            newLevelPhase.animate()
                    .translationX(500)
                    .alpha(0)
                    .setDuration(500).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (noTugas < numTugas) {
                        newLevel();
                    } else if (CURRENT_MODE != MODE_ONOVER) {
                        GameOver();
                    }
                }
            });
        } else {
            // Reached only if noTugas has passed numTugas; the dialog then opens without the
            // slide-out.
            GameOver();
        }
    }

    private void setAnswer(int choice) {
        // Ignored unless a question is waiting, so double taps and taps during animations do
        // nothing.
        if (CURRENT_MODE != MODE_ONTUGAS) return;
        final boolean isBener = isRoot(pilihanJawaban[choice]);

        // A correct choice scores 10 and a wrong one 0, so a full game tops out at 1000.
        mScore = 0;
        if (isBener) {
            mScore = 10;
        }

        mTotalScore += mScore;

        // A Session record is inserted for the first question of a game or whenever NEWSESSION is
        // set. NEWSESSION is then cleared, so later answers only add Score records.
        if ((noTugas == 1) || (NEWSESSION)) {
            NEWSESSION = false;
            // CREATE NEW SESSION
            new InsertSession(MainActivity.appDatabase, new Session()) {
                @Override
                public void requestSnackbar(final String txt) {
                    // Routes the message through runOnUiThread so the toast is shown on the UI
                    // thread, whichever thread calls requestSnackbar.
                    PlayActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            makeToast(txt);
                        }
                    });
                }
            }.execute();
        }

        // Each answer stores the equation HTML, the chosen value as text, 1.0 or 0.0 for
        // correctness, and the points.
        Score score = new Score(this.currentPersamaan, pilihanJawaban[choice] + "", (isBener) ? 1.0 : 0.0, this.mScore);

        new InsertScore(MainActivity.appDatabase, score) {
            @Override
            public void requestSnackbar(final String txt) {
                PlayActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        makeToast(txt);
                    }
                });
            }
        }.execute();

        // Beeps only while MUTE_OPTION is off; the reseter menu item toggles it.
        if (!MUTE_OPTION) {
            if (isBener) {
                beepBener.start();
            } else {
                beepSalah.start();
            }
        }

        updateScore();

        // The background flashes colorBener or colorSalah, chosen by correctness, and fades back
        // to colorPrimaryDark over 500 ms.
        ColorDrawable[] color = {
                (isBener) ? new ColorDrawable(ContextCompat.getColor(getBaseContext(), R.color.colorBener)) : new ColorDrawable(ContextCompat.getColor(getBaseContext(), R.color.colorSalah)),
                new ColorDrawable(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark))};

        TransitionDrawable trans = new TransitionDrawable(color);
        if (findViewById(R.id.activity_main) != null) {
            findViewById(R.id.activity_main).setBackground(trans);
        }

        trans.startTransition(500);

        prepareNewLevel();
    }

    private void makeToast(String txt) {
        Toast.makeText(PlayActivity.this, txt, Toast.LENGTH_LONG).show();
    }

    /**
     * Form for the leading x² term: with no earlier term, it never gets a '+' sign.
     */
    private String getStringRumus(int coefficient, int position) {
        return getStringRumus(coefficient, position, 0);
    }

    /**
     * Zero gives an empty string so the term is dropped. A positive value that is not the leading
     * term (position != 0) gets a '+' entity only when the earlier term (earlierCoefficient) is
     * nonzero. Example: (3, 1, 2) gives '&#43;3', (3, 1, 0) gives '3', and (-3, 1, 2) gives '-3',
     * since the minus is already in the number.
     */
    private String getStringRumus(int coefficient, int position, int earlierCoefficient) {
        String term = "";
        if (coefficient != 0) {
            term = coefficient + "";
            if (position != 0) {
                if (coefficient > 0) {
                    if (earlierCoefficient != 0) {
                        term = "&#43;" + term;
                    }
                }
            }
        }
        return term;
    }

    /**
     * Same rule for the constant term, which needs a '+' if either the x term (xCoefficient) or the
     * x² term (squareCoefficient) is present.
     */
    private String getStringRumus(int coefficient, int position, int xCoefficient, int squareCoefficient) {
        String term = "";
        if (coefficient != 0) {
            term = coefficient + "";
            if (position != 0) {
                if (coefficient > 0) {
                    if (xCoefficient != 0) {
                        term = "&#43;" + term;
                    } else if (squareCoefficient != 0) {
                        term = "&#43;" + term;
                    }
                }
            }
        }
        return term;
    }

    /**
     * Builds and shows the next question, with difficulty chosen by the range of noTugas. The
     * first 10 questions use x² = d with x in 0..10. After that x runs over -10..10, mA's range
     * widens, a constant mC appears from question 31 and an x term mB from question 51. A second
     * value y, different from the root xi, becomes the other choice. mD is computed from xi, the
     * choices are shuffled onto the buttons, the equation is rendered as HTML, and the card slides
     * in from the left.
     */
    private void newLevel() {
        // Nothing new is built once the game is over, so a late animation end cannot restart it.
        if (CURRENT_MODE == MODE_ONOVER) return;

        final View newLevelPhase = findViewById(R.id.equ_countiner);
        // Starts the card off-screen left and transparent, so the slide-in below runs from -500 px
        // to 0.
        newLevelPhase.setAlpha(0);
        newLevelPhase.setTranslationX(-500);

        Random r = new Random();
        int y = 0;
        int xi = 1;
        mA = mB = mC = mD = 0;
        if (noTugas >= 0 && noTugas < 10) {
            xi = r.nextInt(11);
            // Redraws y until it differs from xi, so the two buttons never show the same number;
            // the loop body is empty.
            for (y = xi; y == xi; y = r.nextInt(11)) ;
            mA = 1;
        } else if (noTugas >= 10 && noTugas < 20) {
            xi = r.nextInt(21) - 10;
            for (y = xi; y == xi; y = r.nextInt(21) - 10) ;
            mA = 1 + r.nextInt(5);
        } else if (noTugas >= 20 && noTugas < 30) {
            xi = r.nextInt(21) - 10;
            for (y = xi; y == xi; y = r.nextInt(21) - 10) ;
            // Loops until mA is nonzero, giving -4..4 without 0; the later loops do the same for
            // their ranges.
            while (mA == 0) {
                mA = -4 + r.nextInt(9);
            }
        } else if (noTugas >= 30 && noTugas < 40) {
            xi = r.nextInt(21) - 10;
            for (y = xi; y == xi; y = r.nextInt(21) - 10) ;
            mA = 1;
            mC = -20 + r.nextInt(41);
        } else if (noTugas >= 40 && noTugas < 50) {
            xi = r.nextInt(21) - 10;
            for (y = xi; y == xi; y = r.nextInt(21) - 10) ;
            while (mA == 0) {
                mA = -5 + r.nextInt(11);
            }
            mC = -20 + r.nextInt(41);
        } else if (noTugas >= 50 && noTugas < 60) {
            xi = r.nextInt(21) - 10;
            for (y = xi; y == xi; y = r.nextInt(21) - 10) ;
            mA = 1;
            mB = -20 + r.nextInt(41);
            mC = -20 + r.nextInt(41);
        } else if (noTugas >= 60 && noTugas < 70) {
            xi = r.nextInt(21) - 10;
            for (y = xi; y == xi; y = r.nextInt(21) - 10) ;
            while (mA == 0) {
                mA = -2 + r.nextInt(5);
            }
            mB = -20 + r.nextInt(41);
            mC = -20 + r.nextInt(41);
        } else if (noTugas >= 70 && noTugas < numTugas) {
            xi = r.nextInt(21) - 10;
            for (y = xi; y == xi; y = r.nextInt(21) - 10) ;
            while (mA == 0) {
                mA = -5 + r.nextInt(11);
            }
            mB = -20 + r.nextInt(41);
            mC = -20 + r.nextInt(41);
        }

        // Example: mA = 2, mB = -3, mC = 5 and xi = 4 give mD = 32 - 12 + 5 = 25.
        mD = mA * xi * xi + mB * xi + mC;

        // Some levels move the right-hand side over so the equation equals zero
        if ((noTugas >= 30 && noTugas < 35) || (noTugas >= 40 && noTugas < 45) || noTugas >= 50 && noTugas < 60) {
            // Subtracting mD from both sides keeps xi a root: mA = 1, mC = 3, xi = 2 and mD = 7
            // become x² - 4 = 0. This applies to noTugas 30-34, 40-44 and 50-59, that is questions
            // 31-35, 41-45 and 51-60.
            mC = mC - mD;
            mD = 0;
        }

        if (mA == 0) newLevel();

        if (!isRoot(xi)) newLevel();

        // Two of the four outcomes put the root on the first button, so each order has even odds.
        if (r.nextInt(4) < 2) {
            this.pilihanJawaban[0] = xi;
            this.pilihanJawaban[1] = y;
        } else {
            this.pilihanJawaban[1] = xi;
            this.pilihanJawaban[0] = y;
        }

        final Button benerButton = findViewById(R.id.input_bener);
        benerButton.setText(this.pilihanJawaban[0] + "");

        final Button salahButton = findViewById(R.id.input_salah);
        salahButton.setText(this.pilihanJawaban[1] + "");
        String sumA = getStringRumus(mA, 0);
        // A coefficient of -1 becomes a bare minus entity, so the term reads -x² rather than -1x²;
        // the next line likewise drops a 1.
        if (sumA.equals("-1")) {
            sumA = "&#45;";
        }

        // Example: mA = 3 gives 3x<sup>2</sup>, mA = 1 gives x<sup>2</sup>, and mA = 0 gives
        // nothing.
        sumA = (sumA.isEmpty()) ? "" : ((sumA.equals("1")) ? "x<sup>2</sup>" : sumA + "x<sup>2</sup>");
        String sumB = getStringRumus(mB, 1, mA);
        if (sumB.equals("-1")) {
            sumB = "&#45;";
        }
        // For mB = 1 the '+1' from getStringRumus is replaced by a bare '+', giving +x. mB = -7
        // gives -7x, and mB = 5 after a nonzero mA gives +5x.
        sumB = (sumB.isEmpty()) ? "" : ((mB == 1) ? "&#43;" : sumB) + "x";
        // The constant gets a '+' only if an x or x² term comes before it. Example: mA = 2, mB =
        // -3, mC = 5, mD = 25 render as 2x²-3x+5=25 once the entities are parsed.
        String sumC = getStringRumus(mC, 1, mB, mA);
        String sumAll = sumA + sumB + sumC;

        if (sumAll.isEmpty()) newLevel();

        this.currentPersamaan = sumAll + "&#61;" + mD;

        TextView persamaan = findViewById(R.id.mdegree);
        persamaan.setText(setFromHtml(this.currentPersamaan));

        // Incremented only after the card is filled, so the counter shown by updateScore matches
        // the question on screen.
        noTugas++;

        // Stays MODE_ONANIMATE until the slide-in ends; only then are answers accepted and the
        // timer started.
        CURRENT_MODE = MODE_ONANIMATE;

        newLevelPhase.animate()
                .translationX(0)
                .alpha(1)
                .setDuration(500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                CURRENT_MODE = MODE_ONTUGAS;
                startLevel();
                updateScore();
            }
        });
    }

    /**
     * Shows progress such as 7/100 and the running total. The progress text is left unchanged if
     * noTugas has passed numTugas.
     */
    private void updateScore() {
        TextView nosoal = findViewById(R.id.numbersoal);
        if (noTugas <= numTugas) {

            String theInfo = noTugas + "&#47;" + numTugas;
            nosoal.setText(setFromHtml(theInfo));
        }

        TextView scoring = findViewById(R.id.scoring);
        scoring.setText(setFromHtml("Score " + mTotalScore));
    }

    /**
     * Resets the tick count for the new question and starts the timer thread if none is running.
     * If a thread from an earlier question is still alive, it keeps counting for the new question,
     * since its loop checks only CURRENT_MODE.
     */
    private void startLevel() {
        // Locked like the timer thread's increment, so an old thread cannot undo the reset.
        synchronized (this) {
            timecounting = 0;
        }
        this.mScore = 0;

        if ((timecounter == null) || !timecounter.isAlive()) {
            // Ticks every 150 ms while CURRENT_MODE is MODE_ONTUGAS; the loop ends on its own
            // after any mode change, such as an answer.
            timecounter = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (CURRENT_MODE == MODE_ONTUGAS) {
                            Thread.sleep(150);
                            PlayActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (timecounting <= maxcounting && findViewById(R.id.progressbar) != null) {
                                        ProgressBar progressBar = findViewById(R.id.progressbar);
                                        // Progress is the share of maxcounting used: 50 ticks of
                                        // 200 shows 25.
                                        progressBar.setProgress((int) Math.round((timecounting * 100.0) / maxcounting));
                                    }

                                    // On reaching the limit the question times out and no Score
                                    // record is written. Bumping the count past maxcounting makes
                                    // this fire once, since the thread's own increment stops at
                                    // maxcounting.
                                    if (timecounting == maxcounting) {
                                        prepareNewLevel();
                                        timecounting++;
                                    }
                                }
                            });
                            // Locked together with startLevel's reset, so an increment cannot
                            // write back a stale value after a reset.
                            synchronized (PlayActivity.this) {
                                if (timecounting < maxcounting) {
                                    timecounting++;
                                }
                            }
                        }
                    } catch (InterruptedException e) {

                    }

                }
            });

            timecounter.start();

        }

    }

    /**
     * Shared by the back key, the back callback and onPause. Once the game is over it does
     * nothing, so repeated calls open no second dialog.
     */
    private void backPressed() {
        if (CURRENT_MODE == MODE_ONOVER) return;

        // A loaded interstitial shows first; its callback then opens the game-over dialog.
        if (mInterstitialAd != null) {
            showInterstitial();
        } else {
            GameOver();
        }
    }

    @Override
    public void onBackPressed() {
        backPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here and true is returned, so super.onKeyDown does not see it.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                backPressed();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setIklan() {
        // Runs only when MainActivity.INITIALIZE is set and DIBELI is not, and creates the banner
        // at most once per activity. On load tempelAdview attaches it; on failure it is hidden and
        // the local banner from setIklanSendiri takes its place.
        if (MainActivity.INITIALIZE && !MainActivity.DIBELI) {
            if (adView != null) return;

            adView = new AdView(this);
            adView.setAdSize(getAdSize());
            adView.setAdUnitId(getResources().getString(R.string.admobsid));

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    ADAIKLANBANNER = true;
                    tempelAdview();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError i) {
                    ADAIKLANBANNER = false;
                    adView.setVisibility(View.GONE);

                    setIklanSendiri();
                }
            });
        }
    }

    private AdSize getAdSize() {
        // Use the screen width in dp as the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Example: 1080 px at density 3.0 gives 360 dp.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    public void tempelAdview() {
        if (MainActivity.INITIALIZE && !MainActivity.DIBELI) {
            if (ADAIKLANBANNER) {
                // A view can have only one parent, so the banner is detached from any earlier
                // parent before it is added. removeAllViews then drops whatever the slot held,
                // such as the local fallback.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                if (!adView.isShown()) {
                    adView.setVisibility(View.VISIBLE);
                }
                RelativeLayout adLayout = findViewById(R.id.main_how);
                adLayout.removeAllViews();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                adLayout.addView(adView, params);
            }
        }
    }

    /**
     * Fills the ad slot with the iklanbannerimg layout. A tap opens a web page through ACTION_VIEW
     * and removes the banner from the slot.
     */
    private void setIklanSendiri() {
        if (MainActivity.INITIALIZE && !MainActivity.DIBELI) {
            RelativeLayout adLayout = findViewById(R.id.main_how);
            adLayout.removeAllViews();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            View adsnya = LayoutInflater.from(this).inflate(R.layout.iklanbannerimg, null);
            adsnya.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View adsnya) {
                    Intent kunjungWEB = new Intent(Intent.ACTION_VIEW, Uri.parse("https://quizmaker.example"));
                    startActivity(kunjungWEB);
                    if (adsnya.getParent() != null) {
                        ((ViewGroup) adsnya.getParent()).removeView(adsnya);
                    }
                }
            });
            adLayout.addView(adsnya, params);
        }
    }

    /**
     * Keeps the loaded interstitial in mInterstitialAd, or null if loading failed; backPressed
     * checks that field to choose between the ad and the dialog.
     */
    private void requestNewInterstitial() {
        if (MainActivity.INITIALIZE && !MainActivity.DIBELI) {

            AdRequest adRequest = new AdRequest.Builder().build();

            String idiklan = getResources().getString(R.string.admobsid2);

            InterstitialAd.load(this, idiklan, adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    mInterstitialAd = interstitialAd;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    mInterstitialAd = null;
                }
            });
        }
    }

    private void showInterstitial() {
        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {

            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Set the ad reference to null so the ad isn't shown a second time.
                mInterstitialAd = null;

                // The game-over dialog opens as soon as the ad is shown, so it is waiting when the
                // ad is dismissed.
                GameOver();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
            }
        });

        mInterstitialAd.show(PlayActivity.this);
    }

    private void callIklan() {
        // Called once from onCreate; both ad kinds are requested only when DIBELI is not set.
        if (!MainActivity.DIBELI) {
            setIklan();
            requestNewInterstitial();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) adView.pause();

        // Pausing, for example by leaving the app, goes through backPressed, so an unfinished game
        // moves to the interstitial or the game-over dialog.
        backPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) adView.resume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null) adView.destroy();
        // The beep players created in onCreate are released here and cannot be used afterwards.
        beepBener.release();
        beepSalah.release();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main2, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up opens the game-over dialog, or closes the screen if the game is already over; the
        // reseter item toggles the beep mute.
        if (id == android.R.id.home) {
            if (CURRENT_MODE == MODE_ONOVER) {
                finish();
            } else {
                GameOver();
            }
        } else if (id == R.id.reseter) {
            this.MUTE_OPTION = !this.MUTE_OPTION;
        }

        return super.onOptionsItemSelected(item);
    }

    private void openGradeActivity() {
        Intent goScore = new Intent(this, ViewSessionActivity.class);
        // Passes 1 in VIEW_ADS when DIBELI is set, else 0.
        goScore.putExtra("VIEW_ADS", (MainActivity.DIBELI) ? 1 : 0);
        startActivity(goScore);
    }

    private void GameOver() {
        // Set first, which stops the timer loop, blocks answers and makes newLevel return. The
        // dialog cannot be cancelled, so one of its three buttons must be used.
        CURRENT_MODE = MODE_ONOVER;

        AlertDialog myAlert = new AlertDialog.Builder(PlayActivity.this).create();
        myAlert.setTitle(" ");
        myAlert.setCancelable(false);

        LayoutInflater layoutInflater = LayoutInflater.from(PlayActivity.this);
        View gameOverView = layoutInflater.inflate(R.layout.game_over, null);

        final DecimalFormat df = new DecimalFormat("#.###");
        TextView scoreViewer = gameOverView.findViewById(R.id.end_score);
        scoreViewer.setText(df.format(mTotalScore));

        TextView lvlViewer = gameOverView.findViewById(R.id.grade);
        // The grade is the share of the 1000 possible points: 730 gives 0.73, which getLevelString
        // maps to Proficient.
        double levelv = mTotalScore * 1.0 / (numTugas * 10);
        lvlViewer.setText(getLevelString(levelv));

        myAlert.setView(gameOverView);
        myAlert.setButton(AlertDialog.BUTTON_NEUTRAL, "Grade Record", new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                NEWSESSION = true;
                openGradeActivity();
                PlayActivity.this.finish();
            }
        });

        myAlert.setButton(AlertDialog.BUTTON_POSITIVE, "QUIT", new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PlayActivity.this.finish();
            }
        });

        myAlert.setButton(AlertDialog.BUTTON_NEGATIVE, "RESET", new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // MODE_ONTUGAS must be set before newLevel, which returns at once while the mode
                // is MODE_ONOVER. newLevel then switches to MODE_ONANIMATE until its card is in,
                // and its animation end restarts the timer.
                CURRENT_MODE = MODE_ONTUGAS;
                noTugas = 0;
                mTotalScore = 0;
                NEWSESSION = true;
                newLevel();
            }
        });

        // Skipped while the activity is finishing, so no dialog is shown on a closing window.
        if (!isFinishing()) {
            myAlert.show();
        }
    }

    /**
     * Maps a 0..1 ratio onto five bands of width 0.2, with each upper bound inclusive: exactly 0.4
     * is Beginner and 0.41 is Competent.
     */
    private String getLevelString(double Level) {
        String levelString = "";

        if (Level <= 0.2) {
            levelString = "Trial";
        } else if ((0.2 < Level) && (Level <= 0.4)) {
            levelString = "Beginner";
        } else if ((0.4 < Level) && (Level <= 0.6)) {
            levelString = "Competent";
        } else if ((0.6 < Level) && (Level <= 0.8)) {
            levelString = "Proficient";
        } else if ((0.8 < Level)) {
            levelString = "Expert";
        }


        return levelString;
    }

}
