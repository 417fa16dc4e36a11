/*
 * Caches device and SIM details in a lazily created singleton. getDeviceInfo reads them from
 * TelephonyManager and Build, storing only non-empty values, stripping a country prefix from the
 * phone number and turning known operator codes into display names. Each getter turns a null or
 * empty field into an empty string.
 */
package ycii.com.apisflorea.base;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class DeviceInfo {

    // IMEI : International Mobile Equipment Identity
    private String imei;
    // 设备品牌
    private String brand;
    // 设备型号
    private String model;
    // 操作系统名称
    private String os;
    // 操作系统版本
    private String osVersion;
    // 获取手机IMSI号
    private String simImsi;

    // 获取手机号
    private String simNumber;
    // 获取手机运营商
    private String simCarrier;

    /**
     * Created by the first getInstance call; ClientApplication.onCreate fills it at startup.
     */
    private static DeviceInfo instance;

    private DeviceInfo() {
    }

    public static DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }

        return instance;
    }

    public String getImei() {
        // TextUtils.isEmpty treats null as empty, so this getter and the others like it never
        // return null; an unset field gives "".
        return TextUtils.isEmpty(imei) ? "" : imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getBrand() {
        return TextUtils.isEmpty(brand) ? "" : brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return TextUtils.isEmpty(model) ? "" : model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOs() {
        return TextUtils.isEmpty(os) ? "" : os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getOsVersion() {
        return TextUtils.isEmpty(osVersion) ? "" : osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getSimImsi() {
        return TextUtils.isEmpty(simImsi) ? "" : simImsi;
    }

    public void setSimImsi(String simImsi) {
        this.simImsi = simImsi;
    }

    public String getSimNumber() {
        return TextUtils.isEmpty(simNumber) ? "" : simNumber;
    }

    public void setSimNumber(String simNumber) {
        this.simNumber = simNumber;
    }

    public String getSimCarrier() {
        return TextUtils.isEmpty(simCarrier) ? "" : simCarrier;
    }

    public void setSimCarrier(String simCarrier) {
        this.simCarrier = simCarrier;
    }

    @SuppressWarnings("deprecation")
    public void getDeviceInfo(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // 获取IMEI号
        if (!TextUtils.isEmpty(tm.getDeviceId())) {
            setImei(tm.getDeviceId());
        }

        // 获取设备品牌
        if (!TextUtils.isEmpty(Build.BRAND)) {
            setBrand(Build.BRAND);
        }

        // 获取设备型号
        if (!TextUtils.isEmpty(Build.MODEL)) {
            setModel(Build.MODEL);
        }

        // 获取操作系统名称
        setOs("android");

        // 获取操作系统版本
        if (!TextUtils.isEmpty(Build.VERSION.RELEASE)) {
            setOsVersion(Build.VERSION.RELEASE);
        }

        // 获取手机IMSI号
        if (!TextUtils.isEmpty(tm.getSubscriberId())) {
            setSimImsi(tm.getSubscriberId());
        }

        // 获取手机号
        if (!TextUtils.isEmpty(tm.getLine1Number())) {
            String simNumber = tm.getLine1Number();
            // Only this exact prefix is removed: "+86123" becomes "123", while a number without
            // the prefix is stored unchanged.
            if (simNumber.startsWith("+86")) {
                simNumber = simNumber.substring(3, simNumber.length());
            }
            setSimNumber(simNumber);
        }

        // 获取手机运营商
        String carrier = tm.getSimOperator();
        if (!TextUtils.isEmpty(carrier)) {
            // Codes are matched after trimming, so " 46001" maps to its carrier name; an unlisted
            // code is stored exactly as returned, without trimming.
            if ("46000".equals(carrier.trim()) || "46002".equals(carrier.trim())) {
                carrier = "中国移动";

            } else if ("46001".equals(carrier.trim())) {
                carrier = "中国联通";

            } else if ("46003".equals(carrier.trim())) {
                carrier = "中国电信";
            }

            setSimCarrier(carrier);
        }
    }
}
