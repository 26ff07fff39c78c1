/*
 * Central table of the server endpoint addresses used by the app's network code, plus two lookup
 * maps between bracketed post-category labels and the string ids that go with them. Each constant
 * is a complete address, so a caller passes it straight to a request builder; OKHttpClient does
 * this with GET_INTEREST_URL and SET_INTEREST_URL. A few addresses end in a query key with no
 * value, and the caller appends the value. The two maps are filled by static initializers when the
 * class is first loaded, so they are ready before any caller can read them.
 */
package com.daldavan.chongqinghandline.http;

import java.util.WeakHashMap;

/**
 * 网络访问地址
 */
public class HttpApiConstants {
    /**
     * Almost every endpoint sits under the same host and path prefix, so moving the service means
     * changing every line. The image-upload addresses are the exception: they use a separate host.
     */
    public static final String LOGIN_URL = "http://title.cqqnb.net/1022/login.php";  // 登录
    public static final String ADD_ADDRESS = "http://title.cqqnb.net/1022/addAddress.php";  // 添加或修改联系地址
    public static final String EXCHANGE = "http://title.cqqnb.net/1022/exchange.php";  // 积分兑换
    public static final String GET_ADDRESS = "http://title.cqqnb.net/1022/getAddress.php";  // 获取联系地址
    public static final String GET_MESSAGE = "http://title.cqqnb.net/1022/getMessage.php";  // 获取消息
    public static final String CHECK_VERSION_URL = "http://title.cqqnb.net/1022/checkVer.php"; // 检测新版本
    public static final String GET_CAR_LIMIT = "http://title.cqqnb.net/1022/getCarLimit.php"; // 获取车辆限号信息
    public static final String GET_PM = "http://title.cqqnb.net/1022/getPm25.php"; // 获取pm2.5数据
    public static final String GET_CONFIG_URL = "http://title.cqqnb.net/1022/getConfigCq.php"; // 获取配置页
    public static final String GET_SHOP_URL = "http://title.cqqnb.net/1022/getShopUrl.php"; // 获取商城地址
    public static final String GET_CALENDER = "http://title.cqqnb.net/1022/getCalendar.php"; // 获取日历信息
    public static final String GET_QC_USER = "http://title.cqqnb.net/1022/getQCuser.php";
    public static final String SET_TEACHER = "http://title.cqqnb.net/1022/setTeacher.php";
    public static final String GET_UINFO_BY_ID = "http://title.cqqnb.net/1022/getUinfoById.php"; // 获取个人信息
    public static final String UP_USER_INFO = "http://title.cqqnb.net/1022/upUserInfo.php"; // 修改个人信息
    public static final String GET_INFO_LIST = "http://title.cqqnb.net/1022/getInfoList.php"; // 获取信息列表
    public static final String GET_REVELATION = "http://title.cqqnb.net/1022/getRevelation.php";
    public static final String GET_AD_URL = "http://title.cqqnb.net/1022/getAdUrl.php"; //获取广告链接
    public static final String GET_SCREEN_URL = "http://title.cqqnb.net/1022/getOpenScreen.php"; //获取开屏广告

    public static final String GET_WEATHER = "http://title.cqqnb.net/1022/getWeather.php"; // 获取天气
    public static final String GET_PIC_LIST = "http://title.cqqnb.net/1022/getPicList.php"; // 获取图片列表
    public static final String GET_ATTENTION_URL = "http://title.cqqnb.net/1022/getAttentionList.php"; // 获取用户关注
    public static final String SET_ATTENTION = "http://title.cqqnb.net/1022/setAttention.php"; //设置关注
    public static final String GET_AD_TASK = "http://title.cqqnb.net/1022/adtaskList.php"; // 获取广告任务列表
    public static final String SET_INVITE_URL = "http://title.cqqnb.net/1022/setInvite.php"; // 设置邀请码
    public static final String GET_INFO_BY_INVITE = "http://title.cqqnb.net/1022/getUinfoByInvite.php"; // 通过邀请码获取用户信息
    public static final String GET_COLLECT_LIST = "http://title.cqqnb.net/1022/getCollectList.php"; // 获取收藏列表
    public static final String SET_COLLECT = "http://title.cqqnb.net/1022/setCollect.php"; // 设置收藏
    public static final String SET_LIKE = "http://title.cqqnb.net/1022/setLike.php"; // 设置赞
    // 注册
    public static final String REGISTER = "http://title.cqqnb.net/1022/register_new.php";
    // 检测注册
    public static final String CHECK_REG = "http://title.cqqnb.net/1022/checkReg.php ";
    // 密码修改
    public static final String UPPASSWD = "http://title.cqqnb.net/1022/upPasswd.php";

