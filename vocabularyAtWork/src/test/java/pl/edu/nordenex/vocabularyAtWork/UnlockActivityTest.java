/*
 * Robolectric tests for UnlockActivity, which is reached from the home screen through AppFlow
 * before each test. Most tests type a code and press the positive button through submit, then
 * check the field error, toasts, the progress dialog and the unlock settings. assertStillLocked
 * holds the checks shared by every failure path.
 */
package pl.edu.nordenex.vocabularyAtWork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.parse.ParseReset;

import parseserver.ParseServerStandIn;
import pl.edu.nordenex.vocabularyAtWork.activities.UnlockActivity;
import pl.edu.nordenex.vocabularyAtWork.data.Settings;

@RunWith(RobolectricTestRunner.class)
public class UnlockActivityTest {

    private UnlockActivity unlock;

    @Before
    public void setUp() {
        // A fresh activity is built for each test, so field errors and finishing state never leak
        // between tests.
        unlock = AppFlow.follow(AppFlow.startHome(), UnlockActivity.class).get();
    }

    @After
    public void tearDown() {
        ParseReset.reset();
    }

    private EditText codeArea() {
        return (EditText) unlock.findViewById(R.id.unlock_activity_code_area);
    }

    /**
     * The text is set before the click, so the button handler reads the new code.
     */
    private void submit(String code) {
        codeArea().setText(code);
        unlock.findViewById(R.id.unlock_activity_positive_button).performClick();
    }

    /**
     * Locked means three things at once: the static flag is false, no unlock key is stored in
     * shared preferences, and the screen stays open.
     */
    private void assertStillLocked() {
        assertFalse(Settings.APP_UNLOCKED);
        assertFalse(unlock.getSharedPreferences(Settings.APP_SHARED_PREFERENCES_NAME, 0).contains(Settings.APP_SHARED_PREFERENCES_KEY));
        assertFalse(unlock.isFinishing());
    }

    @Test
    public void emptyCodeAndNoNetworkStopBeforeTheServer() {
        submit("");
        assertEquals("Enter your code", codeArea().getError().toString());
        // The empty-code error is checked first, while the network is still present; clearing the
        // active network then makes a well-formed code stop with a toast and no progress dialog.
        shadowOf(unlock.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        submit("ABCD-EFGH-IJKL");
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertStillLocked();
    }

    @Test
    public void theLicenceServerRefusesTheCode() throws Exception {
        ParseServerStandIn server = new ParseServerStandIn(Settings.PARSE_SERVER_URL);
        Dialog progress;
        // The finally block stops the server even when an assertion inside fails, while the dialog
        // reference is kept for the later check.
        try {
            submit("ABCD-EFGH-IJKL");
            progress = ShadowDialog.getLatestDialog();
            assertTrue(progress.isShowing());
            assertEquals("Verifying the code…", shadowOf(progress).getTitle());
            // The reply comes later, so the test polls until the field shows an error.
            AppFlow.waitFor(() -> codeArea().getError() != null);
        } finally {
            server.stop();
        }
        assertEquals("Invalid code", codeArea().getError().toString());
        assertFalse(progress.isShowing());
        assertStillLocked();
    }

    @Test
    public void anUnreachableServerGivesTheErrorToast() throws Exception {
        // No server is started here, so the request fails and the generic toast appears.
        ParseReset.retryAtOnce();
        submit("ABCD-EFGH-IJKL");
        AppFlow.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The code could not be checked. Try again later.", ShadowToast.getTextOfLatestToast());
        assertStillLocked();
    }

    @Test
    public void trialButtonClosesTheScreenWithTheTrialResult() {
        unlock.findViewById(R.id.unlock_activity_negative_button).performClick();
        assertTrue(unlock.isFinishing());
        assertEquals(Settings.RESULT_TRIAL_VERSION, shadowOf(unlock).getResultCode());
    }
}
