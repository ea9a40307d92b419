// Stand-in for the app's backend (which cannot be had): config, regions, the help
// pages, the SMS gateway, the uploaded avatars and the placeholder images of the stand-in server.
package standin.server;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

import static standin.server.Store.*;

final class MiscApi {
    /** Placeholder colours by kind: the image name up to its first '_' or '.'. */
    private static final Map<String, Integer> COLOURS = Map.of("school", 0x1E88E5, "coach", 0x43A047, "product", 0xFB8C00,
            "train", 0x00897B, "activity", 0x8E24AA, "poster", 0x3949AB, "resume", 0x6D4C41, "bus", 0x00ACC1,
            "intro", 0xFDD835, "student", 0xD81B60);
    private static final Map<String, byte[]> IMAGES = new HashMap<>();
    private static final Map<String, Req.Upload> UPLOADS = new HashMap<>();
    private static int uploadCount;
    /** What the SMS gateway was sent: {mobile, content, time}. */
    private static final List<String[]> SMS = new ArrayList<>();

    private MiscApi() {
    }

    static void register(Map<String, StandInServer.Handler> m) {
        m.put("/api/system/config/info", r -> Resp.ok(rows("config").get(0)));
        m.put("/api/region/list", MiscApi::regions);
        m.put("/phone_index.html", MiscApi::helpPage);
        m.put("/sms/send", MiscApi::sendSms);
        m.put("/img/", MiscApi::image);
        m.put("/upload/", MiscApi::upload);
    }

    static void clear() {
        UPLOADS.clear();
        synchronized (SMS) {
            SMS.clear();
        }
    }

    /** Regions under parentId, of cityLevel when given. */
    private static Resp regions(Req r) {
        List<JsonObject> list = where("regions", x -> (!r.has("parentId") || i(x, "parentId") == r.pi("parentId"))
                && (!r.has("cityLevel") || i(x, "cityLevel") == r.pi("cityLevel")));
        return Resp.ok(map(list, x -> pick(x, "id", "name", "parentId", "cityLevel", "available")));
    }

    /** type 1 the learner's guide, type 4 the transport-management information (texts in helpPages, the hotline in the config). */
    private static Resp helpPage(Req r) {
        JsonObject page = rows("helpPages").stream().filter(p -> s(p, "type").equals(r.p("type"))).findFirst().orElse(null);
        if (page == null) {
            return Resp.html(404, "未找到", "<p>没有这个页面</p>");
        }
        return Resp.html(200, s(page, "title"), s(page, "content") + "<p>服务热线：" + s(rows("config").get(0), "hotline") + "</p>");
    }

    private static Resp sendSms(Req r) {
        if (!r.p("mobile").matches("1\\d{10}")) {
            return Resp.fail("手机号码格式不正确");
        }
        if (!r.has("content")) {
            return Resp.fail("短信内容为空");
        }
        synchronized (SMS) {
            SMS.add(new String[]{r.p("mobile"), r.p("content"), now()});
        }
        return Resp.envelope(200, true, "发送成功", null);
    }

    /** The last run of 4 to 8 digits in the last text sent to that phone. */
    static String lastSmsCode(String phone) {
        synchronized (SMS) {
            for (int k = SMS.size() - 1; k >= 0; k--) {
                if (SMS.get(k)[0].equals(phone)) {
                    Matcher m = Pattern.compile("(?<!\\d)\\d{4,8}(?!\\d)").matcher(SMS.get(k)[1]);
                    String code = null;
                    while (m.find()) {
                        code = m.group();
                    }
                    return code;
                }
            }
        }
        return null;
    }

    /** Keeps an upload in memory and answers its name under /upload/ (never reused, so no cache shows an old one). */
    static String keepUpload(Req.Upload file) {
        String name = ++uploadCount + (file.type.contains("png") ? ".png" : ".jpg");
        UPLOADS.put(name, file);
        return name;
    }

    private static Resp upload(Req r) {
        Req.Upload file = UPLOADS.get(r.path.substring("/upload/".length()));
        return file == null ? Resp.html(404, "未找到", "") : new Resp(200, file.type, file.data);
    }

    /** A small solid-colour PNG, one colour per kind of picture. */
    private static Resp image(Req r) {
        String name = r.path.substring("/img/".length());
        String kind = name.split("[_.]")[0];
        byte[] png = IMAGES.computeIfAbsent(kind, k -> {
            System.setProperty("java.awt.headless", "true");
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            int rgb = new Color(COLOURS.getOrDefault(k, 0x757575)).getRGB();
            for (int y = 0; y < 64; y++) {
                for (int x = 0; x < 64; x++) {
                    img.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return out.toByteArray();
        });
        return new Resp(200, "image/png", png);
    }
}
