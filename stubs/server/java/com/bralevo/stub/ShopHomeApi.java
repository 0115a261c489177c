// Part of the stand-in server (stubs/server): the shop home's merchant classes, merchants by class, a merchant's
// page and posts (paged by id), coupons to receive and the user's received coupons, a recommended product's page.
package com.bralevo.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.Comparator;
import java.util.Map;

import static com.bralevo.stub.StubServer.err;
import static com.bralevo.stub.StubServer.ok;
import static com.bralevo.stub.StubServer.page;

public class ShopHomeApi {

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(StubServer s) {
        s.api("need2/class", req -> {
            Object denied = denied(s, req);
            return denied != null ? denied : ok(s.list("mzclass").clone());
        });

        // type "1": the recommended merchants of the class; otherwise all of them, nearest first
        s.api("need2/MzacctList", req -> {
            Object denied = denied(s, req);
            if (denied != null) {
                return denied;
            }
            JSONArray out = new JSONArray();
            for (Object o : s.list("merchants")) {
                JSONObject m = (JSONObject) o;
                if (m.containsKey("classid") && m.getString("classid").equals(req.get("classid"))
                        && (!"1".equals(req.get("type")) || "1".equals(m.getString("rec")))) {
                    out.add(shown(m));
                }
            }
            out.sort(Comparator.comparingDouble(o -> ((JSONObject) o).getDoubleValue("distance")));
            return ok(out);
        });

        s.api("need2/mzacctinfo", req -> {
            Object denied = denied(s, req);
            JSONObject m = merchant(s, req.get("id"));
            return denied != null ? denied : m == null ? err(1, "商家不存在") : ok(shown(m));
        });

        // posts of a merchant (those its merchant tools publish), newest first; a post's id is its place in the
        // list; max_id "0" is the first page, else the posts older than max_id
        s.api("apisc/mzmovelist", req -> {
            Object denied = denied(s, req);
            JSONObject m = merchant(s, req.get("mz_agentid"));
            if (denied != null || m == null) {
                return denied != null ? denied : err(1, "商家不存在");
            }
            long maxId = Long.parseLong(req.get("max_id", "0"));
            JSONArray all = s.list("mzmoves"), posts = new JSONArray();
            for (int i = all.size() - 1; i >= 0 && posts.size() < req.getInt("pagesize", 10); i--) {
                JSONObject p = all.getJSONObject(i);
                if (m.getString("agentname").equals(p.getString("mzname")) && (maxId == 0 || i + 1 < maxId)) {
                    JSONObject post = new JSONObject(true);
                    post.put("id", String.valueOf(i + 1));
                    post.put("created", p.getString("created"));
                    post.put("msg", p.getString("content"));
                    post.put("location", p.getString("location"));
                    post.put("praise_num", p.getIntValue("praise_num"));
                    JSONArray files = new JSONArray();
                    for (Object url : p.containsKey("imgs") ? p.getJSONArray("imgs") : new JSONArray()) {
                        files.add(new JSONObject().fluentPut("thumbnails_phone", url));
                    }
                    post.put("files", files);
                    posts.add(post);
                }
            }
            JSONObject d = new JSONObject(true);
            d.put("appname", m.getString("appname"));
            d.put("brand_ico", m.getString("brand_ico"));
            d.put("mzmove", posts);
            return ok(d);
        });

        // coupons on offer ("couponoffers"), with what is left and the user's own coupon id once received; received
        // coupons go to "coupons" with their code, which the merchant tools redeem
        s.api("apisc/couponlist", req -> {
            Object denied = denied(s, req);
            if (denied != null) {
                return denied;
            }
            JSONArray out = new JSONArray();
            for (Object o : s.list("couponoffers")) {
                JSONObject c = withMerchant(s, (JSONObject) o);
                JSONObject mine = mine(s, req.account, "offer", c.getString("id"));
                c.put("myid", mine == null ? "" : mine.getString("id"));
                out.add(c);
            }
            return ok(out);
        });

        s.api("apisc/receivecoupon", req -> {
            Object denied = denied(s, req);
            if (denied != null) {
                return denied;
            }
            JSONObject c = find(s.list("couponoffers"), "id", req.get("couponid"));
            if (c == null) {
                return err(1, "优惠券不存在");
            }
            if (mine(s, req.account, "offer", c.getString("id")) != null) {
                return err(1, "您已领取过该优惠券");
            }
            if (c.getIntValue("num") < 1) {
                return err(1, "优惠券已领完");
            }
            c.put("num", String.valueOf(c.getIntValue("num") - 1));
            JSONArray mine = s.list("coupons");
            String code;
            do {
                code = String.format("%010d", RANDOM.nextInt(Integer.MAX_VALUE));
            } while (find(mine, "code", code) != null);
            JSONObject my = new JSONObject(true);
            my.put("id", String.valueOf(mine.size() + 1));
            my.put("offer", c.getString("id"));
            my.put("mzname", merchant(s, c.getString("mz")).getString("agentname"));
            my.put("title", c.getString("title"));
            my.put("account", req.account);
            my.put("code", code);
            my.put("used", "0");
            mine.add(my);
            JSONObject d = new JSONObject();
            d.put("id", my.getString("id"));
            return ok(d);
        });

        s.api("apisc/mycoupondetail", req -> {
            Object denied = denied(s, req);
            JSONObject my = mine(s, req.account, "id", req.get("couponid"));
            if (denied != null || my == null) {
                return denied != null ? denied : err(1, "优惠券不存在");
            }
            JSONObject c = withMerchant(s, find(s.list("couponoffers"), "id", my.getString("offer")));
            c.put("id", my.getString("id"));
            c.put("code", my.getString("code"));
            c.put("used", my.getString("used"));
            return ok(c);
        });

        // a recommended product (newUser's "productrec"): sync/productdetails/pid/<id>/sign/<md5(id,manager key)>
        s.raw("sync/productdetails/*", req -> {
            Map<String, String> q = StubServer.pathParams(req.path);
            if (!StubServer.md5(q.get("pid") + "," + s.config("main_manager_key")).equals(q.get("sign"))) {
                return page("商品详情", "<p>签名错误</p>");
            }
            JSONObject p = find(s.data.getJSONObject("newUser").getJSONArray("productrec"), "id", q.get("pid"));
            return p == null ? page("商品详情", "<p>商品不存在</p>") : page(p.getString("name"), "<p>" + p.getString("dec")
                    + "</p><p>价格：¥" + p.getString("price") + "　原价：¥" + p.getString("max_price") + "</p>");
        });
    }

