/*
 * Shared network settings: a 50-second timeout in milliseconds, numeric request status values, an
 * encryption type code, a data format name, and relative request paths for verification, account,
 * version, district and part-time job services. getBaseTime reads one stored string from app
 * preferences.
 */
package ycii.com.apisflorea.network;

import android.content.Context;
import android.content.SharedPreferences;

public class HttpConstant {

    // timeout 50 seconds
    public static final int DEFAULT_TIMEOUT = 50000;

    public static final int HTTP_SUCCESS_STATUS = 0;
    public static final int HTTP_FAILURE_STATUS = 1;

    public static final String ENCRYPT_TYPE_DES = "001";
    public static final String DATA_FORMAT_JSON = "JSON";

    /**
     * Each path carries no host and no leading slash.
     */
    public static final String REGISTERCODE = "verification/regVerificationCode.app";  //注册验证码

    public static final String APPREGISTER = "account/doPersonalReg.app";  //注册

    public static final String CHECKFINDBACK = "verification/checkFindback.app";  //找回密码验证验证码是否正确

   public static final String FINDBACKVERIFICATION = "verification/findbackVerificationCode.app";  //找回密码验证码

    public static final String UPDATEUSERINFO = "account/updateUserInfo.app";  //修改用户信息

    public static final String GETUSERINFO = "account/getUserInfo.app";  //获取用户信息

    public static final String FINDBACK = "account/findBack.app";  //找回密码

    public static final String APPLOGIN = "account/login.app";  //登录

    /**
     * Unlike the other paths this field is not final, so it can be reassigned at runtime.
     */
    public static  String QUWRYAPPVERSION = "AppVersionController/queryAppVersion.app";   //升级更新


    public static final String GETDISTRICTS = "city/getDistricts.app"; //获取区县


    public static final String JOBDETAIL = "partTime/jobDetail.app";   //获取职位详情

    public static final String APPLYLIST = "partTime/applyList.app";   //获取某个职位下面的兼职人的信息

    public static final String SIGNUP = "partTime/signUp.app";   //兼职报名

    public static final String SIGNIN = "partTime/signIn.app";  //兼职签到

    public static final String SIGNOUT = "partTime/signOut.app";  //兼职签退

    public static final String PATTIMEHISTORY = "partTime/partTimeHistory.app";  //兼职历史记录

    public static  final String PARTTIMELIST = "partTime/partTimeList.app";  //兼职列表

    public static String getBaseTime(Context context){

        // MODE_PRIVATE keeps the "gettime" preferences file readable only by this app.
        SharedPreferences preferences  = context.getSharedPreferences("gettime",Context.MODE_PRIVATE);
        // Returns the value saved under the "userId" key, or an empty string when that key has
        // never been written.
        String  time =  preferences.getString("userId","");
        return time;
    }
}