    // 我的消息
    public static final String HTTPprivate = "http://title.cqqnb.net/1022/private.php";
    // 反馈意见
    public static final String FEEDBACK = "http://title.cqqnb.net/1022/feedback.php";
    // 发表主题
    public static final String RELEASE = "http://title.cqqnb.net/1022/release.php";
    // 评论
    public static final String DISCUSS = "http://title.cqqnb.net/1022/discuss.php";
    // 获取评论列表
    public static final String GET_DISCUSS = "http://title.cqqnb.net/1022/getDiscuss.php";
    // 详情
    public static final String GET_NEWS_DETAILS = "http://title.cqqnb.net/1022/getNewsDetails.php";
    // 举报
    public static final String REPORT = "http://title.cqqnb.net/1022/report.php";
    // 搜索列表
    public static final String SEARCH_LIST_URL = "http://title.cqqnb.net/1022/searchListSphinx.php";

    public static final String CHECK_JOIN = "http://title.cqqnb.net/1022/checkjoin.php";
    // 活动报名
    public static final String ACTIVE_JOIN = "http://title.cqqnb.net/1022/activeJoin.php";
    // 签到
    public static final String CHECK_IN = "http://title.cqqnb.net/1022/checkIn2.php";
    // 删除发布
    public static final String RELEASE_DEL = "http://title.cqqnb.net/1022/release_del.php";
    // 获取短信验证码
    public static final String GET_CODE = "http://title.cqqnb.net/1022/getCode.php";

    // 上传图片
    public static final String UPLOAD_PIC = "http://img.cqqnb.net/uploadPic.php";
    /**
     * Maps a bracketed category label to its string id. For example, "【拼团】" gives "8", and a label
     * that is not listed gives null. The ids used are "4" and "7" through "28". This map is public
     * and mutable, so any class can add or overwrite entries at runtime.
     */
    public static WeakHashMap<String, String> UPLOAD_PIC_MAPS = new WeakHashMap<>();

    static {
        // Runs once, when the class is initialized, before any static member can be read.
        // WeakHashMap compares keys with equals and hashCode, so a label string built at runtime
        // with the same text finds the same entry as the literal used here.
        UPLOAD_PIC_MAPS.put("【随手拍】", "4");
        UPLOAD_PIC_MAPS.put("【直播】", "7");
        UPLOAD_PIC_MAPS.put("【拼团】", "8");
        UPLOAD_PIC_MAPS.put("【凑单】", "9");
        UPLOAD_PIC_MAPS.put("【晒物】", "10");
        UPLOAD_PIC_MAPS.put("【纠结】", "11");
        UPLOAD_PIC_MAPS.put("【我请客】", "12");
        UPLOAD_PIC_MAPS.put("【AA制】", "13");
        UPLOAD_PIC_MAPS.put("【谁请我】", "14");
        UPLOAD_PIC_MAPS.put("【求租】", "15");
        UPLOAD_PIC_MAPS.put("【出租】", "16");
        UPLOAD_PIC_MAPS.put("【想买房】", "17");
        UPLOAD_PIC_MAPS.put("【想卖房】", "18");
        UPLOAD_PIC_MAPS.put("【找男朋友】", "19");
        UPLOAD_PIC_MAPS.put("【找女朋友】", "20");
        UPLOAD_PIC_MAPS.put("【早教】", "21");
        UPLOAD_PIC_MAPS.put("【幼儿园】", "22");
        UPLOAD_PIC_MAPS.put("【小学】", "23");
        UPLOAD_PIC_MAPS.put("【初中】", "24");
        UPLOAD_PIC_MAPS.put("【高中】", "25");
        UPLOAD_PIC_MAPS.put("【大学】", "26");
        UPLOAD_PIC_MAPS.put("【留学】", "27");
        UPLOAD_PIC_MAPS.put("【课外辅导】", "28");

    }

