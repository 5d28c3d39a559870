/*
 * Checks the home screen as the launcher starts it while the app is locked. Starting home loads
 * four categories into the AudioPlayer singleton and at once starts the unlock screen. While
 * locked, the English subtitles are hidden, Random and Play all are greyed, and each of them
 * starts the unlock screen again instead of its own screen, while the list button still opens the
 * list. Parse state is cleared after each test.
 */
package pl.edu.nordenex.vocabularyAtWork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import com.parse.ParseReset;

import pl.edu.nordenex.vocabularyAtWork.activities.FicheListActivity;
import pl.edu.nordenex.vocabularyAtWork.activities.HomeActivity;
import pl.edu.nordenex.vocabularyAtWork.activities.UnlockActivity;
import pl.edu.nordenex.vocabularyAtWork.data.Category;
import pl.edu.nordenex.vocabularyAtWork.player.AudioPlayer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @After
    public void tearDown() {
        // Parse is set up once a process, but each test gets a new Application.
        ParseReset.reset();
    }

    private static void assertUnlockRequested(HomeActivity home) {
        // Takes and removes the next started intent, so each call checks one new request.
        assertEquals(UnlockActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startsFromTheLauncherWithTheCategoriesAndTheUnlockScreen() {
        HomeActivity home = AppFlow.startHome();
        ArrayList<Category> categories = AudioPlayer.getInstance().getCategoryFicheList();
        assertEquals(4, categories.size());
        assertEquals("Office", categories.get(0).getLabel());
        // The first category holds three fiches, and the second category's first id of 3 follows
        // on from them.
        assertEquals(3, AudioPlayer.getInstance().getFicheList().get(categories.get(0)).size());
        assertEquals(3, categories.get(1).getFirstFicheId());
        assertUnlockRequested(home);
    }

    @Test
    public void lockedHomeHidesSubtitlesGreysRandomAndPlayAllAndOpensTheUnlockScreenInstead() {
        HomeActivity home = AppFlow.startHome();
        // Removes the unlock request made on launch, so the checks below see only intents started
        // by clicks.
        shadowOf(home).getNextStartedActivity();
        assertEquals(View.GONE, home.findViewById(R.id.button_lista_text_english).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.button_losuj_text_english).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.button_all_text_english).getVisibility());
        int locked = home.getResources().getColor(R.color.app_locked_background);
        assertEquals(locked, ((TextView) home.findViewById(R.id.button_losuj_text)).getCurrentTextColor());
        assertEquals(locked, ((TextView) home.findViewById(R.id.button_all_text)).getCurrentTextColor());
        home.findViewById(R.id.button_losuj).performClick();
        assertUnlockRequested(home);
        home.findViewById(R.id.button_graj_wszystko).performClick();
        assertUnlockRequested(home);
        // With both requests taken, the queue is empty, so each click started exactly one
        // activity.
        assertNull(shadowOf(home).getNextStartedActivity());

        // The list button is not locked, so it still starts the list screen.
        home.findViewById(R.id.button_lista).performClick();
        AppFlow.follow(home, FicheListActivity.class);
    }
}
