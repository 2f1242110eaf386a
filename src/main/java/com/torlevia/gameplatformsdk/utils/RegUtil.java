/*
 * Input rules: mainland mobile number, password (6-16 letters and digits, both present), resident
 * ID-card number, sub-account name (Chinese, English letters and digits only), and the masking of
 * a mobile number for display.
 */
package com.torlevia.gameplatformsdk.utils;

public class RegUtil {

    public static boolean isMobile(String mobile) {
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    public static boolean isPassword(String pwd) {
        return pwd != null && pwd.matches("(?=.*\\d)(?=.*[A-Za-z])[A-Za-z\\d]{6,16}");
    }

    /**
     * 18 位：地区码、出生日期、顺序码、校验位（数字或 X）
     */
    public static boolean isIDCard(String id) {
        return id != null && id.matches("[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[\\dXx]");
    }

    public static boolean isSubAccount(String name) {
        return name != null && name.matches("[\\u4e00-\\u9fa5A-Za-z\\d]+");
    }

    /**
     * 138****1234
     */
    public static String hideMobilePhone4(String mobile) {
        if (mobile == null || mobile.length() < 11) {
            return mobile;
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }
}
