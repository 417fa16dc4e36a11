/*
 * Covers the app's self-update and file downloads. The first test runs the whole flow from
 * MainActivity: the IPhoneDialog notice, the horizontal ProgressDialog, the ACTION_VIEW install
 * intent for the saved APK, and the process kill. The other tests call UpdateManager.downloadApk
 * and DownloadTask directly against a loopback HttpServer from files(). That server sends SIZE
 * bytes either with a Content-Length (/whole/) or without one (/chunked/), and every saved file
 * must come out exactly SIZE bytes long. Each test stops its own server in a finally block.
 */
package ycii.com.apisflorea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.util.Pair;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import ycii.com.apisflorea.activity.MainActivity;
import ycii.com.apisflorea.activity.SystemSetingActivity;
import ycii.com.apisflorea.autoupdate.DownloadTask;
import ycii.com.apisflorea.autoupdate.IPhoneDialog;
import ycii.com.apisflorea.autoupdate.UpdateManager;

/** Job 2: the update dialog, the APK download with progress and the hand-over to the installer; DownloadTask saving files. */
public class UpdateTest extends AppTestBase {

    @Test
    public void newerVersionIsOfferedDownloadedAndHandedToTheInstaller() {
        MainActivity main = start(MainActivity.class);
        // The notice only appears after the version check answers, so this polls until an
        // IPhoneDialog is among the shown dialogs.
        waitFor("update dialog", () -> updateDialog() != null);
        Dialog notice = updateDialog();
        assertTrue(notice.isShowing());
        assertEquals("软件更新", ((TextView) notice.findViewById(R.id.tv_dialog_title)).getText().toString());
        assertTrue(((TextView) notice.findViewById(R.id.tv_dialog_message)).getText().toString().startsWith("最新版本：1.1"));

        // Clicking yes is expected to replace the notice with a ProgressDialog, which becomes the
        // latest dialog.
        notice.findViewById(R.id.dialog_yes).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(ProgressDialog.STYLE_HORIZONTAL, shadowOf(progress).getProgressStyle());
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // returns it.
        waitFor("installer", () -> shadowOf(main).peekNextStartedActivity() != null);

        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "jiaoWutong"), apk.getParentFile());
        // 300 KiB matches APK_SIZE, the file JobBoardServer.writeApk serves.
        assertEquals(300 * 1024, apk.length());
        assertEquals(100, progress.getProgress());
        // ShadowProcess only records the kill, so the test JVM keeps running and can still assert.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertTrue(!notice.isShowing() && !progress.isShowing());
    }

    @Test
    public void anApkSentWithoutItsLengthIsSavedWholeAndHandedToTheInstaller() throws Exception {
        HttpServer files = files();
        try {
            SystemSetingActivity settings = start(SystemSetingActivity.class);
            // The chunked path sends no Content-Length, so the download cannot know the total size
            // in advance.
            new UpdateManager(settings).downloadApk(url(files, "chunked/app.apk"));
            waitFor("installer", () -> shadowOf(settings).peekNextStartedActivity() != null);
            assertEquals(SIZE, new File(shadowOf(settings).getNextStartedActivity().getData().getPath()).length());
        } finally {
            files.stop(0);
        }
    }

    @Test
    public void withoutAnInstallerTheUpdateGoesOnAndTheAppKeepsRunning() throws Exception {
        HttpServer files = files();
        try {
            // With checkActivities on, starting an intent that no activity resolves throws. The
            // installer intent therefore fails here, and the test expects the update to carry on
            // to the next step.
            shadowOf(app()).checkActivities(true);
            UpdateManager manager = new UpdateManager(start(SystemSetingActivity.class));
            // A one-element array lets the lambda set the flag, since locals captured by a lambda
            // must be effectively final.
            boolean[] next = {false};
            manager.setNoNewVersionListener(() -> next[0] = true);
            manager.downloadApk(url(files, "whole/app.apk"));
            waitFor("the next step", () -> next[0]);
            assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        } finally {
            files.stop(0);
        }
    }

    @Test
    public void aListOfFilesIsSavedWholeWithOrWithoutTheirLengths() throws Exception {
        HttpServer files = files();
        try {
            File dir = new File(Environment.getExternalStorageDirectory(), "jiaoWutong");
            // One file is sent with its length and one without, to check that a single task
            // handles both.
            new DownloadTask(start(SystemSetingActivity.class), Arrays.asList(
                    Pair.create("a.apk", url(files, "whole/a.apk")), Pair.create("b.apk", url(files, "chunked/b.apk")))).execute();
            waitForToast("文件保存在" + dir + File.separator + "目录下");
            assertEquals(SIZE, new File(dir, "a.apk").length());
            assertEquals(SIZE, new File(dir, "b.apk").length());
        } finally {
            files.stop(0);
        }
    }

    @Test
    public void aFailedDownloadSaysSoAndKeepsTheFoldersOtherFiles() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "jiaoWutong");
        dir.mkdirs();
        File earlier = new File(dir, "earlier.pdf");
        Files.write(earlier.toPath(), new byte[] {1});
        // files/missing.apk names no file, so the download fails.
        new DownloadTask(start(SystemSetingActivity.class), Pair.create("a.apk", server.baseUrl() + "files/missing.apk")).execute();
        waitForToast("附件无效");
        // A file already in the folder must survive the failed download, and only the failed
        // target may be absent.
        assertTrue(earlier.exists());
        assertFalse(new File(dir, "a.apk").exists());
    }

    private static final int SIZE = 30 * 1024;

    /** Serves SIZE bytes under /whole/ with their length and under /chunked/ without it. */
    private static HttpServer files() throws IOException {
        // Port 0 lets the system pick a free port, which url() reads back through getAddress.
        HttpServer files = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        files.createContext("/", exchange -> {
            // In com.sun.net.httpserver, a length of 0 selects chunked transfer, while a positive
            // length is sent as Content-Length.
            exchange.sendResponseHeaders(200, exchange.getRequestURI().getPath().startsWith("/chunked/") ? 0 : SIZE);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[SIZE]);
            }
        });
        files.start();
        return files;
    }

    private static String url(HttpServer files, String path) {
        return "http://127.0.0.1:" + files.getAddress().getPort() + "/" + path;
    }

    private static Dialog updateDialog() {
        // Returns null while no IPhoneDialog is shown, which waitFor treats as not yet ready.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof IPhoneDialog).findFirst().orElse(null);
    }
}
