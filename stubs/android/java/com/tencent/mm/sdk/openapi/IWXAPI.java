// Stand-in for the WeChat SDK (com.tencent.mm.sdk, not served here): the link to the WeChat app.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    /** Hands the request to the WeChat app; false when it was not delivered. */
    boolean sendReq(BaseReq req);
}
