package com.daldavan.chongqinghandline.utils;

/**
 * 数字解析, 解析失败返回默认值
 */
public class NumberUtils {
    public static int parseInt(String value, int defValue) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    public static long parseLong(String value, long defValue) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return defValue;
        }
    }
}
