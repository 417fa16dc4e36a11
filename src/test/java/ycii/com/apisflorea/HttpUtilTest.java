/*
 * Calls HttpUtil directly against the server whose base URL is in the apisflorea.server property,
 * covering the DES-envelope login post, two download methods and a multipart upload. Each call
 * reports into a fresh Calls, and the test waits on its ended flag, which every success and fail
 * callback sets. Each method is checked once on success and once against an unreachable address,
 * where the file methods must report the flag they were given.
 */
package ycii.com.apisflorea;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ycii.com.apisflorea.base.UserInfo;
import ycii.com.apisflorea.beans.BaseResponseData;
import ycii.com.apisflorea.network.HttpCallBack;
import ycii.com.apisflorea.network.HttpConstant;
import ycii.com.apisflorea.network.HttpUtil;
import ycii.com.apisflorea.network.Parameter;

/** Job 21: HttpUtil's DES-envelope post (post2), downloads with progress and the multipart upload. */
public class HttpUtilTest extends AppTestBase {
    /**
     * Port 1 on the loopback address, where the connection is expected to fail, driving the
     * failure paths.
     */
    private static final String UNREACHABLE = "http://127.0.0.1:1/x";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void post2SendsAndReadsTheEncryptedEnvelope() {
        String login = System.getProperty("apisflorea.server") + HttpConstant.APPLOGIN;
        Calls ok = new Calls();
        // The login JSON goes in as the Parameter's data; the right password must yield a UserInfo
        // bean named 张三.
        HttpUtil.post2(login, des("{\"accountId\":\"13800000001\",\"passwd\":\"abc123\"}"), UserInfo.class, ok);
        waitFor("login reply", () -> ok.ended);
        assertTrue(ok.started);
        assertEquals("张三", ((UserInfo) ok.bean).getName());

        Calls wrong = new Calls();
        HttpUtil.post2(login, des("{\"accountId\":\"13800000001\",\"passwd\":\"wrong1\"}"), UserInfo.class, wrong);
        waitFor("login reply", () -> wrong.ended);
        // A wrong password must end in onFail with the server's message and no bean.
        assertNull(wrong.bean);
        assertEquals("用户名或密码错误", wrong.failed);
    }

    @Test
    public void downloadFileAndDownloadFile2SaveTheFileWithProgress() throws Exception {
        String apk = System.getProperty("apisflorea.server") + "files/apisflorea-1.1.apk";
        File dir = tmp.newFolder("downloads");
        Calls one = new Calls();
        // A null file name saves under the name taken from the URL, apisflorea-1.1.apk;
        // downloadFile2 is given copy.apk instead.
        HttpUtil.downloadFile(apk, "apk", dir.getPath(), null, one);
        waitFor("download", () -> one.ended);
        Calls two = new Calls();
        HttpUtil.downloadFile2(apk, "apk2", dir.getPath(), "copy.apk", two);
        waitFor("download2", () -> two.ended);

        assertEquals("apk:" + new File(dir, "apisflorea-1.1.apk").getAbsolutePath(), one.saved);
        assertEquals("apk2:" + new File(dir, "copy.apk").getAbsolutePath(), two.saved);
        for (Calls c : List.of(one, two)) {
            assertTrue(c.started);
            // Progress must end at 100 and each file must hold 300 KiB, 307200 bytes; the path is
            // what follows the first colon, since the flags contain none.
            assertEquals(100, (int) c.progress.get(c.progress.size() - 1));
            assertEquals(300 * 1024, new File(c.saved.substring(c.saved.indexOf(':') + 1)).length());
        }

        Calls lost = new Calls();
        // Both methods must report the failure with their own flag and never a saved file.
        HttpUtil.downloadFile(UNREACHABLE, "apk", dir.getPath(), null, lost);
        Calls lost2 = new Calls();
        HttpUtil.downloadFile2(UNREACHABLE, "apk2", dir.getPath(), null, lost2);
        waitFor("failed downloads", () -> lost.ended && lost2.ended);
        assertEquals("apk", lost.transmitFailed);
        assertEquals("apk2", lost2.transmitFailed);
        assertNull(lost.saved);
        assertNull(lost2.saved);
    }

    @Test
    public void uploadFile2SendsTheFileWithProgress() throws Exception {
        // 200 KiB from a Random seeded with 7, so the content is the same on every run.
        byte[] bytes = new byte[200 * 1024];
        new Random(7).nextBytes(bytes);
        File file = tmp.newFile("t1-upload.bin");
        Files.write(file.toPath(), bytes);
        Calls up = new Calls();
        HttpUtil.uploadFile2(System.getProperty("apisflorea.server") + "upload/data/file/", "up",
                des("{}"), "1", file, up);
        waitFor("upload", () -> up.ended);

        assertTrue(up.started);
        // More than one report shows progress is sent during the upload, not only at its end.
        assertTrue(up.progress.size() > 1);
        assertEquals(100, (int) up.progress.get(up.progress.size() - 1));
        assertTrue(up.saved.startsWith("up:"));
        // substring(3) drops the up: prefix and leaves the server's JSON reply; the copy stored in
        // uploadDir must match the sent bytes.
        JsonObject reply = JsonParser.parseString(up.saved.substring(3)).getAsJsonObject();
        assertTrue(reply.getAsJsonObject("status").get("success").getAsBoolean());
        assertEquals(file.getName(), reply.getAsJsonObject("data").get("name").getAsString());
        assertArrayEquals(bytes, Files.readAllBytes(new File(server.uploadDir(), file.getName()).toPath()));

        Calls lost = new Calls();
        HttpUtil.uploadFile2(UNREACHABLE, "up", des("{}"), "1", file, lost);
        waitFor("failed upload", () -> lost.ended);
        assertEquals("up", lost.transmitFailed);
    }

    private static Parameter des(String data) {
        // The data string is the last argument, sent with the JSON data format and the DES encrypt
        // type.
        return new Parameter(HttpConstant.DATA_FORMAT_JSON, "1", HttpConstant.ENCRYPT_TYPE_DES, "{}", data);
    }

    /** Records what HttpUtil reports; "saved" and "transmitFailed" carry the flag. */
    private static class Calls extends HttpCallBack {
        boolean started;
        /**
         * Set by each success and fail callback, so waitFor stops on either outcome; onStart and
         * onProgress leave it false.
         */
        boolean ended;
        BaseResponseData bean;
        String failed;
        String saved;
        String transmitFailed;
        /**
         * Every onProgress count in order of arrival; the tests check its size and last value.
         */
        final List<Integer> progress = new ArrayList<>();

        @Override
        public void onStart() {
            started = true;
        }

        @Override
        public void onProgress(String flag, int count) {
            progress.add(count);
        }

        @Override
        public void onSuccess(BaseResponseData bean, String dataResult) {
            this.bean = bean;
            ended = true;
        }

        @Override
        public void onFail(String errMsg) {
            failed = errMsg;
            ended = true;
        }

        @Override
        public void onFileTransmitSuccess(String flag, String result) {
            saved = flag + ":" + result;
            ended = true;
        }

        @Override
        public void onFileTransmitFail(String flag, String errMsg) {
            transmitFailed = flag;
            ended = true;
        }
    }
}
