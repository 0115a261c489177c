// Part of the stand-in server (stubs/server): settings calls (phone verification, show-number mode) and the
// merchant ("mz"/agent) tools: login, register, top-up, images, news posts, coupons, applications, web pages.
package com.bralevo.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import static com.bralevo.stub.StubServer.err;
import static com.bralevo.stub.StubServer.md5;
import static com.bralevo.stub.StubServer.ok;
import static com.bralevo.stub.StubServer.page;

public class ManagerApi {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String FILES = "http://api.bralevo.example/files/mzimg?id=";

    static void register(StubServer s) {
        Map<String, byte[]> images = new HashMap<>();
        s.raw("files/mzimg", req -> images.containsKey(req.get("id"))
                ? new StubServer.Raw(images.get(req.get("id")), "image/jpeg") : err(1, "no such image"));

        s.api("apisc/authmobile", req -> {
            JSONObject acc = s.login(req);
            if (acc.containsKey("errcode")) {
                return acc;
            }
            acc.put("authcode", String.format("%04d", RANDOM.nextInt(10000)));
            voiceCall(s, req.account, "您的验证码是" + acc.getString("authcode"));
            return msg(ok(null), "系统将拨打您的手机播报验证码");
        });
        s.api("apisc/callervoiceverify", req -> {
            JSONObject acc = s.login(req);
            if (acc.containsKey("errcode")) {
                return acc;
            }
            if (acc.getString("authcode") == null || !acc.getString("authcode").equals(req.get("captcha"))) {
                return err(1, "验证码错误");
            }
            acc.remove("authcode");
            AccountApi.user(s, acc).put("authMobile", "1");
            return msg(ok(null), "手机号码验证成功");
        });
        s.api("apisc/changeShowNumMode", req -> {
            JSONObject acc = s.login(req);
            if (acc.containsKey("errcode")) {
                return acc;
            }
            String mode = req.get("shownum_mode");
            if (!"1".equals(mode) && !"2".equals(mode)) {
                return err(1, "参数错误");
            }
            AccountApi.user(s, acc).put("shownum_mode", mode);
            return ok(null);
        });

        s.api("apisc/agentlogin", req -> {
            JSONObject mz = merchant(s, req.get("agentname"), req.get("password"));
            if (mz.containsKey("errcode")) {
                return mz;
            }
            JSONObject info = (JSONObject) mz.clone();
            info.remove("password");
            return ok(info);
        });
        s.api("apisc/findpwdbyagent", req -> {
            JSONObject mz = find(s, req.account);
            if (mz == null) {
                return err(1, "该商家账号不存在");
            }
            voiceCall(s, req.account, "您的商家密码是" + mz.getString("password"));
            return ok(null);
        });
        s.api("api/freeregagent", req -> {
            String pwd = req.get("password", "");
            if (s.account(req.account) == null) {
                return err(1, "请先登录本机账号");
            }
            if (find(s, req.account) != null) {
                return err(1, "该账号已经注册为商家");
            }
            if (pwd.length() < 6) {
                return err(1, "密码至少6位");
            }
            JSONObject mz = new JSONObject(true);
            mz.put("agentname", req.account);
            mz.put("password", pwd);
            mz.put("balance", "0");
            s.list("merchants").add(mz);
            return ok(null);
        });

        s.api("apisc/moneyPay", req -> {
            JSONObject mz = merchant(s, req.get("agentname"), req.get("agentpass"));
            if (mz.containsKey("errcode")) {
                return mz;
            }
            JSONObject acc = s.account(req.account);
            if (acc == null) {
                return err(1, "充值号码不存在");
            }
            BigDecimal money;
            try {
                money = new BigDecimal(req.get("money"));
            } catch (Exception e) {
                return err(1, "充值金额错误");
            }
            BigDecimal balance = new BigDecimal(mz.getString("balance"));
            if (money.signum() <= 0) {
                return err(1, "充值金额错误");
            }
            if (balance.compareTo(money) < 0) {
                return err(1, "商家余额不足");
            }
            mz.put("balance", balance.subtract(money).toPlainString());
            acc.put("balance", new BigDecimal(acc.getString("balance")).add(money).toPlainString());
            JSONObject log = new JSONObject(true);
            log.put("agentname", mz.getString("agentname"));
            log.put("account", req.account);
            log.put("money", money.toPlainString());
            s.list("mzpaylog").add(log);
            JSONObject data = new JSONObject();
            data.put("balance", mz.getString("balance"));
            return msg(ok(data), "成功为" + req.account + "充值" + money.toPlainString() + "元");
        });

        s.api("apisc/uploadagentimgshop", req -> {
            JSONObject mz = merchant(s, req.get("mzname"), req.get("password"));
            if (mz.containsKey("errcode")) {
                return mz;
            }
            JSONObject urls = new JSONObject(true);
            String[][] keys = {{"callimg", "callimg"}, {"brand_ico", "brand_ico"}, {"wap_ico", "wap_ico"},
                    {"header_ico", "header_ico"}, {"dial_ico", "dial_banner"}};
            for (String[] k : keys) {
                if (!req.get(k[0], "").isEmpty()) {
                    String url = store(images, req.get(k[0]));
                    if (url == null) {
                        return err(1, "图片格式错误");
                    }
                    urls.put(k[1], url);
                }
            }
            if (urls.isEmpty()) {
                return err(1, "请先选择图片");
            }
            mz.putAll(urls);
            return ok(urls);
        });

        s.api("apisc/mzmoveissued", req -> {
            JSONObject mz = merchant(s, req.get("mzname"), req.get("mzpass"));
            if (mz.containsKey("errcode")) {
                return mz;
            }
            int imgnum = req.getInt("imgnum", -1);
            if (req.get("content", "").trim().isEmpty()) {
                return err(1, "请输入动态内容");
            }
            if (imgnum < 0 || imgnum > 9) {
                return err(1, "图片数量错误");
            }
            JSONArray moves = s.list("mzmoves");
            JSONObject move = new JSONObject(true);
            move.put("tag", "m" + (moves.size() + 1));
            move.put("mzname", mz.getString("agentname"));
            move.put("content", req.get("content"));
            move.put("imgnum", imgnum);
            move.put("imgs", new JSONArray());
            move.put("created", System.currentTimeMillis() / 1000);
            moves.add(move);
            JSONObject data = new JSONObject();
            data.put("tag", move.getString("tag"));
            return ok(data);
        });
        s.api("apisc/mzmoveimgsave", req -> {
            JSONObject mz = merchant(s, req.get("mzname"), req.get("mzpass"));
            if (mz.containsKey("errcode")) {
                return mz;
            }
            JSONObject move = null;
            for (Object o : s.list("mzmoves")) {
                JSONObject m = (JSONObject) o;
                if (m.getString("tag").equals(req.get("tag")) && m.getString("mzname").equals(mz.getString("agentname"))) {
                    move = m;
                }
            }
            if (move == null) {
                return err(1, "动态不存在");
            }
            JSONArray imgs = move.getJSONArray("imgs");
            for (String part : req.get("uploadimg", "").split(",")) {
                if (part.trim().isEmpty()) {
                    continue;
                }
                String url = store(images, part);
                if (url == null || imgs.size() >= move.getIntValue("imgnum")) {
                    return err(1, url == null ? "图片格式错误" : "图片数量不符");
                }
                imgs.add(url);
            }
            return ok(null);
        });

        s.api("apisc/couponconsume", req -> {
            JSONObject mz = merchant(s, req.get("mzname"), req.get("mzpass"));
            if (mz.containsKey("errcode")) {
                return mz;
            }
            for (Object o : s.list("coupons")) {
                JSONObject c = (JSONObject) o;
                if (c.getString("code").equalsIgnoreCase(req.get("code", "").trim())) {
                    if (!c.getString("mzname").equals(mz.getString("agentname"))) {
                        return err(1, "该优惠券不是本店的");
                    }
                    if ("1".equals(c.getString("used"))) {
                        return err(1, "该优惠券已经使用过了");
                    }
                    c.put("used", "1");
                    return ok(null);
                }
            }
            return err(1, "优惠码不存在");
        });

        s.api("apisc/applyagent", req -> {
            JSONObject apply = new JSONObject(true);
            for (String k : new String[]{"name", "contact", "phone_un", "address"}) {
                if (req.get(k, "").trim().isEmpty()) {
                    return err(1, "请填写完整的申请信息");
                }
                apply.put(k, req.get(k).trim());
            }
            if (!apply.getString("phone_un").matches("[0-9-]{7,13}")) {
                return err(1, "联系电话格式错误");
            }
            apply.put("applicant", req.account);
            s.list("agentapply").add(apply);
            return msg(ok(null), "申请已提交，我们会尽快与您联系");
        });

        // web pages of the merchant tools, signed with main_manager_key; account and password come as a POST form
        s.raw("sync/agentmanage/*", req -> {
            String u = req.get("username", ""), p = req.get("p", "");
            if (!md5(u + "," + p + "," + s.config("main_manager_key")).equals(req.get("sign"))) {
                return page("商家后台", "签名错误");
            }
            JSONObject mz = merchant(s, u, p);
            return mz.containsKey("errcode") ? page("商家后台", mz.getString("errmsg"))
                    : page("商家后台", head(mz) + table(s, mz, "bill") + table(s, mz, "couponlist"));
        });
        s.raw("sync/mzagentgoto/*", req -> {
            Map<String, String> v = StubServer.pathParams(req.path);
            v.putAll(req.params);   // username, password and sign come as a form body
            String u = v.get("username"), p = v.get("password"), type = v.get("type");
            if (!md5(u + "," + p + "," + s.config("main_manager_key") + "," + type).equals(v.get("sign"))) {
                return page("商家管理", "签名错误");
            }
            JSONObject mz = merchant(s, u, p);
            return mz.containsKey("errcode") ? page("商家管理", mz.getString("errmsg")) : page("商家管理", head(mz) + table(s, mz, type));
        });
    }

