// Part of the stand-in server (stubs/server): the discount shop on the shop hosts (catalogue "shop" of data.json,
// signed with config_shop), its images and web pages on cdn.shop.example (an item's coupon, detail and shared link,
// the 9.9 list), and the shop's sign-in / share rewards on the API domain.
package com.bralevo.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static com.bralevo.stub.StubServer.err;
import static com.bralevo.stub.StubServer.ok;

/**
 * Registers the shop: CDN routes serving one PNG file for each fixed banner name and item id plus
 * small HTML pages per item, catalogue routes on each of HOSTS via shopPath, and three routes on
 * the API domain for sign-in and share points. shopPath compares appkey and a StubServer.md5 over
 * the sorted parameters (sign left out) with config_shop's sign appended, sets req.account from a
 * username parameter, then wraps the route's result unless it already carries errcode. Catalogue
 * rows from shop.items are reshaped by bean() before filtering, sorting and paging. exchange
 * deducts points or balance from the account and appends to shop.orders, which detailv2,
 * dynamicmsg and OrderApi read. register calls handleHttps first, which installs a process-wide
 * URL handler once so https URLs open as plain http.
 */
public class ShopApi {
    static final String[] HOSTS = {"api.shop.example", "shop.example", "shop-api.example"};
    static final String CDN = "http://cdn.shop.example/";
    private static boolean httpsHandled;

