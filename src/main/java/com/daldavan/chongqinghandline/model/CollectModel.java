/*
 * Favourites list response. Collect implements Serializable, which lets an item travel in an
 * Intent extra; picurl holds its picture addresses.
 */
package com.daldavan.chongqinghandline.model;

import java.io.Serializable;
import java.util.List;

/**
 * 收藏列表
 */
public class CollectModel extends BaseResult<CollectModel.CollectBody> {

    public static class CollectBody {
        public List<Collect> lists;

        public static class Collect implements Serializable {
            public String id;
            public String title;
            public String content;
            public String detailLink;
            /**
             * 评论数
             */
            public String comment;
            public List<String> picurl;
        }
    }
}
