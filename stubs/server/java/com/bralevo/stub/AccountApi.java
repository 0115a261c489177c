// Part of the stand-in server (stubs/server): accounts, login with SMS code, registration, version, ad, static files.
package com.bralevo.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.security.SecureRandom;

import static com.bralevo.stub.StubServer.err;
import static com.bralevo.stub.StubServer.ok;

public class AccountApi {

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(StubServer s) {
        s.api("apisc/clientVersion", req -> ok(s.data.getJSONObject("version").clone()));
        s.api("apisc/loadadsimg", req -> ok(s.data.getJSONObject("ad").clone()));

        s.api("apisc/querydata", req -> {
            JSONObject acc = s.login(req);
            if (acc.containsKey("errcode")) {
                return acc;
            }
            if ("1".equals(acc.getString("verify"))) {
                acc.put("code", newCode());
                JSONObject d = new JSONObject(true);
                d.put("type", "1");
                d.put("prompt", "验证码已发送至" + req.account);
                JSONObject r = err(2, "请输入短信验证码");
                r.put("data", d);
                return r;
            }
            JSONObject u = JSON.parseObject(JSON.toJSONString(user(s, acc)));
            for (String k : new String[]{"balance", "point", "vip1"}) {
                u.put(k, acc.getString(k));
            }
            u.put("dataver", String.valueOf(System.currentTimeMillis() / 1000));
            return ok(u);
        });

        s.api("apisc/quickreg", req -> {
            String n = req.account;
            if (n == null || !n.matches("\\d{11,12}")) {
                return err(1, "手机号码格式错误");
            }
            if (s.account(n) != null) {
                return err(1, "该号码已注册");
            }
            JSONObject acc = new JSONObject(true);
            acc.put("account", n);
            acc.put("password", "1");
            acc.put("balance", "0");
            acc.put("point", "0");
            acc.put("vip1", "0");
            user(s, acc);
            s.list("accounts").add(acc);
            return ok(null);
        });

        s.api("apisc/loginStep2", req -> {
            JSONObject acc = s.login(req);
            if (acc.containsKey("errcode")) {
                return acc;
            }
            String code = acc.getString("code");
            if (code == null || !code.equals(req.get("captcha"))) {
                return err(1, "验证码错误");
            }
            acc.remove("verify");
            acc.remove("code");
            return ok(null);
        });

        s.api("apisc/reloadcodebylogin", req -> {
            JSONObject acc = s.login(req);
            if (acc.containsKey("errcode")) {
                return acc;
            }
            // No SMS goes out here either: the fresh code only replaces the stored one.
            acc.put("code", newCode());
            JSONObject r = ok(null);
            r.put("errmsg", "验证码已重新发送");
            return r;
        });

        s.api("apisc/pushtoken", req -> {
            JSONObject acc = s.account(req.account);
            if (acc == null) {
                return err(1, "账号不存在");
            }
            JSONObject p = new JSONObject(true);
            p.put("userid", req.get("userid"));
            p.put("channelid", req.get("channelid"));
            acc.put("push", p);
            return ok(null);
        });

        File[] files = new File("stubs/server/files").listFiles();
        for (File f : files == null ? new File[0] : files) {
            String name = f.getName(), ext = name.substring(name.lastIndexOf('.') + 1);
            String type = ext.equals("png") ? "image/png" : ext.equals("mp3") ? "audio/mpeg"
                    : ext.equals("apk") ? "application/vnd.android.package-archive" : "text/html; charset=utf-8";
            s.raw("files/" + name, req -> new StubServer.Raw(Files.readAllBytes(f.toPath()), type));
        }
    }

    /** The account's user data, a copy of the "newUser" template on first use. */
    static JSONObject user(StubServer s, JSONObject acc) {
        JSONObject u = acc.getJSONObject("user");
        if (u == null) {
            u = JSON.parseObject(JSON.toJSONString(s.data.getJSONObject("newUser")));
            acc.put("user", u);
        }
        return u;
    }

    private static String newCode() {
        return String.format("%06d", RANDOM.nextInt(1000000));
    }
}
