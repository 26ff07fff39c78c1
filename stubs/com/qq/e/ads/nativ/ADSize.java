package com.qq.e.ads.nativ;

/**
 * Stand-in for the GDT ad SDK: there is no ad network here, every request reports no ad.
 * The requested ad size (-1 = fill the container); nothing is ever drawn at it.
 */
public class ADSize {
    public ADSize(int width, int height) {
    }
}
