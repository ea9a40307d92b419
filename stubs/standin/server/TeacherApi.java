// Stand-in for the app's backend (which cannot be had): coaches, their comments and complaints,
// nearby searches and the free lesson slots (scheduling) in the stand-in server.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static standin.server.Store.*;

final class TeacherApi {
    /** The hours of the calendar cells (8 a day); taskNo = hour - 4. */
    private static final int[] HOURS = {8, 9, 10, 11, 14, 15, 16, 17};

    private TeacherApi() {
    }

    static void register(Map<String, StandInServer.Handler> m) {
        m.put("/api/teacher/information", TeacherApi::information);
        m.put("/api/teacher/evaluation/list", TeacherApi::evaluationList);
        m.put("/api/teacher/complaint/list", TeacherApi::complaintList);
        m.put("/api/teacher/list/byschool", TeacherApi::bySchool);
        m.put("/api/product/nearby/list", TeacherApi::nearby);
        m.put("/api/student/nearby/vip/teacher/list", TeacherApi::nearbyVip);
        m.put("/api/teacher/simliarproduct/list", TeacherApi::similarProduct);
        m.put("/api/order/teacher/list/bystudent", TeacherApi::byStudent);
        m.put("/api/student/teachers", TeacherApi::byStudent);
        m.put("/api/teacher/free/calendar", TeacherApi::calendar);
        m.put("/api/teacher/all/free/calendar", TeacherApi::calendar);
        m.put("/api/teacher/free/scheduling/list", TeacherApi::freeSlots);
        m.put("/api/teacher/all/free/list", TeacherApi::allFree);
    }

    static JsonObject out(JsonObject t, int studentId) {
        int id = i(t, "id");
        List<JsonObject> ev = evaluations("3", "teacherId", id);
        JsonObject field = get("trainSpaces", i(t, "trainSpaceId"));
        return obj("id", id, "teacherId", id, "teacherName", s(t, "teacherName"), "imageUrl", s(t, "imageUrl"),
                "phone", s(t, "phone"), "schoolId", i(t, "schoolId"), "schoolName", s(get("schools", i(t, "schoolId")), "schoolName"),
                "trainSpace", s(field, "trainName"), "trainName", s(field, "trainName"), "carType", s(t, "carType"),
                "resume", s(t, "resume"), "introduceImages", arr(t, "introduceImages"), "vip", s(t, "vip"),
                "teachTimeOut", s(t, "teachTimeOut"), "longitude", d(t, "longitude"), "latitude", d(t, "latitude"),
                "evaluationScore", average(ev), "teacherScore", average(ev), "evaluationCount", ev.size(),
                "complaintCount", complaints("3", "teacherId", id).size(), "attentionId", attentionId(studentId, 1, id));
    }

    private static List<JsonObject> outs(List<JsonObject> teachers, Req r) {
        return map(teachers, t -> out(t, r.pi("studentId")));
    }

    private static Resp information(Req r) {
        JsonObject t = get("teachers", r.pi("teacherId"));
        return t == null ? Resp.fail("教练不存在") : Resp.ok(out(t, r.pi("studentId")));
    }

    private static Resp evaluationList(Req r) {
        return Resp.ok(map(page(evaluations("3", "teacherId", r.pi("teacherId")), r), OrderApi::evaluationOut));
    }

    private static Resp complaintList(Req r) {
        return Resp.ok(map(page(complaints("3", "teacherId", r.pi("teacherId")), r), OrderApi::complaintOut));
    }

    private static Resp bySchool(Req r) {
        List<JsonObject> list = where("teachers", t -> (r.pi("schoolId") == 0 || i(t, "schoolId") == r.pi("schoolId"))
                && like(s(t, "teacherName"), r.p("teacherName")));
        return Resp.ok(outs(page(list, r), r));
    }

    /** Coaches by distance from latitude/longitude (the path says product), with a name filter. */
    private static Resp nearby(Req r) {
        List<JsonObject> list = outs(where("teachers", t -> like(s(t, "teacherName"), r.p("teacherName"))), r);
        return Resp.ok(page(byDistance(list, r), r));
    }

    /** VIP coaches (vip >= 1) with a position, by distance; not paged. */
    private static Resp nearbyVip(Req r) {
        List<JsonObject> list = outs(where("teachers", t -> i(t, "vip") >= 1 && located(t)), r);
        return Resp.ok(byDistance(list, r));
    }

    /**
     * Coaches of the product's school who offer products like it (same productType, and the given
     * productStudyType), the product's own coach first.
     */
    private static Resp similarProduct(Req r) {
        JsonObject p = get("products", r.pi("productId"));
        if (p == null) {
            return Resp.fail("产品不存在");
        }
        String study = r.has("productStudyType") ? r.p("productStudyType") : s(p, "productStudyType");
        Set<Integer> ids = new LinkedHashSet<>();
        if (i(p, "teacherId") != 0) {
            ids.add(i(p, "teacherId"));
        }
        for (JsonObject x : rows("products")) {
            if (i(x, "schoolId") == i(p, "schoolId") && i(x, "teacherId") != 0 && s(x, "productType").equals(s(p, "productType"))
                    && (study.isEmpty() || s(x, "productStudyType").equals(study))) {
                ids.add(i(x, "teacherId"));
            }
        }
        List<JsonObject> list = new ArrayList<>();
        ids.forEach(id -> {
            if (get("teachers", id) != null) {
                list.add(get("teachers", id));
            }
        });
        return Resp.ok(outs(page(list, r), r));
    }

