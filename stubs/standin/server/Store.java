// Stand-in for the app's backend (which cannot be had): the in-memory store of the stand-in server,
// seeded from seed.json, with the plain helpers the handlers share.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

final class Store {
    static final Object LOCK = new Object();
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Days of schedule built for each coach, from today on. */
    static final int SCHEDULE_DAYS = 7;

    /** Tables of rows; every row has an int "id". */
    private static final Map<String, List<JsonObject>> TABLES = new HashMap<>();
    private static final Map<String, Integer> SEQ = new HashMap<>();
    static String base = "";

    private Store() {
    }

    /** (Re)loads seed.json: {base} becomes the server's URL, {site} the URL without scheme, {day+N} the date N days from today. */
    static void load(String baseUrl) {
        synchronized (LOCK) {
            base = baseUrl;
            TABLES.clear();
            SEQ.clear();
            MiscApi.clear();
            String text;
            try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
                if (in == null) {
                    throw new IllegalStateException("standin/server/seed.json is not on the class path");
                }
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            text = text.replace("{base}", baseUrl).replace("{site}", baseUrl.replaceFirst("^https?://", ""));
            Matcher m = Pattern.compile("\\{day([+-]?\\d+)\\}").matcher(text);
            StringBuffer sb = new StringBuffer();
            while (m.find()) {
                m.appendReplacement(sb, LocalDate.now().plusDays(Integer.parseInt(m.group(1))).toString());
            }
            m.appendTail(sb);
            JsonObject root = JsonParser.parseString(sb.toString()).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : root.entrySet()) {
                List<JsonObject> rows = new ArrayList<>();
                if (e.getValue().isJsonArray()) {
                    e.getValue().getAsJsonArray().forEach(x -> rows.add(x.getAsJsonObject()));
                } else if (e.getValue().isJsonObject()) {
                    rows.add(e.getValue().getAsJsonObject());
                }
                TABLES.put(e.getKey(), rows);
                SEQ.put(e.getKey(), rows.stream().mapToInt(r -> i(r, "id")).max().orElse(0));
            }
            buildSchedules();
        }
    }

    /** Free slots for the coming days from the coaches' templates; the seeded reservations take theirs. */
    private static void buildSchedules() {
        for (int day = 0; day < SCHEDULE_DAYS; day++) {
            String date = LocalDate.now().plusDays(day).toString();
            for (JsonObject t : rows("scheduleTemplates")) {
                for (JsonElement no : arr(t, "taskNos")) {
                    insert("schedules", obj("teacherId", i(t, "teacherId"), "schedulingTime", date, "taskNo", no.getAsInt(),
                            "taskType", i(t, "taskType"), "taskPrice", d(t, "taskPrice"), "discountNumber", d(t, "discountNumber"),
                            "reserved", false, "createTime", now()));
                }
            }
        }
        for (JsonObject r : rows("reservations")) {
            JsonArray ids = new JsonArray();
            String state = s(r, "state");
            if (state.equals("1") || state.equals("2") || state.equals("3")) {
                String date = s(r, "reserveStartTime").split(" ")[0];
                int from = hour(s(r, "reserveStartTime")) - 4;
                int to = hour(s(r, "reserveEndTime")) - 4;
                for (int no = from; no < to; no++) {
                    JsonObject slot = TeacherApi.freeSlot(i(r, "teacherId"), date, no, 0);
                    if (slot != null) {
                        slot.addProperty("reserved", true);
                        ids.add(i(slot, "id"));
                    }
                }
            }
            r.add("scheduleIds", ids);
        }
    }

    static int hour(String time) {
        String[] parts = time.trim().split("[ :]");
        return parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
    }

    // ---- tables -------------------------------------------------------------------------------

    static List<JsonObject> rows(String table) {
        return TABLES.computeIfAbsent(table, k -> new ArrayList<>());
    }

    static List<JsonObject> where(String table, Predicate<JsonObject> filter) {
        return rows(table).stream().filter(filter).collect(Collectors.toList());
    }

    static JsonObject get(String table, int id) {
        if (id == 0) {
            return null;
        }
        for (JsonObject r : rows(table)) {
            if (i(r, "id") == id) {
                return r;
            }
        }
        return null;
    }

    static JsonObject insert(String table, JsonObject row) {
        int id = SEQ.merge(table, 1, Integer::sum);
        row.addProperty("id", id);
        rows(table).add(row);
        return row;
    }

    static void delete(String table, JsonObject row) {
        rows(table).remove(row);
    }

    // ---- values -------------------------------------------------------------------------------

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double d(JsonObject o, String key) {
        try {
            return Double.parseDouble(s(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int i(JsonObject o, String key) {
        return (int) d(o, key);
    }

    static boolean b(JsonObject o, String key) {
        return "true".equals(s(o, key));
    }

    static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** Builds an object from name/value pairs; null values are left out. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k + 1 < kv.length; k += 2) {
            Object v = kv[k + 1];
            if (v == null) {
                continue;
            }
            o.add((String) kv[k], v instanceof JsonElement ? (JsonElement) v : v instanceof String
                    ? new JsonPrimitive((String) v) : GSON.toJsonTree(v));
        }
        return o;
    }

    /** A copy of the keys that the row holds. */
    static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            JsonElement e = src.get(k);
            if (e != null && !e.isJsonNull()) {
                o.add(k, e.deepCopy());
            }
        }
        return o;
    }

    /** Each row as the handler answers it. */
    static List<JsonObject> map(List<JsonObject> list, Function<JsonObject, JsonObject> out) {
        return list.stream().map(out).collect(Collectors.toList());
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /** The 1-based page of rows: [(page-1)*rows, page*rows); the whole list when either is missing. */
    static <T> List<T> page(List<T> list, Req r) {
        int page = r.pi("page");
        int rows = r.pi("rows");
        if (page <= 0 || rows <= 0) {
            return list;
        }
        long from = (long) (page - 1) * rows;
        if (from >= list.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(list.subList((int) from, (int) Math.min(list.size(), from + rows)));
    }

    static boolean like(String value, String part) {
        return part.isEmpty() || value.contains(part);
    }

    static Comparator<JsonObject> newestFirst(String timeKey) {
        return Comparator.comparing((JsonObject o) -> s(o, timeKey)).thenComparing(o -> i(o, "id")).reversed();
    }

    /** Great-circle distance in metres (haversine). */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
    }

    static boolean located(JsonObject o) {
        return d(o, "latitude") != 0 && d(o, "longitude") != 0;
    }

    /**
     * Rows sorted by distance from the request's latitude/longitude, with "distance" (metres) set;
     * rows without a position come last with distance 0.
     */
    static List<JsonObject> byDistance(List<JsonObject> list, Req r) {
        double lat = r.pd("latitude");
        double lon = r.pd("longitude");
        for (JsonObject o : list) {
            o.addProperty("distance", located(o) ? distance(lat, lon, d(o, "latitude"), d(o, "longitude")) : 0);
        }
        list.sort(Comparator.comparing((JsonObject o) -> !located(o)).thenComparingDouble(o -> d(o, "distance")));
        return list;
    }

    // ---- shared per-student and aggregate values ---------------------------------------------

    static JsonObject student(int id) {
        return get("students", id);
    }

    /** The student's bound school (0 = none, also for studentId 0). */
    static int boundSchool(int studentId) {
        return i(student(studentId), "oldSchoolId");
    }

    /** The student's follow of a coach (1), school (2) or product (3); 0 = not followed. */
    static int attentionId(int studentId, int type, int targetId) {
        for (JsonObject a : rows("attentions")) {
            if (studentId != 0 && i(a, "studentId") == studentId && i(a, "attentionType") == type && i(a, "targetId") == targetId) {
                return i(a, "id");
            }
        }
        return 0;
    }

    /** Evaluations of one type ("1" product, "2" school, "3" coach) on one target, newest first. */
    static List<JsonObject> evaluations(String type, String key, int targetId) {
        List<JsonObject> list = where("evaluations", e -> s(e, "evaluationType").equals(type) && i(e, key) == targetId);
        list.sort(newestFirst("evaluationTime"));
        return list;
    }

    /** Complaints of one type ("2" school, "3" coach) on one target that are not deleted, newest first. */
    static List<JsonObject> complaints(String type, String key, int targetId) {
        List<JsonObject> list = where("complaints", c -> s(c, "complaintType").equals(type) && i(c, key) == targetId && !b(c, "deleted"));
        list.sort(newestFirst("complaintTime"));
        return list;
    }

    /** Mean score to one decimal; 0 when there is none. */
    static double average(List<JsonObject> evaluations) {
        double avg = evaluations.stream().mapToInt(e -> i(e, "evaluationScore")).average().orElse(0);
        return Math.round(avg * 10) / 10.0;
    }

    static String name(JsonObject student) {
        if (student == null) {
            return "";
        }
        String n = s(student, "nickName").isEmpty() ? s(student, "name") : s(student, "nickName");
        return n.isEmpty() ? s(student, "loginAccount") : n;
    }
}