    private static JSONObject find(StubServer s, String name) {
        for (Object o : s.list("merchants")) {
            if (((JSONObject) o).getString("agentname").equals(name)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** The merchant when name and password match, else an error reply. */
    private static JSONObject merchant(StubServer s, String name, String password) {
        JSONObject mz = find(s, name);
        if (mz == null || !mz.getString("password").equals(password)) {
            return err(1, mz == null ? "商家账号不存在" : "商家密码错误");
        }
        return mz;
    }

    private static void voiceCall(StubServer s, String number, String text) {
        JSONObject call = new JSONObject(true);
        call.put("number", number);
        call.put("text", text);
        s.list("voicecalls").add(call);
    }

    private static JSONObject msg(JSONObject reply, String msg) {
        reply.put("errmsg", msg);
        return reply;
    }

    /** Keeps a base64 JPEG or PNG and returns its URL, or null when it is no picture. */
    private static String store(Map<String, byte[]> images, String base64) {
        byte[] b;
        try {
            b = Base64.getMimeDecoder().decode(base64.trim());
        } catch (IllegalArgumentException e) {
            return null;
        }
        boolean jpeg = b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8;
        boolean png = b.length > 3 && b[0] == (byte) 0x89 && b[1] == 'P';
        if (!jpeg && !png) {
            return null;
        }
        String id = String.valueOf(images.size() + 1);
        images.put(id, b);
        return FILES + id;
    }

    private static String head(JSONObject mz) {
        return "<p>商家账号：" + mz.getString("agentname") + "　余额：" + mz.getString("balance") + "元</p>";
    }

    /** The merchant's records of one kind as a table. */
    private static String table(StubServer s, JSONObject mz, String type) {
        StringBuilder sb = new StringBuilder("<table>");
        String name = mz.getString("agentname");
        if ("bill".equals(type) || "users".equals(type)) {
            Map<String, BigDecimal> users = new LinkedHashMap<>();
            for (Object o : s.list("mzpaylog")) {
                JSONObject l = (JSONObject) o;
                if (l.getString("agentname").equals(name)) {
                    sb.append("bill".equals(type) ? "<tr><td>" + l.getString("account") + "</td><td>充值" + l.getString("money") + "元</td></tr>" : "");
                    users.merge(l.getString("account"), new BigDecimal(l.getString("money")), BigDecimal::add);
                }
            }
            users.forEach((k, v) -> sb.append("users".equals(type) ? "<tr><td>" + k + "</td><td>累计充值" + v.toPlainString() + "元</td></tr>" : ""));
        } else if ("couponlist".equals(type)) {
            for (Object o : s.list("coupons")) {
                JSONObject c = (JSONObject) o;
                if (c.getString("mzname").equals(name)) {
                    sb.append("<tr><td>").append(c.getString("code")).append("</td><td>").append(c.getString("title"))
                            .append("</td><td>").append("1".equals(c.getString("used")) ? "已使用" : "未使用").append("</td></tr>");
                }
            }
        }
        return sb.length() == 7 ? "<p>暂无记录</p>" : sb.append("</table>").toString();
    }
}
