package ycii.com.apisflorea;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import jobboard.JobBoardServer;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ycii.com.apisflorea.activity.LoginActivity;
import ycii.com.apisflorea.base.ClientApplication;
import ycii.com.apisflorea.base.UserInfo;

/**
 * Runs the app under Robolectric against the job-board stand-in, started once on a free loopback
 * port (the setting apisflorea.server points the app at it), with the location stand-in set to
 * 南京 (315).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static JobBoardServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        if (System.getProperty("apisflorea.server") == null) {
            server = JobBoardServer.start(0);
            System.setProperty("apisflorea.server", server.baseUrl());
        }
        if (System.getProperty("baidu.location.city") == null) {
            System.setProperty("baidu.location.city", "南京");
            System.setProperty("baidu.location.cityCode", "315");
        }
    }

    /**
     * Runs the main looper, its clock keeping pace with the real one, until the condition holds;
     * fails after about 20 s.
     */
    protected static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    protected static ClientApplication app() {
        return (ClientApplication) RuntimeEnvironment.getApplication();
    }

    protected static UserInfo user() {
        return app().getUserInfo();
    }

    /** The state a successful login leaves (LoginActivity's own test goes through the screen). */
    protected static void loggedIn(String uId, int userType) {
        user().setLogin(true);
        user().setuId(uId);
        user().setUserType(userType);
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Opens LoginActivity and types the account and password. */
    protected static LoginActivity typeLogin(String account, String password) {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.username)).setText(account);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        return login;
    }

    protected static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    protected static String waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        return text;
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of the given view in each data row of a list (headers and footers left out). */
    protected static List<String> rows(ListView list, int textId) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            View row = adapter.getView(i, null, list);
            names.add(((TextView) row.findViewById(textId)).getText().toString());
        }
        return names;
    }

    /** Calls the stand-in directly, as another client of the server would; returns its reply. */
    protected static String post(String action, String... keyValues) throws IOException {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1], StandardCharsets.UTF_8));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("apisflorea.server") + action).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The uId that the stand-in gives the account. */
    protected static String uIdOf(String accountId, String passwd) throws IOException {
        JsonObject reply = JsonParser.parseString(post("account/login.app", "accountId", accountId, "passwd", passwd)).getAsJsonObject();
        return reply.getAsJsonObject("reModel").get("uId").getAsString();
    }

    /** Registers a new person through the stand-in and returns the account's phone. */
    protected static String newPerson(String phone, String passwd) throws IOException {
        post("verification/regVerificationCode.app", "phoneNum", phone);
        post("account/doPersonalReg.app", "accountId", phone, "passwd", passwd,
                "verificationCode", server.smsCode(phone));
        return phone;
    }
}
