/*
 * Covers signing in and out by QR code. The home tab's sign-in or sign-out button starts
 * CaptureActivity for a result, the scanned job id comes back as the "result" extra, and
 * MainActivity asks for confirmation in a CustomDialog before posting. The first test runs the
 * real scanner: it generates a QR bitmap for job 5, opens the camera through the preview surface
 * and feeds one converted frame. The second test skips the camera and delivers a result by hand.
 * Success is judged by the job's signInNum on the server and by the toasts.
 */
package ycii.com.apisflorea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.gson.JsonParser;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import ycii.com.apisflorea.activity.LoginActivity;
import ycii.com.apisflorea.activity.MainActivity;
import ycii.com.apisflorea.util.BitmapUtil;
import ycii.com.apisflorea.weight.CustomDialog;
import ycii.com.apisflorea.zxing.activity.CaptureActivity;

/** Job 16: sign in / sign out by scanning a job's QR code from the home tab. */
public class QrSignTest extends AppTestBase {

    @Test
    public void scanningAJobsQrCodeSignsIn() throws Exception {
        String uId = uIdOf(newPerson("13300000001", "abc123"), "abc123");
        // The person signs up for job 5 directly on the server, since signing in to a job not
        // applied for is refused, as the second test shows.
        post("partTime/signUp.app", "uId", uId, "jId", "5");
        loggedIn(uId, 3);
        MainActivity main = start(MainActivity.class);

        click(main, R.id.layout_qiandao);
        // The scanner is started for a result, so it is read from the for-result record; that
        // record's intent later routes the result back.
        IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The capture screen is built here from the captured intent, because Robolectric records a
        // started activity without running it.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        // A 300 by 300 QR image encoding "5" is fed to the camera as one preview frame. Decoding
        // it makes the capture finish with RESULT_OK and the decoded text.
        showToCamera(capture, BitmapUtil.createQRImage("5", 300, 300));
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        Intent result = shadowOf(capture).getResultIntent();
        assertEquals("5", result.getStringExtra("result"));

        // Handing the result to main together with the original request intent brings up the
        // confirmation dialog.
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, result);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CustomDialog);
        assertEquals("扫码成功是否签到？", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // The count is read just before confirming, so the check is relative: it must rise by
        // exactly one.
        int signedIn = signInNum("5");
        dialog.findViewById(R.id.positiveButton).performClick();
        waitForToast("签到成功");
        assertEquals(signedIn + 1, signInNum("5"));
    }

    @Test
    public void signingOutOfAJobNotAppliedForIsRefusedAndCancelSendsNothing() throws Exception {
        String uId = uIdOf(newPerson("13300000002", "abc123"), "abc123");
        loggedIn(uId, 3);
        MainActivity main = start(MainActivity.class);
        click(main, R.id.layout_qiantui);
        IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // This person never applied for job 6, and the result is built by hand instead of by
        // scanning.
        Intent result = new Intent().putExtra("result", "6");

        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, result);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("扫码成功是否签退？", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // The negative button closes the dialog. Afterwards the latest dialog must still be this
        // one and no toast may exist, so cancelling sent nothing.
        dialog.findViewById(R.id.negativeButton).performClick();
        waitFor("dialog closed", () -> !dialog.isShowing());
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getTextOfLatestToast());

        // Delivering the same result again shows a fresh dialog. Confirming it reaches the server,
        // which refuses the job that was not applied for.
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, result);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        waitForToast("您未报名该兼职");
    }

    @Test
    public void loggedOutBothButtonsOpenLogin() {
        // Logged out, neither button starts the scanner; both start LoginActivity as a plain
        // launch.
        MainActivity main = start(MainActivity.class);
        click(main, R.id.layout_qiandao);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(main, R.id.layout_qiantui);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Creates the preview surface (which opens the camera) and hands the camera the picture as a frame. */
    private static void showToCamera(CaptureActivity capture, Bitmap picture) {
        // Robolectric's surface view keeps a fake holder. Calling surfaceCreated on each
        // registered callback makes the capture screen open its camera.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) capture.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The camera is read by reflection from the activity's private field named camera.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Parameters parameters = camera.getParameters();
        // The preview size must match the bitmap, because the frame length and the decoder's view
        // of the bytes both depend on width and height.
        parameters.setPreviewSize(picture.getWidth(), picture.getHeight());
        camera.setParameters(parameters);
        // The shadow camera passes the bytes to the registered preview callback as if the camera
        // had produced them.
        shadowOf(camera).invokePreviewCallback(nv21(picture));
    }

    /** An NV21 camera frame whose luminance plane is the bitmap's grey level. */
    private static byte[] nv21(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // NV21 holds w*h luminance bytes followed by w*h/2 interleaved chroma bytes; for 300 by
        // 300 that is 90000 + 45000 = 135000.
        byte[] frame = new byte[w * h * 3 / 2];
        // A chroma value of 128 is neutral, so the frame carries no colour.
        Arrays.fill(frame, (byte) 128);
        for (int i = 0; i < pixels.length; i++) {
            // The red channel is taken as the luminance, which is exact for grey pixels where red,
            // green and blue are equal.
            frame[i] = (byte) Color.red(pixels[i]);
        }
        return frame;
    }

    /**
     * Reads the job's signInNum from the reModel of the job detail reply.
     */
    private static int signInNum(String jobId) throws Exception {
        return JsonParser.parseString(post("partTime/jobDetail.app", "id", jobId))
                .getAsJsonObject().getAsJsonObject("reModel").get("signInNum").getAsInt();
    }
}
