package ycii.com.apisflorea.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

    /**
     * The date of epoch milliseconds as yyyy-MM-dd in China time, where the jobs are, e.g.
     * 1470000000000 gives 2016-08-01.
     */
    public static String getShortTime(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return format.format(new Date(millis));
    }
}
