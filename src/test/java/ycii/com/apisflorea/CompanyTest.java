/*
 * Tests the company's part-time history list, its pull-to-refresh header, and a job's detail
 * screen with its QR code and signed-in count, against the JobBoardServer held in the shared
 * server field. Touch events are dispatched straight to the list to pull it down, and the detail's
 * SwipeRefreshLayout listener is invoked by reflection. whileTheServerIsDown stops the server
 * around a step and starts it again on the same port, so failure paths can be checked without
 * leaving later tests without a server. QR images are read back from their bitmaps with ZXing.
 */
package ycii.com.apisflorea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import jobboard.JobBoardServer;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import ycii.com.apisflorea.activity.CompanyActivity;
import ycii.com.apisflorea.activity.CompanyFindWorkDetailActivity;
import ycii.com.apisflorea.weight.TalkerweimaPopupWindow;
import ycii.com.apisflorea.weight.XListView1;

/** Job 17: the company's part-time history, pull to refresh, and a job's detail with its QR code. */
public class CompanyTest extends AppTestBase {

    /**
     * The six job names of the history in the order the list must show them; every refresh, failed
     * or not, must leave exactly this list.
     */
    private static final List<String> SEEDED = Arrays.asList(
            "仓库理货员", "商场促销员", "办公室文员", "送货驾驶员", "餐厅服务员", "地推派单员");

    @Test
    public void listsHistoryAndPullingDownReloadsItAndAFailedPullClosesTheHeader() throws Exception {
        loggedIn("2", 2);
        CompanyActivity company = start(CompanyActivity.class);
        XListView1 list = company.findViewById(R.id.listredpag);
        waitFor("history rows", () -> rows(list, R.id.name).size() == 6);
        assertEquals(SEEDED, rows(list, R.id.name));

        // Position 0 is the list's header, and for a header position the adapter returns the
        // header view itself, so these children show the live pull state.
        View header = list.getAdapter().getView(0, null, list);
        View content = header.findViewById(R.id.xlistview_header_content);
        TextView hint = header.findViewById(R.id.xlistview_header_hint_textview);
        TextView time = header.findViewById(R.id.xlistview_header_time);
        // An open header with the loading hint shows the refresh started; the time label turning
        // visible marks its end, after which the header height must be back to 0.
        pullDown(list);
        assertEquals(company.getString(R.string.xlistview_header_hint_loading), hint.getText().toString());
        assertTrue(content.getLayoutParams().height > 0);
        waitFor("refresh done", () -> time.getVisibility() == View.VISIBLE);
        assertEquals(0, content.getLayoutParams().height);
        assertEquals(company.getString(R.string.xlistview_header_hint_normal), hint.getText().toString());
        assertEquals(SEEDED, rows(list, R.id.name));

        // a refresh that fails closes the header too, and the rows stay
        whileTheServerIsDown(() -> {
            pullDown(list);
            assertTrue(content.getLayoutParams().height > 0);
            // The toast is awaited inside the step so the failure is handled before the server
            // comes back.
            waitForToast("服务器访问失败");
        });
        assertEquals(0, content.getLayoutParams().height);
        assertEquals(company.getString(R.string.xlistview_header_hint_normal), hint.getText().toString());
        assertEquals(SEEDED, rows(list, R.id.name));
    }

    @Test
    public void detailShowsTheJobItsQrCodeAndSignedInCount() throws Exception {
        // A new person signs up for job 5 and signs in to it, so the detail has a sign-in to
        // count.
        String uId = uIdOf(newPerson("13300000011", "abc123"), "abc123");
        post("partTime/signUp.app", "uId", uId, "jId", "5");
        post("partTime/signIn.app", "uId", uId, "jId", "5");
        loggedIn("2", 2);
        CompanyActivity company = start(CompanyActivity.class);
        XListView1 list = company.findViewById(R.id.listredpag);
        waitFor("history rows", () -> rows(list, R.id.name).size() == 6);
        // Position 5 is the fifth job after the header at position 0, which is 餐厅服务员 in SEEDED.
        list.performItemClick(list.getAdapter().getView(5, null, list), 5, 5);
        Intent intent = nextStarted();
        assertEquals(CompanyFindWorkDetailActivity.class.getName(), intent.getComponent().getClassName());

        CompanyFindWorkDetailActivity detail = start(CompanyFindWorkDetailActivity.class, intent);
        waitFor("detail", () -> "餐厅服务员".equals(text(detail, R.id.work_detail_title)));
        assertEquals("20元/小时", text(detail, R.id.work_detail_dayri));
        // The detail's QR image must encode the job id 5, and the count is compared with what the
        // server reports rather than with a fixed number.
        assertEquals("5", decode((ImageView) detail.findViewById(R.id.erweimashengcheng)));
        assertEquals("已签到：" + signInNum("5") + "人", text(detail, R.id.yiqiandao));
    }