    //上传直播图片
    public static final String GetLiveImageUrl = "http://img.cqqnb.net/uploadPic.php";
    //获取直播服务器地址-推流
    public static final String GetLiveTUILiu = "http://title.cqqnb.net/1022/getStream.php";

    // 直播
    public static final String GET_Live_LIST = "http://title.cqqnb.net/1022/huajiaoApi/getLiveList-new.php";
    /**
     * These three live-stream endpoints share a sub-path of their own under the main prefix. They
     * are separate from GET_Live_LIST's script only by file name, so keep the sub-path in step if
     * it changes.
     */
    public static final String RECORD_ZHIBO = "http://title.cqqnb.net/1022/huajiaoApi/record_huajiao.php";
    public static final String GET_ZHIBO_LIST = "http://title.cqqnb.net/1022/huajiaoApi/list_huajiao.php";
    public static final String ATTENTION_ZHIBO = "http://title.cqqnb.net/1022/huajiaoApi/attention_yugao.php";

    /**
     * The reverse of UPLOAD_PIC_MAPS: it turns a string id back into its bracketed label. For
     * example, "8" gives "【拼团】". Both maps are written by hand, so a category added or renumbered
     * in one must be changed in the other too, or lookups in one direction will return null.
     */
    public static WeakHashMap<String, String> GET_PLATE_NAME_MAPS = new WeakHashMap<>();

    static {
        // Keys are strings, not ints, so a caller holding a numeric id must convert it first. For
        // example, the int 10 must become "10" to find "【晒物】".
        GET_PLATE_NAME_MAPS.put("4", "【随手拍】");
        GET_PLATE_NAME_MAPS.put("7", "【直播】");
        GET_PLATE_NAME_MAPS.put("8", "【拼团】");
        GET_PLATE_NAME_MAPS.put("9", "【凑单】");
        GET_PLATE_NAME_MAPS.put("10", "【晒物】");
        GET_PLATE_NAME_MAPS.put("11", "【纠结】");
        GET_PLATE_NAME_MAPS.put("12", "【我请客】");
        GET_PLATE_NAME_MAPS.put("13", "【AA制】");
        GET_PLATE_NAME_MAPS.put("14", "【谁请我】");
        GET_PLATE_NAME_MAPS.put("15", "【求租】");
        GET_PLATE_NAME_MAPS.put("16", "【出租】");
        GET_PLATE_NAME_MAPS.put("17", "【想买房】");
        GET_PLATE_NAME_MAPS.put("18", "【想卖房】");
        GET_PLATE_NAME_MAPS.put("19", "【找男朋友】");
        GET_PLATE_NAME_MAPS.put("20", "【找女朋友】");
        GET_PLATE_NAME_MAPS.put("21", "【早教】");
        GET_PLATE_NAME_MAPS.put("22", "【幼儿园】");
        GET_PLATE_NAME_MAPS.put("23", "【小学】");
        GET_PLATE_NAME_MAPS.put("24", "【初中】");
        GET_PLATE_NAME_MAPS.put("25", "【高中】");
        GET_PLATE_NAME_MAPS.put("26", "【大学】");
        GET_PLATE_NAME_MAPS.put("27", "【留学】");
        GET_PLATE_NAME_MAPS.put("28", "【课外辅导】");

    }

