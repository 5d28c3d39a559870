/*
 * Checks the home screen as the launcher starts it while the app is locked. Starting home loads
 * four categories into the AudioPlayer singleton and opens the lock dialog titled "Odblokuj
 * aplikację". While locked, Random and Play all are greyed, and each click opens a new lock dialog
 * instead of starting a screen, while the list button still leads to the list. A wrong code keeps
 * the app locked and saves nothing, and cancel closes a dialog.
 */
package pl.edu.nordenex.slownictwo1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import pl.edu.nordenex.slownictwo1.activities.FicheListActivity;
import pl.edu.nordenex.slownictwo1.activities.HomeActivity;
import pl.edu.nordenex.slownictwo1.data.Category;
import pl.edu.nordenex.slownictwo1.data.Settings;
import pl.edu.nordenex.slownictwo1.player.AudioPlayer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void startsFromTheLauncherWithTheCategoriesAndTheLockDialog() {
        AppFlow.startHome();
        // Home fills the AudioPlayer singleton on start, so the categories can be read from it
        // right away.
        ArrayList<Category> categories = AudioPlayer.getInstance().getCategoryFicheList();
        assertEquals(4, categories.size());
        assertEquals("Dom", categories.get(0).getLabel());
        assertEquals(4, categories.get(3).getCategoryNumber());
        assertEquals(3, AudioPlayer.getInstance().getFicheList().get(categories.get(0)).size());
        // The first category holds three fiches, and the second category's first id of 3 follows
        // on from them.
        assertEquals(3, categories.get(1).getFirstFicheId());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Odblokuj aplikację", shadowOf(dialog).getTitle());
    }

    @Test
    public void lockedHomeGreysRandomAndPlayAllAndOpensTheLockDialogInstead() {
        HomeActivity home = AppFlow.startHome();
        int locked = home.getResources().getColor(R.color.app_locked_background);
        for (int button : new int[]{R.id.button_losuj, R.id.button_graj_wszystko}) {
            // The previous dialog is dismissed so that a click can be seen to open a new one,
            // checked by identity just below.
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            before.dismiss();
            home.findViewById(button).performClick();
            assertNotSame(before, ShadowAlertDialog.getLatestAlertDialog());
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
            // A locked button starts no activity.
            assertNull(shadowOf(home).getNextStartedActivity());
        }
        assertEquals(locked, ((TextView) home.findViewById(R.id.button_losuj_text)).getCurrentTextColor());
        assertEquals(locked, ((TextView) home.findViewById(R.id.button_all_text)).getCurrentTextColor());

        // The list button is not locked, so it still starts the list screen.
        home.findViewById(R.id.button_lista).performClick();
        AppFlow.follow(home, FicheListActivity.class);
    }

    @Test
    public void wrongCodeKeepsTheAppLockedAndCancelClosesTheDialog() {
        HomeActivity home = AppFlow.startHome();
        // Any code that is not accepted, such as this made-up one, gives the same toast and leaves
        // no saved key.
        AppFlow.enterCode("1234-5678-9012");
        assertEquals("Nieprawidłowy kod", ShadowToast.getTextOfLatestToast());
        assertFalse(Settings.APP_UNLOCKED);
        assertFalse(home.getSharedPreferences(Settings.APP_SHARED_PREFERENCES_NAME, 0).contains(Settings.APP_SHARED_PREFERENCES_KEY));
        // Random stays greyed after the refused code.
        assertEquals(home.getResources().getColor(R.color.app_locked_background),
                ((TextView) home.findViewById(R.id.button_losuj_text)).getCurrentTextColor());

        // Random reopens the dialog, since the app is still locked.
        home.findViewById(R.id.button_losuj).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The dialog's button click closes the dialog through posted work, so the looper must run
        // before the check.
        AppFlow.idle();
        assertFalse(dialog.isShowing());
    }
}
