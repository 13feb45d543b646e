package com.parse;

/**
 * Host side: Parse keeps its client in static fields, and each Robolectric test has a new app.
 */
public class ParseReset {
    public static void reset() {
        if (Parse.isInitialized()) {
            Parse.destroy();
        }
    }
}
