// 后端替身: 配置、频道兴趣、资讯列表、搜索、详情页与统计、收藏、点赞、评论、图集、分享上报 (资讯与社区共用).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static backend.Backend.*;

class NewsApi {
    static final String HOST = "http://title.cqqnb.net/1022/";

    static void register() {
        ROUTES.put("/getConfigCq.php", NewsApi::config);
        ROUTES.put("/getInterest.php", NewsApi::getInterest);
        ROUTES.put("/setInterest.php", NewsApi::setInterest);
        ROUTES.put("/getNewsList.php", NewsApi::newsList);
        ROUTES.put("/society/getList.php", r -> {
            r.body.addProperty("typeId", "102");
            return newsList(r);
        });
        ROUTES.put("/searchListSphinx.php", NewsApi::search);
        ROUTES.put("/newshow.php", NewsApi::show);
        ROUTES.put("/society/newshow.php", NewsApi::show);
        ROUTES.put("/getNewsDetails.php", NewsApi::detail);
        ROUTES.put("/society/getNewsDetails.php", NewsApi::detail);
        ROUTES.put("/setCollect.php", NewsApi::setCollect);
        ROUTES.put("/setLike.php", NewsApi::setLike);
        ROUTES.put("/discuss.php", NewsApi::discuss);
        ROUTES.put("/society/discuss.php", NewsApi::discuss);
        ROUTES.put("/getDiscuss.php", NewsApi::getDiscuss);
        ROUTES.put("/society/getDiscuss.php", NewsApi::getDiscuss);
        ROUTES.put("/picShow.php", NewsApi::picShow);
        ROUTES.put("/share_statu.php", NewsApi::share);
        ROUTES.put("/shareReport.php", NewsApi::share);
    }

    // 无 → tags [{id, name}], areas [s], colorVer, inteName, shopUrl
    static Object config(Req r) {
        JsonObject c = obj("config");
        return ok(o("tags", arr("channels"), "areas", c.get("areas"), "colorVer", str(c, "colorVer"),
                "inteName", str(c, "inteName"), "shopUrl", str(c, "shopUrl")));
    }

    // 无 (按 head 的用户或设备) → infos (用户频道名, 逗号分隔)
    static Object getInterest(Req r) {
        String infos = str(obj("interests"), r.who());
        return ok(o("infos", infos.isEmpty() ? str(obj("config"), "interests") : infos));
    }

    // infos (频道名, 逗号分隔) → 无
    static Object setInterest(Req r) {
        if (r.s("infos").isEmpty()) return err(1, "请选择频道");
        obj("interests").addProperty(r.who(), r.s("infos"));
        return ok(null);
    }

    /** 资讯 (含社区帖子、视频、轮播等) 或社区交易帖 */
    static JsonObject item(String id) {
        JsonObject n = find("news", "newsId", id);
        return n != null ? n : find("market", "id", id);
    }

    /** @return 列表中的一条 BaseNews: newsId, newsTitle, content, newsPic, detailLink, videoLink, isVideo, openClass,
     * mood, bigpic, icon, publisher, newsCTime, readTime, visit, area, finalTitle, finalContent */
    static JsonObject out(JsonObject n, JsonObject user) {
        JsonObject b = o("newsId", str(n, "newsId"), "newsTitle", str(n, "newsTitle"), "content", str(n, "content"),
                "detailLink", str(n, "detailLink").isEmpty() ? HOST + "newshow.php?newsid=" + str(n, "newsId") : str(n, "detailLink"),
                "videoLink", str(n, "videoLink"), "isVideo", str(n, "isVideo").isEmpty() ? "0" : str(n, "isVideo"),
                "openClass", str(n, "openClass").isEmpty() ? "1" : str(n, "openClass"),
                "mood", str(n, "mood").isEmpty() ? "1" : str(n, "mood"), "bigpic", str(n, "bigpic"), "icon", str(n, "icon"),
                "publisher", str(n, "publisher"), "newsCTime", str(n, "cTime"), "visit", str(n, "visit"),
                "area", str(n, "area").isEmpty() ? "0" : str(n, "area"), "finalTitle", "", "finalContent", "",
                "readTime", user == null ? "" : str(obj("reads").getAsJsonObject(str(user, "userId")), str(n, "newsId")));
        b.add("newsPic", n.has("newsPic") ? n.get("newsPic") : new JsonArray());
        return b;
    }

