/*
 * Plain record for one news channel, stored as JSON by ChannelManage.
 */
package com.daldavan.chongqinghandline.utils.widget.gridview;

/**
 * 频道
 */
public class Channel {
    public String id;
    public String name;
    /**
     * "1": 用户频道, "0": 其他频道
     */
    public String selected;

    public String getName() {
        return name;
    }
}
