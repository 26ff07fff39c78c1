/*
 * User response from login and user lookup. Money fields are in fen: cash is a string and sumcon
 * an int. For example, cash "150" means 1.50 yuan. isThirdLogin is false unless set.
 */
package com.daldavan.chongqinghandline.model;

/**
 * 用户 (login, getUinfoById)
 */
public class UserModel extends BaseResult<UserModel.BodyBean> {

    public static class BodyBean {
        public String userId;
        public String userName;
        public String headPic;
        /**
         * 1 男, 2 女
         */
        public String sex;
        public String uInvite;
        /**
         * 师父的邀请码
         */
        public String teacher;
        /**
         * 金币
         */
        public String integral;
        /**
         * 零钱 (分)
         */
        public String cash;
        /**
         * 总收入 (分)
         */
        public int sumcon;
        public String regTime;
        public String userTmpp;
        public String pwd;
        public boolean isThirdLogin;
    }
}
