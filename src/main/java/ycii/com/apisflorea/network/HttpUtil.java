/*
 * Sends form-encoded POST requests and downloads or uploads files over HTTP, doing the network
 * work off the calling thread and reporting back through an HttpCallBack. Results come back in one
 * of two ways: post2 and downloadFile use AsyncTask callbacks, while post, downloadFile2 and
 * uploadFile2 start a plain Thread that sends Message objects, tagged with the WHAT_ codes, to a
 * Handler built on the caller's thread. post2 and uploadFile2 send the fields format, isKey,
 * keyType, head and data from a Parameter, encrypting head and data with SimpleDes when the key
 * type is DES and decrypting the reply when isKey is "1". JSON replies are checked for a success
 * status with Gson before onSuccess runs, and empty, unparseable or unsuccessful replies end in
 * onFail. File transfers carry their outcome as a string prefixed "success:" or "failure:", and
 * the prefix is stripped before onFileTransmitSuccess or onFileTransmitFail is called.
 */
package ycii.com.apisflorea.network;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.UploadingListener;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import ycii.com.apisflorea.beans.BaseResponseData;
import ycii.com.apisflorea.beans.ResponseStatus;
import ycii.com.apisflorea.constant.AppConstants;
import ycii.com.apisflorea.util.DebugUtil;
import ycii.com.apisflorea.util.security.DataDirection;
import ycii.com.apisflorea.util.security.SimpleDes;

public class HttpUtil {

    /**
     * Message.what codes shared by the Handler-based methods: post handles START, SUCCESS and
     * FAIL, while downloadFile2 and uploadFile2 handle START, PROGRESS and the two FILE_TRANSMIT
     * codes.
     */
    public static final int WHAT_START = 1;
    public static final int WHAT_SUCCESS = 2;
    public static final int WHAT_FAIL = 3;
    public static final int WHAT_FILE_TRANSMIT_SUCCESS = 4;
    public static final int WHAT_FILE_TRANSMIT_FAIL = 5;
    public static final int WHAT_PROGRESS = 6;

