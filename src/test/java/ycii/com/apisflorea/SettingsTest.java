package ycii.com.apisflorea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import ycii.com.apisflorea.activity.AboutActivity;
import ycii.com.apisflorea.activity.IdeaFeedbackActivity;
import ycii.com.apisflorea.activity.LoginActivity;
import ycii.com.apisflorea.activity.MainActivity;
import ycii.com.apisflorea.activity.SystemSetingActivity;

/** Jobs 13 and 14: settings (login-gated feedback, check update, about, log out) and the feedback's 200-character counter. */
public class SettingsTest extends AppTestBase {

    private static String nextScreen() {
        return nextStarted().getComponent().getClassName();
    }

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

        loggedIn("1", 3);
        click(settings, R.id.layout_ideafeedbacl);
        assertEquals(IdeaFeedbackActivity.class.getName(), nextScreen());
    }

    @Test
    public void checkUpdateToastsAndAboutOpens() {
        SystemSetingActivity settings = start(SystemSetingActivity.class);
        click(settings, R.id.layout_check);
        assertEquals("已经是最新版本了", ShadowToast.getTextOfLatestToast());
        click(settings, R.id.layout_sysabout);
        assertEquals(AboutActivity.class.getName(), nextScreen());
    }

    @Test
    public void logOutIsEnabledOnlyWhenLoggedInAndClearsTheLogin() {
        assertFalse(start(SystemSetingActivity.class).findViewById(R.id.exitbtn).isEnabled());

        loggedIn("1", 3);
        SystemSetingActivity settings = start(SystemSetingActivity.class);
        assertTrue(settings.findViewById(R.id.exitbtn).isEnabled());
        click(settings, R.id.exitbtn);

        assertFalse(user().isLogin());
        assertEquals(MainActivity.class.getName(), nextScreen());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void feedbackCounterCountsDownAndTypingStopsAt200() {
        IdeaFeedbackActivity feedback = start(IdeaFeedbackActivity.class);
        EditText text = feedback.findViewById(R.id.editfeedtxt);
        assertEquals("还可以输入200个字", text(feedback, R.id.text_num));
        text.setText("工作很好找");
        assertEquals("还可以输入195个字", text(feedback, R.id.text_num));
        text.setText(letters(200));
        assertEquals("还可以输入0个字", text(feedback, R.id.text_num));

        text.setSelection(200);
        text.getText().insert(200, "x");
        assertEquals(letters(200), text.getText().toString());
        assertEquals("还可以输入0个字", text(feedback, R.id.text_num));
    }
}
