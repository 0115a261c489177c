/*
 * Result that HttpUtils hands to INetListenner, holding the request's what tag, error code,
 * message and converted data.
 */
package baselibrary.karision.com.baselibrary.model;

/**
 * 商城接口的返回：{"errcode":200,"msg":"...","data":...}，data 已解析成 bean 或 List
 */
public class HttpResultNew implements IBaseModel {
    /**
     * Repeats the what argument given to HttpUtils.post, so one listener can tell requests apart.
     */
    public int what;
    private int errcode;
    private String msg;
    private Object data;

    public HttpResultNew(int what, int errcode, String msg, Object data) {
        this.what = what;
        this.errcode = errcode;
        this.msg = msg;
        this.data = data;
    }

    public int getErrcode() {
        return errcode;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }
}
