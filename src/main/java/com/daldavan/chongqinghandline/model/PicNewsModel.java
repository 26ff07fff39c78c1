/*
 * Picture gallery response: a title and summary plus one PicNewList entry per image, each with an
 * img address and a comment string.
 */
package com.daldavan.chongqinghandline.model;

import java.util.List;

/**
 * 图集 (picShow)
 */
public class PicNewsModel extends BaseResult<PicNewsModel.PicNewsBody> {

    public static class PicNewsBody {
        public String title;
        public String summary;
        public List<PicNewList> content;
    }

    public static class PicNewList {
        public String img;
        public String comment;
    }
}