    static JsonArray outs(List<JsonObject> items, JsonObject user) {
        JsonArray a = new JsonArray();
        for (JsonObject n : items) a.add(out(n, user));
        return a;
    }

    static List<JsonObject> slot(String slot, String typeId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject n : list("news")) {
            if (str(n, "slot").equals(slot) && (typeId == null || str(n, "typeId").equals(typeId))) l.add(n);
        }
        return l;
    }

    // typeId (频道; "1" 推荐 = 除社区外全部, "102" 社区 (按 area, "0" 全部), "jishi" 即时), beginNum (newsCTime 游标, 0 最新), amount, area
    // → news [BaseNews]; 第一页另有 rotations, videos, lives, jishi, bidu [BaseNews] 与 place {rotation, video, live, jishi, bidu (行位置, -1 无; 专用行连成一段), ads [行位置]}
    static Object newsList(Req r) {
        String t = r.s("typeId");
        String area = r.s("area");
        List<JsonObject> items = new ArrayList<>();
        if ("jishi".equals(t)) {
            items = slot("jishi", null);
        } else {
            for (JsonObject n : list("news")) {
                String nt = str(n, "typeId");
                if (!str(n, "slot").isEmpty()) continue;
                if ("1".equals(t) ? !"102".equals(nt) : nt.equals(t)
                        && (!"102".equals(t) || area.isEmpty() || "0".equals(area) || area.equals(str(n, "area")))) {
                    items.add(n);
                }
            }
        }
        JsonObject user = r.user();
        JsonObject body = o("news", outs(page(items, "cTime", r), user));
        if (r.l("beginNum", 0) <= 0 && !"jishi".equals(t)) {
            List<JsonObject> rotations = slot("rotation", t);
            body.add("rotations", outs(rotations, user));
            body.add("videos", outs(slot("video", t), user));
            body.add("lives", outs(slot("live", t), user));
            List<JsonObject> jishi = slot("jishi", null);
            r.body.addProperty("beginNum", 0);
            r.body.addProperty("amount", 5);
            body.add("jishi", outs("1".equals(t) ? page(jishi, "cTime", r) : new ArrayList<>(), user));
            body.add("bidu", outs(slot("bidu", t), user));
            JsonObject place = obj("places").getAsJsonObject(t);
            body.add("place", place != null ? place : o("rotation", rotations.isEmpty() ? -1 : 0, "video", -1,
                    "live", -1, "jishi", -1, "bidu", -1, "ads", new JsonArray()));
        }
        return ok(body);
    }

    // keyword (空格分开的词, 每个都须出现在标题或内容中), beginNum (newsCTime 游标), amount → news [BaseNews, finalTitle/finalContent 标红关键词]
    static Object search(Req r) {
        String[] words = r.s("keyword").split("\\s+");
        if (r.s("keyword").isEmpty()) return err(1, "请输入搜索关键词");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject n : list("news")) {
            boolean all = true;
            for (String w : words) all &= (str(n, "newsTitle") + str(n, "content")).contains(w);
            if (all) found.add(n);
        }
        JsonArray news = new JsonArray();
        for (JsonObject n : page(found, "cTime", r)) {
            JsonObject b = out(n, r.user());
            String title = str(n, "newsTitle"), content = str(n, "content");
            for (String w : words) {
                title = title.replace(w, "<font color='#ff0000'>" + w + "</font>");
                content = content.replace(w, "<font color='#ff0000'>" + w + "</font>");
            }
            b.addProperty("finalTitle", title);
            b.addProperty("finalContent", content);
            news.add(b);
        }
        return ok(o("news", news));
    }

    static String title(JsonObject n) {
        return n.has("newsTitle") ? str(n, "newsTitle") : str(n, "title");
    }

    static JsonElement pics(JsonObject n) {
        return n.has("newsPic") ? n.get("newsPic") : n.has("pics") ? n.get("pics") : new JsonArray();
    }

    // GET newsid, textSize (字号 0 小 … 3 特大, 正文 13/16/19/22px) → 详情页 HTML (标题、发布者、时间、正文、图片; 分享栏调 android.webShare(去处), 应用上报分享后调 shareBack(次数))
    static Object show(Req r) {
        JsonObject n = item(r.s("newsid"));
        if (n == null) return null;
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(title(n))
                .append("</title></head><body style=\"font-size:")
                .append(13 + 3 * Math.max(0, Math.min(3, r.l("textSize", 1)))).append("px\"><h1>").append(title(n)).append("</h1><p class=\"info\">")
                .append(n.has("publisher") ? str(n, "publisher") : str(find("users", "userId", str(n, "userId")), "userName")).append(" ")
                .append(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(num(n, "cTime") * 1000)))
                .append("</p><p>").append(str(n, "content")).append("</p>");
        for (JsonElement p : pics(n).getAsJsonArray()) html.append("<img src=\"").append(p.getAsString()).append("\"/>");
        html.append("<p class=\"share\">");
        String[] to = {"微信好友", "朋友圈", "QQ", "复制链接"};
        for (int i = 0; i < to.length; i++) html.append("<a onclick=\"android.webShare('").append(i).append("')\">").append(to[i]).append("</a> ");
        return html.append("已分享<span id=\"shares\">").append(num(n, "shares")).append("</span>次</p><script>function shareBack(n)")
                .append("{document.getElementById('shares').innerHTML=n}</script></body></html>").toString();
    }

    static boolean has(String name, String userId, String infoId) {
        for (JsonObject o : list(name)) {
            if (str(o, "userId").equals(userId) && str(o, "infoId").equals(infoId)) return true;
        }
        return false;
    }

    static void remove(String name, String userId, String infoId) {
        JsonArray a = arr(name);
        for (int i = a.size() - 1; i >= 0; i--) {
            JsonObject o = a.get(i).getAsJsonObject();
            if (str(o, "userId").equals(userId) && str(o, "infoId").equals(infoId)) a.remove(i);
        }
    }

    static List<JsonObject> comments(String infoId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : list("comments")) if (str(c, "infoId").equals(infoId)) l.add(c);
        return l;
    }

    // infoId, type (5 社区交易帖, 其他为资讯/社区帖; 按 id 查) → colectflag, likeflag (0/1), tags (频道名), visit (本次已计入),
    // comment (评论数), comAvailable ("close" 关闭评论), detailIcon, detailTitle, detailContent,
    // awardCount (今日剩余阅读奖励次数), pauseSecond (距下次奖励秒数), uIntegral (读者金币)
    static Object detail(Req r) {
        String id = r.s("infoId");
        JsonObject n = item(id);
        if (n == null) return err(1, "内容不存在");
        n.addProperty("visit", String.valueOf(num(n, "visit") + 1));
        JsonObject user = r.user();
        String uid = str(user, "userId");
        JsonObject channel = find("channels", "id", str(n, "typeId"));
        JsonObject c = obj("config");
        long award = num(c, "awardDaily"), pause = 0;
        if (user != null) {
            if (!obj("reads").has(uid)) obj("reads").add(uid, new JsonObject());
            boolean readBefore = obj("reads").getAsJsonObject(uid).has(id);
            obj("reads").getAsJsonObject(uid).addProperty(id, String.valueOf(System.currentTimeMillis() / 1000));
            // 阅读奖励: 没读过的资讯才有, 每天 awardDaily 次, 每次 awardGold 金币, 两次之间至少 awardPause 秒
            String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
            JsonObject rw = obj("rewards").getAsJsonObject(uid);
            if (rw == null || !today.equals(str(rw, "date"))) {
                rw = o("date", today, "left", award, "next", 0);
                obj("rewards").add(uid, rw);
            }
            long t = System.currentTimeMillis() / 1000;
            if (!readBefore && num(rw, "left") > 0 && t >= num(rw, "next")) {
                user.addProperty("integral", String.valueOf(num(user, "integral") + num(c, "awardGold")));
                rw.addProperty("left", num(rw, "left") - 1);
                rw.addProperty("next", t + num(c, "awardPause"));
            }
            award = num(rw, "left");
            pause = Math.max(0, num(rw, "next") - t);
        }
        JsonElement pics = pics(n);
        return ok(o("colectflag", has("collects", uid, id) ? 1 : 0, "likeflag", has("likes", uid, id) ? 1 : 0,
                "tags", channel == null ? "社区" : str(channel, "name"), "visit", str(n, "visit"),
                "comment", String.valueOf(comments(id).size()),
                "comAvailable", str(n, "comAvailable").isEmpty() ? "open" : str(n, "comAvailable"),
                "detailIcon", pics.getAsJsonArray().size() > 0 ? pics.getAsJsonArray().get(0).getAsString() : "",
                "detailTitle", title(n), "detailContent", str(n, "content"),
                "awardCount", award, "pauseSecond", pause, "uIntegral", num(user, "integral")));
    }

    // 需登录. infoId, optMood (1 收藏, 2 取消), type → colectflag
    static Object setCollect(Req r) {
        JsonObject user = r.user();
        if (user == null) return needLogin();
        String id = r.s("infoId");
        if (item(id) == null) return err(1, "内容不存在");
        remove("collects", str(user, "userId"), id);
        if ("1".equals(r.s("optMood"))) arr("collects").add(o("userId", str(user, "userId"), "infoId", id, "cTime", now()));
        return ok(o("colectflag", "1".equals(r.s("optMood")) ? 1 : 0));
    }

    // 需登录. infoId, optMood (1 点赞, 2 取消), type → likeflag, likes (总赞数); 重复点赞为错误 "您已经点过赞了!"
    static Object setLike(Req r) {
        JsonObject user = r.user();
        if (user == null) return needLogin();
        String id = r.s("infoId"), uid = str(user, "userId");
        if (item(id) == null) return err(1, "内容不存在");
        boolean like = "1".equals(r.s("optMood"));
        if (like && has("likes", uid, id)) return err(1, "您已经点过赞了!");
        remove("likes", uid, id);
        if (like) arr("likes").add(o("userId", uid, "infoId", id));
        int likes = 0;
        for (JsonObject l : list("likes")) if (str(l, "infoId").equals(id)) likes++;
        return ok(o("likeflag", like ? 1 : 0, "likes", likes));
    }

    // 需登录. infoId, content, commentId 或 pId (回复的评论, 0 无), picUrls, type → id (新评论)
    static Object discuss(Req r) {
        JsonObject user = r.user();
        if (user == null) return needLogin();
        if (r.s("content").isEmpty()) return err(1, "请填写评论内容");
        if (item(r.s("infoId")) == null) return err(1, "内容不存在");
        String id = nextId("comments", "id");
        arr("comments").add(o("id", id, "infoId", r.s("infoId"), "userId", str(user, "userId"), "content", r.s("content"),
                "pId", r.s("pId").isEmpty() ? r.s("commentId") : r.s("pId"), "picUrls", r.s("picUrls"), "cTime", now()));
        return ok(o("id", id));
    }

    // infoId, beginNum (cTime 游标, 0 最新), amount → lists [{id, userId, userName, headPic, content, pId, cTime}], count (总数)
    static Object getDiscuss(Req r) {
        JsonArray lists = new JsonArray();
        List<JsonObject> all = comments(r.s("infoId"));
        for (JsonObject c : page(new ArrayList<>(all), "cTime", r)) {
            JsonObject u = find("users", "userId", str(c, "userId"));
            lists.add(o("id", str(c, "id"), "userId", str(c, "userId"), "userName", str(u, "userName"),
                    "headPic", str(u, "headPic"), "content", str(c, "content"), "pId", str(c, "pId"), "cTime", str(c, "cTime")));
        }
        return ok(o("lists", lists, "count", all.size()));
    }

    // newsid (查询参数) → title, summary, content [{img, comment}]
    static Object picShow(Req r) {
        JsonObject n = item(r.s("newsid"));
        if (n == null || !n.has("pics")) return err(1, "图集不存在");
        return ok(o("title", title(n), "summary", str(n, "summary"), "content", n.get("pics")));
    }

    // infoId, type, shareType (分享去处) → shares (该内容被分享的次数)
    static Object share(Req r) {
        JsonObject n = item(r.s("infoId"));
        if (n == null) return err(1, "内容不存在");
        n.addProperty("shares", num(n, "shares") + 1);
        return ok(o("shares", num(n, "shares")));
    }
}
