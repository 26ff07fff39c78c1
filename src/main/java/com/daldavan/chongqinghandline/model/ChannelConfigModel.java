/*
 * Response of the config request. The body holds the full channel list, the area names indexed by
 * area number, a colour version, the points name and a shop link. initChannel hands the channels
 * to ChannelManage to be saved.
 */
package com.daldavan.chongqinghandline.model;

import com.daldavan.chongqinghandline.utils.widget.gridview.Channel;
import com.daldavan.chongqinghandline.utils.widget.gridview.bean.ChannelManage;

import java.util.List;

/**
 * 配置 (getConfigCq)
 */
public class ChannelConfigModel extends BaseResult<ChannelConfigModel.ConfigBody> {

    public static class ConfigBody {
        /**
         * 全部频道
         */
        public List<Channel> tags;
        /**
         * 地区, 下标即地区号
         */
        public List<String> areas;
        public String colorVer;
        /**
         * 积分名称
         */
        public String inteName;
        public String shopUrl;

        /**
         * 用服务器的频道更新全部频道, 已有频道保留用户的选择, 新频道默认为用户频道
         */
        public void initChannel() {
            ChannelManage.getManage().saveChannel(tags);
        }
    }
}
