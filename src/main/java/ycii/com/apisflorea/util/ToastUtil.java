/*
 * Shows a short toast. The call must run on a thread with a Looper, normally the UI thread.
 */
package ycii.com.apisflorea.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
