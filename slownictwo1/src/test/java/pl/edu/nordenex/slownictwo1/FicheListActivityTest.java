/*
 * Checks the category list reached through AppFlow.openList while the app is locked. The list has
 * four rows numbered from 1, and only the fourth row is drawn in the locked colour. A click on
 * that row opens the lock dialog instead of a screen, and an empty code is turned down with a
 * toast. A click on an open row starts the player on its category.
 */
package pl.edu.nordenex.slownictwo1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import pl.edu.nordenex.slownictwo1.activities.FicheListActivity;
import pl.edu.nordenex.slownictwo1.activities.PlayerActivity;
import pl.edu.nordenex.slownictwo1.data.Settings;

@RunWith(RobolectricTestRunner.class)
public class FicheListActivityTest {

    @Test
    public void showsTheNumberedCategoriesGreyedFromTheFourth() {
        FicheListActivity list = AppFlow.openList();
        ListView listView = list.getListView();
        assertEquals(4, listView.getAdapter().getCount());
        int locked = list.getResources().getColor(R.color.app_locked_background);
        for (int i = 0; i < 4; i++) {
            // A null convertView makes the adapter build a fresh row for each position.
            View row = listView.getAdapter().getView(i, null, listView);
            TextView label = (TextView) row.findViewById(R.id.layout_list_label);
            assertEquals(String.valueOf(i + 1), ((TextView) row.findViewById(R.id.layout_list_number)).getText().toString());
            // Only i = 3, the fourth row, may carry the locked colour; rows 0 to 2 must not.
            assertEquals(i >= 3, label.getCurrentTextColor() == locked);
        }
        assertEquals("Miasto", ((TextView) listView.getAdapter().getView(3, null, listView)
                .findViewById(R.id.layout_list_label)).getText().toString());
    }

    @Test
    public void lockedCategoryOpensTheLockDialogAndAnOpenOneThePlayer() {
        FicheListActivity list = AppFlow.openList();
        shadowOf(list.getListView()).performItemClick(3);
        // A locked row starts no activity; it only shows the dialog.
        assertNull(shadowOf(list).getNextStartedActivity());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // An empty code is refused like any wrong one: a toast, no unlock, and no key written to
        // the preferences.
        AppFlow.enterCode("");
        assertEquals("Nieprawidłowy kod", ShadowToast.getTextOfLatestToast());
        assertFalse(Settings.APP_UNLOCKED);
        assertFalse(list.getSharedPreferences(Settings.APP_SHARED_PREFERENCES_NAME, 0).contains(Settings.APP_SHARED_PREFERENCES_KEY));

        // Position 2 is the third category, so the player's header reads its number and label, "3.
        // Praca".
        shadowOf(list.getListView()).performItemClick(2);
        PlayerActivity player = AppFlow.follow(list, PlayerActivity.class).get();
        assertEquals("3. Praca", ((TextView) player.findViewById(R.id.fiche_label_view)).getText().toString());
    }
}
