package com.parse;

/** Parse may be initialized once a process, but Robolectric makes a new Application for every test. */
public final class ParseReset {

    public static void reset() {
        ParseCorePlugins.getInstance().reset();
        ParsePlugins.reset();
    }

    /** Parse retries a request that can't reach the server, after 1 s, 2 s, 4 s and 8 s. */
    public static void retryAtOnce() {
        // Sets the first retry delay to 1 ms, so the doubling retries finish almost at once.
        ParseRequest.setDefaultInitialRetryDelay(1);
    }
}
