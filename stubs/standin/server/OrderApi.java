// Stand-in for the app's backend (which cannot be had): the students' orders and their states,
// evaluations (comments) and complaints in the stand-in server.
package standin.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static standin.server.Store.*;

final class OrderApi {
    /** The steps the student confirms: 2 contacted → 3, 7 → 4, 8 → 5, 9 → 11, 12 graduation → 6. */
    private static final Map<String, String> NEXT = Map.of("2", "3", "7", "4", "8", "5", "9", "11", "12", "6");

    private OrderApi() {
    }

    static void register(Map<String, StandInServer.Handler> m) {
        m.put("/api/order/list/bystudent", OrderApi::list);
        m.put("/api/order/info", OrderApi::info);
        m.put("/api/order/update/state", OrderApi::updateState);
        m.put("/api/student/evaluation/add", OrderApi::evaluationAdd);
        m.put("/api/student/evaluation/update", OrderApi::evaluationUpdate);
        m.put("/api/student/evaluation/list", OrderApi::evaluationList);
        m.put("/api/order/complaint/student/add", OrderApi::complaintAdd);
        m.put("/api/order/complaint/student/list", OrderApi::complaintList);
        m.put("/api/order/complaint/student/delete", OrderApi::complaintDelete);
    }

    /** The student's registration: the first order of a learn-to-drive product (productType "1"), or null. */
    static JsonObject registration(int studentId) {
        return rows("orders").stream().filter(o -> studentId != 0 && i(o, "studentId") == studentId
                && s(get("products", i(o, "productId")), "productType").equals("1"))
                .min(Comparator.comparingInt(o -> i(o, "id"))).orElse(null);
    }

    static JsonObject orderOut(JsonObject o, boolean full) {
        int id = i(o, "id");
        JsonObject p = get("products", i(o, "productId"));
        JsonObject teacher = get("teachers", i(o, "teacherId"));
        JsonObject out = p == null ? new JsonObject() : ProductApi.out(p, i(o, "studentId"));
        ProductApi.merge(out, obj("orderId", id, "orderNo", s(o, "orderNo"), "studentId", i(o, "studentId"),
                "schoolId", i(o, "schoolId"), "schoolName", s(get("schools", i(o, "schoolId")), "schoolName"),
                "teacherId", i(o, "teacherId"), "teacherName", s(teacher, "teacherName"), "teacherPhone", s(teacher, "phone"),
                "productPrice", d(o, "productPrice"), "state", s(o, "state"), "duration", i(o, "duration"), "useTime", i(o, "useTime"),
                "payType", s(o, "payType"), "biddingId", i(o, "biddingId"), "createTime", s(o, "createTime")));
        if (!s(o, "groupState").isEmpty()) {
            out.addProperty("groupState", s(o, "groupState"));
        }
        if (full) {
            int coach = evaluationOf(id, "3");
            int school = evaluationOf(id, "2");
            int product = evaluationOf(id, "1");
            ProductApi.merge(out, obj("teacherEvaluationId", coach, "schoolEvaluationId", school, "productEvaluationId", product,
                    "coachComentTimes", coach == 0 ? 0 : 1, "schoolCommentTimes", school == 0 ? 0 : 1, "productCommentTimes", product == 0 ? 0 : 1));
        }
        return out;
    }

    private static int evaluationOf(int orderId, String type) {
        return rows("evaluations").stream().filter(e -> i(e, "orderId") == orderId && s(e, "evaluationType").equals(type))
                .mapToInt(e -> i(e, "id")).findFirst().orElse(0);
    }

