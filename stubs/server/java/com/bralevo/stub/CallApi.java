// Part of the stand-in server (stubs/server): call-back requests (apisc/callback) and the account's call list page.
package com.bralevo.stub;

import com.alibaba.fastjson.JSONObject;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Map;

import static com.bralevo.stub.StubServer.err;
import static com.bralevo.stub.StubServer.ok;
import static com.bralevo.stub.StubServer.page;

public class CallApi {
    /** A call-back of the same account within this time is still on the line. */
    static final long BUSY_MS = 30000;

    static void register(StubServer s) {
        s.api("apisc/callback", req -> {
            JSONObject acc = s.login(req);
            if (acc.containsKey("errcode")) {
                return acc;
            }
            String callnum = req.get("callnum", "");
            if (!callnum.matches("\\+?\\d{7,20}")) {
                return err(10007, "该号码无法回拨");
            }
            if (Double.parseDouble(acc.getString("balance")) <= 0) {
                return err(1, "余额不足，请充值后再拨打");
            }
            long now = System.currentTimeMillis();
            for (Object o : s.list("callbacks")) {
                JSONObject c = (JSONObject) o;
                if (c.getString("account").equals(req.account) && now - c.getLongValue("time") < BUSY_MS) {
                    return err(10010, "回拨线路忙");
                }
            }
            JSONObject call = new JSONObject(true);
            call.put("account", req.account);
            call.put("callnum", callnum);
            call.put("time", now);
            s.list("callbacks").add(call);
            return ok(null);
        });

        // the call list (通话清单), the account's call-back requests:
        // sync/cdr/k/<device sign>/username/<encoded account>/aid/<appid>/sign/<md5(username,k,manager key)>
        s.raw("sync/cdr/*", req -> {
            Map<String, String> q = StubServer.pathParams(req.path);
            String u = q.get("username");
            if (!s.config("appid").equals(q.get("aid"))
                    || !StubServer.md5(u + "," + q.get("k") + "," + s.config("main_manager_key")).equals(q.get("sign"))) {
                return page("通话清单", "<p>签名错误</p>");
            }
            String account = StubServer.decodeAccount(u);
            StringBuilder html = new StringBuilder();
            for (Object o : s.list("callbacks")) {
                JSONObject c = (JSONObject) o;
                if (c.getString("account").equals(account)) {
                    html.append("<p>").append(LocalDateTime.ofInstant(Instant.ofEpochMilli(c.getLongValue("time")), ZoneId.systemDefault())
                            .withNano(0)).append(" 回拨 ").append(c.getString("callnum")).append("</p>");
                }
            }
            return page("通话清单", html.length() == 0 ? "<p>暂无记录</p>" : html.toString());
        });
    }
}
