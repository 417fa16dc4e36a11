package ycii.com.apisflorea.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * The date of epoch milliseconds as yyyy-MM-dd, e.g. 1470000000000 gives 2016-08-01 (China
     * time).
     */
    public static String getShortTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }
}
