// 后端替身: 社区 (免费) — 活动轮播、交易帖列表与发布、帖子留言消息. 社区帖子 (频道 102) 与帖子的详情/评论见 NewsApi.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static backend.Backend.*;

class CommunityApi {
    static void register() {
        ROUTES.put("/getActiveShow.php", CommunityApi::activeShow);
        ROUTES.put("/society/getExchange.php", CommunityApi::exchange);
        ROUTES.put("/society/addExchange.php", CommunityApi::addExchange);
        ROUTES.put("/society/getMessage.php", CommunityApi::messages);
    }

    // typeId, actType → pics [{imgUrl, link, openClass}]
    static Object activeShow(Req r) {
        JsonArray pics = new JsonArray();
        for (JsonObject a : list("actives")) {
            if (r.s("actType").isEmpty() || r.s("actType").equals(str(a, "actType"))) {
                pics.add(o("imgUrl", str(a, "imgUrl"), "link", str(a, "link"), "openClass", str(a, "openClass")));
            }
        }
        return ok(o("pics", pics));
    }

    static boolean any(String v) {
        return v.isEmpty() || "0".equals(v);
    }

    /** 交易帖: id, type (1 二手, 2 帮找, 3 爆料), area, areaName, userId, userName, headPic, title, content, pics [s], cTime, detailLink, comment (评论数) */
    static JsonObject out(JsonObject m) {
        JsonObject u = find("users", "userId", str(m, "userId"));
        JsonArray areas = obj("config").getAsJsonArray("areas");
        int area = (int) num(m, "area");
        return o("id", str(m, "id"), "type", str(m, "type"), "area", String.valueOf(area),
                "areaName", area < areas.size() ? areas.get(area).getAsString() : "", "userId", str(m, "userId"),
                "userName", str(u, "userName"), "headPic", str(u, "headPic"), "title", str(m, "title"),
                "content", str(m, "content"), "pics", m.get("pics"), "cTime", str(m, "cTime"),
                "detailLink", NewsApi.HOST + "society/newshow.php?newsid=" + str(m, "id"),
                "comment", String.valueOf(NewsApi.comments(str(m, "id")).size()));
    }

    // beginNum (cTime 游标, "0" 最新), amount, area ("0" 全部), type → masketLists [交易帖]; 没有更多时 error_code 1 "没有更多数据了"
    static Object exchange(Req r) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject m : list("market")) {
            if ((any(r.s("area")) || r.s("area").equals(str(m, "area"))) && (any(r.s("type")) || r.s("type").equals(str(m, "type")))) {
                items.add(m);
            }
        }
        JsonArray lists = new JsonArray();
        for (JsonObject m : page(items, "cTime", r)) lists.add(out(m));
        JsonObject reply = lists.size() == 0 ? err(1, "没有更多数据了") : ok(null);
        reply.add("body", o("masketLists", lists));
        return reply;
    }

    // 需登录. type, area, title (可选, 默认取内容开头), content, picUrls (图片地址, 逗号分隔) → id
    static Object addExchange(Req r) {
        JsonObject u = r.user();
        if (u == null) return needLogin();
        String content = r.s("content");
        if (content.isEmpty()) return err(1, "请填写内容");
        JsonArray pics = new JsonArray();
        for (String p : r.s("picUrls").split(",")) if (!p.trim().isEmpty()) pics.add(p.trim());
        String id = String.valueOf(Math.max(901, Long.parseLong(nextId("market", "id"))));
        String title = r.s("title").isEmpty() ? content.substring(0, Math.min(20, content.length())) : r.s("title");
        arr("market").add(o("id", id, "type", any(r.s("type")) ? "1" : r.s("type"), "area", any(r.s("area")) ? "0" : r.s("area"),
                "userId", str(u, "userId"), "title", title, "content", content, "pics", pics, "cTime", now()));
        return ok(o("id", id));
    }

    // 需登录. mode ("1" 我留的, "2" 别人在我的帖子下留的), type (帖子类型, "0" 全部), beginNum (cTime 游标), amount
    // → msgLists [{id, infoId, title (帖子标题), userId, userName, headPic, content, cTime, detailLink}]; 没有更多时 error_code 1
    static Object messages(Req r) {
        JsonObject u = r.user();
        if (u == null) return needLogin();
        String uid = str(u, "userId");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject c : list("comments")) {
            JsonObject m = find("market", "id", str(c, "infoId"));
            if (m == null || !(any(r.s("type")) || r.s("type").equals(str(m, "type")))) continue;
            boolean mine = str(c, "userId").equals(uid);
            if ("2".equals(r.s("mode")) ? !mine && str(m, "userId").equals(uid) : mine) items.add(c);
        }
        JsonArray lists = new JsonArray();
        for (JsonObject c : page(items, "cTime", r)) {
            JsonObject m = find("market", "id", str(c, "infoId"));
            JsonObject w = find("users", "userId", str(c, "userId"));
            lists.add(o("id", str(c, "id"), "infoId", str(m, "id"), "title", str(m, "title"), "userId", str(w, "userId"),
                    "userName", str(w, "userName"), "headPic", str(w, "headPic"), "content", str(c, "content"),
                    "cTime", str(c, "cTime"), "detailLink", NewsApi.HOST + "society/newshow.php?newsid=" + str(m, "id")));
        }
        JsonObject reply = lists.size() == 0 ? err(1, "没有更多数据了") : ok(null);
        reply.add("body", o("msgLists", lists));
        return reply;
    }
}
