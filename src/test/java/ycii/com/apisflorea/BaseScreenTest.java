/*
 * Exercises two behaviours of the real screens: the offline banner, and leaving the app by
 * pressing back twice. network() sets the shadow ConnectivityManager's state and broadcasts the
 * change. back() presses back under a SecurityManager that turns System.exit into a
 * SecurityException, so the test can observe the exit instead of ending the JVM.
 */
package ycii.com.apisflorea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import java.security.Permission;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import ycii.com.apisflorea.activity.CompanyActivity;
import ycii.com.apisflorea.activity.MainActivity;

/** Jobs 19 and 20: the offline banner of every screen, and back twice within 2 s to leave the app. */
public class BaseScreenTest extends AppTestBase {

    @Test
    public void offlineBannerShowsOpensSettingsAndHidesWhenTheNetworkIsBack() {
        MainActivity main = start(MainActivity.class);
        View banner = main.findViewById(R.id.baseConnection_text);
        assertEquals(View.GONE, banner.getVisibility());

        // Going offline must show the banner right after the broadcast has been delivered.
        network(false);
        assertEquals(View.VISIBLE, banner.getVisibility());
        click(main, R.id.baseConnection_text);
        // Tapping the banner opens the system settings screen.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        network(true);
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeavesTheApp() throws Exception {
        MainActivity main = start(MainActivity.class);
        backTwiceLeaves(main, main);

        loggedIn(uIdOf("13900000002", "abc123"), 2);
        MainActivity root = start(MainActivity.class);
        CompanyActivity company = start(CompanyActivity.class);
        // Back on the top screen must finish both the company screen and the main screen under it.
        backTwiceLeaves(company, root, company);
    }

    private static void backTwiceLeaves(Activity screen, Activity... all) throws InterruptedException {
        back(screen);
        // The toast object is kept so the next press can be shown to create a new one.
        Toast hint = ShadowToast.getLatestToast();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // the app's classes are not instrumented: their System.currentTimeMillis is the real clock
        Thread.sleep(2100);
        back(screen);
        // More than 2 s after the first press, a press counts as a first press again: a new toast
        // appears and the screen stays open.
        assertNotSame(hint, ShadowToast.getLatestToast());
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // A third press within 2 s triggers System.exit, which NoExit reports as a
        // SecurityException.
        assertThrows(SecurityException.class, () -> back(screen));
        for (Activity a : all) {
            assertTrue(a.isFinishing());
        }
    }

    private static void network(boolean up) {
        ConnectivityManager cm = app().getSystemService(ConnectivityManager.class);
        // Both Wi-Fi and mobile are set, so neither network type is left reporting the opposite
        // state.
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
                    up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        }
        // The broadcast is delivered only when the main looper is idled, so the receivers run
        // before the assertions.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses back; System.exit (ClientApplication.exitApp) throws SecurityException instead of ending the JVM. */
    private static void back(Activity activity) {
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new NoExit());
        try {
            // Both key down and key up are sent, as a real back press produces them.
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // The previous manager is restored even after an exception, so other tests can still
            // exit normally.
            System.setSecurityManager(old);
        }
    }

    /** Refuses System.exit and allows everything else. */
    private static class NoExit extends SecurityManager {
        @Override
        public void checkExit(int status) {
            // The exit status is put into the message, and throwing here stops System.exit before
            // the JVM halts.
            throw new SecurityException("exit " + status);
        }

        /**
         * Empty overrides allow every other permission; the base class's checks could refuse
         * operations the test runtime needs.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }
    }
}
