/*
 * Asks the server whether a newer app version exists and, if so, shows the update dialog. The
 * request sends the version reported by the application. When the response carries version data,
 * its download URL, notes and version number go to UpdateManager, which shows the dialog. Request
 * failures are shown as a short toast, and an up-to-date result is toasted only when isShowToast
 * was set.
 */
package ycii.com.apisflorea.autoupdate;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

import ycii.com.apisflorea.base.ClientApplication;
import ycii.com.apisflorea.beans.BaseResponseData;
import ycii.com.apisflorea.beans.Version;
import ycii.com.apisflorea.network.HttpCallBack;
import ycii.com.apisflorea.network.HttpConstant;
import ycii.com.apisflorea.network.HttpUtil;
import ycii.com.apisflorea.util.JSONUtils;
import ycii.com.apisflorea.util.ToastUtil;

/**
 * @ClassName:AppVersionManager
 * @Description: 版本升级
 */
public class AppVersionManager {
    private Context mContext;
    private ProgressDialog progressDialog;
    private Handler handler;
    private String mCurrentVersion;
    private boolean isShowDialog;
    private boolean isShowToast;
    public static final int FORCE_UPDATE_YES = 1;//强制升级
    public static final int FORCE_UPDATE_NO = 0;//非强制升级
    public static final int UPDATE_FLAG_YES = 1;//已有新版本
    public static final int UPDATE_FLAG_NO = 0;//没有新版本
    public static int UPDATE_FLAG_DOLOGINA = 0;//无下载版本自动登录
    private static String mDownloadUrl;
    private ClientApplication application;

    public AppVersionManager(Context context, boolean isShowDialog,
                             boolean isShowToast, ClientApplication application) {
        mContext = context;
        this.isShowDialog = isShowDialog;
        this.isShowToast = isShowToast;
        this.application = application;
    }

    /**
     * 检查版本更新信息
     */
    public void checkLastVersion(String version) {
        // The version passed in is only stored here; the request below reads the version from the
        // application instead.
        mCurrentVersion = version;
        checkNewVersion();
    }

    public void checkNewVersion() {
        Map<String, String> parameter = new HashMap<String, String>();
        // The server compares this value under the key "versionNum" and decides whether an update
        // is returned.
        parameter.put("versionNum", application.getAppVersion());
        HttpUtil.postByAction(HttpConstant.QUWRYAPPVERSION, parameter, BaseResponseData.class, new HttpCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFail(String errMsg) {
                ToastUtil.showShortToast(mContext, errMsg);
            }

            @Override
            public void onSuccess(BaseResponseData bean, String dataResult) {
                super.onSuccess(bean, dataResult);
                UpdateManager manager = new UpdateManager(mContext);
                // A non-null parsed Version counts as "newer version available"; null means the
                // server returned no update data.
                Version versionBean = JSONUtils.fromJson(dataResult, Version.class);
                if (versionBean != null) {
                    // Notes equal to the literal text "null" become empty. Otherwise each
                    // two-character backslash-n sequence is turned into a real line break for the
                    // dialog.
                    manager.showUpdateNoticeDialog(versionBean.getUrl(), versionBean.getContent().equals("null") ? "" : versionBean.getContent().replaceAll("\\\\n", "\\\n"), versionBean.getVersionNum());
                } else if (isShowToast) {
                    ToastUtil.showShortToast(mContext, "已经是最新版本了");
                }
            }
        });
    }
}
