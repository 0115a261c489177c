/*
 * Static helpers for request signing: MD5 hex digests, a signature over sorted parameters plus the
 * app key, Base64 encoding of an account, and a check that the app configuration is present.
 */
package com.bralevo.lib.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 签名和账号编码
 */
public class EncryptionUtil {

    /**
     * MD5，32位小写十六进制
     */
    public static String md5Encode(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps two digits per byte, so leading zeros survive and a digest always
                // gives 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 参数按名称排序拼成 k=v&...，再加 key=应用密钥，取MD5；sign本身不参与
     */
    public static String getSign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts keys by natural string order, so the signature does not depend on the
        // caller's map order; e.g. {b=2, a=1} becomes a=1&b=2&key=... before hashing.
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!"sign".equals(e.getKey())) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        return md5Encode(sb.append("key=").append(AppInfoUtil.getInstance().getAppKey()).toString());
    }

    /**
     * 账号编码（Base64），服务器还原
     */
    public static String bralevoEncode(String account) {
        // String.valueOf turns a null account into the text null instead of failing; NO_WRAP keeps
        // the output on one line.
        return Base64.encodeToString(String.valueOf(account).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * 检查应用需要的配置是否齐全
     */
    public static boolean verifyConfig() {
        AppInfoUtil info = AppInfoUtil.getInstance();
        // All three resource values must be non-empty for the configuration to pass.
        return !TextUtils.isEmpty(info.getAppId()) && !TextUtils.isEmpty(info.getAppKey()) && !TextUtils.isEmpty(info.getHostUrl());
    }
}
