// Stand-in for the app's backend (which cannot be had): driving schools, their training fields,
// comments, complaints and contracts in the stand-in server.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static standin.server.Store.*;

final class SchoolApi {
    private SchoolApi() {
    }

    static void register(Map<String, StandInServer.Handler> m) {
        m.put("/api/school/list", SchoolApi::list);
        m.put("/api/school/info", SchoolApi::info);
        m.put("/api/school/trainspace/nearby/list", SchoolApi::trainSpaces);
        m.put("/api/school/evaluate/list/all", SchoolApi::evaluationList);
        m.put("/api/school/complaint/list", SchoolApi::complaintList);
        m.put("/api/school/complaint/list/all", SchoolApi::complaintList);
        m.put("/api/school/contract/list", SchoolApi::contracts);
    }

    /** A school lies in a region when its region is that region or below it (a district of the city). */
    static boolean inRegion(int schoolRegion, int region) {
        for (JsonObject r = get("regions", schoolRegion); r != null; r = get("regions", i(r, "parentId"))) {
            if (i(r, "id") == region) {
                return true;
            }
        }
        return false;
    }

    static JsonObject out(JsonObject sc, int studentId, boolean full) {
        int id = i(sc, "id");
        List<JsonObject> ev = evaluations("2", "schoolId", id);
        long good = ev.stream().filter(e -> i(e, "evaluationScore") >= 4).count();
        boolean hasDefault = rows("products").stream().anyMatch(p -> i(p, "schoolId") == id && s(p, "isDefault").equals("1"));
        boolean first = rows("products").stream().anyMatch(p -> i(p, "schoolId") == id && s(p, "productChildreType").equals("1"));
        boolean second = rows("products").stream().anyMatch(p -> i(p, "schoolId") == id && s(p, "productChildreType").equals("2"));
        JsonObject o = obj("id", id, "schoolId", id, "schoolName", s(sc, "schoolName"), "imageUrl", s(sc, "imageUrl"),
                "regionId", i(sc, "regionId"), "carCount", s(sc, "carCount"), "schoolLevel", i(sc, "schoolLevel"),
                "teacherCount", where("teachers", t -> i(t, "schoolId") == id).size(), "createTime", s(sc, "createTime"),
                "carTypes", arr(sc, "carTypes"), "productTypes", new int[]{first ? 1 : 0, second ? 2 : 0},
                "avgScore", average(ev), "goodEvaluation", good, "complaintCount", complaints("2", "schoolId", id).size(),
                "studentPercent", ev.isEmpty() ? "0%" : Math.round(100.0 * good / ev.size()) + "%",
                "hasDefaultProduct", hasDefault ? "1" : "0", "oldSchoolId", boundSchool(studentId),
                "attentionId", attentionId(studentId, 2, id));
        if (full) {
            o.addProperty("resume", s(sc, "resume"));
            o.addProperty("busInfo", s(sc, "busInfo"));
            o.add("resumeImages", arr(sc, "resumeImages"));
            o.add("busInfoImages", arr(sc, "busInfoImages"));
            o.add("posterImages", arr(sc, "posterImages"));
            JsonArray spaces = new JsonArray();
            where("trainSpaces", t -> i(t, "schoolId") == id).forEach(t ->
                    spaces.add(pick(t, "id", "imageUrl", "trainName", "trainAddress", "longitude", "latitude")));
            o.add("trainSpaces", spaces);
        }
        return o;
    }

    /**
     * regionId (a city or a district), fuzzy schoolName;
     * orderType 1 all, 2 score (high first), 3 complaints (fewest first), 4 coach cars (most first).
     */
    private static Resp list(Req r) {
        int region = r.pi("regionId");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject sc : rows("schools")) {
            if ((region == 0 || inRegion(i(sc, "regionId"), region)) && like(s(sc, "schoolName"), r.p("schoolName"))) {
                list.add(out(sc, r.pi("studentId"), false));
            }
        }
        Comparator<JsonObject> order;
        switch (r.p("orderType")) {
            case "2":
                order = Comparator.comparingDouble((JsonObject o) -> -d(o, "avgScore"));
                break;
            case "3":
                order = Comparator.comparingInt((JsonObject o) -> i(o, "complaintCount"));
                break;
            case "4":
                order = Comparator.comparingInt((JsonObject o) -> -i(o, "carCount"));
                break;
            default:
                order = Comparator.comparingInt((JsonObject o) -> 0);
        }
        list.sort(order.thenComparingInt(o -> i(o, "id")));
        return Resp.ok(page(list, r));
    }

    private static Resp info(Req r) {
        JsonObject sc = get("schools", r.pi("schoolId"));
        return sc == null ? Resp.fail("驾校不存在") : Resp.ok(out(sc, r.pi("studentId"), true));
    }

    /** Training fields by distance (metres) from latitude/longitude, within distance when it is > 0. */
    private static Resp trainSpaces(Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : rows("trainSpaces")) {
            JsonObject o = pick(t, "id", "schoolId", "trainName", "trainAddress", "imageUrl", "latitude", "longitude");
            o.addProperty("schoolName", s(get("schools", i(t, "schoolId")), "schoolName"));
            list.add(o);
        }
        byDistance(list, r);
        double limit = r.pd("distance");
        if (limit > 0) {
            list.removeIf(o -> !located(o) || d(o, "distance") > limit);
        }
        return Resp.ok(page(list, r));
    }

    private static Resp evaluationList(Req r) {
        return Resp.ok(map(page(evaluations("2", "schoolId", r.pi("schoolId")), r), OrderApi::evaluationOut));
    }

    private static Resp complaintList(Req r) {
        return Resp.ok(map(page(complaints("2", "schoolId", r.pi("schoolId")), r), OrderApi::complaintOut));
    }

    /**
     * contractType 1 product contract (by productId: the contract of the product's school first,
     * then the general one), 2 registration agreement, 4 customization, 5 requirement.
     */
    private static Resp contracts(Req r) {
        int school = r.has("schoolId") ? r.pi("schoolId") : i(get("products", r.pi("productId")), "schoolId");
        List<JsonObject> list = where("contracts", c -> !r.has("contractType") || s(c, "contractType").equals(r.p("contractType")));
        list.removeIf(c -> i(c, "schoolId") != 0 && i(c, "schoolId") != school);
        list.sort(Comparator.comparingInt((JsonObject c) -> i(c, "schoolId") == school && school != 0 ? 0 : 1).thenComparingInt(c -> i(c, "id")));
        return Resp.ok(map(page(list, r), c -> pick(c, "id", "title", "content", "contractType", "schoolId")));
    }
}
