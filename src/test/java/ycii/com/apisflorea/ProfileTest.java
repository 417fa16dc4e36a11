/*
 * Types a name and age into PersonInfoActivity, toggles the sex control, saves, and then checks
 * both the session user and the server's stored profile. profileOnServer posts to
 * account/getUserInfo.app and returns the reply's reModel object, so the server side is verified
 * apart from the screen. The second test shows that an empty name or age is stopped on the device
 * with its own toast, and that no request goes out.
 */
package ycii.com.apisflorea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import ycii.com.apisflorea.activity.PersonInfoActivity;

/** Job 12: the profile screen (PersonInfoActivity) saves name, age and sex through account/updateUserInfo.app. */
public class ProfileTest extends AppTestBase {

    private static JsonObject profileOnServer(String uId) throws Exception {
        return JsonParser.parseString(post("account/getUserInfo.app", "uId", uId)).getAsJsonObject().getAsJsonObject("reModel");
    }

    private static PersonInfoActivity typeProfile(String name, String age) {
        PersonInfoActivity profile = start(PersonInfoActivity.class);
        ((EditText) profile.findViewById(R.id.person_name)).setText(name);
        ((EditText) profile.findViewById(R.id.personsdage)).setText(age);
        return profile;
    }

    @Test
    public void savesNameAgeAndSex() throws Exception {
        String uId = uIdOf(newPerson("13600000301", "abc123"), "abc123");
        loggedIn(uId, 3);
        PersonInfoActivity profile = typeProfile("李四", "25");
        // One click on the sex control is expected to select code 1, which is checked locally and
        // on the server.
        click(profile, R.id.addper_sex);
        click(profile, R.id.addpersonbtn);
        waitForToast("修改成功");

        // A successful save both finishes the screen and updates the cached user, before the
        // server copy is read.
        assertTrue(profile.isFinishing());
        assertEquals("李四", user().getName());
        assertEquals(25, user().getAge());
        assertEquals(1, user().getSex());
        JsonObject saved = profileOnServer(uId);
        assertEquals("李四", saved.get("name").getAsString());
        assertEquals(25, saved.get("age").getAsInt());
        assertEquals(1, saved.get("sex").getAsInt());
    }

    @Test
    public void emptyNameOrAgeIsNotSent() throws Exception {
        String uId = uIdOf(newPerson("13600000302", "abc123"), "abc123");
        loggedIn(uId, 3);
        // Two separate screens are used, one missing the name and one missing the age, and each
        // shows its own prompt.
        PersonInfoActivity noName = typeProfile("", "25");
        click(noName, R.id.addpersonbtn);
        waitForToast("请输入姓名");
        PersonInfoActivity noAge = typeProfile("王五", "");
        click(noAge, R.id.addpersonbtn);
        waitForToast("请输入年龄");

        // a sent request would show the progress dialog and reach the stand-in within this time
        Thread.sleep(500);
        // After the wait, pending main-looper tasks are run so any progress dialog a request would
        // show is now recorded; none may be.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(noName.isFinishing() || noAge.isFinishing());
        // The new person's name is still empty on the server, which shows no update was sent.
        assertEquals("", profileOnServer(uId).get("name").getAsString());
    }
}
