// Stand-in for the app's backend (which cannot be had): an answer of the stand-in server, with the
// {"state","message","data"} envelope of every /api/* path.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;

final class Resp {
    final int code;
    final String type;
    final byte[] body;

    Resp(int code, String type, byte[] body) {
        this.code = code;
        this.type = type;
        this.body = body;
    }

    static Resp ok(Object data) {
        return ok("操作成功", data);
    }

    /** state true; data null or absent is sent as "" (the app treats "" as "no result"). */
    static Resp ok(String message, Object data) {
        JsonElement d = data == null ? new JsonPrimitive("") : data instanceof String
                ? new JsonPrimitive((String) data) : Store.GSON.toJsonTree(data);
        return envelope(200, true, message, d);
    }

    static Resp fail(String message) {
        return envelope(200, false, message, null);
    }

    static Resp envelope(int code, boolean state, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("state", state);
        o.addProperty("message", message);
        if (data != null) {
            o.add("data", data);
        }
        return new Resp(code, "application/json; charset=UTF-8", Store.GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    static Resp html(int code, String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>" + title
                + "</title></head><body><h2>" + title + "</h2>" + body + "</body></html>";
        return new Resp(code, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
    }
}
