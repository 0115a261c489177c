// Part of the stand-in server (stubs/server): call-back requests (apisc/callback).
package com.bralevo.stub;

import com.alibaba.fastjson.JSONObject;

import static com.bralevo.stub.StubServer.err;
import static com.bralevo.stub.StubServer.ok;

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
    }
}