    static void register(StubServer s) throws IOException {
        handleHttps();
        JSONObject shop = s.data.getJSONObject("shop");
        byte[] png = Files.readAllBytes(Paths.get("stubs/server/files/ad.png"));
        for (String name : new String[]{"b1", "b2", "c11", "c12", "c21", "c22", "201804031136566046", "201805021204551417"}) {
            s.raw("cdn.shop.example/" + name + ".png", req -> new StubServer.Raw(png, "image/png"));
        }
        for (Object o : shop.getJSONArray("items")) {
            JSONObject raw = (JSONObject) o;
            String id = raw.getString("id");
            s.raw("cdn.shop.example/" + id + ".png", req -> new StubServer.Raw(png, "image/png"));
            s.raw("cdn.shop.example/coupon/" + id + ".html", req -> StubServer.page("领券", line(bean(shop, raw))
                    + "<p>" + raw.getString("coupon") + "元优惠券</p>"));
            s.raw("cdn.shop.example/detail/" + id + ".html", req -> StubServer.page("商品详情", line(bean(shop, raw))));
            s.raw("cdn.shop.example/s/" + id + ".html", req -> StubServer.page(req.get("u", "好友") + "分享的商品", line(bean(shop, raw))));
        }
        s.raw("cdn.shop.example/9k9.html", req -> {
            StringBuilder html = new StringBuilder();
            items(shop, i -> tagged(i, "9k9")).forEach(b -> html.append(line(b)));
            return StubServer.page("9.9包邮", html.toString());
        });
        shopPath(s, "api/getmain", req -> {
            JSONObject d = new JSONObject(true);
            JSONArray banner = new JSONArray();
            for (Object o : shop.getJSONArray("banner")) {
                JSONObject b = (JSONObject) ((JSONObject) o).clone();
                b.put("pic", CDN + b.getString("pic") + ".png");
                banner.add(b);
            }
            d.put("banner", banner);
            d.put("items", page(items(shop, null), 1, 10));
            d.put("recommend_items", items(shop, i -> tagged(i, "recommend")));
            return d;
        });
        shopPath(s, "api/items", req -> {
            String q = req.get("q", ""), tag = req.get("tag", ""), cid = req.get("cid", "0"), sub = req.get("subcid", "0");
            List<JSONObject> list = items(shop, i -> (i.getString("title") + subName(shop, i)).contains(q)
                    && (tag.isEmpty() || tagged(i, tag)) && (cid.equals("0") || cid.equals(i.getString("cid")))
                    && (sub.equals("0") || sub.equals(i.getString("sub"))));
            String field = req.get("sort_field", "");
            Comparator<JSONObject> by = field.equals("price") ? Comparator.comparingDouble(i -> num(i, "old_price"))
                    : field.equals("sales") ? Comparator.comparingDouble(i -> num(i, "sales"))
                    : field.equals("discunt") ? Comparator.comparingDouble(i -> num(i, "coupon_price") / num(i, "old_price")) : null;
            if (by != null) {
                list.sort("desc".equals(req.get("sort_direction")) ? by.reversed() : by);
            }
            JSONObject d = new JSONObject(true);
            d.put("record_total", String.valueOf(list.size()));
            d.put("item", page(list, req.getInt("page", 1), req.getInt("pagesize", 10)));
            return d;
        });
        shopPath(s, "api/classv2", req -> {
            JSONArray classes = new JSONArray();
            for (Object o : shop.getJSONArray("classes")) {
                JSONObject c = (JSONObject) ((JSONObject) o).clone();
                JSONArray children = new JSONArray();
                for (Object ch : c.getJSONArray("children") == null ? new JSONArray() : c.getJSONArray("children")) {
                    JSONObject sc = (JSONObject) ((JSONObject) ch).clone();
                    sc.put("img", CDN + "c" + sc.getString("cid") + ".png");
                    children.add(sc);
                }
                c.put("children", children);
                classes.add(c);
            }
            return classes;
        });
        shopPath(s, "api/classhot", req -> {
            String cid = req.get("cid", "0");
            List<JSONObject> list = items(shop, i -> cid.equals("0") || cid.equals(i.getString("cid")));
            list.sort(Comparator.comparingDouble((JSONObject i) -> num(i, "sales")).reversed());
            return page(list, 1, 4);
        });
        shopPath(s, "api/detailv2", req -> {
            JSONObject raw = item(shop, req.get("item_id"));
            if (raw == null) {
                return fail(404, "商品不存在");
            }
            JSONObject d = bean(shop, raw);
            JSONArray images = new JSONArray();
            images.add(new JSONObject().fluentPut("img", d.getString("master_image")));
            d.put("images", images);
            d.put("configmsg", "兑换此优惠券需要" + cost(raw) + "，是否兑换？");
            d.put("is_buy", order(shop, req.account, raw.getString("id")) != null ? 1 : 0);
            d.put("coupon_begin", LocalDate.now().toString());
            d.put("coupon_end", LocalDate.now().plusDays(30).toString());
            d.put("detail_remark", "领券后下单立减" + raw.getString("coupon") + "元");
            d.put("detail_url", CDN + "detail/" + raw.getString("id") + ".html");
            d.put("recommend_list", page(items(shop, i -> i.getString("cid").equals(raw.getString("cid"))
                    && !i.getString("item_id").equals(raw.getString("id"))), 1, 4));
            return d;
        });
        shopPath(s, "api/dynamicmsg", req -> {
            JSONArray list = new JSONArray();
            for (Object o : shop.getJSONArray("orders")) {
                JSONObject order = (JSONObject) o;
                if (order.getString("item_id").equals(req.get("item_id"))) {
                    String a = order.getString("account");
                    list.add(0, new JSONObject(true).fluentPut("username", a.length() < 8 ? a : a.substring(0, 3) + "****" + a.substring(7))
                            .fluentPut("created", order.getString("created")));
                }
            }
            return list;
        });
        shopPath(s, "api/pop", req -> shop.getJSONObject("pop"));
        shopPath(s, "api/exchange", req -> {
            JSONObject acc = req.account == null ? null : s.account(req.account);
            JSONObject raw = item(shop, req.get("item_id"));
            if (acc == null) {
                return fail(401, "请先登录");
            }
            if (raw == null) {
                return fail(404, "商品不存在");
            }
            String msg = "已兑换过，直接领券";
            if (order(shop, req.account, raw.getString("id")) == null) {
                String key = raw.containsKey("point") ? "point" : "balance";
                double have = Double.parseDouble(acc.getString(key)), need = Double.parseDouble(raw.getString(key));
                if (have < need) {
                    return fail(402, key.equals("point") ? "积分不足" : "余额不足");
                }
                acc.put(key, strip(have - need));
                shop.getJSONArray("orders").add(new JSONObject(true).fluentPut("item_id", raw.getString("id"))
                        .fluentPut("account", req.account).fluentPut("created", System.currentTimeMillis() / 1000));
                msg = "兑换成功，消耗" + cost(raw);
            }
            JSONObject r = reply(new JSONObject(true).fluentPut("clipboard", "￥" + raw.getString("id") + "券￥")
                    .fluentPut("coupon_url", "taobao://cdn.shop.example/coupon/" + raw.getString("id") + ".html"));
            r.put("msg", msg);
            return r;
        });
        shopPath(s, "api/getsharev2", req -> {
            JSONObject raw = item(shop, req.get("item_id"));
            if (raw == null) {
                return fail(404, "商品不存在");
            }
            JSONObject b = bean(shop, raw);
            return new JSONObject(true).fluentPut("title", b.getString("title")).fluentPut("pic", b.getString("master_image"))
                    .fluentPut("text", "【" + b.getString("title") + "】原价¥" + b.getString("old_price") + "，券后¥" + b.getString("end_price"))
                    .fluentPut("url", CDN + "s/" + raw.getString("id") + ".html?u=" + req.account);
        });

        // the shop's rewards on the API domain
        s.api("need3/signday", req -> {
            JSONObject acc = s.login(req);
            if (acc.containsKey("errcode")) {
                return acc;
            }
            String today = LocalDate.now().toString();
            if (today.equals(acc.getString("signday"))) {
                return err(1, "今天已经签到过了，明天再来");
            }
            acc.put("signday", today);
            acc.put("point", strip(Double.parseDouble(acc.getString("point")) + 5));
            return ok(null).fluentPut("errmsg", "签到成功，获得5积分");
        });
        s.api("need4/sharepoint", req -> {
            JSONObject acc = s.login(req);
            return acc.containsKey("errcode") ? acc
                    : ok(new JSONObject().fluentPut("share_msg", "分享商品给好友，每个商品首次分享成功奖励5积分，是否分享？"));
        });
        s.api("need3/sharesucces", req -> {
            JSONObject acc = s.login(req);
            if (acc.containsKey("errcode")) {
                return acc;
            }
            JSONArray shared = acc.getJSONArray("shared");
            if (shared == null) {
                acc.put("shared", shared = new JSONArray());
            }
            if (item(shop, req.get("item_id")) == null || shared.contains(req.get("item_id"))) {
                return err(1, "该商品没有分享奖励");
            }
            shared.add(req.get("item_id"));
            acc.put("point", strip(Double.parseDouble(acc.getString("point")) + 5));
            return ok("分享成功，获得5积分");
        });
    }

