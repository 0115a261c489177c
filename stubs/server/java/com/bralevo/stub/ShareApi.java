// Part of the stand-in server (stubs/server): share centre (link and QR, team, rewards, share balance,
// payout accounts, withdrawals) and the WeChat share config.
package com.bralevo.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static com.bralevo.stub.StubServer.err;
import static com.bralevo.stub.StubServer.ok;

/**
 * Registers the share-centre routes on StubServer; all but the config route and the QR image go
 * through share(), which runs StubServer.login first and returns its error object unchanged. State
 * lives in the server's lists team, rewards, withdrawals and payouts: addbank and delbank edit
 * payouts, and applywithdraw appends to withdrawals after checking the amount against balance(),
 * which sums the account's rewards and subtracts its withdrawals not marked refused. The three log
 * routes share page(), which filters by account, sorts by id descending and cuts below minid.
 * myteam walks the team list three invitation levels deep.
 */
public class ShareApi {

    static void register(StubServer s) {
        s.api("apisc/wxconfig", req -> {
            JSONObject c = new JSONObject();
            c.put("wxshare_config", s.data.getJSONObject("share").getJSONObject("wxshare_config").clone());
            return ok(c);
        });

        share(s, "share/spread", req -> {
            JSONObject d = new JSONObject();
            d.put("share_url", link(s, req.account));
            d.put("share_qrurl", s.data.getJSONObject("share").getString("qr") + req.account);
            return ok(d);
        });
        s.raw("share/qr", req -> {
            BitMatrix m = new QRCodeWriter().encode(link(s, req.get("from")), BarcodeFormat.QR_CODE, 200, 200);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) {
                    img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return new StubServer.Raw(out.toByteArray(), "image/png");
        });

        // members invited by the account (level 1), by those (level 2) and by those (level 3)
        share(s, "share/myteam", req -> {
            JSONObject users = new JSONObject(), paid = new JSONObject();
            List<String> level = new ArrayList<>();
            level.add(req.account);
            for (int lv = 1; lv <= 3; lv++) {
                List<String> next = new ArrayList<>();
                int pays = 0;
                for (Object o : s.list("team")) {
                    JSONObject m = (JSONObject) o;
                    if (level.contains(m.getString("inviter"))) {
                        next.add(m.getString("account"));
                        pays += "1".equals(m.getString("paid")) ? 1 : 0;
                    }
                }
                users.put("lv" + lv, String.valueOf(next.size()));
                paid.put("lv" + lv, String.valueOf(pays));
                level = next;
            }
            JSONObject d = new JSONObject();
            d.put("usercount", users);
            d.put("paycount", paid);
            return ok(d);
        });

        share(s, "share/RewardLog", req -> ok(page(s.list("rewards"), req)));
        share(s, "share/withdrawlog", req -> ok(page(s.list("withdrawals"), req)));
        share(s, "share/banklist", req -> ok(page(s.list("payouts"), req)));

        share(s, "share/init", req -> {
            JSONObject d = new JSONObject();
            d.put("share_balance", balance(s, req.account).toPlainString());
            return ok(d);
        });

        share(s, "share/addbank", req -> {
            String card = req.get("bank_card", ""), name = req.get("bank_account", ""), bank = req.get("bank_openadd", "");
            if (card.isEmpty() || name.isEmpty() || bank.isEmpty()) {
                return err(1, "请填写完整的收款信息");
            }
            if (!"支付宝".equals(bank) && !card.matches("\\d{16}|\\d{19}")) {
                return err(1, "银行卡卡号错误");
            }
            JSONObject p;
            if ("0".equals(req.get("bankid", "0"))) {
                p = new JSONObject(true);
                p.put("id", nextId(s.list("payouts")));
                p.put("account", req.account);
                p.put("created", String.valueOf(System.currentTimeMillis() / 1000));
                s.list("payouts").add(p);
            } else if ((p = find(s.list("payouts"), req.account, req.get("bankid"))) == null) {
                return err(1, "收款账户不存在");
            }
            p.put("bank_card", card);
            p.put("bank_account", name);
            p.put("bank_openadd", bank);
            return ok(null);
        });

        share(s, "share/delbank", req -> {
            JSONObject p = find(s.list("payouts"), req.account, req.get("payment_id"));
            if (p == null) {
                return err(1, "收款账户不存在");
            }
            s.list("payouts").remove(p);
            return ok(null);
        });

        share(s, "share/applywithdraw", req -> {
            BigDecimal money;
            try {
                money = new BigDecimal(req.get("withdraw_money")).setScale(2, BigDecimal.ROUND_DOWN);
            } catch (Exception e) {
                return err(1, "提现金额错误");
            }
            if (money.signum() <= 0) {
                return err(1, "提现金额错误");
            }
            if (find(s.list("payouts"), req.account, req.get("bind_payment_id")) == null) {
                return err(1, "请选择收款账户");
            }
            if (money.compareTo(balance(s, req.account)) > 0) {
                return err(1, "可提现余额不足");
            }
            JSONObject w = new JSONObject(true);
            w.put("id", nextId(s.list("withdrawals")));
            w.put("account", req.account);
            w.put("created", String.valueOf(System.currentTimeMillis() / 1000));
            w.put("withdraw_money", money.toPlainString());
            w.put("apply_status", "审核中");
            w.put("payment_id", req.get("bind_payment_id"));
            s.list("withdrawals").add(w);
            JSONObject r = ok(null);
            r.put("errmsg", "提现申请已提交");
            return r;
        });
    }

