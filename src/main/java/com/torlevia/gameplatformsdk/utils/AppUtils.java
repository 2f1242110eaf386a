/*
 * Small app helpers: empty-string check, the three date formats the screens show (all from epoch
 * milliseconds), whether a package is installed, the host's version name, a version comparison,
 * clipboard copy and the masking of an ID-card number.
 */
package com.torlevia.gameplatformsdk.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppUtils {

    public static boolean isEmptyStr(String str) {
        // A string of spaces is not empty here; only null and "" are.
        return str == null || str.length() == 0;
    }

    /**
     * 礼包时间，如 2024-01-01 12:00
     */
    public static String timeFormatter(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    /**
     * 活动时间，如 2024-01-01
     */
    public static String timeFormatter2(long time) {
        return format("yyyy-MM-dd", time);
    }

    /**
     * 到期时间、消息时间，如 2024.01.01
     */
    public static String timeFormatter3(long time) {
        return format("yyyy.MM.dd", time);
    }

    private static String format(String pattern, long time) {
        // A new formatter is made on each call because SimpleDateFormat instances are not
        // thread-safe. The time zone is the device default, since Locale.CHINA sets only the
        // locale, so 0 shows as 1970-01-01 08:00 in UTC+8.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    public static boolean isPkgInstalled(Context context, String pkg) {
        try {
            // Flags 0 asks for the basic package info only; NameNotFoundException is the
            // not-installed case.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String versionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 版本号逐段按数字比较，如 1.2 比 1.1.4 新；每段只取开头的数字，2.0-beta 读作 2.0
     */
    public static boolean isVersionAtMost(String version, String max) {
        // Missing parts count as 0, so "1.0" and "1" are equal. For "1.2" against "1.1.4", part 0
        // is 1 and 1, part 1 is 2 and 1, so the result is 2 < 1, false: 1.2 is newer than 1.1.4.
        String[] a = version.split("\\."), b = max.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = versionPart(a, i), y = versionPart(b, i);
            if (x != y) {
                return x < y;
            }
        }
        // All parts equal means the version equals max, which counts as at most.
        return true;
    }

    private static long versionPart(String[] parts, int i) {
        // The regex cuts from the first non-digit to the end, so "0-beta" gives "0" and "beta"
        // gives "", which counts as 0.
        String digits = i < parts.length ? parts[i].replaceAll("\\D.*", "") : "";
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    public static void copy(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // setPrimaryClip replaces whatever the clipboard held before.
        cm.setPrimaryClip(ClipData.newPlainText("zq", text));
    }

    /**
     * 身份证号只显示首尾各一位，如 1****************X
     */
    public static String hideId(String id) {
        // Null, "" and strings of 1 or 2 characters come back unchanged, as there is nothing
        // between the ends to hide.
        if (isEmptyStr(id) || id.length() < 3) {
            return id;
        }
        StringBuilder sb = new StringBuilder(id.substring(0, 1));
        // One star for every character between the first and the last: "12345" becomes "1***5".
        for (int i = 1; i < id.length() - 1; i++) {
            sb.append('*');
        }
        return sb.append(id.charAt(id.length() - 1)).toString();
    }
}
