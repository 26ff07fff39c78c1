// 后端替身: 开屏推广与上报、版本检查、视频列表、直播推流地址、图片上传 (图片服务器) 与文件 (/files/*: 上传的, 或状态中提到的图片/视频/安装包, 在此生成小文件).
package backend;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static backend.Backend.*;

class MediaApi {
    static void register() {
        ROUTES.put("/getOpenScreen.php", r -> obj("promotion") == null ? err(1, "暂无开屏推广") : ok(obj("promotion")));
        ROUTES.put("/adReport.php", MediaApi::adReport);
        ROUTES.put("/checkVer.php", r -> ok(obj("version")));
        ROUTES.put("/getVideoList.php", MediaApi::videoList);
        ROUTES.put("/getStream.php", MediaApi::stream);
        ROUTES.put("/uploadPic.php", MediaApi::upload);
    }

    // (推广的 repUrl 上报) GET act (show/click) → count (该动作的次数)
    static Object adReport(Req r) {
        JsonObject reports = obj("adReports");
        reports.addProperty(r.s("act"), num(reports, r.s("act")) + 1);
        return ok(o("count", num(reports, r.s("act"))));
    }

    // typeId ("1" 全部视频), beginNum (newsCTime 游标), amount → news [BaseNews], rotations [BaseNews] (频道 1 第一页), place {rotation (-1 无轮播)}
    static Object videoList(Req r) {
        String t = r.s("typeId");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject n : list("news")) {
            if ("1".equals(str(n, "isVideo")) && str(n, "slot").isEmpty() && ("1".equals(t) || str(n, "typeId").equals(t))) items.add(n);
        }
        JsonObject user = r.user();
        List<JsonObject> rotations = "1".equals(t) && r.l("beginNum", 0) <= 0 ? NewsApi.slot("vrotation", null) : new ArrayList<>();
        return ok(o("news", NewsApi.outs(page(items, "cTime", r), user), "rotations", NewsApi.outs(rotations, user),
                "place", o("rotation", rotations.isEmpty() ? -1 : 0)));
    }

    // 需登录. 无 → pushUrl (推流地址), streamId
    static Object stream(Req r) {
        JsonObject u = r.user();
        if (u == null) return needLogin();
        String id = str(u, "userId") + "_" + now();
        arr("streams").add(o("streamId", id, "userId", str(u, "userId")));
        return ok(o("pushUrl", "rtmp://127.0.0.1/live/" + id, "streamId", id));
    }

    // 图片: multipart/form-data 的文件部分, 或整个请求体 (image/*) → url (之后可 GET)
    static Object upload(Req r) {
        byte[] data = r.raw;
        if (r.contentType.startsWith("multipart")) {
            String s = new String(r.raw, StandardCharsets.ISO_8859_1);
            String boundary = "--" + r.contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
            int filenameAt = s.indexOf("filename=");
            int start = filenameAt < 0 ? -1 : s.indexOf("\r\n\r\n", filenameAt) + 4;
            int end = start < 4 ? -1 : s.indexOf("\r\n" + boundary, start);
            data = end < 0 ? new byte[0] : s.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
        }
        if (data.length == 0) return err(1, "没有收到图片");
        String file = "up_" + now() + ".jpg";
        Backend.get().files.put(file, data);
        return ok(o("url", "http://img.cqqnb.net/files/" + file));
    }

    /** GET /files/名字: 上传的文件, 或状态中提到的文件 (按扩展名生成) */
    static Object file(Req r) {
        if (!r.path.startsWith("/files/")) return null;
        String name = r.path.substring(7);
        byte[] data = Backend.get().files.get(name);
        if (data == null) {
            if (!name.startsWith("up_") && Backend.get().db.toString().contains("/files/" + name + "\"")) data = make(name);
            if (data != null) Backend.get().files.put(name, data);
        }
        return data;
    }

    static byte[] make(String name) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (name.endsWith(".apk")) {
                ZipOutputStream zip = new ZipOutputStream(bytes);
                zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                zip.write(name.getBytes(StandardCharsets.UTF_8));
                zip.close();
            } else if (name.endsWith(".mp4")) {
                DataOutputStream out = new DataOutputStream(bytes);
                out.writeInt(24);
                out.writeBytes("ftypisom");
                out.writeInt(512);
                out.writeBytes("isommp41");
                out.writeInt(8);
                out.writeBytes("mdat");
            } else {
                // 32x32 的单色 PNG, 颜色由文件名而来
                int rgb = name.hashCode() & 0xffffff;
                ByteArrayOutputStream raw = new ByteArrayOutputStream();
                for (int y = 0; y < 32; y++) {
                    raw.write(0);
                    for (int x = 0; x < 32; x++) raw.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                }
                ByteArrayOutputStream z = new ByteArrayOutputStream();
                DeflaterOutputStream d = new DeflaterOutputStream(z);
                d.write(raw.toByteArray());
                d.close();
                bytes.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
                chunk(bytes, "IHDR", new byte[]{0, 0, 0, 32, 0, 0, 0, 32, 8, 2, 0, 0, 0});
                chunk(bytes, "IDAT", z.toByteArray());
                chunk(bytes, "IEND", new byte[0]);
            }
            return bytes.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
        DataOutputStream d = new DataOutputStream(out);
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        d.writeInt(data.length);
        d.writeBytes(type);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
