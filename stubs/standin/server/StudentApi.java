// Stand-in for the app's backend (which cannot be had): student accounts, profile, addresses and
// follows (attention) of the stand-in server.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static standin.server.Store.*;

final class StudentApi {
    private static final String[] PROFILE = {"nickName", "name", "sex", "telephone", "mailbox", "checkAddress", "recommendNo", "idNumber", "loginPassword"};

    private StudentApi() {
    }

    static void register(Map<String, StandInServer.Handler> m) {
        m.put("/api/student/login", StudentApi::login);
        m.put("/api/student/is/regist", StudentApi::isRegist);
        m.put("/api/student/add", StudentApi::add);
        m.put("/api/student/update/password", StudentApi::updatePassword);
        m.put("/api/student/update", StudentApi::update);
        m.put("/api/student/update/pushdata", StudentApi::pushData);
        m.put("/api/student/update/headico", StudentApi::headIcon);
        m.put("/api/student/info", StudentApi::info);
        m.put("/api/student/quit", StudentApi::quit);
        m.put("/api/student/is/Registration", StudentApi::isRegistration);
        m.put("/api/student/registration/list", StudentApi::registrationList);
        m.put("/api/student/list/address", StudentApi::addressList);
        m.put("/api/student/address/add", StudentApi::addressAdd);
        m.put("/api/student/address/delete", StudentApi::addressDelete);
        m.put("/api/student/address/defaultset", StudentApi::addressDefault);
        m.put("/api/student/attention/add", StudentApi::attentionAdd);
        m.put("/api/student/attention/delete", StudentApi::attentionDelete);
        m.put("/api/student/list/attention", StudentApi::attentionList);
        m.put("/api/student/schools", StudentApi::schools);
    }

    static JsonObject byAccount(String account) {
        for (JsonObject st : rows("students")) {
            if (!account.isEmpty() && s(st, "loginAccount").equals(account)) {
                return st;
            }
        }
        return null;
    }

    private static Resp login(Req r) {
        JsonObject st = byAccount(r.p("loginAccount"));
        if (st == null || !r.has("loginPassword") || !r.p("loginPassword").equalsIgnoreCase(s(st, "loginPassword"))) {
            return Resp.fail("账号或密码错误");
        }
        String key = UUID.randomUUID().toString().replace("-", "");
        st.addProperty("online", true);
        st.addProperty("key", key);
        return Resp.ok("登录成功", obj("id", i(st, "id"), "name", s(st, "name"), "imageUrl", s(st, "imageUrl"), "key", key));
    }

    /** Non-empty data (the student's id) = the account is taken; "" = free. */
    private static Resp isRegist(Req r) {
        if (!r.has("loginAccount")) {
            return Resp.fail("请输入手机号码");
        }
        JsonObject st = byAccount(r.p("loginAccount"));
        return Resp.ok(st == null ? "" : String.valueOf(i(st, "id")));
    }

    private static Resp add(Req r) {
        String account = r.p("loginAccount");
        if (!account.matches("1\\d{10}")) {
            return Resp.fail("请输入正确手机号码");
        }
        if (byAccount(account) != null) {
            return Resp.fail("该电话号码已注册");
        }
        JsonObject st = insert("students", obj("loginAccount", account, "loginPassword", r.p("loginPassword").toLowerCase(),
                "telephone", r.has("telephone") ? r.p("telephone") : account, "name", "", "nickName", "", "sex", "", "idNumber", "",
                "mailbox", "", "checkAddress", "", "recommendNo", "", "imageUrl", "", "studentAge", "", "oldSchoolId", 0,
                "times", 0, "createTime", now()));
        return Resp.ok("注册成功", obj("id", i(st, "id")));
    }

    /** By loginAccount (SMS reset) or by idNumber + name (ID-card reset). */
    private static Resp updatePassword(Req r) {
        if (!r.has("loginPassword")) {
            return Resp.fail("请输入新密码");
        }
        JsonObject st = null;
        if (r.has("loginAccount")) {
            st = byAccount(r.p("loginAccount"));
        } else if (r.has("idNumber")) {
            for (JsonObject x : rows("students")) {
                if (s(x, "idNumber").equalsIgnoreCase(r.p("idNumber")) && s(x, "name").equals(r.p("name"))) {
                    st = x;
                }
            }
        }
        if (st == null) {
            return Resp.fail("未找到该学员，请核对信息");
        }
        st.addProperty("loginPassword", r.p("loginPassword").toLowerCase());
        return Resp.ok("修改成功", "");
    }

