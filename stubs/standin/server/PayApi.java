// Stand-in for the app's backend (which cannot be had): pending payment trades and the bank-pay
// page. Like every billing stand-in it never pays: the page says the payment did not go through
// and every trade stays UNPAID.
package standin.server;

import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;

import static standin.server.Store.*;

final class PayApi {
    private PayApi() {
    }

    static void register(Map<String, StandInServer.Handler> m) {
        m.put("/api/wechat/payment/temp", PayApi::wechatTemp);
        m.put("/api/reservebuy/temp", PayApi::reserveBuyTemp);
        m.put("/api/trust/pay/tranfer", PayApi::bankTransfer);
        m.put("/pay/bank", PayApi::bankPage);
    }

    /** A new UNPAID trade; its number is ST + time + id. */
    private static JsonObject trade(JsonObject fields) {
        JsonObject t = insert("trades", fields);
        t.addProperty("tradeNo", "ST" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%04d", i(t, "id")));
        t.addProperty("status", "UNPAID");
        t.addProperty("createTime", now());
        return t;
    }

    private static JsonObject find(String number) {
        return rows("trades").stream().filter(t -> !number.isEmpty() && (s(t, "tradeNo").equals(number) || s(t, "outTradeNo").equals(number)))
                .findFirst().orElse(null);
    }

    /** out_trade_no (made on the device) and attach; answers the trade number. */
    private static Resp wechatTemp(Req r) {
        JsonObject t = trade(obj("outTradeNo", r.p("out_trade_no"), "attach", r.p("attach")));
        return Resp.ok(s(t, "tradeNo"));
    }

    /** A reservation purchase: the slots of dateString must all be free slots of the coach. */
    private static Resp reserveBuyTemp(Req r) {
        if (get("teachers", r.pi("teacherId")) == null) {
            return Resp.fail("教练不存在");
        }
        if (student(r.pi("studentId")) == null) {
            return Resp.fail("请先登录");
        }
        List<Object[]> slots = ReservationApi.slots(r.p("dateString"), false);
        if (slots == null) {
            return Resp.fail("请选择预约时间");
        }
        for (Object[] slot : slots) {
            if (TeacherApi.freeSlot(r.pi("teacherId"), (String) slot[0], (int) slot[1], 0) == null) {
                return Resp.fail(slot[0] + " " + ((int) slot[1] + 4) + ":00 已被预约或教练未排班");
            }
        }
        JsonObject t = trade(obj("payType", "4", "teacherId", r.pi("teacherId"), "studentId", r.pi("studentId"),
                "dateString", r.p("dateString"), "payPrice", r.pd("payPrice")));
        return Resp.ok(s(t, "tradeNo"));
    }

    /** Bank (ABC) pay: records the trade and answers the URL of the bank page. */
    private static Resp bankTransfer(Req r) {
        JsonObject t = find(r.p("out_trade_no"));
        if (t == null) {
            t = trade(obj("outTradeNo", r.p("out_trade_no"), "studentId", r.pi("studentId"), "teacherId", r.pi("teacherId")));
        }
        for (String k : new String[]{"attach", "payType", "payPrice", "dateString", "payBank", "payWay", "linkType"}) {
            if (r.has(k)) {
                t.addProperty(k, r.p(k));
            }
        }
        return Resp.ok(base + "/pay/bank?out_trade_no=" + URLEncoder.encode(s(t, "tradeNo"), StandardCharsets.UTF_8));
    }

    private static Resp bankPage(Req r) {
        JsonObject t = find(r.p("out_trade_no"));
        if (t == null) {
            return Resp.html(404, "网银支付", "<p>订单不存在：" + r.p("out_trade_no") + "</p>");
        }
        return Resp.html(200, "网银支付", "<p>订单号：" + s(t, "tradeNo") + "</p>"
                + (s(t, "payPrice").isEmpty() ? "" : "<p>金额：" + s(t, "payPrice") + " 元</p>")
                + "<p style=\"color:#c62828\"><b>支付未完成</b>：网银支付暂不可用，本次付款没有成功，订单仍为未支付。</p>"
                + "<p>状态：" + s(t, "status") + "</p>");
    }
}
