/*
 * Configures the Parse client once per process as the application starts, taking the app id,
 * client key and server URL from Settings, so later Parse calls in the app reach that server.
 */
package pl.edu.nordenex.vocabularyAtWork;

import android.app.Application;

import com.parse.Parse;

import pl.edu.nordenex.vocabularyAtWork.data.Settings;

public class VocabularyAtWorkApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        //connect to the Parse server that holds the unlock codes
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(Settings.PARSE_APP_ID)
                .clientKey(Settings.PARSE_CLIENT_ID)
                .server(Settings.PARSE_SERVER_URL)
                .build());
    }
}