    /**
     * The student's orders, newest first. productChildreType is the tab number (1 all, 2..4 = kinds
     * 1..3); orderBy 1 finished (state 6), 2 not finished; productFlowType; reserviceTimeType 1 =
     * orders with hours.
     */
    private static Resp list(Req r) {
        int tab = r.pi("productChildreType");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : rows("orders")) {
            JsonObject p = get("products", i(o, "productId"));
            boolean finished = s(o, "state").equals("6");
            if (i(o, "studentId") == r.pi("studentId") && r.pi("studentId") != 0
                    && (tab <= 1 || i(p, "productChildreType") == tab - 1)
                    && (!r.p("orderBy").equals("1") || finished) && (!r.p("orderBy").equals("2") || !finished)
                    && (!r.has("productFlowType") || s(p, "productFlowType").equals(r.p("productFlowType")))
                    && (!r.p("reserviceTimeType").equals("1") || i(o, "duration") > 0)) {
                list.add(o);
            }
        }
        list.sort(newestFirst("createTime"));
        return Resp.ok(map(page(list, r), o -> orderOut(o, false)));
    }

    private static Resp info(Req r) {
        JsonObject o = get("orders", r.pi("orderId"));
        return o == null ? Resp.fail("订单不存在") : Resp.ok(orderOut(o, true));
    }

    private static Resp updateState(Req r) {
        JsonObject o = get("orders", r.pi("orderId"));
        if (o == null) {
            return Resp.fail("订单不存在");
        }
        String next = NEXT.get(s(o, "state"));
        if (next == null) {
            return Resp.fail("当前状态不需要确认");
        }
        o.addProperty("state", next);
        return Resp.ok("确认成功", "");
    }

    // ---- evaluations: type "1" product, "2" school, "3" coach; isAnonymous "1" named, "2" anonymous

    static JsonObject evaluationOut(JsonObject e) {
        JsonObject st = student(i(e, "studentId"));
        String type = s(e, "evaluationType");
        String target = type.equals("1") ? s(get("products", i(e, "productId")), "productName")
                : type.equals("2") ? s(get("schools", i(e, "schoolId")), "schoolName") : s(get("teachers", i(e, "teacherId")), "teacherName");
        return obj("evaluationId", i(e, "id"), "evaluationType", type, "evaluationObject", target,
                "evaluationScore", i(e, "evaluationScore"), "evaluationContent", s(e, "evaluationContent"),
                "evaluationTime", s(e, "evaluationTime"), "isAnonymous", s(e, "isAnonymous"), "studentId", i(e, "studentId"),
                "studentName", s(st, "name"), "evaluationStudent", name(st), "studentUrl", s(st, "imageUrl"),
                "orderId", i(e, "orderId"), "schoolId", i(e, "schoolId"), "teacherId", i(e, "teacherId"), "productId", i(e, "productId"));
    }

    /** One per order and type; what the call leaves out (student, school, coach, product) comes from the order. */
    private static Resp evaluationAdd(Req r) {
        String type = r.p("evaluationType");
        JsonObject o = get("orders", r.pi("orderId"));
        int score = r.pi("evaluationScore");
        if (o == null) {
            return Resp.fail("订单不存在");
        }
        if (!type.equals("1") && !type.equals("2") && !type.equals("3")) {
            return Resp.fail("评价类型错误");
        }
        if (score < 1 || score > 5) {
            return Resp.fail("评分须为1到5分");
        }
        if (!r.has("evaluationContent")) {
            return Resp.fail("请输入评价内容");
        }
        if (evaluationOf(i(o, "id"), type) != 0) {
            return Resp.fail("您只能评价一次");
        }
        int teacher = r.pi("teacherId") != 0 ? r.pi("teacherId") : i(o, "teacherId");
        if (type.equals("3") && get("teachers", teacher) == null) {
            return Resp.fail("未分配教练，不能评价");
        }
        JsonObject e = insert("evaluations", obj("evaluationType", type, "orderId", i(o, "id"),
                "studentId", r.pi("studentId") != 0 ? r.pi("studentId") : i(o, "studentId"),
                "schoolId", r.pi("schoolId") != 0 ? r.pi("schoolId") : i(o, "schoolId"),
                "teacherId", type.equals("3") ? teacher : 0, "productId", type.equals("1") ? i(o, "productId") : 0,
                "evaluationScore", score, "evaluationContent", r.p("evaluationContent"),
                "isAnonymous", r.p("isAnonymous").equals("2") ? "2" : "1", "evaluationTime", now()));
        return Resp.ok("评价成功", obj("evaluationId", i(e, "id")));
    }

    private static Resp evaluationUpdate(Req r) {
        JsonObject e = get("evaluations", r.pi("evaluationId"));
        int score = r.pi("evaluationScore");
        if (e == null) {
            return Resp.fail("评价不存在");
        }
        if (score < 1 || score > 5) {
            return Resp.fail("评分须为1到5分");
        }
        if (!r.has("evaluationContent")) {
            return Resp.fail("请输入评价内容");
        }
        e.addProperty("evaluationScore", score);
        e.addProperty("evaluationContent", r.p("evaluationContent"));
        if (r.has("isAnonymous")) {
            e.addProperty("isAnonymous", r.p("isAnonymous").equals("2") ? "2" : "1");
        }
        e.addProperty("evaluationTime", now());
        return Resp.ok("修改成功", "");
    }

    private static Resp evaluationList(Req r) {
        List<JsonObject> list = where("evaluations", e -> i(e, "studentId") == r.pi("studentId") && r.pi("studentId") != 0
                && (!r.has("evaluationType") || s(e, "evaluationType").equals(r.p("evaluationType"))));
        list.sort(newestFirst("evaluationTime"));
        return Resp.ok(map(page(list, r), OrderApi::evaluationOut));
    }

    // ---- complaints: type "2" school, "3" coach ------------------------------------------------

    static JsonObject complaintOut(JsonObject c) {
        boolean school = s(c, "complaintType").equals("2");
        return obj("complaintId", i(c, "id"), "complaintType", s(c, "complaintType"),
                "complaintObject", school ? s(get("schools", i(c, "schoolId")), "schoolName") : s(get("teachers", i(c, "teacherId")), "teacherName"),
                "complaintContent", s(c, "complaintContent"), "complaintTime", s(c, "complaintTime"),
                "studentId", i(c, "studentId"), "complaintStudent", name(student(i(c, "studentId"))));
    }

    private static Resp complaintAdd(Req r) {
        String type = r.p("complaintType");
        if (student(r.pi("studentId")) == null) {
            return Resp.fail("请先登录");
        }
        if (!type.equals("2") && !type.equals("3")) {
            return Resp.fail("投诉类型错误");
        }
        if (type.equals("2") && get("schools", r.pi("schoolId")) == null) {
            return Resp.fail("请选择投诉驾校");
        }
        if (type.equals("3") && get("teachers", r.pi("teacherId")) == null) {
            return Resp.fail("未分配教练");
        }
        if (!r.has("complaintContent")) {
            return Resp.fail("请输入投诉内容");
        }
        JsonObject c = insert("complaints", obj("complaintType", type, "studentId", r.pi("studentId"),
                "schoolId", type.equals("2") ? r.pi("schoolId") : 0, "teacherId", type.equals("3") ? r.pi("teacherId") : 0,
                "complaintContent", r.p("complaintContent"), "complaintTime", now(), "deleted", false));
        return Resp.ok("投诉成功", obj("complaintId", i(c, "id")));
    }

    private static Resp complaintList(Req r) {
        List<JsonObject> list = where("complaints", c -> i(c, "studentId") == r.pi("studentId") && r.pi("studentId") != 0 && !b(c, "deleted"));
        list.sort(newestFirst("complaintTime"));
        return Resp.ok(map(page(list, r), OrderApi::complaintOut));
    }

    private static Resp complaintDelete(Req r) {
        JsonObject c = get("complaints", r.pi("complaintId"));
        if (c == null || b(c, "deleted")) {
            return Resp.fail("投诉不存在");
        }
        c.addProperty("deleted", true);
        return Resp.ok("取消投诉成功", "");
    }
}
