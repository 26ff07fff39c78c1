/*
 * Community message list, read by MarketSeachAdapter. Each entry in msgLists carries the writer,
 * the text, the time and a link to the post it belongs to.
 */
package com.daldavan.chongqinghandline.model;

import java.util.List;

/**
 * 社区留言列表
 */
public class ComMarketSeachModel extends BaseResult<ComMarketSeachModel.ComMarket> {

    public static class ComMarket {
        public List<ComMarketList> msgLists;

        public static class ComMarketList {
            /**
             * 留言时间, 也是下一页的 beginNum
             */
            public String cTime;
            /**
             * 所在帖子的标题
             */
            public String title;
            public String content;
            public String userName;
            public String detailLink;
        }
    }
}