    /** "My coaches" (paged) and the coaches a complaint may name: the coaches on the student's orders. */
    private static Resp byStudent(Req r) {
        List<JsonObject> list = new ArrayList<>();
        StudentApi.onOrders(r.pi("studentId"), "teacherId").forEach(id -> list.add(get("teachers", id)));
        return Resp.ok(outs(page(list, r), r));
    }

    // ---- scheduling ---------------------------------------------------------------------------

    /** The first free slot of a coach (0 = any coach) on a date and taskNo, of taskType (0 = any). */
    static JsonObject freeSlot(int teacherId, String date, int taskNo, int taskType) {
        for (JsonObject x : rows("schedules")) {
            if ((teacherId == 0 || i(x, "teacherId") == teacherId) && s(x, "schedulingTime").equals(date)
                    && i(x, "taskNo") == taskNo && (taskType == 0 || i(x, "taskType") == taskType) && !b(x, "reserved")) {
                return x;
            }
        }
        return null;
    }

    /** Seven days from today, eight hour cells each: freeState 0 free / 1 full (for one coach, or any coach). */
    private static Resp calendar(Req r) {
        boolean all = r.path.contains("/all/");
        int teacher = all ? 0 : r.pi("teacherId");
        if (!all && get("teachers", teacher) == null) {
            return Resp.fail("教练不存在");
        }
        JsonArray days = new JsonArray();
        for (int day = 0; day < SCHEDULE_DAYS; day++) {
            String date = LocalDate.now().plusDays(day).toString();
            JsonArray hours = new JsonArray();
            for (int h : HOURS) {
                JsonObject slot = freeSlot(teacher, date, h - 4, 0);
                hours.add(obj("hour", String.valueOf(h), "freeState", slot == null ? 1 : 0,
                        "discountNumber", slot == null ? null : d(slot, "discountNumber")));
            }
            days.add(obj("calendarDay", date, "teacherFreeHour", hours));
        }
        return Resp.ok(days);
    }

    private static boolean isDate(String date) {
        try {
            LocalDate.parse(date);
            return true;
        } catch (DateTimeParseException e) {
            return false;
        }
    }

    private static JsonObject slotOut(JsonObject x) {
        JsonObject o = pick(x, "id", "teacherId", "taskNo", "taskType", "taskPrice", "discountNumber", "schedulingTime", "createTime");
        o.addProperty("teacherName", s(get("teachers", i(x, "teacherId")), "teacherName"));
        return o;
    }

    /** The coach's free slots on schedulingTime, of taskType when given, by taskNo. */
    private static Resp freeSlots(Req r) {
        if (get("teachers", r.pi("teacherId")) == null) {
            return Resp.fail("教练不存在");
        }
        if (!isDate(r.p("schedulingTime"))) {
            return Resp.fail("日期格式错误");
        }
        List<JsonObject> list = where("schedules", x -> i(x, "teacherId") == r.pi("teacherId") && !b(x, "reserved")
                && s(x, "schedulingTime").equals(r.p("schedulingTime")) && (!r.has("taskType") || i(x, "taskType") == r.pi("taskType")));
        list.sort(Comparator.comparingInt(x -> i(x, "taskNo")));
        return Resp.ok(map(list, TeacherApi::slotOut));
    }

    /**
     * Coaches of schoolId free at every taskNo of taskNoList on schedulingTime (of taskType when
     * given); countPrice = the sum of their slot prices after discount (discountNumber 10 = none).
     */
    private static Resp allFree(Req r) {
        List<Integer> taskNos = new ArrayList<>();
        for (String no : r.p("taskNoList").split(",")) {
            if (!no.trim().isEmpty()) {
                taskNos.add((int) Double.parseDouble(no.trim()));
            }
        }
        if (taskNos.isEmpty()) {
            return Resp.fail("请选择预约时间");
        }
        if (!isDate(r.p("schedulingTime"))) {
            return Resp.fail("日期格式错误");
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : rows("teachers")) {
            if (r.pi("schoolId") != 0 && i(t, "schoolId") != r.pi("schoolId")) {
                continue;
            }
            double price = 0;
            boolean free = true;
            for (int no : taskNos) {
                JsonObject slot = freeSlot(i(t, "id"), r.p("schedulingTime"), no, r.pi("taskType"));
                if (slot == null) {
                    free = false;
                    break;
                }
                price += d(slot, "taskPrice") * (d(slot, "discountNumber") > 0 ? d(slot, "discountNumber") / 10 : 1);
            }
            if (free) {
                JsonObject o = out(t, 0);
                JsonObject product = rows("products").stream().filter(p -> i(p, "teacherId") == i(t, "id")).findFirst().orElse(null);
                o.addProperty("productId", i(product, "id"));
                o.addProperty("oldSchoolId", i(t, "schoolId"));
                o.addProperty("countPrice", Math.round(price * 100) / 100.0);
                o.addProperty("discountPrice", Math.round(price * 100) / 100.0);
                out.add(o);
            }
        }
        return Resp.ok(page(out, r));
    }
}
