/*
 * Non-instantiable wrapper that passes tag and message straight to Android's Log.w.
 */
package unnamed;

import android.util.Log;

/** Warnings of the React Native parts. */
public final class ReactLogging {
    private ReactLogging() {}

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }
}
