/*
 * Logs at info level. String.valueOf turns a null message into the text "null" rather than passing
 * null on.
 */
package ycii.com.apisflorea.util;

import android.util.Log;

public class DebugUtil {

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
