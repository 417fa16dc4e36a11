/*
 * Checks the 我的 tab of MainActivity, reached through its third bottom button, and the screens its
 * avatar row and six-item grid open. tapMenu imitates a grid tap: it builds the item's view from
 * the adapter, calls performItemClick, then runs pending main-looper tasks so the resulting launch
 * is recorded before started reads it. Logged out, the avatar and the first three items lead to
 * login. Logged in, they open the profile and BaoMingOKActivity with a "type" extra of 1 to 3. The
 * sixth item shows a popup whose buttons either dismiss it or dial.
 */
package ycii.com.apisflorea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;

import org.junit.Test;

import ycii.com.apisflorea.activity.BaoMingOKActivity;
import ycii.com.apisflorea.activity.IdeaFeedbackActivity;
import ycii.com.apisflorea.activity.LoginActivity;
import ycii.com.apisflorea.activity.MainActivity;
import ycii.com.apisflorea.activity.PersonInfoActivity;
import ycii.com.apisflorea.activity.SystemSetingActivity;
import ycii.com.apisflorea.weight.SourcePanel;
import ycii.com.apisflorea.weight.TalkPhotoPopupWindow;

/** Jobs 10 and 15: the 我的 tab (name, avatar, six menu items) and the customer-service popup. */
public class MyTabTest extends AppTestBase {

    private static MainActivity openMyTab() {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.btn_three);
        return main;
    }

    private static void tapMenu(MainActivity main, int position) {
        SourcePanel grid = main.findViewById(R.id.gridView_myinfo);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        // Running the main looper's pending tasks lets anything the click posted happen before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String started() {
        // If nothing was started, the null intent makes this throw, so a missing launch fails the
        // test.
        return nextStarted().getComponent().getClassName();
    }

    @Test
    public void loggedOutTheTabShowsNotLoggedInAndTheAvatarAndRecordListsOpenLogin() {
        MainActivity main = openMyTab();
        assertEquals("我的", text(main, R.id.com_tv_title));
        assertEquals("未登录", text(main, R.id.loginname));
        click(main, R.id.myinfordetail);
        assertEquals(LoginActivity.class.getName(), started());
        // Items 0 to 2 are the three record lists, and each one is login-gated.
        for (int i = 0; i < 3; i++) {
            tapMenu(main, i);
            assertEquals(LoginActivity.class.getName(), started());
        }
        // Items 3 and 4 open feedback and settings without any login.
        tapMenu(main, 3);
        assertEquals(IdeaFeedbackActivity.class.getName(), started());
        tapMenu(main, 4);
        assertEquals(SystemSetingActivity.class.getName(), started());
    }

    @Test
    public void loggedInTheTabShowsTheNameAndOpensTheProfileAndTheThreeRecordLists() {
        loggedIn("1", 3);
        MainActivity main = start(MainActivity.class);
        // The tab is opened only after the profile's name has loaded into the user object,
        // otherwise the name field could still show the logged-out label.
        waitFor("the user's profile", () -> user().getName() != null);
        click(main, R.id.btn_three);
        assertEquals("张三", text(main, R.id.loginname));
        click(main, R.id.myinfordetail);
        assertEquals(PersonInfoActivity.class.getName(), started());
        for (int i = 0; i < 3; i++) {
            tapMenu(main, i);
            Intent records = nextStarted();
            assertEquals(BaoMingOKActivity.class.getName(), records.getComponent().getClassName());
            // Item i opens the list of type i + 1, so item 0 gives type 1 and item 2 gives type 3.
            assertEquals(i + 1, records.getIntExtra("type", 0));
        }
    }

    @Test
    public void customerServiceOpensThePopupWhoseDialButtonDialsTheServiceNumber() throws Exception {
        MainActivity main = openMyTab();
        tapMenu(main, 5);
        // The popup is taken from Robolectric's record of the latest popup window, not looked up
        // in the view tree.
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup instanceof TalkPhotoPopupWindow && popup.isShowing());
        // Cancel closes the popup and launches nothing.
        popup.getContentView().findViewById(R.id.alertcancel).performClick();
        assertFalse(popup.isShowing());
        assertNull(nextStarted());

        Thread.sleep(600); // the menu ignores a tap within 500 ms of the last one
        tapMenu(main, 5);
        popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The dial button sends the service number with ACTION_DIAL and also closes the popup.
        popup.getContentView().findViewById(R.id.talkbtn_photo).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02500000000", dial.getDataString());
        assertFalse(popup.isShowing());
    }
}
