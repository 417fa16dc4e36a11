/*
 * Tests the settings screen and the feedback screen. Feedback opens LoginActivity until loggedIn
 * sets a session; after that, the same click opens IdeaFeedbackActivity. Check update first shows
 * an IPhoneDialog naming 1.1 as the latest version, and shows a toast once the app's version name
 * is set to 1.1. Logging out clears the session, goes back to MainActivity and leaves the 我的 tab
 * showing not logged in until a fresh login reloads the profile. The feedback field counts the
 * remaining characters out of 200 and cuts input at the limit.
 */
package ycii.com.apisflorea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import ycii.com.apisflorea.activity.AboutActivity;
import ycii.com.apisflorea.activity.IdeaFeedbackActivity;
import ycii.com.apisflorea.activity.LoginActivity;
import ycii.com.apisflorea.activity.MainActivity;
import ycii.com.apisflorea.activity.SystemSetingActivity;
import ycii.com.apisflorea.autoupdate.IPhoneDialog;

/** Jobs 13 and 14: settings (login-gated feedback, check update, about, log out) and the feedback's 200-character limit. */
public class SettingsTest extends AppTestBase {

    private static String nextScreen() {
        return nextStarted().getComponent().getClassName();
    }

    /**
     * Builds n letters cycling from a to z, so 28 gives the alphabet followed by ab. It is used to
     * reach the length limit exactly.
     */
    private static String letters(int n) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < n; i++) {
            text.append((char) ('a' + i % 26));
        }
        return text.toString();
    }

    @Test
    public void feedbackIsLoginGated() {
        SystemSetingActivity settings = start(SystemSetingActivity.class);
        click(settings, R.id.layout_ideafeedbacl);
        assertEquals(LoginActivity.class.getName(), nextScreen());

        // The same settings instance is clicked again, so the login gate is checked at click time,
        // not when the screen was created.
        loggedIn("1", 3);
        click(settings, R.id.layout_ideafeedbacl);
        assertEquals(IdeaFeedbackActivity.class.getName(), nextScreen());
    }

    @Test
    public void checkUpdateAsksTheServerAndAboutOpens() {
        SystemSetingActivity settings = start(SystemSetingActivity.class);
        click(settings, R.id.layout_check);
        waitFor("update dialog", () -> ShadowDialog.getLatestDialog() instanceof IPhoneDialog);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message)).getText().toString().startsWith("最新版本：1.1"));
        ShadowDialog.getLatestDialog().dismiss();

        // Changing the version name in the shadow package manager's mutable package info makes the
        // app report 1.1 as its installed version.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "1.1";
        click(settings, R.id.layout_check);
        waitForToast("已经是最新版本了");
        click(settings, R.id.layout_sysabout);
        assertEquals(AboutActivity.class.getName(), nextScreen());
    }

    @Test
    public void logOutIsEnabledOnlyWhenLoggedInAndTheMyTabThenShowsNotLoggedInUntilTheNextLogin() throws Exception {
        // Logged out, the exit button is disabled.
        assertFalse(start(SystemSetingActivity.class).findViewById(R.id.exitbtn).isEnabled());

        String uId = uIdOf(newPerson("13600000301", "abc123"), "abc123");
        // The name is set on the server before login, so the loaded profile has a known name to
        // wait for.
        post("account/updateUserInfo.app", "uId", uId, "name", "李四");
        loggedIn(uId, 3);
        start(MainActivity.class);
        // MainActivity is started so the profile loads into the user object; settings is opened
        // only after that.
        waitFor("the user's profile", () -> "李四".equals(user().getName()));
        SystemSetingActivity settings = start(SystemSetingActivity.class);
        assertTrue(settings.findViewById(R.id.exitbtn).isEnabled());
        // Exit clears the login, starts MainActivity and finishes settings.
        click(settings, R.id.exitbtn);

        assertFalse(user().isLogin());
        assertEquals(MainActivity.class.getName(), nextScreen());
        assertTrue(settings.isFinishing());
        // A fresh MainActivity shows the logged-out label on the tab.
        MainActivity main = start(MainActivity.class);
        click(main, R.id.btn_three);
        assertEquals("未登录", text(main, R.id.loginname));

        LoginActivity login = typeLogin("13800000001", "abc123");
        click(login, R.id.login);
        waitFor("login", login::isFinishing);
        // Main is rebuilt from the intent the login started, and the tab shows the logged-in
        // person's name once the profile arrives.
        main = start(MainActivity.class, nextStarted());
        waitFor("the user's profile", () -> user().getName() != null);
        click(main, R.id.btn_three);
        assertEquals("张三", text(main, R.id.loginname));
    }

    @Test
    public void feedbackCounterCountsDownAndTypingStopsAt200() {
        IdeaFeedbackActivity feedback = start(IdeaFeedbackActivity.class);
        EditText text = feedback.findViewById(R.id.editfeedtxt);
        // The counter shows 200 minus the current length, so five characters give 195.
        assertEquals("还可以输入200个字", text(feedback, R.id.text_num));
        text.setText("工作很好找");
        assertEquals("还可以输入195个字", text(feedback, R.id.text_num));
        text.setText(letters(200));
        assertEquals("还可以输入0个字", text(feedback, R.id.text_num));

        text.setText(letters(199));
        text.setSelection(199);
        // Inserting three characters at position 199 keeps only the first one. The text stays at
        // 200 characters and the cursor lands right after the kept character, at 200.
        text.getText().insert(199, "谢谢你");
        assertEquals(letters(199) + "谢", text.getText().toString());
        assertEquals(200, text.getSelectionStart());
        assertEquals("还可以输入0个字", text(feedback, R.id.text_num));
        assertFalse(feedback.isFinishing());
    }
}
