// Stand-in for the app's backend (which cannot be had): products (school and coach offers, group
// buys), their comments, banner activities, and the students' own needs with the coaches' bids.
package standin.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static standin.server.Store.*;

final class ProductApi {
    private ProductApi() {
    }

    static void register(Map<String, StandInServer.Handler> m) {
        m.put("/api/product/list/byschool", ProductApi::list);
        m.put("/api/product/info", ProductApi::info);
        m.put("/api/product/similar/list/byschool", ProductApi::similar);
        m.put("/api/product/group/list", ProductApi::groupList);
        m.put("/api/product/evaluate/list", ProductApi::evaluationList);
        m.put("/api/activity/list", ProductApi::activities);
        m.put("/api/student/product/add", ProductApi::needAdd);
        m.put("/api/student/product/list", ProductApi::needList);
        m.put("/api/student/product/delete", ProductApi::needDelete);
        m.put("/api/bidding/student/list", ProductApi::bids);
    }

    static JsonObject out(JsonObject p, int studentId) {
        int id = i(p, "id");
        List<JsonObject> ev = evaluations("1", "productId", id);
        JsonObject teacher = get("teachers", i(p, "teacherId"));
        JsonObject field = get("trainSpaces", i(p, "trainSpaceId"));
        int attention = attentionId(studentId, 3, id);
        JsonObject o = new JsonObject();
        for (String k : new String[]{"productName", "imageUrl", "productIntroduce", "productType", "productChildreType", "productStudyType",
                "productFlowType", "releaseType", "teachCarType", "groupState", "isShuttle", "validDate", "validTime", "productVirtual"}) {
            o.addProperty(k, s(p, k));
        }
        return merge(o, obj("id", id, "productId", id, "introduceImages", arr(p, "introduceImages"), "productPrice", d(p, "productPrice"),
                "regPrice", d(p, "regPrice"), "rebatePrice", d(p, "rebatePrice"), "price", (int) d(p, "productPrice"),
                "groupCount", i(p, "groupCount"), "duration", i(p, "duration"),
                "schoolId", i(p, "schoolId"), "schoolName", s(get("schools", i(p, "schoolId")), "schoolName"),
                "teacherId", i(p, "teacherId"), "teacherName", s(teacher, "teacherName"), "vip", s(teacher, "vip"),
                "trainName", s(field, "trainName"), "trainAddress", s(field, "trainAddress"),
                "salesCount", i(p, "sales") + where("orders", x -> i(x, "productId") == id).size(),
                "evaluationCount", ev.size(), "evaluationScore", average(ev), "productScore", average(ev),
                "oldSchoolId", boundSchool(studentId), "attentionId", attention, "isAttention", attention != 0 ? "1" : "2"));
    }

    static JsonObject merge(JsonObject into, JsonObject from) {
        from.entrySet().forEach(e -> into.add(e.getKey(), e.getValue()));
        return into;
    }

    /** orderType 1 sales (most first), 2 price (lowest first), 3 score, 4 comments; else as stored. */
    private static List<JsonObject> sorted(List<JsonObject> list, String orderType) {
        Comparator<JsonObject> order;
        switch (orderType) {
            case "1":
                order = Comparator.comparingInt((JsonObject o) -> -i(o, "salesCount"));
                break;
            case "2":
                order = Comparator.comparingDouble((JsonObject o) -> d(o, "productPrice"));
                break;
            case "3":
                order = Comparator.comparingDouble((JsonObject o) -> -d(o, "evaluationScore"));
                break;
            case "4":
                order = Comparator.comparingInt((JsonObject o) -> -i(o, "evaluationCount"));
                break;
            default:
                order = Comparator.comparingInt((JsonObject o) -> 0);
        }
        list.sort(order.thenComparingInt(o -> i(o, "id")));
        return list;
    }

    private static boolean same(Req r, String key, JsonObject p) {
        return !r.has(key) || s(p, key).equals(r.p(key));
    }

