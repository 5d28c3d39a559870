/*
 * Drives the app under Robolectric the way a person reaches each screen: the launch intent opens
 * home, home starts the unlock screen, which is cancelled and its result handed back, the list
 * button opens the category list, and a list row opens the player. Each step takes the intent that
 * the previous activity started and builds the next activity from it, so the helpers must be
 * called in screen order. Audio is faked through ShadowMediaPlayer, and every data source it is
 * given lands in one static list that lives across tests until setUpAudio clears it. waitFor and
 * the looper helpers let posted and background work finish.
 */
package pl.edu.nordenex.vocabularyAtWork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import pl.edu.nordenex.vocabularyAtWork.activities.FicheListActivity;
import pl.edu.nordenex.vocabularyAtWork.activities.HomeActivity;
import pl.edu.nordenex.vocabularyAtWork.activities.PlayerActivity;
import pl.edu.nordenex.vocabularyAtWork.activities.UnlockActivity;
import pl.edu.nordenex.vocabularyAtWork.player.AudioPlayer;

/** Uses the app as a person does: from the launcher on, following the intents that the app sends. */
public final class AppFlow {

    /**
     * Length of every faked recording, so waitMs(CLIP_MS) lets exactly one recording run to its
     * end.
     */
    public static final int CLIP_MS = 1000;
    /**
     * Static, so it is shared by every test in the process and only emptied by setUpAudio.
     */
    public static final List<DataSource> played = new ArrayList<>();

    /** Robolectric's MediaPlayer plays every recording for CLIP_MS; each one set is counted as played. */
    public static void setUpAudio() {
        played.clear();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            // The second argument is the preparation delay; 0 makes each recording ready at once.
            return new ShadowMediaPlayer.MediaInfo(CLIP_MS, 0);
        });
    }

    public static HomeActivity startHome() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
    }

    /**
     * Takes and removes the intent that from started, fails if it targets another class, then
     * builds next with it and runs it up to resumed.
     */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> next) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(next, intent).setup();
    }

    public static FicheListActivity openList() {
        HomeActivity home = startHome();
        // Home starts the unlock screen on launch, so that request is the first intent to follow.
        UnlockActivity unlock = follow(home, UnlockActivity.class).get();
        unlock.findViewById(R.id.unlock_activity_negative_button).performClick();
        // Hands the unlock screen's result code back to home as the answer to the request that
        // started it, as Android would after the screen closes.
        shadowOf(home).receiveResult(unlock.getIntent(), shadowOf(unlock).getResultCode(), null);
        home.findViewById(R.id.button_lista).performClick();
        return follow(home, FicheListActivity.class).get();
    }

    public static ActivityController<PlayerActivity> openPlayer(int category) {
        FicheListActivity list = openList();
        // category is a zero-based row position, so 0 opens the first category.
        shadowOf(list.getListView()).performItemClick(category);
        ActivityController<PlayerActivity> player = follow(list, PlayerActivity.class);
        // Runs the work the player posts while starting, so its first fiche is shown before the
        // test looks.
        idle();
        return player;
    }

    /** Waits, with the main looper running, until the background work of the app is done. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Checks up to 400 times, 50 ms apart, so at most about 20 s, and runs the main looper
        // each round so results posted from other threads get handled.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        // Fails the test if the work is still not done after the last round.
        assertTrue(done.getAsBoolean());
    }

    public static String playingFile() {
        AudioPlayer player = AudioPlayer.getInstance();
        // Reports the fiche at the player's current group and child position, not a file the media
        // player was given.
        return player.getFicheAtPosition(player.getActualGroupPosition(), player.getActualChildPosition()).getFilename();
    }

    public static void idle() {
        // Runs every main-thread task that is due now, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitMs(long ms) {
        // Moves the clock forward by ms and runs the tasks that fall due on the way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
