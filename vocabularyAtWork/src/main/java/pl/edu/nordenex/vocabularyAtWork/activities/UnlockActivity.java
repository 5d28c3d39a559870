/*
 * Lets the user unlock the full app by typing a code that is looked up in a Parse table, while the
 * negative button finishes with a trial result instead. Pressing the positive button checks for
 * empty input and connectivity, shows a progress dialog and starts a background query. The query
 * callback then unlocks the app, rejects the code, or binds the code to an email address. Binding
 * uses the single device account automatically, or opens an account picker whose answer comes back
 * through onActivityResult. The matched code object and its registered email live in static fields
 * shared by the callback, isCodeAlreadyRegistered and saveEmail. Unlocking writes a flag to shared
 * preferences, sets Settings.APP_UNLOCKED and returns RESULT_UNLOCKED to the calling activity.
 */
package pl.edu.nordenex.vocabularyAtWork.activities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.AccountPicker;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.List;

import pl.edu.nordenex.vocabularyAtWork.R;
import pl.edu.nordenex.vocabularyAtWork.data.Settings;

public class UnlockActivity extends Activity {
    private static final String TAG = UnlockActivity.class.getSimpleName();
    private Button negativeButton;
    private Button positiveButton;
    private EditText codeArea;
    private TextView textUrl;
    /**
     * Set only by the query callback when a matching row exists; isCodeAlreadyRegistered and
     * saveEmail read it and skip their work while it is null.
     */
    private static ParseObject codeObject;
    /**
     * Filled by isCodeAlreadyRegistered, and only when the code object has the email key, so
     * otherwise it keeps whatever value an earlier check left in it.
     */
    private static String registeredEmail;
    /**
     * A new dialog is created on every showProgressDialog(true); registerCode retitles it, so a
     * check must already have shown it.
     */
    private ProgressDialog progressDialog;
    // code verification states
    public static final int NO_CODE = 0;
    public static final int CODE_VALID = 1;
    public static final int CODE_INVALID = 2;
    public static final int CODE_ERROR = -1;

