/*
 * The backend stand-in's content (part of stubs/backend, see Backend): the recommended-apps
 * catalogue, the agreement and /forclient pages, pictures (small PNGs made here) and downloads
 * (the app's APK is the file -Dbackend.apk names, when given).
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import backend.Backend.Reply;
import backend.Backend.Request;

import static backend.Backend.json;
import static backend.Backend.tagged;

public class ContentApi {

    static void register() {
        Backend.route("/Usercenter/clientdowith/GetSoftList.aspx", ContentApi::softList);
        Backend.route("/Usercenter/clientdowith/GetSoftDetail.aspx", ContentApi::softDetail);
        Backend.route("/Usercenter/clientdowith/SoftDown.aspx", ContentApi::softDown);
        Backend.route("/PrivacyProtocol.htm", r -> Reply.html("隐私政策", "我们只在提供定位服务所需的范围内收集和使用您的位置信息，不会向第三方出售。"));
        Backend.route("/UserAgreement.htm", r -> Reply.html("用户协议", "使用本软件即表示您同意在对方知情的情况下共享和查看位置。"));
        Backend.routePrefix("/forclient/", ContentApi::clientPage);
        Backend.routePrefix("/img/", r -> new Reply(png(r.path), "image/png"));
        Backend.routePrefix("/download/", ContentApi::download);
    }

    static JSONObject softJson(Catalogue.Soft s, String host) {
        return json("SID", s.sid, "SoftName", s.name, "SoftDesc", s.desc, "DownUrl", "http://" + host + "/download/soft/" + s.sid + ".apk",
                "DownCount", s.downCount, "Cooperator", s.cooperator, "Sort", s.sort,
                "SoftImgUrl", "http://" + host + "/img/soft/" + s.sid + ".png", "SoftState", 1);
    }

    /** One page of the catalogue (pageindex from 0) as RMInfo. */
    static String softList(Request r) {
        int size = r.getInt("pagesize") > 0 ? r.getInt("pagesize") : 20, from = Math.max(0, r.getInt("pageindex")) * size;
        JSONArray list = new JSONArray();
        for (int i = from; i < Catalogue.SOFTS.length && i < from + size; i++) {
            list.add(softJson(Catalogue.SOFTS[i], r.host));
        }
        return tagged(1, list, "");
    }

    static String softDetail(Request r) {
        Catalogue.Soft s = Catalogue.soft(r.get("sid"));
        return s == null ? tagged(0, "", "应用不存在") : tagged(1, softJson(s, r.host), "");
    }

    /** Counts a download. */
    static String softDown(Request r) {
        Catalogue.Soft s = Catalogue.soft(r.get("sid"));
        if (s == null) {
            return tagged(0, "", "应用不存在");
        }
        s.downCount++;
        return tagged(1, String.valueOf(s.downCount), "");
    }

    static Reply clientPage(Request r) {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        return name.startsWith("aboutus") ? Reply.html("关于我们", "微定：好友与车辆位置共享服务。")
                : name.startsWith("aus") ? Reply.html("联系我们", "客服电话：400-000-0000")
                : name.startsWith("userlicense") ? Reply.html("软件许可协议", "本软件仅供个人在取得对方同意后查看位置使用。")
                : Reply.html("微定", name);
    }

    /** The app's APK (-Dbackend.apk) or a catalogue app's stand-in file. */
    static Reply download(Request r) throws IOException {
        String apk = System.getProperty("backend.apk", "");
        byte[] body = r.path.endsWith("/weiding.apk") && !apk.isEmpty() && Files.isRegularFile(Paths.get(apk))
                ? Files.readAllBytes(Paths.get(apk)) : ("download " + r.path).getBytes(StandardCharsets.UTF_8);
        return new Reply(body, "application/vnd.android.package-archive");
    }

    /** A 48x48 PNG in a colour taken from the path, with a lighter square in the middle. */
    static byte[] png(String path) {
        int size = 48, rgb = path.hashCode() & 0x7f7f7f | 0x404040;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                boolean mid = x > 12 && x < 36 && y > 12 && y < 36;
                int c = mid ? rgb | 0x808080 : rgb;
                raw.write(c >> 16 & 0xff);
                raw.write(c >> 8 & 0xff);
                raw.write(c & 0xff);
            }
        }
        try {
            ByteArrayOutputStream deflated = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(deflated)) {
                z.write(raw.toByteArray());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(header);
            h.writeInt(size);
            h.writeInt(size);
            h.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", deflated.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
