/*
 * Robolectric tests that reach PlayActivity the way a user does, through MainActivity's play
 * button and the intent it starts. They then answer puzzles by checking whether a button's number
 * solves the equation on screen. Helpers share the current activity and its controller, and each
 * step is followed by idle() so work posted to the main looper runs. Stored records are awaited on
 * AsyncTask's serial executor before the database is read.
 */
package com.velterex.squarerootquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class SquareRootQuizTest {

    /** The equation as shown, e.g. "-3x2+5x-7=20": a, b, c and the right-hand side. */
    private static final Pattern EQUATION = Pattern.compile("(-?\\d*)x2(?:([+-]\\d*)x)?([+-]\\d+)?=(-?\\d+)");

    /**
     * Kept so a test can drive lifecycle steps such as pause on the same PlayActivity that play
     * points to.
     */
    private ActivityController<PlayActivity> controller;
    private PlayActivity play;

    @Before
    public void setUp() {
        // The host's part: Robolectric plays media only once it is told their length.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(150, 0));
    }

    @After
    public void tearDown() throws InterruptedException {
        // Ends the run, so its timer thread stops before the next test's run starts.
        if (play != null) play.onBackPressed();
        // Sleeps in real time because the timer runs on its own thread, which idling the main
        // looper does not stop.
        Thread.sleep(300);
        // The flag is static, so a test that buys the app would otherwise leave later tests
        // without ads.
        MainActivity.DIBELI = false;
    }

    private void startPlay() {
        // setup() runs create, start and resume, so onCreate has built the database and set
        // INITIALIZE before the click.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.play).performClick();
        // Robolectric records the started intent instead of launching it, so the test builds
        // PlayActivity from that same intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), next.getComponent().getClassName());
        controller = Robolectric.buildActivity(PlayActivity.class, next).setup();
        play = controller.get();
        idle();
    }

    private void idle() {
        // Advances the main looper's clock by two seconds and runs everything posted for that
        // span, such as ad load callbacks and posted dialog clicks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private String text(int id) {
        return text(play.getWindow().getDecorView(), id);
    }

    private long coefficient(String term) {
        // An empty or "+" term means 1 and "-" means -1; otherwise parseLong reads it with its
        // sign, so "+5" gives 5.
        return term.equals("") || term.equals("+") ? 1 : term.equals("-") ? -1 : Long.parseLong(term);
    }

    private boolean isRoot(String answer) {
        Matcher m = EQUATION.matcher(text(R.id.mdegree));
        assertTrue(text(R.id.mdegree), m.matches());
        long x = Long.parseLong(answer);
        long b = m.group(2) == null ? 0 : coefficient(m.group(2));
        long c = m.group(3) == null ? 0 : Long.parseLong(m.group(3));
        // For "x2-5x+6=0" and x = 2: 1*4 - 5*2 + 6 = 0, so 2 is a root; x = 4 gives 2 and is not.
        return coefficient(m.group(1)) * x * x + b * x + c == Long.parseLong(m.group(4));
    }

    private void answer(boolean right) {
        // Assumes exactly one button shows a root: when a right answer is asked and bener holds no
        // root, salah is clicked as the root, and the other way round.
        Button bener = play.findViewById(R.id.input_bener);
        Button salah = play.findViewById(R.id.input_salah);
        (isRoot(bener.getText().toString()) == right ? bener : salah).performClick();
        idle();
    }

    private AlertDialog gameOver() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Fails unless the most recently created dialog is still on screen.
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** The game-over dialog posts its button's click, so the looper runs it. */
    private void tapGameOver(int which) {
        gameOver().getButton(which).performClick();
        idle();
    }

    /** Waits until the records handed to AsyncTask's serial executor are stored. */
    private void waitForRecords() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The serial executor runs tasks one at a time in the order given, so this countdown runs
        // only after every task queued before it has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        // Bounded at ten seconds so a stuck store fails the test instead of hanging it.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        idle();
    }

    private boolean played(String player) {
        MediaPlayer mediaPlayer = ReflectionHelpers.getField(play, player);
        // A started player leaves PREPARED, so a player still there never played; the field is
        // read by name.
        return shadowOf(mediaPlayer).getState() != ShadowMediaPlayer.State.PREPARED;
    }

    @Test
    public void playStartsFromMain() {
        startPlay();
        assertTrue(MainActivity.INITIALIZE);
        assertEquals("1/100", text(R.id.numbersoal));
        assertEquals("Score 0", text(R.id.scoring));
        assertNotEquals(text(R.id.input_bener), text(R.id.input_salah));
    }

    @Test
    public void rootScoresTenOtherScoresNothing() {
        startPlay();
        answer(true);
        assertEquals("Score 10", text(R.id.scoring));
        assertEquals("2/100", text(R.id.numbersoal));
        assertTrue(played("beepBener"));
        answer(false);
        assertEquals("Score 10", text(R.id.scoring));
        assertEquals("3/100", text(R.id.numbersoal));
        assertTrue(played("beepSalah"));
        TransitionDrawable flash = (TransitionDrawable) play.findViewById(R.id.activity_main).getBackground();
        // After a wrong answer the background is a TransitionDrawable whose first layer is the
        // colorSalah colour.
        assertEquals(ContextCompat.getColor(play, R.color.colorSalah), ((ColorDrawable) flash.getDrawable(0)).getColor());
    }

    @Test
    public void unansweredPuzzleMovesOnAfterThirtySeconds() throws InterruptedException {
        startPlay();
        // The timer ticks in real time on its own thread.
        Thread.sleep(15000);
        shadowOf(Looper.getMainLooper()).idle();
        int progress = ((ProgressBar) play.findViewById(R.id.progressbar)).getProgress();
        // Fifteen real seconds in, the bar must be strictly between 30 and 60, bounds left wide
        // for thread timing.
        assertTrue("progress " + progress, progress > 30 && progress < 60);
        assertEquals("1/100", text(R.id.numbersoal));
        // Polls up to 60 times every half second, at most thirty more seconds, until the counter
        // leaves 1/100.
        for (int i = 0; i < 60 && text(R.id.numbersoal).equals("1/100"); i++) {
            Thread.sleep(500);
            idle();
        }
        assertEquals("2/100", text(R.id.numbersoal));
        assertEquals("Score 0", text(R.id.scoring));
    }

    @Test
    public void backShowsGameOverWithScoreAndGrade() {
        startPlay();
        play.onBackPressed();
        AlertDialog dialog = gameOver();
        // A score of 0 gives the grade Trial; the neutral, positive and negative buttons are Grade
        // Record, QUIT and RESET.
        assertEquals("0", text(dialog.getWindow().getDecorView(), R.id.end_score));
        assertEquals("Trial", text(dialog.getWindow().getDecorView(), R.id.grade));
        assertEquals("Grade Record", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        assertEquals("QUIT", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("RESET", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void hundredRootsEndTheGameAsExpert() {
        startPlay();
        for (int i = 0; i < 100; i++) {
            answer(true);
        }
        // The counter stops at 100/100 rather than passing it, and 100 right answers at 10 each
        // give 1000, graded Expert.
        assertEquals("100/100", text(R.id.numbersoal));
        AlertDialog dialog = gameOver();
        assertEquals("1000", text(dialog.getWindow().getDecorView(), R.id.end_score));
        assertEquals("Expert", text(dialog.getWindow().getDecorView(), R.id.grade));
    }

    @Test
    public void resetStartsAgainAtPuzzleOne() {
        startPlay();
        answer(true);
        play.onBackPressed();
        tapGameOver(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("1/100", text(R.id.numbersoal));
        assertEquals("Score 0", text(R.id.scoring));
    }

    @Test
    public void muteSilencesTheAnswers() {
        startPlay();
        // The reseter menu item silences play, so after it neither player leaves PREPARED.
        shadowOf(play).clickMenuItem(R.id.reseter);
        answer(true);
        answer(false);
        assertFalse(played("beepBener"));
        assertFalse(played("beepSalah"));
    }

    @Test
    public void homeEndsTheRunThenLeaves() {
        startPlay();
        shadowOf(play).clickMenuItem(android.R.id.home);
        gameOver();
        // The first home press shows game over and keeps the activity; only the second one
        // finishes it.
        assertFalse(play.isFinishing());
        shadowOf(play).clickMenuItem(android.R.id.home);
        assertTrue(play.isFinishing());
    }

    @Test
    public void answersAreStoredPerSession() throws InterruptedException {
        startPlay();
        answer(true);
        answer(false);
        play.onBackPressed();
        tapGameOver(AlertDialog.BUTTON_NEGATIVE);
        // Reset began a second session, so this answer is stored under it.
        answer(true);
        waitForRecords();
        Cursor sessions = MainActivity.appDatabase.getSessions();
        // Newest first: the second run has 1 answer worth 10, and the first has 2 answers, one
        // right and one wrong, also 10.
        assertEquals(2, sessions.getCount());
        sessions.moveToFirst();
        assertEquals(1, sessions.getInt(1));
        assertEquals(10, sessions.getInt(2));
        sessions.moveToNext();
        assertEquals(2, sessions.getInt(1));
        assertEquals(10, sessions.getInt(2));
        sessions.close();
    }

    @Test
    public void failedStoreShowsAToast() throws InterruptedException {
        startPlay();
        // Without the score table, insertScore's execSQL throws an SQLException reading "no such
        // table", which the app shows as a toast.
        MainActivity.appDatabase.getWritableDatabase().execSQL("DROP TABLE score");
        answer(true);
        waitForRecords();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("no such table"));
    }

    @Test
    public void gradeRecordListsSessionsNewestFirst() throws InterruptedException {
        startPlay();
        answer(true);
        answer(false);
        play.onBackPressed();
        // The neutral Grade Record button finishes play and starts ViewSessionActivity with the
        // intent read below.
        tapGameOver(AlertDialog.BUTTON_NEUTRAL);
        assertTrue(play.isFinishing());
        waitForRecords();
        Intent grade = shadowOf(play).getNextStartedActivity();
        ViewSessionActivity view = Robolectric.buildActivity(ViewSessionActivity.class, grade).setup().get();
        ListView list = view.findViewById(R.id.sessionlist);
        assertEquals(1, list.getCount());
        assertTrue(list.getItemAtPosition(0).toString().endsWith("2 answers, Score 10"));
        // The one child of session_how is the banner added when the app is not bought.
        assertEquals(1, ((RelativeLayout) view.findViewById(R.id.session_how)).getChildCount());

        MainActivity.DIBELI = true;
        // A new MainActivity opens the same database file, so the first run's session is still
        // listed.
        startPlay();
        answer(false);
        play.onBackPressed();
        tapGameOver(AlertDialog.BUTTON_NEUTRAL);
        waitForRecords();
        grade = shadowOf(play).getNextStartedActivity();
        view = Robolectric.buildActivity(ViewSessionActivity.class, grade).setup().get();
        list = view.findViewById(R.id.sessionlist);
        assertEquals(2, list.getCount());
        assertTrue(list.getItemAtPosition(0).toString().endsWith("1 answers, Score 0"));
        assertEquals(0, ((RelativeLayout) view.findViewById(R.id.session_how)).getChildCount());
    }

    @Test
    public void failedBannerFallsBackToOwnBanner() {
        startPlay();
        RelativeLayout adLayout = play.findViewById(R.id.main_how);
        AdView adView = (AdView) adLayout.getChildAt(0);
        // Fakes a failed load through the listener PlayActivity set on its banner.
        adView.getAdListener().onAdFailedToLoad(new LoadAdError(3, "No fill"));
        View ownBanner = adLayout.getChildAt(0);
        assertFalse(ownBanner instanceof AdView);
        // Clicking the replacement banner starts a VIEW intent and removes the banner, leaving the
        // layout empty.
        ownBanner.performClick();
        Intent visit = shadowOf(play).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, visit.getAction());
        assertEquals("https://quizmaker.example", visit.getDataString());
        assertEquals(0, adLayout.getChildCount());
    }

    @Test
    public void leavingShowsTheInterstitialThenOneGameOver() {
        startPlay();
        assertNotNull(ReflectionHelpers.getField(play, "mInterstitialAd"));
        // Pausing uses up the loaded interstitial, clearing the field, and brings up game over.
        controller.pause();
        assertNull(ReflectionHelpers.getField(play, "mInterstitialAd"));
        gameOver();
        play.onBackPressed();
        // Back while game over is showing opens no second dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void boughtShowsNoAds() {
        MainActivity.DIBELI = true;
        startPlay();
        assertEquals(0, ((RelativeLayout) play.findViewById(R.id.main_how)).getChildCount());
        assertNull(ReflectionHelpers.getField(play, "mInterstitialAd"));
    }
}
