package ycii.com.apisflorea.constant;

import android.content.Context;
import android.content.SharedPreferences;

public class AppConstants {
    /**
     * Not final, unlike most constants here. A runtime assignment changes it for every reader.
     */
    public static String DEFAULT_TIMEOUT = "10000";
    public static long CODE_TIME = 60000;//验证码时间
    /**
     * 60000 / 1000 gives 60 steps of CODE_TIME_MIN within CODE_TIME.
     */
    public static long CODE_TIME_MIN = 1000;//验证码时间

    /**
     * Grid 九宫格索引
     */
    public static final int Grid_Index_0 = 0;
    /**
     * Independent of Tab_Index values, although 0 to 3 coincide numerically.
     */
    public static final int Grid_Index_1 = 1;
    public static final int Grid_Index_2 = 2;
    public static final int Grid_Index_3 = 3;
    public static final int Grid_Index_4 = 4;
    public static final int Grid_Index_5 = 5;
    public static final int Grid_Index_6 = 6;

    /**
     * 非Grid 九宫格索引
     */
    public static final int Tab_Index_0 = 0;
    public static final int Tab_Index_1 = 1;
    public static final int Tab_Index_2 = 2;
    public static final int Tab_Index_3 = 3;

    /**
     * 图片视频语音缓存文件夹
     */
    public static final String EXT_PATH_ATTACH_CACHE = "/cache/";

    /**
     * 图片视频
     */
    public static final String EXT_PATH_CAMERA = "/camera";

    /**
     * 视频
     */
    public static final String EXT_PATH_VIDEO = "/video";

    /**
     * 语音
     */
    public static final String EXT_PATH_RECORD = "/record";

    /**
     * 服务器地址
     */
    public static final String BASE_IP = "http://203.0.113.10";
    public static final String BASE_PORT = "8080";
    /**
     * BASE_URL carries no port. Uploads instead append ":" + BASE_PORT, giving
     * BASE_IP:8080/upload/data/file/. The system property apisflorea.server (with its trailing
     * slash) points the app at another server, such as the stand-in on this machine.
     */
    public static final String BASE_URL = System.getProperty("apisflorea.server", BASE_IP + "/");
    public static final String BASE_UPLOAD_FILE_URL = BASE_IP + ":" + BASE_PORT + "/upload/data/file/";

    /**
     * 附件类型
     */
    public static final int ATTACH_TYPE_PIC = 1;//图片
    public static final int ATTACH_TYPE_VIDEO = 2;//视频
    public static final int ATTACH_TYPE_VOICE = 3;//音频
    public static final int ATTACH_TYPE_TEXT = 4;//文本

    /**
     * 文件类型 后缀
     */
    public static final String FILE_SUFFIXES_PIC = "jpg,jpeg,png";
    /**
     * Comma-separated, lowercase, with no leading dots.
     */
    public static final String FILE_SUFFIXES_VIDEO = "3gp,mp4";
    public static final String FILE_SUFFIXES_VOICE = "aac,amr";

    public static String APK_NAME = "xmf";
    /**
     * 包名
     */
    public static String THIS_APP_PACKAGE_NAME = "ycii.com.apisflorea";


    //============================================================================
    //公用方法

    /**
     * 获取当前用户ID
     */
    public static String getUserId(Context context){
        // Private preference file shared by whatever writes the user ID. It must use the same file
        // name and key.
        SharedPreferences preferences = context.getSharedPreferences(
                "userNamePreferences",Context.MODE_PRIVATE);
        // Returns an empty string, never null, when no user ID has been stored.
        String userId=preferences.getString("userId","");
        return userId;
    }

}
