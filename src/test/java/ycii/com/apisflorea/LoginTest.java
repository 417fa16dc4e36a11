/*
 * Exercises the login screen end to end. Typed credentials are submitted, and the outcome is read
 * back from the next started screen, the shared user object and any toast. A person account lands
 * on MainActivity with user type 3, and the company account lands on CompanyActivity. A wrong
 * password leaves the screen open with no screen started and the user logged out. The remaining
 * tests set the fields directly to pin down three things: the button's enable rule (an account
 * plus a long enough password), the clear buttons and the show-password toggle.
 */
package ycii.com.apisflorea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;

import ycii.com.apisflorea.activity.CompanyActivity;
import ycii.com.apisflorea.activity.LoginActivity;
import ycii.com.apisflorea.activity.MainActivity;

/** Job 7: login (enable rule, clear and show-password buttons, account/login.app, where each user type lands). */
public class LoginTest extends AppTestBase {

    @Test
    public void personLogsInAndLandsOnMain() throws Exception {
        LoginActivity login = typeLogin("13800000001", "abc123");
        click(login, R.id.login);
        // The test waits for the login screen to finish before it reads nextStarted, since the
        // launch only happens after the reply.
        waitFor("login", login::isFinishing);

        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(user().isLogin());
        // The session id must equal the id the same credentials resolve to, and type 3 is the
        // value a person account gets.
        assertEquals(uIdOf("13800000001", "abc123"), user().getuId());
        assertEquals(3, user().getUserType());
    }

    @Test
    public void companyLandsOnCompanyActivity() {
        LoginActivity login = typeLogin("13900000002", "abc123");
        click(login, R.id.login);
        waitFor("login", login::isFinishing);

        // Only the landing screen and the login flag are checked for the company account; its type
        // is not asserted.
        assertEquals(CompanyActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(user().isLogin());
    }

    @Test
    public void wrongPasswordToastsTheServerMessageAndStays() {
        LoginActivity login = typeLogin("13800000001", "wrong99");
        click(login, R.id.login);
        waitForToast("用户名或密码错误");

        assertFalse(login.isFinishing());
        // A null here means no screen at all was launched after the refused login.
        assertNull(nextStarted());
        assertFalse(user().isLogin());
    }

    @Test
    public void loginButtonNeedsAnAccountAndAValidPassword() {
        LoginActivity login = start(LoginActivity.class);
        EditText account = login.findViewById(R.id.username);
        EditText password = login.findViewById(R.id.password);
        Button button = login.findViewById(R.id.login);
        // With both fields empty the button starts disabled.
        assertFalse(button.isEnabled());

        password.setText("abc123");
        assertFalse("no account", button.isEnabled());
        account.setText("13800000001");
        // Editing the account wipes the password, so a password typed before the account never
        // survives.
        assertEquals("changing the account clears the password", "", password.getText().toString());
        password.setText("abc");
        // A three-character password keeps the button disabled, while six characters enable it.
        assertFalse("password too short", button.isEnabled());
        password.setText("abc123");
        assertTrue(button.isEnabled());
        // Switching to another account clears the password again, which disables a button that was
        // enabled.
        account.setText("13800000002");
        assertEquals("", password.getText().toString());
        assertFalse(button.isEnabled());
    }

    @Test
    public void clearButtonsAndPasswordEye() {
        LoginActivity login = typeLogin("13800000001", "abc123");
        EditText account = login.findViewById(R.id.username);
        EditText password = login.findViewById(R.id.password);
        assertEquals(View.VISIBLE, login.findViewById(R.id.bt_username_clear).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.bt_pwd_clear).getVisibility());

        // The hidden state is the text class combined with the password variation. The eye
        // switches to plain text, and a second click restores the hidden flags.
        int hidden = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        assertEquals(hidden, password.getInputType());
        click(login, R.id.bt_pwd_eye);
        assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType());
        click(login, R.id.bt_pwd_eye);
        assertEquals(hidden, password.getInputType());

        // The password clear button empties only the password. The username clear button below
        // empties both fields. Login ends up disabled in each case.
        click(login, R.id.bt_pwd_clear);
        assertEquals("", password.getText().toString());
        assertEquals("13800000001", account.getText().toString());
        assertFalse(login.findViewById(R.id.login).isEnabled());
        password.setText("abc123");
        click(login, R.id.bt_username_clear);
        assertEquals("", account.getText().toString());
        assertEquals("", password.getText().toString());
        assertFalse(login.findViewById(R.id.login).isEnabled());
    }
}
