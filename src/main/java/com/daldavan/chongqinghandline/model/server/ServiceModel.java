/*
 * Service list response. The body holds tags, each with a name and an images string, read through
 * getters because the fields are private; getTags returns null if nothing set the list.
 */
package com.daldavan.chongqinghandline.model.server;

import com.daldavan.chongqinghandline.model.BaseResult;

import java.util.List;

/**
 * 服务
 */
public class ServiceModel extends BaseResult<ServiceModel.BodyBean> {

    public static class BodyBean {
        private List<TagsBean> tags;

        public List<TagsBean> getTags() {
            return tags;
        }

        public static class TagsBean {
            private String name;
            private String images;

            public String getName() {
                return name;
            }

            public String getImages() {
                return images;
            }
        }
    }
}
