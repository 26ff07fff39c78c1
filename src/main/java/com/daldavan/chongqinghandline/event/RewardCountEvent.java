/*
 * Plain holder for the reading reward counters; both stay 0 until set.
 */
package com.daldavan.chongqinghandline.event;

/**
 * 阅读奖励: 今日剩余次数, 距下次奖励的秒数
 */
public class RewardCountEvent {
    public int lastRewardCount;
    public int pauseSecond;
}
