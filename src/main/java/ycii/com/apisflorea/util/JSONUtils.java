package ycii.com.apisflorea.util;

import android.text.TextUtils;

import com.google.gson.Gson;

public class JSONUtils {

    /**
     * Parses json into cls with Gson. Null or empty text gives null.
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, cls);
    }
}