    /** Sets the fields present; the student is studentId, or id (the idNumber call). */
    private static Resp update(Req r) {
        JsonObject st = student(r.has("studentId") ? r.pi("studentId") : r.pi("id"));
        if (st == null) {
            return Resp.fail("学员不存在");
        }
        if (r.has("sex") && !r.p("sex").equals("男") && !r.p("sex").equals("女")) {
            return Resp.fail("性别只能是男或女");
        }
        int changed = 0;
        for (String f : PROFILE) {
            if (r.has(f)) {
                st.addProperty(f, f.equals("loginPassword") ? r.p(f).toLowerCase() : r.p(f));
                changed++;
            }
        }
        return changed == 0 ? Resp.fail("没有要修改的内容") : Resp.ok("修改成功", "");
    }

    private static Resp pushData(Req r) {
        JsonObject st = student(r.pi("studentId"));
        if (st == null) {
            return Resp.fail("学员不存在");
        }
        for (String f : new String[]{"reqFrom", "deviceToken", "baiduChannelId", "baiduUserId"}) {
            st.addProperty(f, r.p(f));
        }
        return Resp.ok("");
    }

    /** Multipart studentId + headIcon: the image is kept in memory and served at {base}/upload/N.jpg. */
    private static Resp headIcon(Req r) {
        JsonObject st = student(r.pi("studentId"));
        Req.Upload file = r.files.get("headIcon");
        if (st == null) {
            return Resp.fail("学员不存在");
        }
        if (file == null || file.data.length == 0) {
            return Resp.fail("上传文件不存在");
        }
        String url = base + "/upload/" + MiscApi.keepUpload(file);
        st.addProperty("imageUrl", url);
        return Resp.ok("上传成功", obj("imageUrl", url));
    }

    private static Resp info(Req r) {
        JsonObject st = student(r.pi("studentId"));
        if (st == null) {
            return Resp.fail("学员不存在");
        }
        JsonObject o = obj("id", i(st, "id"));
        for (String k : new String[]{"name", "nickName", "sex", "telephone", "mailbox", "checkAddress", "idNumber", "recommendNo",
                "imageUrl", "loginPassword", "studentAge"}) {
            o.addProperty(k, s(st, k));
        }
        JsonObject reg = OrderApi.registration(i(st, "id"));
        o.addProperty("schoolName", s(get("schools", i(st, "oldSchoolId")), "schoolName"));
        o.addProperty("teachCarType", reg == null ? "" : s(get("products", i(reg, "productId")), "teachCarType"));
        return Resp.ok(o);
    }

    private static Resp quit(Req r) {
        JsonObject st = student(r.pi("studentId"));
        if (st != null) {
            st.addProperty("online", false);
            st.addProperty("baiduChannelId", "");
            st.addProperty("baiduUserId", "");
        }
        return Resp.ok("退出成功", "");
    }

    /** registration = bound to a school; state and productFlowType of the registration order. */
    private static Resp isRegistration(Req r) {
        int id = r.pi("studentId");
        JsonObject reg = OrderApi.registration(id);
        int school = boundSchool(id);
        return Resp.ok(obj("registration", school != 0, "oldSchoolId", school,
                "productFlowType", reg == null ? "" : s(get("products", i(reg, "productId")), "productFlowType"),
                "state", reg == null ? "" : s(reg, "state")));
    }

    /** The marquee: the latest sign-ups (each student's registration order), newest first. */
    private static Resp registrationList(Req r) {
        List<JsonObject> orders = where("orders", o -> o == OrderApi.registration(i(o, "studentId")));
        orders.sort(newestFirst("createTime"));
        return Resp.ok(map(page(orders, r), o -> {
            JsonObject st = student(i(o, "studentId"));
            JsonObject p = get("products", i(o, "productId"));
            return obj("name", s(st, "name").isEmpty() ? name(st) : s(st, "name"), "studentAge", s(st, "studentAge"),
                    "productChildreType", s(p, "productChildreType"), "schoolName", s(get("schools", i(o, "schoolId")), "schoolName"));
        }));
    }

    // ---- addresses ----------------------------------------------------------------------------

    private static JsonObject address(JsonObject a) {
        return pick(a, "id", "addressName", "longitude", "latitude");
    }