    /** Every non-empty filter applies; carType is part of teachCarType, productName of the name, regionId a city or district. */
    private static Resp list(Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : rows("products")) {
            JsonObject school = get("schools", i(p, "schoolId"));
            if ((r.pi("schoolId") == 0 || i(p, "schoolId") == r.pi("schoolId"))
                    && (r.pi("teacherId") == 0 || i(p, "teacherId") == r.pi("teacherId"))
                    && same(r, "productChildreType", p) && same(r, "productType", p) && same(r, "productStudyType", p)
                    && same(r, "productFlowType", p) && same(r, "releaseType", p)
                    && like(s(p, "teachCarType"), r.p("carType")) && like(s(p, "productName"), r.p("productName"))
                    && (r.pi("regionId") == 0 || SchoolApi.inRegion(i(school, "regionId"), r.pi("regionId")))) {
                list.add(out(p, r.pi("studentId")));
            }
        }
        return Resp.ok(page(sorted(list, r.p("orderType")), r));
    }

    /** By productId; by schoolId the school's registration (default) product; by studentId alone the registered one. */
    private static Resp info(Req r) {
        JsonObject p;
        if (r.has("productId")) {
            p = get("products", r.pi("productId"));
        } else if (r.has("schoolId")) {
            p = rows("products").stream().filter(x -> i(x, "schoolId") == r.pi("schoolId") && s(x, "isDefault").equals("1"))
                    .findFirst().orElse(null);
            if (p == null) {
                return Resp.fail("该驾校暂未开放报名");
            }
        } else {
            JsonObject reg = OrderApi.registration(r.pi("studentId"));
            if (reg == null) {
                return Resp.fail("您还未报名");
            }
            p = get("products", i(reg, "productId"));
        }
        return p == null ? Resp.fail("产品不存在") : Resp.ok(out(p, r.pi("studentId")));
    }

    /** Products of the same productType and productChildreType as productId (not itself); all of releaseType without one. */
    private static Resp similar(Req r) {
        JsonObject p = get("products", r.pi("productId"));
        if (r.has("productId") && p == null) {
            return Resp.fail("产品不存在");
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject x : rows("products")) {
            if (same(r, "releaseType", x) && (p == null || (x != p && s(x, "productType").equals(s(p, "productType"))
                    && s(x, "productChildreType").equals(s(p, "productChildreType"))))) {
                list.add(out(x, r.pi("studentId")));
            }
        }
        return Resp.ok(page(sorted(list, r.p("orderType")), r));
    }

    /** Group buys (groupState "1"); productChildreType is the tab number: 1 all, 2..4 = kinds 1..3. */
    private static Resp groupList(Req r) {
        int tab = r.pi("productChildreType");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : rows("products")) {
            if (s(p, "groupState").equals("1") && (tab <= 1 || i(p, "productChildreType") == tab - 1)
                    && same(r, "productType", p) && like(s(p, "productName"), r.p("productName"))) {
                list.add(out(p, r.pi("studentId")));
            }
        }
        return Resp.ok(page(sorted(list, r.p("orderType")), r));
    }

    private static Resp evaluationList(Req r) {
        return Resp.ok(map(page(evaluations("1", "productId", r.pi("productId")), r), OrderApi::evaluationOut));
    }

    private static Resp activities(Req r) {
        List<JsonObject> list = new ArrayList<>(rows("activities"));
        list.sort(newestFirst("createDate"));
        return Resp.ok(map(page(list, r), a -> merge(pick(a, "id", "schoolId", "activityTitle", "activityContent", "activityUrl", "createDate"),
                obj("schoolName", s(get("schools", i(a, "schoolId")), "schoolName")))));
    }

    // ---- the student's needs: studentReleaseType "1" customization, "2" requirement -----------

    /** A customization uses one of the student's bought times. */
    private static Resp needAdd(Req r) {
        JsonObject st = student(r.pi("studentId"));
        String kind = r.p("studentReleaseType");
        if (st == null) {
            return Resp.fail("请先登录");
        }
        if (!kind.equals("1") && !kind.equals("2")) {
            return Resp.fail("发布类型错误");
        }
        if (!r.has("productName") || !r.has("productPrice")) {
            return Resp.fail("请输入产品名字和价格");
        }
        if (kind.equals("1")) {
            if (i(st, "times") <= 0) {
                return Resp.fail("私人订制次数不足，请先购买次数");
            }
            st.addProperty("times", i(st, "times") - 1);
        }
        JsonObject n = insert("needs", obj("studentId", i(st, "id"), "productName", r.p("productName"),
                "productIntroduce", r.p("productIntroduce"), "productType", r.p("productType"),
                "productChildreType", r.p("productChildreType"), "productStudyType", r.p("productStudyType"),
                "studentReleaseType", kind, "productPrice", r.pd("productPrice"), "carType", r.p("carType"),
                "releaseTime", now(), "productState", "1"));
        return Resp.ok("发布成功", obj("productId", i(n, "id")));
    }

    /**
     * Counts and a page of the student's needs: requirementCount / customizationCount published,
     * reqReleaseCount requirements still open, cusReleaseCount customization times left.
     */
    private static Resp needList(Req r) {
        JsonObject st = student(r.pi("studentId"));
        List<JsonObject> list = where("needs", n -> st != null && i(n, "studentId") == i(st, "id"));
        list.sort(newestFirst("releaseTime"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : page(list, r)) {
            JsonObject o = pick(n, "productName", "productIntroduce", "productPrice", "releaseTime", "studentReleaseType",
                    "productType", "productChildreType", "productStudyType", "productState");
            out.add(merge(o, obj("id", i(n, "id"), "productId", i(n, "id"), "teachCarType", s(n, "carType"),
                    "biddingCount", where("biddings", x -> i(x, "needId") == i(n, "id")).size())));
        }
        return Resp.ok(obj("requirementCount", list.stream().filter(n -> s(n, "studentReleaseType").equals("2")).count(),
                "reqReleaseCount", list.stream().filter(n -> s(n, "studentReleaseType").equals("2") && s(n, "productState").equals("1")).count(),
                "customizationCount", list.stream().filter(n -> s(n, "studentReleaseType").equals("1")).count(),
                "cusReleaseCount", i(st, "times"), "productList", out));
    }

    /** Revokes a need and its bids, unless a bid was already taken. */
    private static Resp needDelete(Req r) {
        JsonObject n = get("needs", r.pi("productId"));
        if (n == null) {
            return Resp.fail("需求不存在");
        }
        if (s(n, "productState").equals("2")) {
            return Resp.fail("竞价已完成，不能撤销");
        }
        rows("biddings").removeIf(x -> i(x, "needId") == i(n, "id"));
        delete("needs", n);
        return Resp.ok("撤销成功", "");
    }

    /** The coaches' bids on one need, newest first. */
    private static Resp bids(Req r) {
        if (get("needs", r.pi("productId")) == null) {
            return Resp.fail("需求不存在");
        }
        List<JsonObject> list = where("biddings", x -> i(x, "needId") == r.pi("productId"));
        list.sort(newestFirst("biddingTime"));
        return Resp.ok(map(page(list, r), x -> {
            JsonObject t = get("teachers", i(x, "teacherId"));
            return obj("biddingId", i(x, "id"), "id", i(x, "teacherId"), "teacherId", i(x, "teacherId"),
                    "teacherName", s(t, "teacherName"), "imageUrl", s(t, "imageUrl"), "schoolName", s(get("schools", i(t, "schoolId")), "schoolName"),
                    "price", d(x, "price"), "content", s(x, "content"), "biddingTime", s(x, "biddingTime"), "productId", i(x, "needId"));
        }));
    }
}