    /** An error reply unless the account exists and the password matches. */
    private static Object denied(StubServer s, StubServer.Req req) {
        JSONObject acc = s.login(req);
        return acc.containsKey("errcode") ? acc : null;
    }

    private static JSONObject find(JSONArray list, String key, String value) {
        for (Object o : list) {
            if (value != null && value.equals(((JSONObject) o).getString(key))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static JSONObject merchant(StubServer s, String id) {
        return find(s.list("merchants"), "id", id);
    }

    /** What users see of a merchant (not its merchant-tools login). */
    private static JSONObject shown(JSONObject m) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"id", "appname", "brand_ico", "address", "hotcall", "distance", "content"}) {
            o.put(k, m.getString(k));
        }
        return o;
    }

    /** The account's received coupon whose key has that value. */
    private static JSONObject mine(StubServer s, String account, String key, String value) {
        for (Object o : s.list("coupons")) {
            JSONObject my = (JSONObject) o;
            if (account.equals(my.getString("account")) && value != null && value.equals(my.getString(key))) {
                return my;
            }
        }
        return null;
    }

    /** A copy of the coupon with its merchant's name, address and phone. */
    private static JSONObject withMerchant(StubServer s, JSONObject coupon) {
        JSONObject c = (JSONObject) coupon.clone();
        JSONObject m = merchant(s, c.getString("mz"));
        for (String k : new String[]{"appname", "address", "hotcall"}) {
            c.put(k, m.getString(k));
        }
        return c;
    }
}
