// Stand-in for the app's backend (which cannot be had): lesson reservations against the coaches'
// free slots and the order's hours left, in the stand-in server.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static standin.server.Store.*;

final class ReservationApi {
    /** Order states in which lessons may be booked (subject two onwards, not graduated). */
    private static final Set<String> BOOKABLE = Set.of("4", "5", "8", "9", "11");

    private ReservationApi() {
    }

    static void register(Map<String, StandInServer.Handler> m) {
        m.put("/api/order/reserve/add", ReservationApi::add);
        m.put("/api/order/reserve/list", ReservationApi::list);
        m.put("/api/order/reserve/update", ReservationApi::update);
    }

    /**
     * The slots of "yyyy-MM-dd H_yyyy-MM-dd H+1,..." (or "yyyy-MM-dd N,..." with N a taskNo) as
     * {date, taskNo}; null when the text is not of that form.
     */
    static List<Object[]> slots(String text, boolean hours) {
        List<Object[]> slots = new ArrayList<>();
        for (String part : text.split(",")) {
            if (part.trim().isEmpty()) {
                continue;
            }
            String[] start = part.split("_")[0].trim().split("\\s+");
            if (start.length != 2 || !start[0].matches("\\d{4}-\\d{2}-\\d{2}") || !start[1].matches("\\d{1,2}")) {
                return null;
            }
            int n = Integer.parseInt(start[1]);
            slots.add(new Object[]{start[0], hours || part.contains("_") ? n - 4 : n});
        }
        return slots.isEmpty() ? null : slots;
    }

    /** All or nothing: every slot must be a free slot of the coach, and the order must have the hours left. */
    private static Resp add(Req r) {
        JsonObject order = get("orders", r.pi("orderId"));
        if (order == null || (r.pi("studentId") != 0 && i(order, "studentId") != r.pi("studentId"))) {
            return Resp.fail("订单不存在");
        }
        if (!BOOKABLE.contains(s(order, "state"))) {
            return Resp.fail("当前学习阶段不能预约");
        }
        if (get("teachers", r.pi("teacherId")) == null) {
            return Resp.fail("教练不存在");
        }
        List<Object[]> wanted = slots(r.p("reserveTimes"), true);
        if (wanted == null) {
            return Resp.fail("请选择预约时间");
        }
        if (wanted.size() > i(order, "duration") - i(order, "useTime")) {
            return Resp.fail("剩余学时不足，还剩" + Math.max(0, i(order, "duration") - i(order, "useTime")) + "小时");
        }
        List<JsonObject> taken = new ArrayList<>();
        for (Object[] slot : wanted) {
            JsonObject free = TeacherApi.freeSlot(r.pi("teacherId"), (String) slot[0], (int) slot[1], 0);
            if (free == null || taken.contains(free)) {
                return Resp.fail(slot[0] + " " + ((int) slot[1] + 4) + ":00 已被预约或教练未排班");
            }
            taken.add(free);
        }
        JsonArray ids = new JsonArray();
        for (JsonObject free : taken) {
            free.addProperty("reserved", true);
            String day = s(free, "schedulingTime");
            int hour = i(free, "taskNo") + 4;
            JsonArray scheduleIds = new JsonArray();
            scheduleIds.add(i(free, "id"));
            JsonObject res = insert("reservations", obj("orderId", i(order, "id"), "studentId", i(order, "studentId"),
                    "teacherId", r.pi("teacherId"), "scheduleIds", scheduleIds,
                    "reserveStartTime", String.format("%s %02d:00:00", day, hour), "reserveEndTime", String.format("%s %02d:00:00", day, hour + 1),
                    "state", "1", "createTime", now()));
            ids.add(i(res, "id"));
        }
        order.addProperty("useTime", i(order, "useTime") + taken.size());
        return Resp.ok("预约成功", ids);
    }

    /** The student's reservations with reserveStartState <= state <= reserveEndState, by start time. */
    private static Resp list(Req r) {
        int from = r.has("reserveStartState") ? r.pi("reserveStartState") : Integer.MIN_VALUE;
        int to = r.has("reserveEndState") ? r.pi("reserveEndState") : Integer.MAX_VALUE;
        List<JsonObject> list = where("reservations", x -> i(x, "studentId") == r.pi("studentId") && r.pi("studentId") != 0
                && i(x, "state") >= from && i(x, "state") <= to);
        list.sort(Comparator.comparing((JsonObject x) -> s(x, "reserveStartTime")).thenComparingInt(x -> i(x, "id")));
        return Resp.ok(map(page(list, r), x -> {
            JsonObject order = get("orders", i(x, "orderId"));
            JsonObject p = get("products", i(order, "productId"));
            JsonObject t = get("teachers", i(x, "teacherId"));
            return obj("reserveId", i(x, "id"), "orderId", i(x, "orderId"), "productId", i(p, "id"), "productName", s(p, "productName"),
                    "imageUrl", s(p, "imageUrl"), "schoolName", s(get("schools", i(order, "schoolId")), "schoolName"),
                    "teacherId", i(x, "teacherId"), "teacherName", s(t, "teacherName"), "teacherPhone", s(t, "phone"),
                    "reserveStartTime", s(x, "reserveStartTime"), "reserveEndTime", s(x, "reserveEndTime"),
                    "state", s(x, "state"), "deleteType", s(x, "deleteType"));
        }));
    }

    /** Frees the reservation's slots and gives its hours back to the order. */
    private static void release(JsonObject x) {
        for (JsonElement id : arr(x, "scheduleIds")) {
            JsonObject slot = get("schedules", id.getAsInt());
            if (slot != null) {
                slot.addProperty("reserved", false);
            }
        }
        int hours = Math.max(1, hour(s(x, "reserveEndTime")) - hour(s(x, "reserveStartTime")));
        JsonObject order = get("orders", i(x, "orderId"));
        if (order != null) {
            order.addProperty("useTime", Math.max(0, i(order, "useTime") - hours));
        }
        x.add("scheduleIds", new JsonArray());
    }

    private static boolean open(JsonObject x) {
        return !s(x, "state").equals("0") && !s(x, "state").equals("4");
    }

    /** state "4" done, "2" the student asks to cancel, "0" cancelled (slots and hours are given back). */
    private static Resp update(Req r) {
        JsonObject x = get("reservations", r.pi("reserveId"));
        String state = r.p("state");
        if (x == null) {
            return Resp.fail("预约不存在");
        }
        if (!state.matches("[0-4]")) {
            return Resp.fail("预约状态错误");
        }
        if (!open(x)) {
            return Resp.fail("预约已结束，不能修改");
        }
        if (state.equals("0")) {
            release(x);
        }
        x.addProperty("state", state);
        return Resp.ok("操作成功", "");
    }
}
