package com.daldavan.chongqinghandline.videopage;

import cn.jzvd.JZMediaSystem;

/**
 * VideoFragment 安装的播放内核：ExoPlayer 不可用，沿用 JiaoZi 的 MediaPlayer 内核
 */
public class JZExoPlayer extends JZMediaSystem {
}
