// Stand-in for the WeChat SDK (com.tencent.mm.sdk, not served here): no WeChat app is reachable from this build,
// so requests are handed to no app and sendReq answers false.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String registered;

            @Override
            public boolean registerApp(String id) {
                registered = id;
                return id != null && !id.isEmpty();
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Log.w("WXAPI", "no WeChat app here, request " + req.transaction + " of app " + registered + " not sent");
                return false;
            }
        };
    }
}
