/*
 * Adds common headers and request parameters to outgoing HTTP calls, filling the caller's maps in
 * place, or new maps when null is passed. Headers carry device, app and location values, plus
 * headersign, an MD5 of those values concatenated in a fixed order with the app key appended.
 * Parameters gain appid and a timeline in Unix seconds, have username transformed by
 * EncryptionUtil.bralevoEncode when present, and finally receive a sign that
 * EncryptionUtil.getSign computes over the map.
 */
package com.bralevo;

import com.bralevo.lib.http.IHttpParams;
import com.bralevo.lib.util.AppInfoUtil;
import com.bralevo.lib.util.DeviceUtil;
import com.bralevo.lib.util.EncryptionUtil;
import com.bralevo.util.LocationUtil;

import java.util.HashMap;
import java.util.Map;

public class ShopHttpBaseParams implements IHttpParams {
    @Override
    public Map<String, String> getHeaders(Map<String, String> headers) {
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put("User-Agent", DeviceUtil.getInstance().getUniqueSign());
        headers.put("version", "" + AppInfoUtil.getInstance().getVersionCode());
        headers.put("packagename", AppInfoUtil.getInstance().getPackageName());
        headers.put("packageid", AppInfoUtil.getInstance().getPackageId());
        headers.put("os", "android");
        headers.put("os_version", DeviceUtil.getInstance().getOSversion());
        headers.put("device", DeviceUtil.getInstance().getOSDevice());
        headers.put("location", LocationUtil.getInstance().getLocation());
        // The concatenation puts location before "android", unlike the order of the puts above,
        // and appends the app key, which is never sent as a header; any change to this order or to
        // a value changes the hash.
        String sign = EncryptionUtil.md5Encode(
                DeviceUtil.getInstance().getUniqueSign() +
                        AppInfoUtil.getInstance().getVersionCode() +
                        AppInfoUtil.getInstance().getPackageName() +
                        AppInfoUtil.getInstance().getPackageId() +
                        LocationUtil.getInstance().getLocation() +
                        "android" +
                        DeviceUtil.getInstance().getOSversion() +
                        DeviceUtil.getInstance().getOSDevice() +
                        AppInfoUtil.getInstance().getAppKey());
        headers.put("headersign", sign);
        return headers;
    }

    @Override
    public Map<String, String> getParams(Map<String, String> params) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        // Milliseconds divided by 1000 and truncated, so 1700000000999 ms becomes "1700000000".
        String timeline = "" + (System.currentTimeMillis() / 1000);
        params.put("appid", AppInfoUtil.getInstance().getAppId());
        params.put("timeline", timeline);
        // The value is transformed in place, so passing the same map through getParams twice
        // encodes username twice.
        if (params.containsKey("username")) {
            params.put("username", EncryptionUtil.bralevoEncode(params.get("username")));
        }
        // Computed last so that it covers appid, timeline and the already encoded username.
        params.put("sign", EncryptionUtil.getSign(params));

        return params;
    }
}