    /**
     * Reset to NO_CODE at the start of each check and then set by the callback; it becomes
     * CODE_VALID as soon as the code exists, even when the code then proves to be bound to another
     * email.
     */
    public static int codeValidFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set xml view
        setContentView(R.layout.activity_unlock);
        initViews();
        setButtonListeners();
    }

    private void initViews() {
        negativeButton = (Button) findViewById(R.id.unlock_activity_negative_button);
        positiveButton = (Button) findViewById(R.id.unlock_activity_positive_button);
        codeArea = (EditText) findViewById(R.id.unlock_activity_code_area);
        textUrl = (TextView) findViewById(R.id.lock_dialog_url);
    }

    private void setButtonListeners() {
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declining returns the trial result without touching preferences or
                // Settings.APP_UNLOCKED.
                setResult(Settings.RESULT_TRIAL_VERSION);
                finish();
            }
        });

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isCodeAreaEmpty also puts an error on the field, so a blank press only shows
                // that error and sends no query.
                if (!isCodeAreaEmpty()) {
                    if (isOnline()) {
                        String inputCode = codeArea.getText().toString();
                        Log.d(TAG, "input code: " + inputCode);
                        // The dialog goes up before the query; every callback branch later
                        // dismisses it, directly or through unlockApplication or the picker
                        // result.
                        showProgressDialog(true);
                        checkCode(inputCode);
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet_connection_text), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Makes links in the URL text respond to taps.
        textUrl.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Only an empty string counts as empty, so a code made of spaces still gets queried.
     */
    private boolean isCodeAreaEmpty() {
        boolean result = false;
        if (codeArea.getText().toString().isEmpty()) {
            codeArea.setError(getResources().getString(R.string.code_empty_error_text));
            result = true;
        }
        return result;
    }

    public void checkCode(final String code) {
        codeValidFlag = NO_CODE;

        Log.d(TAG, "isCodeValid, input code: " + code);
        ParseQuery<ParseObject> query = ParseQuery.getQuery(Settings.APP_PARSE_TABLE_NAME);
        query.whereEqualTo(Settings.APP_PARSE_CODE_NAME, code);

        Log.d(TAG, "findInBackground");
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> codes, ParseException e) {
                if (e == null) {
                    Log.d(TAG, "Retrieved " + codes.size() + " codes");
                    // Only the first matching row is used; duplicate rows for the same code are
                    // ignored.
                    if (!codes.isEmpty()) {
                        Log.d(TAG, "Code authentication result: CODE_VALID");
                        codeValidFlag = CODE_VALID;
                        codeObject = codes.get(0);
                        Log.d(TAG, "Retrieved code objectId = " + codeObject.getObjectId());
                        if (isCodeAlreadyRegistered()) { // registered email in Parse exists
                            // The null test is repeated because isCodeAlreadyRegistered already
                            // returned true only for a non-null email; a match against any device
                            // account lets the same code unlock again on that device.
                            if((registeredEmail != null) && userEmailMatches(registeredEmail)) { // a device account matches the registered email
                                unlockApplication(); // code can be used more than once on the same device
                            } else {
                                codeArea.setError(getApplicationContext().getResources().getString(R.string.code_already_registered_text));
                                showProgressDialog(false);
                            }
                        } else { // no registered email
                            registerCode();
                        }
                    } else {
                        Log.d(TAG, "Code authentication result: CODE_INVALID");
                        codeArea.setError(getApplicationContext().getResources().getString(R.string.invalid_code_text));
                        showProgressDialog(false);
                        codeValidFlag = CODE_INVALID;
                    }
                } else {
                    Log.d(TAG, "Error: " + e.getMessage());
                    Log.d(TAG, "Code authentication result: CODE_ERROR");
                    Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.error_code_text), Toast.LENGTH_SHORT).show();
                    showProgressDialog(false);
                    codeValidFlag = CODE_ERROR;
                }
            }
        });
    }

    /**
     * Side effect: stores the read email in registeredEmail for the caller's next check.
     */
    private boolean isCodeAlreadyRegistered() { // true if the code object has a non-null registered email
        boolean result = false;
        Log.d(TAG, "isCodeAlreadyRegistered: start");
        if (codeObject != null) {
            if (codeObject.containsKey(Settings.APP_PARSE_EMAIL_NAME)) {
                registeredEmail = codeObject.getString(Settings.APP_PARSE_EMAIL_NAME);
                if (registeredEmail != null) {
                    result = true;
                    Log.d(TAG, "isCodeAlreadyRegistered: registeredEmail: " + registeredEmail);
                } else {
                    Log.d(TAG, "isCodeAlreadyRegistered: registeredEmail is null");
                }
            }
        } else {
            Log.d(TAG, "isCodeAlreadyRegistered: codeObject is null");
        }
        return result;
    }

    /**
     * Counts a connection that is still connecting as online; if the query later fails, the
     * callback's error branch handles it.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        boolean result = netInfo != null && netInfo.isConnectedOrConnecting();
        Log.d(TAG, "isOnline: " + result);
        return result;
    }

    /**
     * Compares names exactly and case-sensitively; the loop keeps going after a match, but result
     * can only move from false to true. Any exception from the account manager is swallowed and
     * yields false.
     */
    private boolean userEmailMatches(String email) {
        boolean result = false;
        Log.d(TAG, "userEmailMatches: start");

        AccountManager manager = AccountManager.get(this);
        try {
            Account[] accounts = manager.getAccountsByType(Settings.EMAIL_PATTERN);
            Log.d(TAG, "userEmailMatches: got " + accounts.length + " accounts.");
            for (Account account : accounts) {
                Log.d(TAG, "userEmailMatches: comparing: " + account.name + " to: " + email);
                if (account.name.equals(email)) {
                    result = true;
                }
                Log.d(TAG, "userEmailMatches: result:" + result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Exactly one device account is registered without asking; with zero or, say, two accounts the
     * picker is shown and the flow continues in onActivityResult.
     */
    private void registerCode() {
        progressDialog.setTitle(getResources().getString(R.string.registering_code_text));
        AccountManager accountManager = AccountManager.get(this);
        Account[] accounts = accountManager.getAccountsByType(Settings.EMAIL_PATTERN);
        if (accounts.length == 1) {
            saveEmail(accounts[0].name); // one account - register automatically
            unlockApplication();
        } else {
            showAccountPicker();
        }
    }

    public void saveEmail(String email) {
        if (codeObject != null) {
            codeObject.put(Settings.APP_PARSE_EMAIL_NAME, email);
            // The save runs in the background and its outcome is not checked; callers unlock right
            // after this returns.
            codeObject.saveInBackground();
        } else {
            Log.d(TAG, "saveEmail: codeObject is null");
        }
    }

    public void unlockApplication() {
        showProgressDialog(false);
        // save preference about application status
        SharedPreferences preferences = getSharedPreferences(Settings.APP_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(Settings.APP_SHARED_PREFERENCES_KEY, true);
        // commit writes synchronously, so the flag is stored before finish is called.
        editor.commit();
        // set app status
        Settings.APP_UNLOCKED = true;
        setResult(Settings.RESULT_UNLOCKED);

        finish();
    }

    public void showAccountPicker(){
        // Offers only Google accounts, and the true argument makes the picker prompt even when
        // there is a single account.
        Intent googlePicker = AccountPicker.newChooseAccountIntent(null, null, new String[]{"com.google"}, true, getResources().getString(R.string.account_picker_text), null, null, null);
        startActivityForResult(googlePicker, Settings.REQUEST_CODE_PICK_ACCOUNT);
    }

    public void showProgressDialog(boolean state) {
        if (state) {
            // Locking orientation keeps a rotation from recreating the activity while the
            // background query and dialog are active.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            progressDialog = new ProgressDialog(this, 0);
            progressDialog.setTitle(getResources().getString(R.string.veryfing_code_text));
            progressDialog.show();
        } else if(progressDialog != null) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == Settings.REQUEST_CODE_PICK_ACCOUNT) && (resultCode == RESULT_OK)) {
            // "authAccount" is the account-name extra the picker returns.
            String accountName = data.getStringExtra("authAccount");
            saveEmail(accountName);
            unlockApplication();
        } else if (requestCode == Settings.REQUEST_CODE_PICK_ACCOUNT) {
            // A cancelled or failed pick only closes the dialog; the code stays unregistered and
            // the app stays locked.
            showProgressDialog(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
