/*
 * Holds process-wide state for the app: onCreate stores itself in a static instance and context,
 * creates the user info, fills the DeviceInfo singleton, and starts the location service and
 * vibrator. Activities are kept in two separate lists, one filled by addActivity and finished by
 * exitApp, the other filled by addActivityNew and finished by exitExceptLast or exitAll;
 * removeActivity takes an activity out of both. A single progress dialog reference is shared, so
 * showProgressDialog replaces any dialog still showing and dismissProgressDialog closes it, and
 * getmobileCode uses the pair around its request. Other helpers resolve external storage folders,
 * app name and version, network state and memory cleanup.
 */
package ycii.com.apisflorea.base;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Environment;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import ycii.com.apisflorea.beans.BaseResponseData;
import ycii.com.apisflorea.constant.AppConstants;
import ycii.com.apisflorea.network.HttpCallBack;
import ycii.com.apisflorea.network.HttpConstant;
import ycii.com.apisflorea.network.HttpUtil;
import ycii.com.apisflorea.service.LocationService;
import ycii.com.apisflorea.util.ToastUtil;

public class ClientApplication extends Application {
	/**
	 * Filled by addActivity without duplicates and finished in full by exitApp.
	 */
	private List<Activity> activitys;
	private UserInfo userInfo;
	public LocationService locationService;
	public Vibrator mVibrator;
	/**
	 * Only one dialog is tracked at a time; it is set by showProgressDialog and cleared by
	 * dismissProgressDialog.
	 */
	private ProgressDialog mProgressDialog;
	public static Context applicationContext;
	/**
	 * Assigned in onCreate, so getInstance returns null before the application has been created.
	 */
	private static ClientApplication instance;
	private static NotificationManager notificationManager;
	private static HashMap<Integer, Notification> notificationMap;// 通知

	@Override
	public void onCreate() {
		super.onCreate();

		applicationContext = this;
		instance = this;

		userInfo = new UserInfo();

		// Fills the DeviceInfo singleton once at startup from telephony and build values.
		DeviceInfo.getInstance().getDeviceInfo(this);
		// 用来存放Activity
		activitys = new ArrayList<Activity>();

		locationService = new LocationService(getApplicationContext());
		mVibrator = (Vibrator) getApplicationContext().getSystemService(
				Context.VIBRATOR_SERVICE);
	}

