/*
 * Layout config for the profile page: a background colour, a list of rows and a grid of icons.
 * gridPlace says which row the grid sits at, and lineCount gives its number of columns. Each entry
 * carries text, an icon, a display style, an open mode and a web link.
 */
package com.daldavan.chongqinghandline.model;

import java.util.List;

/**
 * 我的页面图标配置 (getMyConf)
 */
public class ProfileIconMode extends BaseResult<ProfileIconMode.IconInfoClass> {

    public static class IconInfoClass {
        public String bgColor;
        public List<IconInfoList> listInfo;
        public List<IconInfoList> gridInfo;
        /**
         * 宫格所在的行
         */
        public int gridPlace;
        /**
         * 宫格列数
         */
        public int lineCount;

        public static class IconInfoList {
            public String text;
            public String icon;
            /**
             * "1": 图标加文字, 否则大图
             */
            public String listOrImg;
            public int openWay;
            public String webLink;
        }
    }
}
