/*
 * Identifies a list row by channel code and position, so that row's visit count can be updated.
 */
package com.daldavan.chongqinghandline.model;

/**
 * 详情页返回的阅读数
 */
public class DetailChangeEvent {
    public String channelCode;
    public int position;
    public int visitCount;
}
