/*
 * Comment list response: lists holds the comments returned, and count is a separate number sent
 * alongside them.
 */
package com.daldavan.chongqinghandline.model;

import java.util.List;

/**
 * 评论列表 (getDiscuss)
 */
public class CommentModel extends BaseResult<CommentModel.CommentBody> {

    public static class CommentBody {
        public List<Comment> lists;
        public int count;
    }

    public static class Comment {
        public String userName;
        public String content;
        public String cTime;
    }
}