    private static Resp addressList(Req r) {
        int id = r.pi("studentId");
        List<JsonObject> list = where("addresses", a -> i(a, "studentId") == id);
        JsonObject def = list.stream().filter(a -> b(a, "isDefault")).findFirst().orElse(null);
        JsonArray page = new JsonArray();
        page(list, r).forEach(a -> page.add(address(a)));
        return Resp.ok(obj("defaultAddress", def == null ? null : address(def), "addressList", page));
    }

    /** The student's first address becomes the default. */
    private static Resp addressAdd(Req r) {
        int id = r.pi("studentId");
        if (student(id) == null) {
            return Resp.fail("学员不存在");
        }
        if (!r.has("addressName")) {
            return Resp.fail("请输入地址");
        }
        boolean first = where("addresses", a -> i(a, "studentId") == id).isEmpty();
        JsonObject a = insert("addresses", obj("studentId", id, "addressName", r.p("addressName"),
                "longitude", r.pd("longitude"), "latitude", r.pd("latitude"), "isDefault", first));
        return Resp.ok("添加成功", obj("id", i(a, "id")));
    }

    private static Resp addressDelete(Req r) {
        JsonObject a = get("addresses", r.pi("id"));
        if (a == null) {
            return Resp.fail("地址不存在");
        }
        delete("addresses", a);
        return Resp.ok("删除成功", "");
    }

    private static Resp addressDefault(Req r) {
        JsonObject a = get("addresses", r.pi("id"));
        if (a == null || (r.has("studentId") && i(a, "studentId") != r.pi("studentId"))) {
            return Resp.fail("地址不存在");
        }
        for (JsonObject x : where("addresses", x -> i(x, "studentId") == i(a, "studentId"))) {
            x.addProperty("isDefault", x == a);
        }
        return Resp.ok("设置默认地址成功", "");
    }

    // ---- attention (follows): 1 coach, 2 school, 3 product ------------------------------------

    private static final String[][] TARGETS = {{}, {"teacherId", "teachers"}, {"schoolId", "schools"}, {"productId", "products"}};

    private static Resp attentionAdd(Req r) {
        int id = r.pi("studentId");
        int type = r.pi("attentionType");
        if (student(id) == null) {
            return Resp.fail("请先登录");
        }
        if (type < 1 || type > 3) {
            return Resp.fail("关注类型错误");
        }
        int target = r.pi(TARGETS[type][0]);
        if (get(TARGETS[type][1], target) == null) {
            return Resp.fail("关注对象不存在");
        }
        int existing = attentionId(id, type, target);
        if (existing != 0) {
            return Resp.ok("已关注", existing);
        }
        JsonObject a = insert("attentions", obj("studentId", id, "attentionType", type, "targetId", target, "createTime", now()));
        return Resp.ok("关注成功", i(a, "id"));
    }

    private static Resp attentionDelete(Req r) {
        JsonObject a = get("attentions", r.pi("attentionId"));
        if (a == null) {
            return Resp.fail("关注不存在");
        }
        delete("attentions", a);
        return Resp.ok("取消关注成功", "");
    }

    /** {teachers, schools, products}: the key of the type is filled, the other two are []. */
    private static Resp attentionList(Req r) {
        int id = r.pi("studentId");
        int type = r.pi("attentionType");
        List<JsonObject> follows = where("attentions", a -> i(a, "studentId") == id && i(a, "attentionType") == type
                && type >= 1 && type <= 3 && get(TARGETS[type][1], i(a, "targetId")) != null);
        follows.sort(newestFirst("createTime"));
        JsonArray list = new JsonArray();
        for (JsonObject a : page(follows, r)) {
            JsonObject target = get(TARGETS[type][1], i(a, "targetId"));
            list.add(type == 1 ? TeacherApi.out(target, id) : type == 2 ? SchoolApi.out(target, id, false) : ProductApi.out(target, id));
        }
        return Resp.ok(obj("teachers", type == 1 ? list : new JsonArray(), "schools", type == 2 ? list : new JsonArray(),
                "products", type == 3 ? list : new JsonArray()));
    }

    /** The schools on the student's orders. */
    private static Resp schools(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (int sc : onOrders(r.pi("studentId"), "schoolId")) {
            out.add(SchoolApi.out(get("schools", sc), r.pi("studentId"), false));
        }
        return Resp.ok(out);
    }

    static Set<Integer> onOrders(int studentId, String key) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (JsonObject o : rows("orders")) {
            if (studentId != 0 && i(o, "studentId") == studentId && i(o, key) != 0
                    && get(key.equals("teacherId") ? "teachers" : "schools", i(o, key)) != null) {
                ids.add(i(o, key));
            }
        }
        return ids;
    }
}
