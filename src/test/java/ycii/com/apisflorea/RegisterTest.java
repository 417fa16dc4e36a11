/*
 * Registers a person through RegisterPersonActivity. requestCode types the phone and taps the code
 * button. The test then reads the SMS code the server generated, and typeAndRegister fills in the
 * code and password and submits. typeAndRegister also pins down the enable rule along the way: a
 * missing password or a five-character code keeps the button disabled. The other tests cover the
 * 60-second countdown on the code button, rejection of an invalid number, and refusal of a wrong
 * code.
 */
package ycii.com.apisflorea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import java.time.Duration;

import org.junit.Test;

import ycii.com.apisflorea.activity.RegisterPersonActivity;

/** Job 8: register a person (phone check, SMS code with its 60 s countdown, account/doPersonalReg.app). */
public class RegisterTest extends AppTestBase {

    private static RegisterPersonActivity requestCode(String phone) {
        RegisterPersonActivity register = start(RegisterPersonActivity.class);
        ((EditText) register.findViewById(R.id.username)).setText(phone);
        click(register, R.id.bt_code_eye);
        waitForToast("验证码发送成功！");
        return register;
    }

    /**
     * The code needs at least five characters, since its first five are typed as the too-short
     * case.
     */
    private static void typeAndRegister(RegisterPersonActivity register, String password, String code) {
        EditText codeField = register.findViewById(R.id.registfer_code);
        codeField.setText(code);
        assertFalse("no password", register.findViewById(R.id.login).isEnabled());
        ((EditText) register.findViewById(R.id.password)).setText(password);
        // Cutting the code to five characters breaks the length rule, and restoring the full code
        // re-enables the button.
        codeField.setText(code.substring(0, 5));
        assertFalse("a code of five digits", register.findViewById(R.id.login).isEnabled());
        codeField.setText(code);
        assertTrue(register.findViewById(R.id.login).isEnabled());
        click(register, R.id.login);
    }

    @Test
    public void registersWithTheSmsCodeAndTheAccountCanLogIn() throws Exception {
        String phone = "13600000101";
        RegisterPersonActivity register = requestCode(phone);
        // The real code is read from the server for this phone and passed in.
        typeAndRegister(register, "abc123", server.smsCode(phone));
        waitForToast("注册成功！");

        assertTrue(register.isFinishing());
        assertNotNull(uIdOf(phone, "abc123"));
    }

    @Test
    public void codeButtonCountsDownSixtySecondsThenOffersToResend() {
        RegisterPersonActivity register = requestCode("13600000102");
        Button code = register.findViewById(R.id.bt_code_eye);
        // By the time of this check the label may already have ticked once, so both 60 and 59 are
        // accepted.
        assertTrue(code.getText().toString().matches("(60|59)秒"));
        assertFalse(code.isClickable());

        // Advancing the main looper's clock by 59 seconds leaves the countdown running. One more
        // second ends it with the resend label and a clickable button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertTrue(code.getText().toString().endsWith("秒"));
        assertFalse(code.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("重新验证", code.getText().toString());
        assertTrue(code.isClickable());
    }

    @Test
    public void invalidPhoneIsRejectedAndGetsNoCode() {
        RegisterPersonActivity register = start(RegisterPersonActivity.class);
        Button code = register.findViewById(R.id.bt_code_eye);
        ((EditText) register.findViewById(R.id.username)).setText("12345678901");
        waitForToast("手机号码输入有误！");
        assertFalse(code.isClickable());

        // Clicking the unclickable button changes nothing, and the label stays the initial one.
        click(register, R.id.bt_code_eye);
        assertEquals("获取验证码", code.getText().toString());
    }

    @Test
    public void wrongCodeIsRefused() {
        String phone = "13600000103";
        RegisterPersonActivity register = requestCode(phone);
        // Whichever of 000000 and 111111 differs from the real code is typed as the wrong code.
        typeAndRegister(register, "abc123", "000000".equals(server.smsCode(phone)) ? "111111" : "000000");
        waitForToast("验证码错误");

        assertFalse(register.isFinishing());
    }
}