    @Test
    public void swipeRefreshReloadsTheCountAndTheQrImageOpensThePopup() throws Exception {
        loggedIn("2", 2);
        CompanyFindWorkDetailActivity detail = start(CompanyFindWorkDetailActivity.class,
                new Intent(app(), CompanyFindWorkDetailActivity.class).putExtra("findId", "5"));
        waitFor("detail", () -> "餐厅服务员".equals(text(detail, R.id.work_detail_title)));
        // This sign-in happens after the detail loaded, so the shown count is stale until the
        // refresh runs.
        String other = uIdOf(newPerson("13300000013", "abc123"), "abc123");
        post("partTime/signUp.app", "uId", other, "jId", "5");
        post("partTime/signIn.app", "uId", other, "jId", "5");
        SwipeRefreshLayout swipe = detail.findViewById(R.id.swipeRefreshLayout);
        // what a pull on the layout does once its spinner animation ends (the animation does not run here)
        swipe.setRefreshing(true);
        // mListener is the layout's private listener field; calling onRefresh on it starts the
        // reload without the spinner animation.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        String expected = "已签到：" + signInNum("5") + "人";
        waitFor("reloaded count", () -> expected.equals(text(detail, R.id.yiqiandao)));
        // The activity must clear the spinner once the reload ends.
        assertFalse(swipe.isRefreshing());
        whileTheServerIsDown(() -> {
            swipe.setRefreshing(true);
            ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
            waitForToast("服务器访问失败");
        });
        // A failed reload must clear the spinner as well.
        assertFalse(swipe.isRefreshing());

        // Tapping the QR image must open a TalkerweimaPopupWindow that shows a QR code for the
        // same job id.
        click(detail, R.id.erweimashengcheng);
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup instanceof TalkerweimaPopupWindow);
        assertTrue(popup.isShowing());
        assertEquals("5", decode((ImageView) popup.getContentView().findViewById(R.id.erweima)));
    }

    /**
     * Drags at x 100 from y 10 to y 400 in two moves, a 390-pixel pull; after the up event the
     * header must show the loading hint.
     */
    private static void pullDown(View list) {
        touch(list, MotionEvent.ACTION_DOWN, 10);
        touch(list, MotionEvent.ACTION_MOVE, 200);
        touch(list, MotionEvent.ACTION_MOVE, 400);
        touch(list, MotionEvent.ACTION_UP, 400);
    }

    /** Runs the step with the stand-in stopped, then starts it again on its port with its seed data. */
    private static void whileTheServerIsDown(Runnable step) throws IOException {
        // The port is read from the apisflorea.server URL so the restarted server answers at the
        // address the app calls.
        int port = new URL(System.getProperty("apisflorea.server")).getPort();
        server.stop();
        try {
            step.run();
        } finally {
            // Restarting in finally keeps a server running even when the step throws, and the new
            // instance replaces the shared server field.
            server = JobBoardServer.start(port);
        }
    }

    private static void touch(View view, int action, float y) {
        // Down time and event time are both now and metaState is 0; each event goes back to
        // MotionEvent's pool after dispatch.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static String decode(ImageView image) throws Exception {
        // Expects the ImageView to hold a BitmapDrawable; its ARGB pixels feed QRCodeReader
        // through a HybridBinarizer, and the decoded text is returned, while a bitmap with no QR
        // code makes decode throw.
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    private static int signInNum(String jobId) throws Exception {
        // Posts to jobDetail.app and reads reModel.signInNum from the JSON reply, the server's
        // current count for the job.
        return JsonParser.parseString(post("partTime/jobDetail.app", "id", jobId))
                .getAsJsonObject().getAsJsonObject("reModel").get("signInNum").getAsInt();
    }
}
