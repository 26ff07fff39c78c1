// 后端替身: 账号 (手机/微博/微信登录与注册)、个人信息、图标配置、签到、抽奖、邀请、提现、消息、反馈、收藏列表、积分商城页,
// 以及代替微博 (/2/users/show.json) 与微信 (/sns/oauth2/access_token, /sns/userinfo) 的用户接口.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import static backend.Backend.*;

class UserApi {
    static void register() {
        ROUTES.put("/login.php", UserApi::login);
        ROUTES.put("/checkReg.php", UserApi::checkReg);
        ROUTES.put("/getUinfoById.php", r -> {
            JsonObject u = find("users", "userId", r.s("userId"));
            return u == null ? err(1, "用户不存在") : ok(body(u));
        });
        ROUTES.put("/getUinfoByInvite.php", UserApi::byInvite);
        ROUTES.put("/getMyConf.php", r -> ok(obj("myConf")));
        ROUTES.put("/checkIn2.php", UserApi::checkIn);
        ROUTES.put("/getLucky.php", UserApi::lucky);
        ROUTES.put("/setInvite.php", UserApi::setInvite);
        ROUTES.put("/upUserInfo.php", UserApi::upUserInfo);
        ROUTES.put("/txRequest.php", UserApi::txRequest);
        ROUTES.put("/getDevoteList.php", UserApi::devoteList);
        ROUTES.put("/getMessage.php", UserApi::messages);
        ROUTES.put("/feedback.php", UserApi::feedback);
        ROUTES.put("/getCollectList.php", UserApi::collectList);
        ROUTES.put("/shop.php", UserApi::shop);
        ROUTES.put("/adtaskPan.php", UserApi::taskPanel);
        ROUTES.put("/2/users/show.json", UserApi::weiboUser);
        ROUTES.put("/sns/oauth2/access_token", UserApi::wxToken);
        ROUTES.put("/sns/userinfo", UserApi::wxUser);
    }

    /** 账号: userId, userName, headPic, sex, uInvite, teacher, integral (金币), cash (零钱, 分), sumcon (总收入, 分), regTime, userTmpp */
    static JsonObject body(JsonObject u) {
        return o("userId", str(u, "userId"), "userName", str(u, "userName"), "headPic", str(u, "headPic"),
                "sex", str(u, "sex"), "uInvite", str(u, "uInvite"), "teacher", str(u, "teacher"),
                "integral", String.valueOf(num(u, "integral")), "cash", String.valueOf(num(u, "cash")),
                "sumcon", num(u, "sumcon"), "regTime", str(u, "regTime"), "userTmpp", str(u, "userTmpp"));
    }

    static String thirdKey(Req r) {
        return !r.s("weichatId").isEmpty() ? "weichatId" : !r.s("microBlog").isEmpty() ? "microBlog" : null;
    }

    // phone, password; 或 weichatId / microBlog (第三方, 未注册时带 imgCode 即注册, 另取 userName, headPic, sex) → 账号
    static Object login(Req r) {
        String key = thirdKey(r);
        if (key == null) {
            if (r.s("phone").isEmpty() || r.s("password").isEmpty()) return err(1, "请输入手机号和密码");
            JsonObject u = find("users", "phone", r.s("phone"));
            if (u == null || !str(u, "password").equals(r.s("password"))) return err(1, "手机号或密码错误");
            return ok(body(u));
        }
        JsonObject u = find("users", key, r.s(key));
        if (u == null) {
            if (r.s("imgCode").isEmpty()) return err(1, "请输入验证码");
            String id = nextId("users", "userId");
            u = o("userId", id, key, r.s(key), "userName", r.s("userName"), "headPic", r.s("headPic"), "sex", r.s("sex"),
                    "uInvite", "CQ" + id, "teacher", "", "integral", 0, "cash", 0, "sumcon", 0,
                    "regTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()),
                    "userTmpp", md5(id + now()).substring(0, 16));
            arr("users").add(u);
        }
        return ok(body(u));
    }

