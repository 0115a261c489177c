/*
 * Models the reply data for a logged-in user. UserDataCache parses it from JSON with fastjson,
 * keeps it in memory and stores the raw text. Nested classes hold the app configuration, client
 * app entries and a profile record.
 */
package com.bralevo.data.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户登录返回数据
 */

public class UserLoginBean implements Serializable {
    public String balance;//米币
    public String rewardBalance;//话费 1为话费
    public String exchange_balance;//能否兑换话费
    public String offerwall_tip;//赚米币提示
    public String authMobile;//验证手机 1为验证
    public String myorderisshow;//转赠提示 1为显示
    public String expdate;//到期日期
    public String platform;
    public String siphost;
    public String sipport;
    public String rate1;
    public String rate2;
    /**
     * Every list starts empty, so a bean built with new, as UserDataCache does when nothing is
     * stored, can be iterated without null checks unless parsing assigns another value.
     */
    public List<Banner> banner = new ArrayList<>();
    public List<ClientApp> clientapp = new ArrayList<>();
    public List<Banner> dial_banner = new ArrayList<>();
    public List<Banner> mainpic = new ArrayList<>();
    /**
     * Has no default and stays null unless the parsed data supplies it; UserDataCache reads
     * app.callimg right after parsing or storing, so that data needs an app object.
     */
    public app app;
    public String upContacts;
    public List<Acctmodule> acctmodule = new ArrayList<>();
    public List<Module> module = new ArrayList<>();
    public String point;
    public String service_num;
    public List<Productrec> productrec = new ArrayList<>();
    public String shownum_mode;//主号码显示方式 0：自动选择号码 1：用户选择号码
    /**
     * A fresh bean carries "0", and refreshData in UserDataCache sends this value as dataver, so
     * the first refresh after an empty cache sends "0".
     */
    public String dataver = "0";//最后数据拉取时间
    public String vip1;
    public String vip1NeedMoney;
    public String vip2NeedMoney;

    /**
     * Non-static inner class, so creating one in code requires an enclosing UserLoginBean
     * instance; the same holds for ClientApp and iminfo.
     */
    public class app implements Serializable {
        public String appname;//套餐名称
        public String header_ico;//头图url
        public String shelterimg;
        public String callimg;
        public String recommend_msg;
        public String sms_msg;
        public String callback_tones;
        public String reLauncher_url;//悬浮窗地址
        public String reLauncher_ico;//悬浮窗图片
        public String bulletin;//呼叫中网页URL
        public String voipcontacttel;
        public String voipcontactname;
        public String client_shop_url;
        public String client_pay_url;
        public String client_pay_ico;
        /**
         * These two tips keep their preset text when the parsed data does not set them.
         */
        public String client_find_tip = "找一找";
        public String client_shop_tip = "商城";//商城Tab名字，空时不显示
        public String shop_url;//商城地址
        public String hotcall;//热拨分类
        public String hotcall_tip;//赚流量提示
    }

    public class ClientApp implements Serializable {
        public String url;//应用地址
        public String ico;//应用图片
        public String tip;//应用名称
    }

    public class iminfo implements Serializable {
        public String imid;//imID
        public String hx_id;//IM环信ID
        public String hx_pass;//环信密码
        public String name;
        public String acctname;
        public String head_ico;//头像
        public String sign;//签名
        public String sex;//性别
        public String age;//年龄
        public String birthday;//生日
        public String constellation;//星座
        public String address;//地址
    }
}
