// Part of the stand-in server (stubs/server): the new-products banner, the top categories and the order list
// on the shop hosts, over the catalogue of ShopApi ("shop" of data.json).
package com.bralevo.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Registers three routes through ShopApi.shopPath, which checks signs and wraps results: banner
 * rows with CDN picture URLs, category names and ids, and the logged-in account's orders joined to
 * their items, last order first.
 */
public class OrderApi {

    static void register(StubServer s) {
        JSONObject shop = s.data.getJSONObject("shop");
        ShopApi.shopPath(s, "api/banner", req -> {
            JSONArray list = new JSONArray();
            for (Object o : s.data.getJSONArray("newshop_banner")) {
                JSONObject b = (JSONObject) ((JSONObject) o).clone();
                b.put("pic", ShopApi.CDN + b.getString("pic") + ".png");
                list.add(b);
            }
            return list;
        });
        ShopApi.shopPath(s, "api/class", req -> {
            JSONArray list = new JSONArray();
            for (Object o : shop.getJSONArray("classes")) {
                JSONObject c = (JSONObject) o;
                list.add(new JSONObject(true).fluentPut("class_name", c.getString("class_name")).fluentPut("cid", c.getString("cid")));
            }
            return list;
        });
        // the account's exchanges (made by api/exchange), newest first
        ShopApi.shopPath(s, "api/orders", req -> {
            JSONObject acc = s.login(req);
            if (acc.containsKey("errcode")) {
                return ShopApi.fail(401, acc.getString("errmsg"));
            }
            JSONArray list = new JSONArray();
            for (Object o : shop.getJSONArray("orders")) {
                JSONObject order = (JSONObject) o;
                JSONObject item = ShopApi.item(shop, order.getString("item_id"));
                if (req.account.equals(order.getString("account")) && item != null) {
                    list.add(0, new JSONObject(true).fluentPut("order_id", order.getString("created") + item.getString("id"))
                            .fluentPut("old_price", item.getString("price")).fluentPut("coupon_price", item.getString("coupon"))
                            .fluentPut("nts_balance", item.getString("balance") == null ? "0" : item.getString("balance"))
                            .fluentPut("pic", ShopApi.CDN + item.getString("id") + ".png").fluentPut("created", order.getString("created")));
                }
            }
            return list;
        });
    }
}
