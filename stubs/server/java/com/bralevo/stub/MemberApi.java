// Part of the stand-in server (stubs/server): recharge cards, VIP, feedback, lottery and its draw history page,
// the account's fee page.
package com.bralevo.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Map;

import static com.bralevo.stub.StubServer.err;
import static com.bralevo.stub.StubServer.ok;
import static com.bralevo.stub.StubServer.page;

public class MemberApi {

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(StubServer s) {
        s.api("apisc/payment", req -> {
            String n = req.account;
            if (n == null || !n.matches("\\d{11,12}")) {
                return err(1, "手机号码格式错误");
            }
            JSONObject card = null;
            for (Object o : s.list("cards")) {
                JSONObject c = (JSONObject) o;
                if (c.getString("cid").equals(req.get("cardname")) && c.getString("cardpass").equals(req.get("cardpass"))) {
                    card = c;
                }
            }
            if (card == null) {
                return err(1, "充值卡卡号或密码错误");
            }
            if (card.containsKey("used")) {
                return err(1, "该充值卡已被使用");
            }
            JSONObject acc = s.account(n);
            boolean created = acc == null;
            if (created) {   // a new number is registered by its first recharge, with the default password
                acc = new JSONObject(true);
                acc.put("account", n);
                acc.put("password", "1");
                acc.put("balance", "0");
                acc.put("point", "0");
                acc.put("vip1", "0");
                AccountApi.user(s, acc);
                s.list("accounts").add(acc);
            }
            add(acc, card.getString("money"));
            card.put("used", n);
            JSONObject d = new JSONObject(true);
            d.put("extcode", created ? "1" : "0");
            d.put("balance", acc.getString("balance"));
            return ok(d);
        });

        s.api("apisc/openVip", req -> {
            JSONObject acc = s.login(req);
            if (acc.containsKey("errcode")) {
                return acc;
            }
            if ("1".equals(acc.getString("vip1"))) {
                return err(1, "您已是VIP会员");
            }
            String need = AccountApi.user(s, acc).getString("vip1NeedMoney");
            if (new BigDecimal(acc.getString("balance")).compareTo(new BigDecimal(need)) < 0) {
                return err(1, "余额不足，开通VIP需要" + need + "元");
            }
            add(acc, "-" + need);
            acc.put("vip1", "1");
            return ok(null);
        });

        s.api("apisc/closeVip", req -> {
            JSONObject acc = s.login(req);
            if (acc.containsKey("errcode")) {
                return acc;
            }
            if (!"1".equals(acc.getString("vip1"))) {
                return err(1, "您还不是VIP会员");
            }
            acc.put("vip1", "0");
            return ok(null);
        });

        s.api("apisc/feedback", req -> {
            JSONObject acc = s.login(req);
            if (acc.containsKey("errcode")) {
                return acc;
            }
            String content = req.get("content", "").trim();
            if (content.isEmpty()) {
                return err(1, "反馈内容不能为空");
            }
            JSONObject f = new JSONObject(true);
            f.put("account", req.account);
            f.put("content", content);
            f.put("time", LocalDateTime.now().withNano(0).toString());
            s.list("feedback").add(f);
            return ok(null);
        });

        s.api("apisc/loadlottery", req -> {
            JSONObject acc = s.account(req.account);
            if (acc == null) {
                return err(1, "账号不存在");
            }
            JSONObject lot = s.data.getJSONObject("lottery");
            JSONObject d = new JSONObject(true);
            d.put("lotterydesc", lot.getString("desc"));
            d.put("openvip", lot.getString("openvip"));
            d.put("leftnum", left(lot, acc));
            return ok(d);
        });

        s.api("apisc/lottery", req -> {
            JSONObject acc = s.login(req);
            if (acc.containsKey("errcode")) {
                return acc;
            }
            JSONObject lot = s.data.getJSONObject("lottery");
            if ("1".equals(lot.getString("openvip")) && !"1".equals(acc.getString("vip1"))) {
                return err(2026, "需要开通VIP才能抽奖");
            }
            int left = left(lot, acc);
            if (left <= 0) {
                return err(1, "今天的抽奖次数已用完，明天再来吧");
            }
            JSONArray prizes = lot.getJSONArray("prizes");
            int total = 0;
            for (Object o : prizes) {
                total += ((JSONObject) o).getIntValue("weight");
            }
            int r = RANDOM.nextInt(total);
            JSONObject prize = null;
            for (Object o : prizes) {
                prize = (JSONObject) o;
                if ((r -= prize.getIntValue("weight")) < 0) {
                    break;
                }
            }
            add(acc, prize.getString("money"));
            acc.put("lotteryleft", left - 1);
            JSONObject log = new JSONObject(true);
            log.put("account", req.account);
            log.put("prize", prize.getString("name"));
            log.put("time", LocalDateTime.now().withNano(0).toString());
            s.list("lotterylogs").add(log);
            JSONObject reply = ok(new JSONObject());
            reply.put("errmsg", prize.getString("name"));
            reply.getJSONObject("data").put("leftnum", left - 1);
            return reply;
        });

        // the draw history page: sync/mylotterylogs/aid/<appid>/account/<account>/sign/<md5(account,appid,manager key)>
        s.raw("sync/mylotterylogs/*", req -> {
            Map<String, String> q = StubServer.pathParams(req.path);
            String acc = q.get("account"), aid = q.get("aid");
            StringBuilder html = new StringBuilder();
            if (!s.config("appid").equals(aid) || !StubServer.md5(acc + "," + aid + "," + s.config("main_manager_key")).equalsIgnoreCase(q.get("sign"))) {
                html.append("<p>签名错误</p>");
            } else {
                for (Object o : s.list("lotterylogs")) {
                    JSONObject log = (JSONObject) o;
                    if (log.getString("account").equals(acc)) {
                        html.append("<p>").append(log.getString("time")).append(' ').append(log.getString("prize")).append("</p>");
                    }
                }
            }
            return page("抽奖记录", html.toString());
        });

        // the fee page (资费说明): sm/index/k/<device sign>/u/<encoded account>/sign/<md5(u,k,app key)>
        s.raw("sm/index/*", req -> {
            Map<String, String> q = StubServer.pathParams(req.path);
            String u = q.get("u");
            if (!StubServer.md5(u + "," + q.get("k") + "," + s.config("app_key")).equals(q.get("sign"))) {
                return page("资费说明", "<p>签名错误</p>");
            }
            JSONObject acc = s.account(StubServer.decodeAccount(u));
            if (acc == null) {
                return page("资费说明", "<p>账号不存在</p>");
            }
            JSONObject user = AccountApi.user(s, acc);
            return page("资费说明", "<p>账号：" + acc.getString("account") + "　余额：" + acc.getString("balance") + "元</p><p>VIP会员："
                    + ("1".equals(acc.getString("vip1")) ? "已开通" : "未开通") + "，开通需" + user.getString("vip1NeedMoney") + "元</p>");
        });
    }

    /** Draws left today; the count starts again from "times" each day. */
    private static int left(JSONObject lot, JSONObject acc) {
        String today = LocalDate.now().toString();
        if (!today.equals(acc.getString("lotteryday"))) {
            acc.put("lotteryday", today);
            acc.put("lotteryleft", lot.getIntValue("times"));
        }
        return acc.getIntValue("lotteryleft");
    }

    private static void add(JSONObject acc, String money) {
        acc.put("balance", new BigDecimal(acc.getString("balance")).add(new BigDecimal(money)).toPlainString());
    }
}
