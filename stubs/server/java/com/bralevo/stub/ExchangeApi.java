// Part of the stand-in server (stubs/server): the exchange zone (need3/*): banner, classes, items by class and page,
// item detail, exchange spending balance or points against the stock, exchange records and clearing them.
package com.bralevo.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;

import static com.bralevo.stub.StubServer.err;
import static com.bralevo.stub.StubServer.ok;

public class ExchangeApi {

    static void register(StubServer s) {
        s.api("need3/getbanner", req -> check(s, req, acc -> {
            JSONObject d = new JSONObject(true);
            d.put("banner", zone(s).getJSONArray("banner"));
            d.put("led", zone(s).getString("led"));
            return ok(d);
        }));
        s.api("need3/getclass", req -> check(s, req, acc -> ok(zone(s).getJSONArray("classes"))));
        s.api("need3/getitem", req -> check(s, req, acc -> {
            int size = Math.max(1, req.getInt("pagesize", 10)), from = (Math.max(1, req.getInt("page", 1)) - 1) * size;
            JSONArray page = new JSONArray();
            int n = 0;
            for (Object o : zone(s).getJSONArray("items")) {
                JSONObject it = (JSONObject) o;
                if (it.getString("classid").equals(req.get("classid")) && n++ >= from && page.size() < size) {
                    JSONObject row = new JSONObject(true);
                    for (String k : new String[]{"id", "name", "mode", "balance", "needpoint"}) {
                        row.put(k, it.getString(k));
                    }
                    row.put("img", img(s, it));
                    page.add(row);
                }
            }
            return ok(page);
        }));
        s.api("need3/itemdetail", req -> check(s, req, acc -> {
            JSONObject it = item(s, req.get("item_id"));
            if (it == null) {
                return err(1, "商品不存在");
            }
            JSONObject d = (JSONObject) it.clone();
            d.put("img", img(s, it));
            return ok(d);
        }));
        s.api("need3/exchange", req -> check(s, req, acc -> {
            JSONObject it = item(s, req.get("item_id"));
            if (it == null) {
                return err(1, "商品不存在");
            }
            if (it.getIntValue("number") <= 0) {
                return err(1, "库存不足");
            }
            if (!"0".equals(it.getString("need_address")) && (req.get("address", "").isEmpty() || req.get("name", "").isEmpty())) {
                return err(1, "请填写收货地址和收货人");
            }
            boolean byBalance = "0".equals(it.getString("mode"));
            String field = byBalance ? "balance" : "point";
            BigDecimal price = new BigDecimal(it.getString(byBalance ? "balance" : "needpoint"));
            BigDecimal left = new BigDecimal(acc.getString(field)).subtract(price);
            if (left.signum() < 0) {
                return err(1, byBalance ? "余额不足" : "金币不足");
            }
            acc.put(field, left.stripTrailingZeros().toPlainString());
            it.put("number", String.valueOf(it.getIntValue("number") - 1));
            JSONObject r = new JSONObject(true);
            r.put("account", acc.getString("account"));
            r.put("img", img(s, it));
            r.put("p_name", it.getString("name"));
            r.put("p_mode", it.getString("mode"));
            r.put("p_point", price.toPlainString());
            r.put("created", String.valueOf(System.currentTimeMillis() / 1000));
            r.put("status", "0");
            r.put("address", req.get("address", ""));
            r.put("name", req.get("name", ""));
            s.list("exchangeRecords").add(0, r);
            JSONObject reply = ok(null);
            reply.put("errmsg", "兑换成功");
            return reply;
        }));
        s.api("need3/echangelist", req -> check(s, req, acc -> {
            int size = Math.max(1, req.getInt("pagesize", 10)), from = (Math.max(1, req.getInt("page", 1)) - 1) * size;
            JSONArray page = new JSONArray();
            int n = 0;
            for (Object o : s.list("exchangeRecords")) {
                JSONObject r = (JSONObject) o;
                if (r.getString("account").equals(acc.getString("account")) && n++ >= from && page.size() < size) {
                    page.add(r);
                }
            }
            return ok(page);
        }));
        s.api("need3/clean", req -> check(s, req, acc -> {
            s.list("exchangeRecords").removeIf(o -> ((JSONObject) o).getString("account").equals(acc.getString("account")));
            JSONObject reply = ok(null);
            reply.put("errmsg", "已清空");
            return reply;
        }));
    }

    interface AccountRoute {
        Object handle(JSONObject account) throws Exception;
    }

    /** Runs the route for the account when number and password match. */
    private static Object check(StubServer s, StubServer.Req req, AccountRoute route) throws Exception {
        JSONObject acc = s.login(req);
        return acc.containsKey("errcode") ? acc : route.handle(acc);
    }

    private static JSONObject zone(StubServer s) {
        return s.data.getJSONObject("exchange");
    }

    private static JSONObject item(StubServer s, String id) {
        for (Object o : zone(s).getJSONArray("items")) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static String img(StubServer s, JSONObject item) {
        return item.containsKey("img") ? item.getString("img") : zone(s).getString("img");
    }
}