    /** A path on every shop host, its appkey and sign checked, its result wrapped as {"errcode":200,"msg","data"}. */
    static void shopPath(StubServer s, String path, StubServer.Route route) {
        for (String host : HOSTS) {
            s.raw(host + "/" + path, req -> {
                JSONObject key = s.data.getJSONObject("config_shop");
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<String, String> e : new TreeMap<>(req.params).entrySet()) {
                    if (!e.getKey().equals("sign")) {
                        sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
                    }
                }
                if (!key.getString("appkey").equals(req.get("appkey"))
                        || !StubServer.md5(sb + key.getString("sign")).equals(req.get("sign"))) {
                    return fail(403, "签名错误");
                }
                if (req.get("username", "").length() > 0) {
                    req.account = StubServer.decodeAccount(req.get("username"));
                }
                Object r = route.handle(req);
                return r instanceof JSONObject && ((JSONObject) r).containsKey("errcode") ? r : reply(r);
            });
        }
    }

    private static JSONObject reply(Object data) {
        return new JSONObject(true).fluentPut("errcode", 200).fluentPut("msg", "").fluentPut("data", data);
    }

    static JSONObject fail(int code, String msg) {
        return new JSONObject(true).fluentPut("errcode", code).fluentPut("msg", msg);
    }

    static JSONObject item(JSONObject shop, String id) {
        for (Object o : shop.getJSONArray("items")) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static JSONObject order(JSONObject shop, String account, String id) {
        for (Object o : shop.getJSONArray("orders")) {
            JSONObject order = (JSONObject) o;
            if (order.getString("item_id").equals(id) && order.getString("account").equals(account)) {
                return order;
            }
        }
        return null;
    }

    /** The catalogue items (as the app's ItemsBean) that pass the filter, in catalogue order. */
    private static List<JSONObject> items(JSONObject shop, java.util.function.Predicate<JSONObject> filter) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : shop.getJSONArray("items")) {
            JSONObject b = bean(shop, (JSONObject) o);
            if (filter == null || filter.test(b)) {
                list.add(b);
            }
        }
        return list;
    }

    private static JSONObject bean(JSONObject shop, JSONObject raw) {
        double price = Double.parseDouble(raw.getString("price")), coupon = Double.parseDouble(raw.getString("coupon"));
        return new JSONObject(true).fluentPut("item_id", raw.getString("id")).fluentPut("title", raw.getString("title"))
                .fluentPut("master_image", CDN + raw.getString("id") + ".png").fluentPut("old_price", raw.getString("price"))
                .fluentPut("end_price", strip(price - coupon)).fluentPut("coupon_price", raw.getString("coupon"))
                .fluentPut("sales", raw.getString("sales")).fluentPut("item_type", raw.getIntValue("type"))
                .fluentPut("recommend_msg", "券后仅需¥" + strip(price - coupon)).fluentPut("cid", raw.getString("cid"))
                .fluentPut("sub", raw.getString("sub")).fluentPut("tags", raw.getString("tags"));
    }

    /** An item (as the app's ItemsBean) as one line of a web page. */
    private static String line(JSONObject b) {
        return "<p>" + b.getString("title") + "　原价¥" + b.getString("old_price") + "　券后¥" + b.getString("end_price")
                + "　销量" + b.getString("sales") + "</p>";
    }

    private static String subName(JSONObject shop, JSONObject item) {
        for (Object c : shop.getJSONArray("classes")) {
            JSONArray children = ((JSONObject) c).getJSONArray("children");
            for (Object ch : children == null ? new JSONArray() : children) {
                if (((JSONObject) ch).getString("cid").equals(item.getString("sub"))) {
                    return " " + ((JSONObject) ch).getString("class_name");
                }
            }
        }
        return "";
    }

    private static boolean tagged(JSONObject item, String tag) {
        return ("," + item.getString("tags") + ",").contains("," + tag + ",");
    }

    private static String cost(JSONObject raw) {
        return raw.containsKey("point") ? raw.getString("point") + "积分" : raw.getString("balance") + "元余额";
    }

    private static double num(JSONObject o, String key) {
        return Double.parseDouble(o.getString(key));
    }

    private static String strip(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    private static List<JSONObject> page(List<JSONObject> list, int page, int size) {
        int from = Math.min(list.size(), Math.max(0, (page - 1) * size));
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    /** https on the shop hosts comes here too: opened as plain http, so it goes through the http proxy. */
    private static synchronized void handleHttps() {
        if (!httpsHandled) {
            httpsHandled = true;
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    return new URL("http", u.getHost(), u.getFile()).openConnection();
                }
            });
        }
    }
}