    // 积分明细
    public static final String INTEGRA_DETAIL = "http://title.cqqnb.net/1022/getIntegraLog.php";
    // 现金记录
    public static final String CASH_DETAIL = "http://title.cqqnb.net/1022/getCashLog.php";
    public static final String GET_DEVOTE = "http://title.cqqnb.net/1022/getDevote.php";
    public static final String GET_DEVOTE_LIST = "http://title.cqqnb.net/1022/getDevoteList.php";
    public static final String GET_LUCKY = "http://title.cqqnb.net/1022/getLucky.php";
    /**
     * Ends with the query key "dId=", so callers concatenate the id value directly onto this
     * string rather than adding a parameter.
     */
    public static final String CODE_PHP = "http://title.cqqnb.net/1022/code.php?dId=";
    //订单状态查询
    public static final String ORDER_CHECK = "http://title.cqqnb.net/1022/order_check.php";
    //支付前下单
    public static final String ORDER_BEFORE_PAY = "http://title.cqqnb.net/1022/order_beforepay.php";
    public static final String GET_SERVICE = "http://title.cqqnb.net/1022/getService.php";
    public static final String GET_ACTIVE_SHOW_URL = "http://title.cqqnb.net/1022/getActiveShow.php";
    // 获取活动列表
    public static final String GET_ACTIVE_LIST = "http://title.cqqnb.net/1022/getActiveList.php";
    public static final String TX_REQUEST = "http://title.cqqnb.net/1022/txRequest.php";

    /**
     * The shequ_ endpoints live under their own society sub-path. shequ_DISCUSS and
     * shequ_GET_DISCUSS are therefore different scripts from the top-level DISCUSS and
     * GET_DISCUSS, even though their file names match, and the same holds for
     * shequ_GET_NEWS_DETAILS and GET_NEWS_DETAILS.
     */
    public static final String shequ_addMessage = "http://title.cqqnb.net/1022/society/addMessage.php";

    //小区发布
    public static final String shequ_Publish = "http://title.cqqnb.net/1022/society/addExchange.php";
    //小区评论详情
    public static final String shequ_GET_NEWS_DETAILS = "http://title.cqqnb.net/1022/society/getNewsDetails.php";
    public static final String shequ_getListNews = "http://title.cqqnb.net/1022/society/getList.php";
    //小区列表
    public static final String shequ_getList = "http://title.cqqnb.net/1022/society/getExchange.php";
    //小区评论
    public static final String shequ_DISCUSS = "http://title.cqqnb.net/1022/society/discuss.php";
    //获取小区评论列表
    public static final String shequ_GET_DISCUSS = "http://title.cqqnb.net/1022/society/getDiscuss.php";
    /**
     * This path is distinct from GET_MESSAGE, which sits at the top level rather than under the
     * society sub-path.
     */
    public static final String shequ_getMessage = "http://title.cqqnb.net/1022/society/getMessage.php";

    // 获取兴趣频道
    public static final String GET_INTEREST_URL = "http://title.cqqnb.net/1022/getInterest.php";
    // 设置兴趣频道
    public static final String SET_INTEREST_URL = "http://title.cqqnb.net/1022/setInterest.php";
    public static final String get_DeleteAccount = "http://title.cqqnb.net/1022/delUser.php";

    public static final String get_AboutOur = "http://title.cqqnb.net/1022/aboutOur.php";

    public static final String SHARE_STATUS = "http://title.cqqnb.net/1022/share_statu.php";

    public static final String getMyIconInfo = "http://title.cqqnb.net/1022/getMyConf.php";

    // 协议书
    public static final String PROTOCOL = "http://title.cqqnb.net/1022/protocol.html";
    /**
     * Ends with "?v=", so the caller appends the version value straight onto the string. PROTOCOL,
     * by contrast, points to a static page that takes no parameter.
     */
    public static final String PROTOCOL2="http://title.cqqnb.net/1022//protocol.php?v=";
    public static final String TAKE_BACK="http://title.cqqnb.net/1022/takeBack.php";

    public static final String post_shareInfo="http://title.cqqnb.net/1022/shareReport.php";
}
