/*
 * Stores the complete channel list as one JSON string in the Peking_cache preferences under
 * all_channel and rebuilds it on every read. Each getAllChannel call therefore returns fresh
 * Channel objects. Whole-list reads and writes are synchronized on the single instance.
 */
package com.daldavan.chongqinghandline.utils.widget.gridview.bean;

import com.daldavan.chongqinghandline.utils.GsonUtil;
import com.daldavan.chongqinghandline.utils.PrefController;
import com.daldavan.chongqinghandline.utils.widget.gridview.Channel;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道管理: 全部频道存于 SharedPreferences, 每个频道的 selected 区分用户频道 ("1") 与其他频道
 */
public class ChannelManage {
    private static final String FILE = "Peking_cache";
    private static final String KEY = "all_channel";
    private static ChannelManage sManage;

    /**
     * Lazily created and synchronized on the class, so concurrent first calls share one instance.
     */
    public static synchronized ChannelManage getManage() {
        if (sManage == null) {
            sManage = new ChannelManage();
        }
        return sManage;
    }

    /**
     * 全部频道
     */
    public synchronized List<Channel> getAllChannel() {
        // Parsed from preferences each time. A null parse result becomes an empty list, so callers
        // never get null.
        List<Channel> channels = GsonUtil.GsonToList(PrefController.loadParam(FILE, KEY), Channel.class);
        return channels == null ? new ArrayList<Channel>() : channels;
    }

    /**
     * @param selected "1": 用户频道, "0": 其他频道
     */
    public List<Channel> getUserChannel(String selected) {
        List<Channel> list = new ArrayList<>();
        for (Channel channel : getAllChannel()) {
            // Channels whose selected is null match neither "1" nor "0".
            if (selected.equals(channel.selected)) {
                list.add(channel);
            }
        }
        return list;
    }

    /**
     * 保存全部频道 (顺序即显示顺序); 没有 selected 的频道沿用已存的选择, 新频道为用户频道
     */
    public synchronized void saveChannel(List<Channel> channels) {
        if (channels == null) return;
        List<Channel> old = getAllChannel();
        // Example: saving [A, B] with selected null, when A was stored as "0" and B is new, gives
        // A "0" and B "1". If several stored channels share a name, the last one decides.
        for (Channel channel : channels) {
            if (channel.selected != null) continue;
            channel.selected = "1";
            for (Channel o : old) {
                if (o.name != null && o.name.equals(channel.name)) {
                    channel.selected = o.selected;
                }
            }
        }
        // Writes the list in the given order, replacing whatever was stored.
        PrefController.storageParam(FILE, KEY, GsonUtil.toJson(channels));
    }
}
