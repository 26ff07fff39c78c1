/*
 * Community trade post list, read by MarketAdapter. The list field is spelled masketLists, and the
 * JSON key must match that spelling. Each item's cTime also serves as the beginNum when paging.
 */
package com.daldavan.chongqinghandline.model;

import java.util.List;

/**
 * 社区交易列表
 */
public class ComMarketModel extends BaseResult<ComMarketModel.ComMarket> {

    public static class ComMarket {
        public List<ComMarketList> masketLists;

        public static class ComMarketList {
            /**
             * 发布时间, 也是下一页的 beginNum
             */
            public String cTime;
            public String title;
            public String content;
            public List<String> pics;
            public String areaName;
            public String userName;
            public String detailLink;
        }
    }
}