	public static ClientApplication getInstance() {
		return instance;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	/**
	 * Any dialog still showing is dismissed first, then a new one is built that the back key can
	 * cancel but a touch outside cannot. The context must be able to host a dialog window, such as
	 * an Activity, and the message must not be null because toString is called on it.
	 */
	public ProgressDialog showProgressDialog(Context mContext, String message) {
		if (mProgressDialog != null) {
			dismissProgressDialog();
		}

		ProgressDialog dialog = new ProgressDialog(mContext);
		dialog.setMessage(message.toString());
		dialog.setCancelable(true); // 是否可以按返回键消失
		dialog.setCanceledOnTouchOutside(false); // 点击加载框以外的区域
		mProgressDialog = dialog; // 全局mProgressDialog
		mProgressDialog.show();

		return mProgressDialog;
	}

	public ProgressDialog showProgressDialog(Context mContext) {
		String defaultMessage = "加载中...";
		return showProgressDialog(mContext, defaultMessage);
	}

	public void dismissProgressDialog() {
		// The reference is cleared only while the dialog is showing; a dialog cancelled with the
		// back key stays referenced, and the next showProgressDialog call then finds it not
		// showing and leaves it.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * 判断是否有外部存储设备sdcard
	 *
	 * @return true | false
	 */
	public boolean isExternalStorageExit() {
		// Shows a toast each time storage is not mounted, so every directory getter below also
		// toasts and returns null in that case.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "未检测到设备SD卡", Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

	/**
	 * 获取应用程序名称
	 */
	public String getApplicationName() {
		PackageManager packageManager = getPackageManager();
		String applicationName;
		try {
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
			applicationName = packageManager.getApplicationLabel(applicationInfo).toString();
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			applicationName = null;
		}
		return applicationName;
	}

	/**
	 * 获取SD卡跟目录的绝对路径
	 */
	public String getBaseExternalDirPath() {
		// Returns the storage root with a trailing separator, so a caller can append a file name
		// directly.
		return Environment.getExternalStorageDirectory() + File.separator;
	}

	/**
	 * 获得SD卡跟目录
	 *
	 * @return File 实例或者 null
	 */
	public File getBaseExternalDir() {
		File dir = null;

		if (isExternalStorageExit()) {
			// The folder is named after the application label; the File is returned whether or not
			// mkdirs succeeds.
			dir = new File(Environment.getExternalStorageDirectory() + File.separator + getApplicationName());
			if (!dir.exists()) {
				dir.mkdirs();
			}
		}

		return dir;
	}

	/**
	 * 获得缓存图片的地址
	 *
	 * @return File 或 null
	 */
	public File getCameraCacheDir() {
		File cacheDir = null;

		if (isExternalStorageExit()) {
			cacheDir = new File(getBaseExternalDir(), AppConstants.EXT_PATH_CAMERA);

			if (!cacheDir.exists()) cacheDir.mkdirs();
		}

		return cacheDir;
	}

	/**
	 * 获得缓存录音的文件夹
	 *
	 * @return File 或 null
	 */
	public File getVoiceCacheDir() {
		File cacheDir = null;

		if (isExternalStorageExit()) {
			cacheDir = new File(getBaseExternalDir(), "/voice");

			if (!cacheDir.exists()) cacheDir.mkdirs();
		}

		return cacheDir;
	}

	/**
	 * 获得缓存文件目录
	 *
	 * @return File 或 null
	 */
	public File getTempCacheDir() {
		File cacheDir = null;

		if (isExternalStorageExit()) {
			cacheDir = new File(getBaseExternalDir(), AppConstants.EXT_PATH_ATTACH_CACHE);

			if (!cacheDir.exists()) cacheDir.mkdirs();
		}

		return cacheDir;
	}

	/**
	 * 获得版本号
	 */
	public String getAppVersion() {
		PackageManager packageManager = getPackageManager();
		PackageInfo info = null;
		try {
			info = packageManager.getPackageInfo(getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		// Returns the manifest version name, or null when the package lookup fails.
		return info.versionName;
	}

	public boolean isNetworkEnabled() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only wifi and mobile networks are checked, and a network counts only in the CONNECTED
		// state. For example, wifi disconnected with mobile connected fails the first check and
		// returns true from the second.
		if (cm != null && (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null || cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null)) {
			NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (wifiInfo != null && wifiInfo.getState().equals(State.CONNECTED)) {
				return true;
			}
			if (mobileInfo != null && mobileInfo.getState().equals(State.CONNECTED)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 添加Activity到容器中
	 */
	public void addActivity(Activity activity) {
		// The contains check keeps an activity from being added twice if it registers again.
		if (!activitys.contains(activity)) {
			activitys.add(activity);
		}
	}

	/**
	 * 从容器中移除activity
	 */
	public void removeActivity(Activity activity) {

		if (activitys.contains(activity)) {
			activitys.remove(activity);
		}
		// Also removes the activity from the second list, so BaseActivity.onDestroy cleans both
		// lists with one call.
		mList.remove(activity);

	}

	public void exitApp() {
		for (Activity activity : activitys) {
			activity.finish();
		}

		// finish only requests closing, and the process is then ended at once with exit status 0.
		System.exit(0);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		freeMem();
	}

	public static void freeMem() {
	    try {
	        // The runtime calls below are looked up by reflection; if the class or any method is
	        // missing, the exception is caught and printed, and the steps after the failing one do
	        // not run.
	        Class<?> c = Class.forName("dalvik.system.VMRuntime");
	        if (c == null) {
	            try {
	                Thread.sleep(100);
	                System.gc();
	            } catch (Exception e1) {
	                e1.printStackTrace();
	            }
	        } else {
	            Runtime rt = Runtime.getRuntime();
	            rt.freeMemory();
	            Method getRuntime = c.getMethod("getRuntime");
	            Object vmRuntime = getRuntime.invoke(null);
	            Method gcSoftReferences = c.getMethod("gcSoftReferences");
	            gcSoftReferences.invoke(vmRuntime);
	            Method runFinalizationSync = c.getMethod("runFinalizationSync");
	            runFinalizationSync.invoke(vmRuntime);
	            rt.gc();
	            rt.runFinalization();
	            rt.freeMemory();
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}
	
	/**
	 * 获取电话号码
	 */
	public String getPhoneNumber() {

		// Returns the raw line number, which can be null or empty; unlike DeviceInfo, no prefix is
		// stripped.
		TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		return mTelephonyMgr.getLine1Number();
	}

	// 存放Activity集合
	private List<Activity> mList = new LinkedList<Activity>();

	/**
	 * This list is separate from activitys. It has no duplicate check; removeActivity and exitAll
	 * take activities out of it.
	 */
	public void addActivityNew(Activity activity) {
		mList.add(activity);
	}

	/**
	 * 除最新一个其他集合中的Activity全部退出
	 */
	public void exitExceptLast() {
		try {
			// With zero or one entry nothing is finished.
			if (mList != null && mList.size() > 0
					&& mList.size() > 1) {
				// Finishes every entry but the last. For example, size 3 finishes indices 0 and 1
				// and keeps 2. Finished entries leave the list when they are destroyed.
				for (int i = 0; i < mList.size() - 1; i++) {
					if (mList.get(i) != null) {
						mList.get(i).finish();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 遍历所有Activity后关闭
	 */
	public void exitAll() {
		try {
			// Null entries are skipped, and the list is emptied afterwards, so later
			// removeActivity calls find nothing in it.
			for (Activity activity : mList) {
				if (activity != null) {
					activity.finish();
				}

			}
			mList.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getmobileCode(String username, final Context contexts,
			String type) {
		Map<String, String> paras = new HashMap<String, String>();
		paras.put("phoneNum", username);
		String url = "";
		// A type of "1" selects the registration-code URL; any other value, including null,
		// selects the find-back verification URL.
		if ("1".equals(type)) {
			url = HttpConstant.REGISTERCODE;
		} else {
			url = HttpConstant.FINDBACKVERIFICATION;
		}
		HttpUtil.postByAction(
				url,
				paras,
				BaseResponseData.class,
				new HttpCallBack() {

					@Override
					public void onStart() {
						// The shared progress dialog spans the request: shown on start and
						// dismissed on failure or success, so a dialog opened elsewhere meanwhile
						// is replaced or closed.
						showProgressDialog(contexts);
					}

					@Override
					public void onFail(String errMsg) {
						dismissProgressDialog();
					}

					@Override
					public void onSuccess(BaseResponseData bean, String dataResult) {
						super.onSuccess(bean, dataResult);
						ToastUtil.showShortToast(contexts, "验证码发送成功！");
						dismissProgressDialog();
					}
				});
	}

}
