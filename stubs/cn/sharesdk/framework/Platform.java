/*
 * Stand-in for Mob's ShareSDK (not served by any registry; share services are not rebuilt here):
 * a share target, known by its name ("ShortMessage", "WechatMoments", "QZone", "QQ", ...), and
 * the parameters the app fills for it.
 */
package cn.sharesdk.framework;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

public class Platform {

    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static class ShareParams {

        private final Map<String, Object> values = new LinkedHashMap<>();

        public void setShareType(int shareType) {
            values.put("shareType", shareType);
        }

        public void setText(String text) {
            values.put("text", text);
        }

        public void setImageData(Bitmap imageData) {
            values.put("imageData", imageData);
        }

        public void setSite(String site) {
            values.put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            values.put("siteUrl", siteUrl);
        }

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            values.put("titleUrl", titleUrl);
        }

        public void setUrl(String url) {
            values.put("url", url);
        }

        @Override
        public String toString() {
            return values.toString();
        }
    }
}
