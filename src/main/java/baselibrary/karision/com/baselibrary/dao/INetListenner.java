/*
 * Callback that HttpUtils calls once per request, passing an HttpResultNew.
 */
package baselibrary.karision.com.baselibrary.dao;

import baselibrary.karision.com.baselibrary.model.IBaseModel;

/**
 * 网络请求回调
 */
public interface INetListenner {
    void onResult(IBaseModel model);
}