    /**
     * The reply is decrypted in doInBackground, then parsed on the UI thread in onPostExecute,
     * where the "data" node is turned into an instance of cls.
     */
    public static void post2(final String fullUrl, final Parameter params, final Class<? extends BaseResponseData> cls, final HttpCallBack callBack) {
        new AsyncTask<Object, Integer, String>(){
            @Override
            protected String doInBackground(Object... params) {
                // This params is the varargs array from execute(fullUrl, params) and hides the
                // outer Parameter argument, so index 0 is the URL and index 1 is the Parameter.
                String _url = (String) params[0];
                Parameter _parameter = (Parameter) params[1];
                String result = "";
                String format = _parameter.getFormat();
                String isKey = _parameter.getIsEncrypt();
                String keyType = _parameter.getEncryptType();
                String head = _parameter.getHeadString();
                String data = _parameter.getDataString();

                // head and data are encrypted only when keyType matches the DES constant. isKey is
                // sent unchanged and only decides how the reply is read.
                if (keyType.equals(HttpConstant.ENCRYPT_TYPE_DES)) {
                    try {
                    head = SimpleDes.encrypt(_parameter.getHeadString(), DataDirection.TO_SERVER);
                    data = SimpleDes.encrypt(_parameter.getDataString(), DataDirection.TO_SERVER);
                    } catch (Exception e1) {
                        // An encryption failure leaves doInBackground as an unchecked exception,
                        // so onPostExecute and the callback's onFail are not reached on this path.
                        throw new RuntimeException(e1);
                    }
                }

                // These five entries become the POST form fields. HashMap gives no fixed field
                // order, which form encoding does not need.
                Map<String, String> map = new HashMap<String, String>();
                map.put("format", format);
                map.put("isKey", isKey);
                map.put("keyType", keyType);
                map.put("head", head);
                map.put("data", data);

                // Logs the request in query-string form only for reading. The fields are actually
                // sent in the form-encoded body.
                DebugUtil.i("HttpRequest >>>:", _url + "?" + "format=" + format
                        + "&isKey=" + isKey + "&keyType=" + keyType + "&head=" + head + "&data=" + data);

                BasicHttpParams bp = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(bp, HttpConstant.DEFAULT_TIMEOUT);
                // The connection timeout comes from HttpConstant, while the socket read timeout is
                // fixed at 300 * 1000 ms, i.e. 300 seconds of silence before a read fails.
                HttpConnectionParams.setSoTimeout(bp, 300 * 1000);

                HttpClient httpclient = new DefaultHttpClient(bp);
                HttpPost httpPost = new HttpPost(_url);
                List<NameValuePair> list = new ArrayList<NameValuePair>();
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                }
                try {
                    httpPost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
                    HttpResponse httpResponse = httpclient.execute(httpPost);
                    // Only status 200 counts. Any other code gives a null result, which
                    // onPostExecute reports as a server access failure.
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {
                        String entryResult = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                        // isKey selects plain or DES-decrypted reading. A value other than "0" or
                        // "1" leaves result as "", which TextUtils.isEmpty treats like null, so
                        // the call ends in onFail.
                        if (isKey.equals("0")) {
                            result = entryResult;
                        } else if (isKey.equals("1")) {
                            result = SimpleDes.decrypt(entryResult, DataDirection.FROM_SERVER);
                        }
                    } else {
                        DebugUtil.i(this.getClass().getName(), "HttpUtil-resultCode:" + httpResponse.getStatusLine().getStatusCode());
                        result = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                result = null;
                } finally {
                    // A new client is built for every call, so its connection manager is shut down
                    // here whether the request succeeded or threw.
                    httpclient.getConnectionManager().shutdown();
                }
                return result;
            }

            @Override
            protected void onPreExecute() {
                // Runs on the UI thread before doInBackground starts, so onStart always comes
                // before onSuccess or onFail for this request.
                DebugUtil.i("HttpUtil>>>post request:", fullUrl + "?" + params.toString());
                callBack.onStart();
            }

            @Override
            protected void onPostExecute(String result) {
                BaseResponseData baseResponseData = null;
                // Both null (failure above) and "" (unknown isKey) land in the else branch with
                // the server failure message.
                if (!TextUtils.isEmpty(result)) {
                    DebugUtil.i("HttpUtil>>>post response:", result);
                    try {
                        JSONObject main = new JSONObject(result);
                        // The "status" node is read as text (an object node becomes its JSON
                        // string) and parsed a second time by Gson into ResponseStatus.
                        String status = main.getString("status");
                        String data = null;
                        Gson gson = new Gson();
                        ResponseStatus responseStatus = gson.fromJson(status, ResponseStatus.class);
                        if (responseStatus != null) {
                            // Success needs both isSuccess() and a rec value of exactly "SUC".
                            // Anything else goes to onFail with the server's errMsg.
                            if (responseStatus.isSuccess() && "SUC".equals(responseStatus.getRec())) {
                                // An absent or JSON-null "data" node leaves data null, and so does
                                // an empty string. Either way the call reports success with
                                // onSuccess(null, null).
                                if (!main.isNull("data")) {
                                    data = main.getString("data");
                                }
                                if (!TextUtils.isEmpty(data)) {
                                    // Gson maps the "data" text onto the caller's cls, and the raw
                                    // text is handed over as well.
                                    baseResponseData = gson.fromJson(data, cls);
                                    callBack.onSuccess(baseResponseData, data);
                                } else {
                                    callBack.onSuccess(null, null);
                                }
                            } else {
                                DebugUtil.i("HttpUtil>>>post response:", (String) responseStatus.getErrMsg());
                                callBack.onFail((String) responseStatus.getErrMsg());
                            }
                        } else {
                            DebugUtil.i("HttpUtil>>>post response:", "数据有误:status节点解析为null");
                            callBack.onFail("数据有误");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        DebugUtil.i("HttpUtil>>>post response:", "接口请求返回数据解析异常!");
                        callBack.onFail("数据有误");
                    }
                } else {
                    DebugUtil.i("HttpUtil>>>post response:", "接口请求返回数据为空!");
                    callBack.onFail("服务器访问失败");
                }
            }
        }.execute(fullUrl, params);
    }

    /**
     * Unlike post2, this sends the caller's map as the form fields without encryption. It parses
     * the whole reply body as a ResponseStatus and takes the payload from its "reModel" node.
     */
    public static void post(final String fullUrl, final Map<String, String> params, final Class<? extends BaseResponseData> cls, final HttpCallBack callBack) {
        // A Handler built with no Looper binds to the calling thread's Looper, so post must be
        // called from a thread that has one, and every callback then runs on that thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case WHAT_START:
                        callBack.onStart();
                        break;
                    case WHAT_SUCCESS:
                        // The success payload is a map keyed "beanData" and "stringData", matching
                        // the keys filled in the worker thread below.
                        HashMap<String, Object> msgData = (HashMap<String, Object>) msg.obj;
                        callBack.onSuccess((BaseResponseData) msgData.get("beanData"), (String) msgData.get("stringData"));
                        break;
                    case WHAT_FAIL:
                        String msgStr = (String) msg.obj;
                        callBack.onFail(msgStr);
                        break;
                    default:
                        break;
                }
            }
        };

        new Thread(new Runnable() {
            @Override
            public void run() {
                DebugUtil.i("HttpUtil>>>post request:", fullUrl + "?" + params.toString());
                // WHAT_START is queued before any result message on the same Handler, so onStart
                // is delivered first.
                handler.sendMessage(handler.obtainMessage(WHAT_START, null));
                BasicHttpParams bp = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(bp, HttpConstant.DEFAULT_TIMEOUT);
                HttpConnectionParams.setSoTimeout(bp, 300 * 1000);
                HttpClient httpclient = new DefaultHttpClient(bp);
                HttpPost httpPost = new HttpPost(fullUrl);
                List<NameValuePair> list = new ArrayList<NameValuePair>();
                // Each map entry becomes one form field, so a null value is passed to
                // BasicNameValuePair as it is.
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                }
                try {
                    httpPost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
                    HttpResponse httpResponse = httpclient.execute(httpPost);
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {
                        String result = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                        if (!TextUtils.isEmpty(result)) {
                            DebugUtil.i("HttpUtil>>>post response:", result);
                            JSONObject main;
                            try {
                                main = new JSONObject(result);
                                Gson gson = new Gson();
                                // The whole reply object is mapped onto ResponseStatus, so the
                                // status fields are expected at the top level of the JSON, not
                                // under a "status" node.
                                ResponseStatus responseStatus = gson.fromJson(main.toString(), ResponseStatus.class);
                                if (responseStatus != null) {
                                    if (responseStatus.isSuccess()) {
                                        BaseResponseData baseResponseData;
                                        String resultData = null;
                                        // A null reModel in the parsed status means there is no
                                        // payload to read, so the raw "reModel" node is read only
                                        // when Gson found one.
                                        if (responseStatus.getReModel() == null) {
                                            resultData = null;
                                        } else {
                                            // getString returns a nested object or array as its
                                            // JSON text, which is what reaches the callback as
                                            // stringData.
                                            resultData = main.getString("reModel");
                                        }
                                        if (!TextUtils.isEmpty(resultData)) {
                                            System.out.println(resultData);
                                            // The bean sent on is a new BaseResponseData, and cls
                                            // is not used here, so callers read the payload from
                                            // the stringData text.
                                            baseResponseData =new BaseResponseData();
                                            HashMap<String, Object> msgData = new HashMap<String, Object>();
                                            msgData.put("beanData", baseResponseData);
                                            msgData.put("stringData", resultData);
                                            handler.sendMessage(handler.obtainMessage(WHAT_SUCCESS, msgData));
                                        } else {
                                            HashMap<String, Object> msgData = new HashMap<String, Object>();
                                            // An empty map makes both get calls in handleMessage
                                            // return null, so the callback receives
                                            // onSuccess(null, null).
                                            handler.sendMessage(handler.obtainMessage(WHAT_SUCCESS, msgData));
                                        }
                                    } else {
                                        DebugUtil.i("HttpUtil>>>post response:", (String) responseStatus.getErrMsg());
                                        handler.sendMessage(handler.obtainMessage(WHAT_FAIL, (String) responseStatus.getErrMsg()));
                                    }
                                } else {
                                    DebugUtil.i("HttpUtil>>>post response:", "数据有误:status节点解析为null");
                                    handler.sendMessage(handler.obtainMessage(WHAT_FAIL, "数据有误"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                DebugUtil.i("HttpUtil>>>post response:", "接口请求返回数据解析异常!");
                                handler.sendMessage(handler.obtainMessage(WHAT_FAIL, "数据有误"));
                            }
                        } else {
                            DebugUtil.i("HttpUtil>>>post response:", "接口请求返回数据为空!");
                            handler.sendMessage(handler.obtainMessage(WHAT_FAIL, "服务器访问失败"));
                        }
                    } else {
                        DebugUtil.i(this.getClass().getName(), "HttpUtil-resultCode:" + httpResponse.getStatusLine().getStatusCode());
                        // A non-200 code and an empty body both end with the same server failure
                        // message.
                        handler.sendMessage(handler.obtainMessage(WHAT_FAIL, "服务器访问失败"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Network errors from execute and entity read errors land here.
                    handler.sendMessage(handler.obtainMessage(WHAT_FAIL, "服务器访问失败"));
                } finally {
                    // Runs after the response has been read or an exception has been caught, and
                    // frees the per-call client.
                    httpclient.getConnectionManager().shutdown();
                }
            }
        }).start();
    }

    /**
     * Joins the base URL and action by plain concatenation with no separator added. For example, a
     * base ending in "/" plus "login" gives base + "login".
     */
    public static void postByAction(String action, final Map<String, String> params, final Class<? extends BaseResponseData> cls, final HttpCallBack callBack) {
        String fullUrl = AppConstants.BASE_URL + action;

        HttpUtil.post(fullUrl, params, cls, callBack);
    }

    /*
     * @param fileUrl 文件的下载地址
     * @param flag 一个标识符可以根据文件在项目中的作用来标识
     * @param fileDirPath 文件的保存到本地的路径
     * @param fileName 文件保存为本地文件使用的文件名,可以为null，为null时程序会自动获取下载文件的名称
     * @param callBack 回调函数接口包含了文件下载成功和失败时的回调函数
     */
    public static void downloadFile(String fileUrl, String flag, String fileDirPath, String fileName, HttpCallBack callBack) {
        // Order matters: doInBackground reads index 0 as the URL, index 1 as the directory and
        // index 2 as the file name.
        Object[] params = new Object[]{fileUrl, fileDirPath, fileName};
        new AsyncTask4FileTransmit(flag){
            @Override
            protected String doInBackground(Object... params) {
                String urlStr = (String) params[0];
                String path = (String) params[1];
                String name = (String) params[2];
                // The target directory chain is created when it is missing, before the file is
                // opened.
                File dir = new File(path);
                if (!dir.exists()){
                    dir.mkdirs();
                }
                if (TextUtils.isEmpty(name)){
                    // With no name given, the text after the last "/" is used: "a/b/c.apk" gives
                    // "c.apk". A URL with no "/" gives lastIndexOf -1 + 1 = 0, so the whole string
                    // is used.
                    name = urlStr.substring(urlStr.lastIndexOf("/") + 1);
                }
                File downLoadFile = new File(dir, name);
                // An existing file is kept here, but the FileOutputStream below opens it for
                // overwrite, so its old content is replaced.
                if (!downLoadFile.exists()){
                    try {
                        downLoadFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return "failure:" + "exception occor!";
                    }
                }
                try {
                    URL url = new URL(urlStr);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    InputStream inputStream = connection.getInputStream();
                    FileOutputStream outputStream = new FileOutputStream(downLoadFile);
                    // The total comes from the Content-Length header and is the divisor for the
                    // percentage.
                    int total = connection.getContentLength();
                    int progress = 0;
                    int ruler = 0;
                    byte[] bytes = new byte[1024];
                    int len;
                    while ((len = inputStream.read(bytes)) > 0) {
                        outputStream.write(bytes, 0, len);
                        progress += len;
                        // Percent is truncated and published only when it passes the last value
                        // sent. With total 2048 and 1024-byte reads, the first read publishes 50
                        // and the second publishes 100.
                        int percent = (int) ((double)progress/total*100);
                        if (percent > ruler){
                            this.publishProgress(percent);
                            ruler = percent;
                        }
                    }
                    outputStream.flush();
                    outputStream.close();
                    inputStream.close();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    return "failure:" + "exception occor!";
                } catch (IOException e) {
                    e.printStackTrace();
                    return "failure:" + "exception occor!";
                }
                // The saved file's absolute path follows the "success:" marker, which
                // onPostExecute strips off.
                return "success:" + downLoadFile.getAbsolutePath();
            }

            @Override
            protected void onPreExecute() {
                callBack.onStart();
            }

            @Override
            protected void onProgressUpdate(String flag, Integer... values) {
                callBack.onProgress(flag, values[0]);
            }

            @Override
            protected void onPostExecute(String flag, Object result) {
                // The outcome is chosen by the "success:" prefix. Anything else is treated as a
                // failure string and loses the "failure:" prefix.
                if (result != null && ((String)result).startsWith("success:")){
                    callBack.onFileTransmitSuccess(flag, ((String)result).substring("success:".length()));
                } else {
                    callBack.onFileTransmitFail(flag, ((String)result).substring("failure:".length()));
                }
            }
        }.execute(params);
    }

    /**
     * Same download as downloadFile, but it runs on a plain Thread and reports through a Handler
     * on the caller's Looper, with flag captured from the arguments.
     */
    public static void downloadFile2(final String fileUrl, final String flag, final String fileDirPath,
                                     final String fileName, final HttpCallBack callBack) {
        final Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case WHAT_START:
                        callBack.onStart();
                        break;
                    case WHAT_PROGRESS:
                        // The percent was boxed into an Integer when the message was obtained and
                        // is unboxed here.
                        int percent = (int) msg.obj;
                        callBack.onProgress(flag, percent);
                        break;
                    case WHAT_FILE_TRANSMIT_SUCCESS:
                        String msgStr = (String) msg.obj;
                        callBack.onFileTransmitSuccess(flag, msgStr.substring("success:".length()));
                        break;
                    case WHAT_FILE_TRANSMIT_FAIL:
                        String errMsg = (String) msg.obj;
                        callBack.onFileTransmitFail(flag, errMsg.substring("failure:".length()));
                        break;
                    default:
                        break;
                }
            }
        };

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sent first, so onStart precedes progress and result messages on the Handler's
                // queue.
                handler.sendMessage(handler.obtainMessage(WHAT_START, null));
                File dir = new File(fileDirPath);
                if (!dir.exists()){
                    dir.mkdirs();
                }
                String name = fileName;
                if (TextUtils.isEmpty(name)){
                    // Same fallback as downloadFile: the text after the last "/" in the URL, or
                    // the whole URL when it has no "/".
                    name = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
                }
                File downLoadFile = new File(dir, name);
                if (!downLoadFile.exists()){
                    try {
                        downLoadFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(WHAT_FILE_TRANSMIT_FAIL, "failure:" + "exception occor!"));
                        return;
                    }
                }
                try {
                    URL url = new URL(fileUrl);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    InputStream inputStream = connection.getInputStream();
                    FileOutputStream outputStream = new FileOutputStream(downLoadFile);
                    int total = connection.getContentLength();
                    int progress = 0;
                    int ruler = 0;
                    byte[] bytes = new byte[1024];
                    int len;
                    // Progress messages go out only when the truncated percentage rises. With
                    // total 3000 and 1024-byte reads, the reads give 34, 68 and 100.
                    while ((len = inputStream.read(bytes)) > 0) {
                        outputStream.write(bytes, 0, len);
                        progress += len;
                        int percent = (int) ((double)progress/total*100);
                        if (percent > ruler){
                            handler.sendMessage(handler.obtainMessage(WHAT_PROGRESS, percent));
                            ruler = percent;
                        }
                        // Once the percentage reaches 100, an extra progress message is sent on
                        // that chunk and on every later one. The chunk that first reaches 100
                        // therefore posts 100 twice.
                        if (percent == 100){
                            handler.sendMessage(handler.obtainMessage(WHAT_PROGRESS, percent));
                        }
                    }
                    outputStream.flush();
                    outputStream.close();
                    inputStream.close();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(WHAT_FILE_TRANSMIT_FAIL, "failure:" + "exception occor!"));
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(WHAT_FILE_TRANSMIT_FAIL, "failure:" + "exception occor!"));
                    return;
                }
                // Reached only when the copy loop and stream closes finished without an exception,
                // and the saved path follows the "success:" prefix.
                handler.sendMessage(handler.obtainMessage(WHAT_FILE_TRANSMIT_SUCCESS, "success:" + downLoadFile.getAbsolutePath()));
            }
        }).start();

    }

    @SuppressWarnings("deprecation")
    public static void uploadFile2(final String url, final String flag, final Parameter parameter, final String fileType, final File file, final HttpCallBack callBack) {
        final Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case WHAT_START:
                        callBack.onStart();
                        break;
                    case WHAT_PROGRESS:
                        int percent = (int) msg.obj;
                        callBack.onProgress(flag, percent);
                        break;
                    case WHAT_FILE_TRANSMIT_SUCCESS:
                        String msgStr = (String) msg.obj;
                        callBack.onFileTransmitSuccess(flag, msgStr.substring("success:".length()));
                        break;
                    case WHAT_FILE_TRANSMIT_FAIL:
                        String errMsg = (String) msg.obj;
                        callBack.onFileTransmitFail(flag, errMsg.substring("failure:".length()));
                        break;
                    default:
                        break;
                }
            }
        };

        new Thread(new Runnable() {

            // Stays 0 until the entity is built, so the listener's guard blocks any progress
            // report before the total size is known.
            private long totalSize;
            private int offset = 1;
            // The last percent threshold passed. It moves by offset (1) per message rather than
            // jumping to the reported percent.
            private int ruler;
            // The builder calls this with the number of bytes written so far, which is turned into
            // a percentage of the entity's total length.
            private UploadingListener listener = new UploadingListener() {
                @Override
                public void onUpload(long progress) {
                    if (totalSize > 0) {
                        int percent = (int) ((double) progress / totalSize * 100);
                        if (percent > ruler) {
                            handler.sendMessage(handler.obtainMessage(WHAT_PROGRESS, percent));
                            // Because ruler moves one step at a time, a callback at 40% while
                            // ruler is 1 still sends a message, and later callbacks keep sending
                            // until ruler catches up.
                            ruler += offset;
                        }
                    }
                }
            };

            @Override
            public void run() {
                handler.sendMessage(handler.obtainMessage(WHAT_START, null));
                String result = "";
                String format = parameter.getFormat();
                String isKey = parameter.getIsEncrypt();
                String keyType = parameter.getEncryptType();
                String head = parameter.getHeadString();
                String data = parameter.getDataString();

                // As in post2, head and data are encrypted only for the DES key type, and a
                // failure ends the thread with an unchecked exception and no callback.
                if (keyType.equals(HttpConstant.ENCRYPT_TYPE_DES)) {
                    try {
                    head = SimpleDes.encrypt(parameter.getHeadString(), DataDirection.TO_SERVER);
                    data = SimpleDes.encrypt(parameter.getDataString(), DataDirection.TO_SERVER);
                    } catch (Exception e1) {
                        throw new RuntimeException(e1);
                    }
                }
                String name = file.getName();
                // The file's byte length is sent as decimal text in the "length" form field.
                long fileLength = file.length();
                try {
                    HttpClient client = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(url);
                    // The builder gets the progress listener so that writing the entity to the
                    // connection drives onUpload.
                    MultipartEntityBuilder multipartEntity = MultipartEntityBuilder.create(listener);
                    // RFC6532 mode lets part headers such as the file name be written as UTF-8, so
                    // non-ASCII names pass through.
                    multipartEntity.setMode(HttpMultipartMode.RFC6532);
                    multipartEntity.addTextBody("format", format);
                    multipartEntity.addTextBody("isKey", isKey);
                    multipartEntity.addTextBody("keyType", keyType);
                    multipartEntity.addTextBody("head", head);
                    multipartEntity.addTextBody("data", data);
                    // Besides the five Parameter fields, the form carries the file type, its name
                    // and its length.
                    multipartEntity.addTextBody("type", fileType);
                    multipartEntity.addTextBody("name", name);
                    multipartEntity.addTextBody("length", String.valueOf(fileLength));
                    // The file is added as a binary part named "file", with its own name as the
                    // part's filename.
                    multipartEntity.addBinaryBody("file", file, ContentType.MULTIPART_FORM_DATA, file.getName());

                    HttpEntity entity = multipartEntity.build();
                    // totalSize must be set after build and before execute, because the listener
                    // compares progress against it while the body is written.
                    totalSize = entity.getContentLength();

                    httpPost.setEntity(entity);
                    HttpResponse httpResponse = client.execute(httpPost);

                    int code = httpResponse.getStatusLine().getStatusCode();
                    if (code == 200) {
                        String entryResult = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                        DebugUtil.i("HttpUtil>>>uploadFile——>response:", entryResult);
                        // As in post2, isKey picks plain or DES-decrypted reading of the reply,
                        // and the text is prefixed "success:" for the Handler.
                        if (isKey.equals("0")) {
                            result = "success:" + entryResult;

                        } else if (isKey.equals("1")) {
                            result = "success:" + SimpleDes.decrypt(entryResult, DataDirection.FROM_SERVER);
                        }
                        handler.sendMessage(handler.obtainMessage(WHAT_FILE_TRANSMIT_SUCCESS, result));
                    } else {
                        // Any code other than 200 is reported as the same generic failure text as
                        // an exception.
                        handler.sendMessage(handler.obtainMessage(WHAT_FILE_TRANSMIT_FAIL, "failure:" + "exception occor!"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(WHAT_FILE_TRANSMIT_FAIL, "failure:" + "exception occor!"));
                }
            }
        }).start();
    }

}
