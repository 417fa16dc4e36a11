package ycii.com.apisflorea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import ycii.com.apisflorea.activity.MainActivity;
import ycii.com.apisflorea.autoupdate.IPhoneDialog;

/** Job 2: the update dialog, the APK download with progress and the hand-over to the installer. */
public class UpdateTest extends AppTestBase {

    @Test
    public void newerVersionIsOfferedDownloadedAndHandedToTheInstaller() {
        MainActivity main = start(MainActivity.class);
        waitFor("update dialog", () -> updateDialog() != null);
        Dialog notice = updateDialog();
        assertTrue(notice.isShowing());
        assertEquals("软件更新", ((TextView) notice.findViewById(R.id.tv_dialog_title)).getText().toString());
        assertTrue(((TextView) notice.findViewById(R.id.tv_dialog_message)).getText().toString().startsWith("最新版本：1.1"));

        notice.findViewById(R.id.dialog_yes).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(ProgressDialog.STYLE_HORIZONTAL, shadowOf(progress).getProgressStyle());
        waitFor("installer", () -> shadowOf(main).peekNextStartedActivity() != null);

        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "jiaoWutong"), apk.getParentFile());
        assertEquals(300 * 1024, apk.length());
        assertEquals(100, progress.getProgress());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertTrue(!notice.isShowing() && !progress.isShowing());
    }

    private static Dialog updateDialog() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof IPhoneDialog).findFirst().orElse(null);
    }
}