    /** A share-centre path: the account must exist and its password match. */
    private static void share(StubServer s, String path, StubServer.Route route) {
        s.api(path, req -> {
            JSONObject acc = s.login(req);
            return acc.containsKey("errcode") ? acc : route.handle(req);
        });
    }

    private static String link(StubServer s, String account) {
        return s.data.getJSONObject("share").getString("url") + account;
    }

    /** Rewards minus withdrawals not refused. */
    static BigDecimal balance(StubServer s, String account) {
        BigDecimal b = BigDecimal.ZERO.setScale(2);
        for (Object o : s.list("rewards")) {
            if (account.equals(((JSONObject) o).getString("account"))) {
                b = b.add(((JSONObject) o).getBigDecimal("reward_money"));
            }
        }
        for (Object o : s.list("withdrawals")) {
            JSONObject w = (JSONObject) o;
            if (account.equals(w.getString("account")) && !"已拒绝".equals(w.getString("apply_status"))) {
                b = b.subtract(w.getBigDecimal("withdraw_money"));
            }
        }
        return b;
    }

    /** The account's rows, newest (highest id) first, below id minid (0: from the top), pagesize of them. */
    private static JSONArray page(JSONArray all, StubServer.Req req) {
        int minid = req.getInt("minid", 0), size = req.getInt("pagesize", 10);
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : all) {
            JSONObject r = (JSONObject) o;
            if (req.account.equals(r.getString("account")) && (minid <= 0 || r.getIntValue("id") < minid)) {
                rows.add(r);
            }
        }
        rows.sort((a, b) -> b.getIntValue("id") - a.getIntValue("id"));
        return new JSONArray(new ArrayList<>(rows.subList(0, Math.min(size, rows.size()))));
    }

    private static JSONObject find(JSONArray all, String account, String id) {
        for (Object o : all) {
            JSONObject r = (JSONObject) o;
            if (account.equals(r.getString("account")) && r.getString("id").equals(id)) {
                return r;
            }
        }
        return null;
    }

    private static int nextId(JSONArray all) {
        int max = 0;
        for (Object o : all) {
            max = Math.max(max, ((JSONObject) o).getIntValue("id"));
        }
        return max + 1;
    }
}
