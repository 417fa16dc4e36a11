/*
 * Walks the password recovery flow. checkCode types the phone, requests an SMS code, reads the
 * code the server holds for that phone and submits either it or a different one. On the right
 * code, FindPwdActivity finishes and starts ResetPwdActivity carrying the phone. The reset screen
 * enables its button only while both password fields are equal. A successful reset changes the
 * login password and keeps the same user id.
 */
package ycii.com.apisflorea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;

import ycii.com.apisflorea.activity.FindPwdActivity;
import ycii.com.apisflorea.activity.ResetPwdActivity;

/** Job 9: recover a password (FindPwdActivity with code type "2", then ResetPwdActivity); the new password logs in. */
public class RecoverPasswordTest extends AppTestBase {

    private static FindPwdActivity checkCode(String phone, boolean rightCode) {
        FindPwdActivity find = start(FindPwdActivity.class);
        ((EditText) find.findViewById(R.id.username)).setText(phone);
        click(find, R.id.bt_code_eye);
        waitForToast("验证码发送成功！");
        // The code is read from the server's record for this phone, so the test can type it
        // without receiving a real SMS.
        String code = server.smsCode(phone);
        ((EditText) find.findViewById(R.id.registfer_code)).setText(rightCode ? code : "000000".equals(code) ? "111111" : "000000");
        // The button is enabled once a code is filled, right or wrong; only the server's reply
        // tells them apart.
        assertTrue(find.findViewById(R.id.login).isEnabled());
        click(find, R.id.login);
        return find;
    }

    private static ResetPwdActivity typePasswords(String phone, String password, String again) {
        ResetPwdActivity reset = start(ResetPwdActivity.class, new Intent().putExtra("phone", phone));
        ((EditText) reset.findViewById(R.id.password)).setText(password);
        ((EditText) reset.findViewById(R.id.passwordr)).setText(again);
        return reset;
    }

    @Test
    public void theNewPasswordLogsInAndTheOldOneIsRefused() throws Exception {
        String phone = newPerson("13600000201", "abc123");
        String uId = uIdOf(phone, "abc123");
        FindPwdActivity find = checkCode(phone, true);
        waitFor("the reset screen", find::isFinishing);
        Intent next = nextStarted();
        assertEquals(ResetPwdActivity.class.getName(), next.getComponent().getClassName());

        // The started intent is replayed, so the reset screen gets the phone exactly as
        // FindPwdActivity passed it.
        ResetPwdActivity reset = start(ResetPwdActivity.class, next);
        ((EditText) reset.findViewById(R.id.password)).setText("new456");
        ((EditText) reset.findViewById(R.id.passwordr)).setText("new456");
        click(reset, R.id.login);
        waitForToast("密码设置成功！");

        assertTrue(reset.isFinishing());
        // The new password resolves to the same id, so the reset changed the existing account.
        assertEquals(uId, uIdOf(phone, "new456"));
        // A raw login with the old password returns the wrong-credentials message.
        assertTrue(post("account/login.app", "accountId", phone, "passwd", "abc123").contains("用户名或密码错误"));
    }

    @Test
    public void wrongCodeDoesNotOpenTheResetScreen() throws Exception {
        FindPwdActivity find = checkCode(newPerson("13600000202", "abc123"), false);
        waitForToast("验证码错误");

        assertFalse(find.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void resetNeedsTwoEqualPasswords() {
        // Unequal passwords keep the button disabled. No code step is needed here because the
        // phone comes in as an extra.
        assertFalse(typePasswords("13600000203", "new456", "new457").findViewById(R.id.login).isEnabled());
        ResetPwdActivity reset = typePasswords("13600000203", "new456", "new456");
        View login = reset.findViewById(R.id.login);
        assertTrue(login.isEnabled());
        ((EditText) reset.findViewById(R.id.password)).setText("new4567");
        assertFalse(login.isEnabled());
        ((EditText) reset.findViewById(R.id.passwordr)).setText("new4567");
        assertTrue(login.isEnabled());
        ((EditText) reset.findViewById(R.id.passwordr)).setText("new456");
        assertFalse(login.isEnabled());
    }
}
