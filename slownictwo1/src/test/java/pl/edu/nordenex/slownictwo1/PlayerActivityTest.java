/*
 * Opens the player through the whole app flow and checks what each of its buttons does while the
 * app is locked. Every test starts from setUpAudio, so AppFlow.played counts only the recordings
 * of that test. Each click runs the main looper afterwards, so posted page and text updates are
 * shown before the asserts. The shown number is one-based: the first fiche of the second category
 * shows "4" and has files 004.jpg and 004-PL.mp3. The first three categories hold 3 + 2 + 2 = 7
 * fiches, which autoplay plays through before the locked fourth stops it.
 */
package pl.edu.nordenex.slownictwo1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import pl.edu.nordenex.slownictwo1.activities.PlayerActivity;
import pl.edu.nordenex.slownictwo1.adapters.FicheSwiperAdapter;
import pl.edu.nordenex.slownictwo1.player.AudioPlayer;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    /**
     * Set by open and read by the helpers, so it always points at the player opened last.
     */
    private PlayerActivity player;

    @Before
    public void setUp() {
        // Clears the played list and installs the fake audio before any player is built.
        AppFlow.setUpAudio();
    }

    private PlayerActivity open(int category) {
        player = AppFlow.openPlayer(category).get();
        return player;
    }

    /**
     * Idles after the click so the player's posted updates are on screen before the asserts.
     */
    private void click(int button) {
        player.findViewById(button).performClick();
        AppFlow.idle();
    }

    private String header() {
        return ((TextView) player.findViewById(R.id.fiche_label_view)).getText().toString();
    }

    private String number() {
        return ((TextView) player.findViewById(R.id.fiche_number_view)).getText().toString();
    }

    @Test
    public void showsTheFicheAndPlaysItsRecordingWithTheCoverFaded() {
        open(1);
        assertEquals("2. Kuchnia", header());
        assertEquals("4", number());
        ViewPager pager = (ViewPager) player.findViewById(R.id.pager);
        // The adapter holds only this category's two pictures, not those of the whole app.
        assertArrayEquals(new String[]{"004.jpg", "005.jpg"}, ((FicheSwiperAdapter) pager.getAdapter()).getImageList());
        // One press sets one data source, and the fiche's text cover is faded out by an
        // AlphaAnimation.
        click(R.id.button_play);
        assertEquals(1, AppFlow.played.size());
        assertEquals("004-PL.mp3", AppFlow.playingFile());
        assertTrue(pager.findViewWithTag("item0").findViewById(R.id.textCover).getAnimation() instanceof AlphaAnimation);
    }

    @Test
    public void buttonsAndSwipesMoveBetweenFichesAndUpAndBackLeave() {
        open(0);
        click(R.id.button_next);
        assertEquals("2", number());
        ((ViewPager) player.findViewById(R.id.pager)).setCurrentItem(2);
        AppFlow.idle();
        assertEquals("3", number());
        click(R.id.button_prev);
        assertEquals("2", number());
        // Moving between fiches plays nothing outside lock mode.
        assertEquals(0, AppFlow.played.size());

        // The home menu item finishes the player; a fresh player is then opened to check the back
        // key.
        shadowOf(player).clickMenuItem(android.R.id.home);
        assertTrue(player.isFinishing());
        open(0).onBackPressed();
        assertTrue(player.isFinishing());
    }

    @Test
    public void categoryButtonsStopAfterTheThirdCategoryWhileLocked() {
        open(0);
        // Each press of next group jumps to the first fiche of the next category: from "1. Dom" to
        // "2. Kuchnia", shown as fiche "4".
        click(R.id.button_next_group);
        assertEquals("2. Kuchnia", header());
        assertEquals("4", number());
        click(R.id.button_next_group);
        assertEquals("3. Praca", header());
        // The fourth category is locked, so this press only shows the toast and the header stays
        // on "3. Praca".
        click(R.id.button_next_group);
        assertEquals("Odblokuj aplikację, aby przejść dalej", ShadowToast.getTextOfLatestToast());
        assertEquals("3. Praca", header());
        click(R.id.button_prev_group);
        assertEquals("2. Kuchnia", header());
    }

    @Test
    public void lockModePlaysEachFicheAsItIsShownUntilItIsLeft() {
        open(0);
        // Lock mode plays a fiche as soon as it is shown, so moving to fiche 2 plays 002-PL.mp3.
        click(R.id.button_lock);
        click(R.id.button_next);
        assertEquals(1, AppFlow.played.size());
        assertEquals("002-PL.mp3", AppFlow.playingFile());
        // A second press leaves lock mode: the next move shows fiche 3 and the count stays at 1.
        click(R.id.button_lock);
        click(R.id.button_next);
        assertEquals("3", number());
        assertEquals(1, AppFlow.played.size());
    }

    @Test
    public void autoplayPlaysTheFreeCategoriesInTurnAndIsLeftByPlayOrBack() {
        open(0);
        click(R.id.button_autoplay);
        // Before each wait, fiche n is shown and n recordings have been set; each wait of one clip
        // lets the recording end and autoplay step on.
        for (int fiche = 1; fiche <= 7; fiche++) {
            assertEquals(fiche, AppFlow.played.size());
            assertEquals(String.valueOf(fiche), number());
            AppFlow.waitMs(AppFlow.CLIP_MS);
        }
        // After fiche 7 the next category is locked, so autoplay stays on "3. Praca" and shows the
        // toast.
        assertEquals("3. Praca", header());
        assertEquals(7, AppFlow.played.size());
        assertEquals("Odblokuj aplikację, aby przejść dalej", ShadowToast.getTextOfLatestToast());

        // Play leaves autoplay; autoplay is then started again so that back can be seen to leave
        // it as well.
        click(R.id.button_play);
        assertFalse(AudioPlayer.getInstance().isInAutoplayMode());
        click(R.id.button_autoplay);
        player.onBackPressed();
        assertFalse(AudioPlayer.getInstance().isInAutoplayMode());
        assertFalse(AudioPlayer.getInstance().isInLockMode());
    }

    @Test
    public void staysOnItsCategoryWhenRecreated() {
        ActivityController<PlayerActivity> controller = AppFlow.openPlayer(1);
        // Recreating the activity must keep the category it was opened on.
        player = controller.recreate().get();
        assertEquals("2. Kuchnia", header());
    }
}
