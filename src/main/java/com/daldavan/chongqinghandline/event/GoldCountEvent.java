/*
 * Carries a user's gold coin count, set through the constructor.
 */
package com.daldavan.chongqinghandline.event;

/**
 * 用户金币数
 */
public class GoldCountEvent {
    public int goldCount;

    public GoldCountEvent(int goldCount) {
        this.goldCount = goldCount;
    }
}
