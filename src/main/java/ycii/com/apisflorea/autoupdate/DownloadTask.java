/*
 * Downloads one or more (file name, URL) pairs in the background into a folder on external
 * storage, showing a horizontal progress dialog whose cancel cancels the task. doInBackground
 * first asks each URL for its content length to build a total, then downloads each file under a
 * free name and publishes cumulative byte counts. The result is the list of files it wrote, or
 * null when there were no pairs or an exception occurred. If a Handler was given, it gets a
 * message after the attempt. Cancellation or failure deletes the files written so far.
 */
package ycii.com.apisflorea.autoupdate;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DownloadTask extends AsyncTask<Void, Integer, List<File>> {
    private Context mContext;
    /**
     * Bytes written so far across all files; onProgressUpdate reads this field rather than the
     * published values.
     */
    private int downLoadFileSize = 0;
    /**
     * Sum of all content lengths, or 0 when any length was unknown, which turns the percentage
     * off.
     */
    private int fileSize = 0;
    /**
     * first is the wanted file name (may be empty), second is the URL to fetch.
     */
    private List<Pair<String, String>> filePairs;
    private DecimalFormat decimalFormat;
    private ProgressDialog mProgDlg;
    private String filePath;
    /**
     * Files created by this run, in order; deleteFiles removes exactly these.
     */
    private List<File> fileList;
    String basePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separatorChar + "jiaoWutong" + File.separatorChar;
    private Handler handler;

    public DownloadTask(Context context, List<Pair<String, String>> filePairs, Handler handler) {
        mContext = context;
        decimalFormat = new DecimalFormat("0.00");
        this.filePairs = filePairs;
        this.handler = handler;
        filePath = basePath;
    }

    /**
     * Without a handler, no completion message is sent.
     */
    public DownloadTask(Context context, List<Pair<String, String>> filePairs) {
        mContext = context;
        decimalFormat = new DecimalFormat("0.00");
        this.filePairs = filePairs;
        filePath = basePath;
    }

    /**
     * Wraps the single pair in a fresh mutable list so that add succeeds.
     */
    public DownloadTask(Context context, Pair<String, String> filePair) {
        this(context, new ArrayList<Pair<String, String>>());
        filePairs.add(filePair);
        filePath = basePath;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgDlg = new ProgressDialog(mContext);
        mProgDlg.setTitle("正在下载");
        mProgDlg.setMessage("");
        mProgDlg.setMax(100);
        mProgDlg.setCancelable(true);
        mProgDlg.setCanceledOnTouchOutside(false);
        mProgDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Cancelling the dialog cancels the task with interruption, which leads to onCancelled and
        // the deletion of partial files.
        mProgDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                DownloadTask.this.cancel(true);
            }
        });
        mProgDlg.show();
    }

    @Override
    protected void onPostExecute(List<File> result) {
        super.onPostExecute(result);
        if (mProgDlg != null && mProgDlg.isShowing()) {
            mProgDlg.dismiss();
        }
        // A null result comes from an empty pair list or a caught exception.
        if (result != null) {
            Toast.makeText(mContext, "文件保存在" + filePath + "目录下", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(mContext, "附件无效", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected List<File> doInBackground(Void... params) {
        // The message starts as what 0 (success) and is switched to what 1 only in the catch
        // block.
        Message msg = null;
        if (handler != null) {
            msg = handler.obtainMessage();
            msg.what = 0;
        }
        fileList = null;
        if (filePairs != null && filePairs.size() > 0) {
            File file = new File(filePath);
            if (!file.exists()) {
                file.mkdirs();
            }
            try {
                // First pass: sum the content lengths for the progress total, which stays 0 (unknown)
                // when a length is unknown
                for (Pair<String, String> mfilePair : filePairs) {
                    URL u = new URL(mfilePair.second);
                    HttpURLConnection c = (HttpURLConnection) u.openConnection();
                    c.setConnectTimeout(10 * 1000);
                    c.setReadTimeout(10 * 1000);
                    c.connect();
                    int _fileSize = c.getContentLength();
                    c.disconnect();
                    // For example, lengths of 2,000,000 and 3,000,000 give 5,000,000; if the
                    // second reported -1, the total resets to 0 and the probing stops.
                    if (_fileSize > 0) {
                        fileSize += _fileSize;
                    } else {
                        fileSize = 0;
                        break;
                    }
                }
                downLoadFileSize = 0;
                String fileName = "";
                byte[] buffer = new byte[10240];
                fileList = new ArrayList<File>();
                for (Pair<String, String> mfilePair : filePairs) {
                    URL u = new URL(mfilePair.second);
                    HttpURLConnection c = (HttpURLConnection) u.openConnection();
                    c.setConnectTimeout(10 * 1000);
                    c.setReadTimeout(10 * 1000);
                    c.connect();
                    fileName = mfilePair.first;
                    // An empty name falls back to the last segment of the URL path, e.g.
                    // ".../app.apk" gives "app.apk".
                    if (TextUtils.isEmpty(fileName)) {
                        fileName = u.getFile().substring(u.getFile().lastIndexOf(File.separator) + 1);
                    }
                    // A name with no dot gets the URL's extension appended, e.g. "sose" plus
                    // ".../app.apk" gives "sose.apk"; this guarantees the dot that the renaming
                    // loop below depends on.
                    if (fileName.indexOf(".") < 0) {
                        fileName = mfilePair.first + "." + u.getFile().substring(u.getFile().lastIndexOf(".") + 1);
                    }
                    file = new File(filePath, fileName);
                    if (!file.exists()) {
                        // createNewFile runs only when mkdirs actually created the folder; the
                        // FileOutputStream below creates the file in the other cases.
                        if (file.getParentFile().mkdirs()) {
                            file.createNewFile();
                        }
                    } else {
                        // Pick a free name of the form "name(n).ext"
                        int i = 1;
                        while (file.exists()) {
                            int v = fileName.lastIndexOf(".");

                            file = new File(filePath,
                                    fileName.substring(0, v)
                                            + "("
                                            + (i++)
                                            + ")"
                                            + fileName.substring(v,
                                            fileName.length()));
                        }
                    }
                    // The file is recorded before any bytes are written, so a failure partway
                    // through still lets deleteFiles remove it.
                    fileList.add(file);
                    FileOutputStream f = new FileOutputStream(file);
                    InputStream in = c.getInputStream();
                    int numread;
                    while ((numread = in.read(buffer)) != -1) {
                        f.write(buffer, 0, numread);
                        downLoadFileSize += numread;
                        publishProgress(downLoadFileSize, fileSize);
                        if (isCancelled()) {
                            break;
                        }
                        // The stop check uses the cumulative count against the total of all files,
                        // not the length of the current file.
                        if (fileSize > 0 && downLoadFileSize >= fileSize) {
                            break;
                        }
                    }
                    in.close();
                    f.close();
                    c.disconnect();
                    // On cancel the remaining pairs are skipped.
                    if (isCancelled()) {
                        break;
                    }
                }
                if (msg != null) {
                    Bundle bundle = new Bundle();
                    // The message carries the name requested for the last file processed, not the
                    // renamed "(n)" form.
                    bundle.putString("data", fileName);
                    msg.setData(bundle);
                }
            } catch (Exception e) {
                // Any exception, including a failed probe, deletes the written files and makes the
                // result null.
                if (msg != null) {
                    msg.what = 1;
                    Bundle bundle = new Bundle();
                    bundle.putString("data", e.getMessage());
                    msg.setData(bundle);
                }
                e.printStackTrace();
                deleteFiles();
                fileList = null;
            } finally {
                if (mProgDlg != null && mProgDlg.isShowing()) {
                    mProgDlg.dismiss();
                }
                // Sent after both success and failure, with what 0 or 1.
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        }
        return fileList;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // For example, 2,621,440 of 5,242,880 bytes shows "2.50 MB" of "5.00 MB" at 50%. The long
        // product avoids int overflow once the downloaded count passes about 21 MB.
        float sumSize = fileSize / 1024f / 1024f;
        float downSize = downLoadFileSize / 1024f / 1024f;
        mProgDlg.setMessage("已下载 " + decimalFormat.format(downSize) + " MB," + "共  " + decimalFormat.format(sumSize) + " MB");
        int downLoadPrecent = fileSize > 0 ? (int) (downLoadFileSize * 100L / fileSize) : 0;
        mProgDlg.setProgress(downLoadPrecent);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        deleteFiles();
    }

    /**
     * If the folder is missing it is recreated and nothing is deleted; otherwise only the files in
     * fileList are removed.
     */
    void deleteFiles() {
        File root = new File(filePath);
        if (!root.exists()) {
            root.mkdir();
        } else if (fileList != null) {
            // only the files that this task has written
            for (int i = 0; i < fileList.size(); i++) {
                fileList.get(i).delete();
            }
        }
    }
}
