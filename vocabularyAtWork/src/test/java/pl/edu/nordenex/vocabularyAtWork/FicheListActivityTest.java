/*
 * Checks the category list reached through AppFlow.openList while the app is locked. The list has
 * four rows numbered from 1, and only the fourth, "Travel", is drawn in the locked colour. A click
 * on that row asks for the unlock screen, while a click on an open row starts the player on its
 * category.
 */
package pl.edu.nordenex.vocabularyAtWork;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.parse.ParseReset;

import pl.edu.nordenex.vocabularyAtWork.activities.FicheListActivity;
import pl.edu.nordenex.vocabularyAtWork.activities.PlayerActivity;
import pl.edu.nordenex.vocabularyAtWork.activities.UnlockActivity;

@RunWith(RobolectricTestRunner.class)
public class FicheListActivityTest {

    @After
    public void tearDown() {
        // Parse is set up once a process but each test gets a new Application, so its state is
        // cleared after every test.
        ParseReset.reset();
    }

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
            // Only i = 3, the fourth row, may carry the locked colour.
            assertEquals(i >= 3, label.getCurrentTextColor() == locked);
        }
        assertEquals("Travel", ((TextView) listView.getAdapter().getView(3, null, listView)
                .findViewById(R.id.layout_list_label)).getText().toString());
    }

    @Test
    public void lockedCategoryOpensTheUnlockScreenAndAnOpenOneThePlayer() {
        FicheListActivity list = AppFlow.openList();
        shadowOf(list.getListView()).performItemClick(3);
        // The locked row starts the unlock screen for a result, not the player.
        assertEquals(UnlockActivity.class.getName(),
                shadowOf(list).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // Position 2 is the third category, so the player's header reads "3. Calls".
        shadowOf(list.getListView()).performItemClick(2);
        PlayerActivity player = AppFlow.follow(list, PlayerActivity.class).get();
        assertEquals("3. Calls", ((TextView) player.findViewById(R.id.fiche_label_view)).getText().toString());
    }
}
