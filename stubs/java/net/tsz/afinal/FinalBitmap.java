/*
 * Stand-in for afinal's FinalBitmap (an image loader; not served). The app only creates it, so the
 * stand-in only hands out one instance per process.
 */
package net.tsz.afinal;

import android.content.Context;

public class FinalBitmap {
    private static FinalBitmap instance;

    public static synchronized FinalBitmap create(Context context) {
        if (instance == null) {
            instance = new FinalBitmap();
        }
        return instance;
    }
}
