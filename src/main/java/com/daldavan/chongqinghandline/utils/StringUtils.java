package com.daldavan.chongqinghandline.utils;

import java.util.Locale;

public class StringUtils {
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * 倒计时文字, 如 01:05
     */
    public static String getCountDownString(long millis) {
        long seconds = (millis + 999) / 1000;
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
