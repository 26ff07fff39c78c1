/*
 * Live list response whose body is a JSON array. Each entry wraps a DataBean holding a list id and
 * a status, read through getters.
 */
package com.daldavan.chongqinghandline.model;

import java.util.List;

/**
 * 直播列表
 */
public class LiveModel extends BaseResult<List<LiveModel.LiveBean>> {

    public static class LiveBean {
        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public static class DataBean {
            private String listId;
            private int status;

            public String getListId() {
                return listId;
            }

            public int getStatus() {
                return status;
            }
        }
    }
}
