/*
 * Shows a software-update dialog with the new version and its notes. Confirming downloads the APK
 * through DownloadTask and opens the package installer on the downloaded file, then ends the app's
 * own process. Every path that does not reach the installer calls the optional
 * NoNewVersionListener, if one is set. These paths are a result that is not exactly one file, a
 * cancelled download, a missing file, and a failed launch.
 */
package ycii.com.apisflorea.autoupdate;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Pair;

import java.io.File;
import java.util.List;

public class UpdateManager {
    private Context mContext;

    /**
     * Optional; doNext checks it for null before calling it.
     */
    private NoNewVersionListener mListener;

    public UpdateManager(Context context) {
        this.mContext = context;
    }

    public void showUpdateNoticeDialog(final String apkUrl, String updateMessage, final String version) {
        // 构造对话框
        IPhoneDialog.Builder builder = new IPhoneDialog.Builder(mContext);
        builder.setTitle("软件更新");
        // The message is the version after the label, a line break, then the notes.
        builder.setMessage("最新版本：" + version + "\n" + updateMessage);
        // 更新
        builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                downloadApk(apkUrl);
            }
        });
        Dialog noticeDialog = builder.create();
        noticeDialog.show();
    }

    /**
     * 下载apk
     */
    public void downloadApk(String apkUrl) {
        // The name "sose" has no dot, so DownloadTask appends the URL's extension, e.g.
        // "sose.apk", or "sose(1).apk" if that name is taken.
        Pair<String, String> apkFile = new Pair<String, String>("sose", apkUrl);
        DownloadTask task = new DownloadTask(mContext, apkFile) {
            // super is not called, so the base class toasts do not appear; the progress dialog is
            // closed in doInBackground's finally block.
            @Override
            protected void onPostExecute(List<File> result) {
                // Exactly one file is expected, since only one pair was queued.
                if (result != null && result.size() == 1) {
                    File apkfile = result.get(0);
                    installApk(apkfile);
                } else {
                    doNext();
                }
            }

            @Override
            protected void onCancelled() {
                doNext();
            }

        };
        task.execute();
    }

    /**
     * 安装apk
     */
    private void installApk(File apkfile) {
        if (!apkfile.exists()) {
            doNext();
            return;
        }
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            // Lets startActivity work when mContext is not an Activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
                    "application/vnd.android.package-archive");
            mContext.startActivity(i);
        } catch (Exception e) {
            doNext();
            return;
        }
        // Reached only when startActivity did not throw; the app ends its own process once the
        // installer has been launched.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private void doNext() {
        if (mListener != null) {
            mListener.onNoNewVersion();
        }
    }

    public void setNoNewVersionListener(NoNewVersionListener listener) {
        this.mListener = listener;
    }

    public static interface NoNewVersionListener {
        public void onNoNewVersion();
    }
}
