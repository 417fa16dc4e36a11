package ycii.com.apisflorea.util;

import java.util.regex.Pattern;

public class LoginCodeCheck {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,16}$");

    /**
     * An 11-digit mainland mobile number: 1, then 3 to 9, then nine digits.
     */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /**
     * 6 to 16 letters or digits; a 6-digit SMS code passes too.
     */
    public static boolean isPwdNO(String pwd) {
        return pwd != null && PASSWORD.matcher(pwd).matches();
    }
}