    // weichatId / microBlog → registered (0/1, 在回复顶层, body 中亦有)
    static Object checkReg(Req r) {
        String key = thirdKey(r);
        int registered = key != null && find("users", key, r.s(key)) != null ? 1 : 0;
        JsonObject reply = ok(o("registered", registered));
        reply.addProperty("registered", registered);
        return reply;
    }

    // userInvite → userId, userName, headPic, uInvite
    static Object byInvite(Req r) {
        JsonObject u = find("users", "uInvite", r.s("userInvite"));
        if (r.s("userInvite").isEmpty() || u == null) return err(1, "邀请码不存在");
        return ok(o("userId", str(u, "userId"), "userName", str(u, "userName"), "headPic", str(u, "headPic"), "uInvite", str(u, "uInvite")));
    }

    static String day(long offsetDays) {
        return new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() + offsetDays * 86400000L));
    }

    static void addGold(JsonObject u, long gold) {
        u.addProperty("integral", String.valueOf(num(u, "integral") + gold));
    }

    // 需登录, 每天一次. 无 → desc [签到规则], is_gift ("1" 本次得礼包), cha (距礼包还差天数), msg, days (连续天数), integral
    static Object checkIn(Req r) {
        JsonObject u = r.user();
        if (u == null) return needLogin();
        String uid = str(u, "userId");
        JsonObject c = obj("checkin"), state = obj("checkins").getAsJsonObject(uid);
        if (state != null && day(0).equals(str(state, "date"))) return err(1, "今天已经签过到了,请明天再来!");
        long days = state != null && day(-1).equals(str(state, "date")) ? num(state, "days") + 1 : 1;
        obj("checkins").add(uid, o("date", day(0), "days", days));
        long giftDays = num(c, "giftDays");
        boolean gift = days % giftDays == 0;
        addGold(u, num(c, "gold") + (gift ? num(c, "giftGold") : 0));
        String unit = str(obj("config"), "inteName");
        return ok(o("desc", c.get("desc"), "is_gift", gift ? "1" : "0", "cha", String.valueOf(giftDays - days % giftDays),
                "msg", "签到成功,获得" + num(c, "gold") + unit + (gift ? ",连续签到礼包" + num(c, "giftGold") + unit : ""),
                "days", days, "integral", String.valueOf(num(u, "integral"))));
    }

    // 需登录. 无 → msg, prize (抽中金币), integral (抽后金币); 每次花 cost 金币
    static Object lucky(Req r) {
        JsonObject u = r.user();
        if (u == null) return needLogin();
        JsonObject c = obj("lucky");
        String unit = str(obj("config"), "inteName");
        if (num(u, "integral") < num(c, "cost")) return err(1, unit + "不足,无法抽奖");
        JsonArray prizes = c.getAsJsonArray("prizes");
        Random random = new Random(num(c, "seed"));
        for (long i = num(c, "draws"); i > 0; i--) random.nextInt();
        c.addProperty("draws", num(c, "draws") + 1);
        long prize = prizes.get(random.nextInt(prizes.size())).getAsLong();
        addGold(u, prize - num(c, "cost"));
        return ok(o("msg", prize > 0 ? "恭喜您抽中" + prize + unit + "!" : "很遗憾,没有抽中,再试一次吧",
                "prize", prize, "integral", String.valueOf(num(u, "integral"))));
    }

    // 需登录. userInvite (师傅的邀请码) → teacher
    static Object setInvite(Req r) {
        JsonObject u = r.user();
        if (u == null) return needLogin();
        String code = r.s("userInvite");
        if (code.isEmpty()) return err(1, "请输入邀请码");
        if (!str(u, "teacher").isEmpty()) return err(1, "您已经有一个师傅啦，不能贪心哦~");
        if (code.equals(str(u, "uInvite"))) return err(1, "不能填写自己的邀请码");
        if (find("users", "uInvite", code) == null) return err(1, "邀请码不存在");
        u.addProperty("teacher", code);
        return ok(o("teacher", code));
    }

    // 需登录. userName, sex (1 男, 2 女), headPic (可选) → 账号
    static Object upUserInfo(Req r) {
        JsonObject u = r.user();
        if (u == null) return needLogin();
        if (r.s("userName").isEmpty()) return err(1, "昵称不能为空");
        for (String k : new String[]{"userName", "sex", "headPic"}) if (!r.s(k).isEmpty()) u.addProperty(k, r.s(k));
        return ok(body(u));
    }

    // 需登录. amount (元) → cash (剩余零钱, 分); 超过零钱为错误
    static Object txRequest(Req r) {
        JsonObject u = r.user();
        if (u == null) return needLogin();
        long cents;
        try {
            cents = new BigDecimal(r.s("amount")).movePointRight(2).longValueExact();
        } catch (Exception e) {
            cents = 0;
        }
        if (cents <= 0) return err(1, "请输入正确的提现金额");
        if (cents > num(u, "cash")) return err(1, "零钱不足");
        u.addProperty("cash", num(u, "cash") - cents);
        arr("withdrawals").add(o("userId", str(u, "userId"), "amount", cents, "cTime", now()));
        return ok(o("cash", String.valueOf(num(u, "cash"))));
    }

    // 需登录. 无 → uInvite, count, lists [{userId, userName, headPic, regTime, devote (贡献金币)}] (填了我邀请码的徒弟)
    static Object devoteList(Req r) {
        JsonObject u = r.user();
        if (u == null) return needLogin();
        JsonArray lists = new JsonArray();
        for (JsonObject d : list("users")) {
            if (str(d, "teacher").equals(str(u, "uInvite"))) {
                lists.add(o("userId", str(d, "userId"), "userName", str(d, "userName"), "headPic", str(d, "headPic"),
                        "regTime", str(d, "regTime"), "devote", String.valueOf(num(d, "integral") / 10)));
            }
        }
        return ok(o("uInvite", str(u, "uInvite"), "count", lists.size(), "lists", lists));
    }

    // 需登录. beginNum (cTime 游标), amount → lists [{id, title, content, cTime}]
    static Object messages(Req r) {
        JsonObject u = r.user();
        if (u == null) return needLogin();
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject m : list("messages")) if (str(m, "userId").equals(str(u, "userId"))) mine.add(m);
        JsonArray lists = new JsonArray();
        for (JsonObject m : page(mine, "cTime", r)) {
            lists.add(o("id", str(m, "id"), "title", str(m, "title"), "content", str(m, "content"), "cTime", str(m, "cTime")));
        }
        return ok(o("lists", lists));
    }

    // content, contact → id
    static Object feedback(Req r) {
        if (r.s("content").isEmpty()) return err(1, "请填写反馈内容");
        String id = nextId("feedbacks", "id");
        arr("feedbacks").add(o("id", id, "who", r.who(), "content", r.s("content"), "contact", r.s("contact"), "cTime", now()));
        return ok(o("id", id));
    }

    // 需登录. 无 → lists [{id, title, content, detailLink, comment (评论数), picurl [s]}] (新收藏在前)
    static Object collectList(Req r) {
        JsonObject u = r.user();
        if (u == null) return needLogin();
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject c : list("collects")) if (str(c, "userId").equals(str(u, "userId"))) mine.add(c);
        r.body.addProperty("amount", 1000);
        JsonArray lists = new JsonArray();
        for (JsonObject c : page(mine, "cTime", r)) {
            JsonObject n = NewsApi.item(str(c, "infoId"));
            if (n == null) continue;
            JsonObject b = NewsApi.out(n, u);
            lists.add(o("id", str(c, "infoId"), "title", NewsApi.title(n), "content", str(n, "content"),
                    "detailLink", str(b, "detailLink"), "comment", String.valueOf(NewsApi.comments(str(c, "infoId")).size()),
                    "picurl", NewsApi.pics(n)));
        }
        return ok(o("lists", lists));
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    // GET userid, key (regTime[4,8) + userTmpp 倒数第 8 到第 4 位 + md5(userId), 同 ProfileFragment3) → 商城页 HTML
    static Object shop(Req r) {
        JsonObject u = find("users", "userId", r.s("userid"));
        String tmpp = str(u, "userTmpp");
        boolean good = u != null && tmpp.length() >= 8 && r.s("key").equals(str(u, "regTime").substring(4, 8)
                + tmpp.substring(tmpp.length() - 8, tmpp.length() - 4) + md5(str(u, "userId")));
        String unit = str(obj("config"), "inteName");
        return "<html><head><meta charset=\"utf-8\"><title>" + unit + "商城</title></head><body>" + (good
                ? "<h1>" + unit + "商城</h1><p>" + str(u, "userName") + ", 您有" + num(u, "integral") + unit + "</p>"
                : "<h1>验证失败</h1><p>请从应用内进入商城</p>") + "</body></html>";
    }

    // GET user (userId) → 任务面板 HTML: 今日签到、填写邀请码是否完成
    static Object taskPanel(Req r) {
        JsonObject u = find("users", "userId", r.s("user"));
        if (u == null) return "<html><body><p>请您先登录</p></body></html>";
        JsonObject c = obj("checkins").getAsJsonObject(str(u, "userId"));
        return "<html><head><meta charset=\"utf-8\"><title>任务中心</title></head><body><h1>任务中心</h1><p>每日签到: "
                + (c != null && day(0).equals(str(c, "date")) ? "已完成" : "未完成") + "</p><p>填写邀请码: "
                + (str(u, "teacher").isEmpty() ? "未完成" : "已完成") + "</p></body></html>";
    }

    // (微博用户接口) GET access_token, uid → idstr, name, gender (m/f/n), avatar_hd
    static Object weiboUser(Req r) {
        // Only checks that access_token and uid are present, so any token value is accepted,
        // unlike Weibo, which rejects tokens it did not issue; an unknown uid still gets a made-up
        // profile named after it.
        if (r.s("access_token").isEmpty() || r.s("uid").isEmpty()) return o("error", "invalid_access_token", "error_code", 21332);
        JsonObject p = obj("weibo").getAsJsonObject(r.s("uid"));
        return o("idstr", r.s("uid"), "name", p == null ? "微博用户" + r.s("uid") : str(p, "name"),
                "gender", p == null ? "n" : str(p, "gender"), "avatar_hd", p == null ? "" : str(p, "avatar_hd"));
    }

    // (微信接口) GET appid, secret, code, grant_type → access_token, expires_in, refresh_token, openid, scope, unionid
    static Object wxToken(Req r) {
        // appid, secret and grant_type are never read in this stub, whereas WeChat rejects a wrong
        // appid or secret; any non-empty code succeeds here, even one WeChat never issued.
        if (r.s("code").isEmpty()) return o("errcode", 40029, "errmsg", "invalid code");
        String openid = str(obj("wechatCodes"), r.s("code"));
        // A code missing from wechatCodes is not refused but mapped to the openid wx_ followed by
        // the code.
        if (openid.isEmpty()) openid = "wx_" + r.s("code");
        String token = "wxat_" + md5(openid + now());
        // Tokens stay in wechatTokens with no expiry check, so one keeps working long after the
        // 7200 seconds it announces, unlike WeChat tokens.
        obj("wechatTokens").addProperty(token, openid);
        // unionid repeats openid in this stub, while in WeChat they are different identifiers, the
        // unionid being shared across one account's apps.
        return o("access_token", token, "expires_in", 7200, "refresh_token", "wxrt_" + token, "openid", openid,
                "scope", "snsapi_userinfo", "unionid", openid);
    }

    // (微信接口) GET access_token, openid → openid, nickname, sex (1 男, 2 女, 0 未知), headimgurl, unionid
    static Object wxUser(Req r) {
        String openid = r.s("openid");
        if (!openid.equals(str(obj("wechatTokens"), r.s("access_token")))) return o("errcode", 40001, "errmsg", "invalid credential");
        JsonObject p = obj("wechat").getAsJsonObject(openid);
        return o("openid", openid, "nickname", p == null ? "微信用户" : str(p, "nickname"), "sex", num(p, "sex"),
                "headimgurl", str(p, "headimgurl"), "unionid", openid);
    }
}
