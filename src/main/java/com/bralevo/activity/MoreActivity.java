/*
 * Shows the account settings screen and turns each tap or switch change into one action: opening
 * another screen, sharing a referral text, changing the area code, asking the server to change
 * number display or start mobile binding, prompting an update, or logging out. onCreate reads the
 * saved preferences, the cached user info and the server version, then findview wires every row to
 * onClick and every switch to onCheckedChanged. Local switches write straight to the default
 * SharedPreferences. The number display switch writes only after the server accepts the change.
 * The area code popup is built lazily and kept in fields shared by initPopuptWindow,
 * getPopupWindow and onClick.
 */
package com.bralevo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bralevo.ModuleManager;
import com.bralevo.R;
import com.bralevo.activity.manager.CounselingHelpActivity;
import com.bralevo.activity.manager.FeedBackActivity;
import com.bralevo.activity.manager.ManagerStoreLoginActivity;
import com.bralevo.activity.view.myview.AuthMoblie;
import com.bralevo.activity.view.switchbtn.SwitchButton;
import com.bralevo.data.GlobalData;
import com.bralevo.data.cache.AppCache;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;
import com.bralevo.util.UpdateManager;

import java.util.HashMap;
import java.util.Map;

/**
 * One object acts as the click listener for every row and popup button, and as the checked-change
 * listener for all three switches; both callbacks branch on the view id.
 */
public class MoreActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    private ImageButton im_moreback;
    private RelativeLayout button_search_list,top_up, open_vip, recommended, feedback, help, sotre_manager,
            update_version, set_code, set_authmobile;
    /**
     * Server version, read once in onCreate; the update row compares it again with the installed
     * version code.
     */
    int serverVersion;
    private LinearLayout exit_software;
    private SwitchButton settings_cb_switch, visiable_button_switch, wifi_auto_direct;
    private SharedPreferences preferences;
    /**
     * The popup, its edit field and its two buttons are null until set_code is first tapped;
     * popupWindow is set back to null when a touch closes the popup.
     */
    private PopupWindow popupWindow;
    private EditText editText;
    private Button bt_popup, bt_popcancle;
    private ImageView image_new;
    /**
     * Static handle to the live screen, so other code can reach it without a reference.
     */
    public static Activity instance = null;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_settings_layout);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        instance = this;
        // 初始化界面控件
        findview();
        // 获取服务器上的版本号
        serverVersion = AppCache.getSingle().getVersionInfo().version;
        if (GlobalData.getInstance().appInfoUtil.getVersionCode() >= serverVersion) {
            image_new.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The reference is cleared only if it still points to this object, so a newer screen that
        // has already replaced it is not wiped out.
        if (instance == this) {
            instance = null;
        }
    }

    private void findview() {
        visiable_button_switch = (SwitchButton) findViewById(R.id.visiable_number_switchbutton);
        wifi_auto_direct = (SwitchButton) findViewById(R.id.auto_direct_switchbutton);
        set_authmobile = (RelativeLayout) findViewById(R.id.set_authmobile);
        set_code = (RelativeLayout) findViewById(R.id.set_code);
        button_search_list = (RelativeLayout) findViewById(R.id.button_search_list);
        sotre_manager = (RelativeLayout) findViewById(R.id.sotre_manager);
        settings_cb_switch = (SwitchButton) findViewById(R.id.settings_cb);
        settings_cb_switch.setOnCheckedChangeListener(this);
        // Restores the saved network switch state under "cb_network", defaulting to off; this
        // listener is attached before the restore.
        settings_cb_switch.setChecked(preferences.getBoolean("cb_network",
                false));

        // The auto direct switch gets its listener only after this restore, so loading the saved
        // value does not write it back.
        wifi_auto_direct.setChecked(preferences.getBoolean("wifi_auto_direct",
                false));
        image_new = (ImageView) findViewById(R.id.image_new);
        help = (RelativeLayout) findViewById(R.id.button_help);
        im_moreback = (ImageButton) findViewById(R.id.more_backfinsh);
        top_up = (RelativeLayout) findViewById(R.id.button_pay);
        open_vip = (RelativeLayout) findViewById(R.id.button_settings);
        update_version = (RelativeLayout) findViewById(R.id.update);
        recommended = (RelativeLayout) findViewById(R.id.button_AD);
        feedback = (RelativeLayout) findViewById(R.id.feedback);
        exit_software = (LinearLayout) findViewById(R.id.button_exit);

        findViewById(R.id.rl_dialing_smart).setOnClickListener(this);
        im_moreback.setOnClickListener(this);
        top_up.setOnClickListener(this);
        open_vip.setOnClickListener(this);
        update_version.setOnClickListener(this);
        recommended.setOnClickListener(this);
        exit_software.setOnClickListener(this);
        feedback.setOnClickListener(this);
        help.setOnClickListener(this);
        sotre_manager.setOnClickListener(this);
        button_search_list.setOnClickListener(this);
        // 设置对应的监听器
        set_code.setOnClickListener(this);
        // 设置对应的监听器
        wifi_auto_direct.setOnCheckedChangeListener(this);
        set_authmobile.setOnClickListener(this);
        // Only shownum_mode "1" turns the switch off. Any other value, including null, turns it
        // on. The listener is attached after this line, so opening the screen sends no change
        // request to the server.
        if ("1".equals(UserDataCache.getSingle().getUserInfo().shownum_mode))
            visiable_button_switch.setChecked(false);
        else
            visiable_button_switch.setChecked(true);
        visiable_button_switch.setOnCheckedChangeListener(this);

    }

    @Override
    public void onClick(View v) {
        // bt_popcode and bt_popcancle belong to the popup layout, not the main layout; they reach
        // this method because initPopuptWindow registers this as their listener.
        switch (v.getId()) {
            case R.id.rl_dialing_smart:// 智能拨号
                startActivity(new Intent(this, CallSettingActivity.class));
                break;
            case R.id.more_backfinsh:// 返回
                finish();
                break;
            case R.id.sotre_manager:
                startActivity(new Intent(this, ManagerStoreLoginActivity.class));
                break;
            case R.id.button_search_list:
                startActivity(new Intent(this, Search_ListActivity.class));
                break;
            case R.id.button_pay:
                startActivity(new Intent(this, RechargeActivity.class));
                break;
            case R.id.button_settings:
                startActivity(new Intent(this, VipActivity.class));
                break;
            case R.id.button_AD:
                // Hands the referral text from the cached user info to any app that accepts plain
                // text, through the system chooser.
                Intent shareIntent = new Intent(
                        android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "好友推荐");
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                        UserDataCache.getSingle().getUserInfo().app.sms_msg);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(shareIntent, "好友推荐"));
                break;
            case R.id.button_help:// 答疑帮助
                startActivity(new Intent(this, CounselingHelpActivity.class));
                break;
            case R.id.set_code:
                getPopupWindow();
                // Centers the popup over more_linearlayout. If a popup already exists,
                // getPopupWindow only dismisses it, and the same window is shown again here.
                popupWindow.showAtLocation(
                        (View) findViewById(R.id.more_linearlayout), Gravity.CENTER, 0,
                        0);
                break;
            case R.id.set_authmobile:
                // Posts the cached account and password with mode "1". On errcode 0 the AuthMoblie
                // dialog opens; otherwise the server's errmsg is shown as a toast.
                Map<String, String> ps = new HashMap<String, String>();
                ps.put("username", UserDataCache.getSingle().getAccount());
                ps.put("password", UserDataCache.getSingle().getPassword());
                ps.put("mode", "1");
                HttpRequest.getSingle().post("apisc/authmobile", ps, String.class, new HttpCallBackListener() {
                    @Override
                    public void onBack(HttpResult httpResult) {
                        if (httpResult.errcode == 0) {
                            Dialog authDialog = new AuthMoblie(MoreActivity.this, R.style.Dialog);
                            authDialog.show();
                        } else {
                            ToastUtil.show(httpResult.errmsg);
                        }

                    }
                });
                break;
            case R.id.update://更新

                // Prompts only when the installed code is below the server's. For example,
                // installed 11 and server 12 passes the cached message and download url to
                // UpdateManager, while 12 and 12 shows the "already latest" toast.
                if(GlobalData.getInstance().appInfoUtil.getVersionCode()<serverVersion){
                    new UpdateManager(MoreActivity.this, AppCache.getSingle().getVersionInfo().msg,
                            AppCache.getSingle().getVersionInfo().url).updatePrompt(false);
                }
                else{
                    Toast.makeText(this,"此版本已为最新版本",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.feedback:
                startActivity(new Intent(this, FeedBackActivity.class));
                break;
            case R.id.button_exit:
                // 退出登录
                LinphoneHelper.exit();
                UserDataCache.getSingle().clearAll();
                Intent intent = new Intent(this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                ModuleManager.getInstance().getPush().unBindForApp(this);
                finish();
                break;

            case R.id.bt_popcode:
                // Saves the field's text even when it is empty. The toast appears only for
                // non-empty text, and the popup stays open until cancel or a touch closes it.
                AppCache.getSingle().setAreaCode(editText.getText().toString());
                if (!"".equals(editText.getText().toString()))
                    ToastUtil.show("设置区号为：" + editText.getText().toString());
                break;
            case R.id.bt_popcancle:
                popupWindow.dismiss();
                break;
        }
    }

    /**
     * 区号设置弹框（其他页面调用）
     */
    public static void showUpdateAreaCode(android.content.Context context) {
        View view = android.view.LayoutInflater.from(context).inflate(R.layout.popup_set_code, null);
        final Dialog dialog = new Dialog(context, R.style.Dialog);
        dialog.setContentView(view);
        final EditText code = (EditText) view.findViewById(R.id.et_pop_edittext);
        code.setText(AppCache.getSingle().getAreaCode());
        view.findViewById(R.id.bt_popcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppCache.getSingle().setAreaCode(code.getText().toString());
                if (!"".equals(code.getText().toString()))
                    ToastUtil.show("设置区号为：" + code.getText().toString());
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.bt_popcancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void getPopupWindow() {
        // Reuses an existing popup by dismissing it and returning; only a null popup leads to a
        // new one being built.
        if (null != popupWindow) {
            popupWindow.dismiss();
            return;
        } else {
            initPopuptWindow();
        }
    }

    private void initPopuptWindow() {

        // 获取区号设置布局的视图
        View popupWindow_view = getLayoutInflater().inflate(
                R.layout.popup_set_code, null, false);
        // 创建PopupWindow实例，宽为屏幕的88%，高为屏幕的1/4
        popupWindow = new PopupWindow(popupWindow_view,
                (getWindowManager().getDefaultDisplay().getWidth() / 100) * 88,
                getWindowManager().getDefaultDisplay().getHeight() / 4, true);
        editText = (EditText) popupWindow_view
                .findViewById(R.id.et_pop_edittext);
        // Pre-fills the current area code; this runs only when the popup is built, not each time
        // it is shown.
        editText.setText(AppCache.getSingle().getAreaCode());
        bt_popcancle = (Button) popupWindow_view
                .findViewById(R.id.bt_popcancle);
        bt_popup = (Button) popupWindow_view.findViewById(R.id.bt_popcode);
        bt_popup.setOnClickListener(this);
        bt_popcancle.setOnClickListener(this);
        editText.setBackgroundColor(Color.WHITE);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        // 设置弹出窗体的背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A touch that reaches the popup's root view closes it and drops the instance, so
                // the next set_code tap builds a new popup that reads the area code again.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }

                // Returning false leaves the touch unconsumed after the dismiss.
                return false;
            }
        });
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // One editor serves both local switches; each of their branches commits at once. The
        // server-backed switch never uses it.
        SharedPreferences.Editor editor = preferences.edit();
        switch (buttonView.getId()) {
            case R.id.settings_cb:
                if (isChecked) {
                    editor.putBoolean("cb_network", true);
                    editor.commit();
                } else {
                    editor.putBoolean("cb_network", false);
                    editor.commit();
                }
                break;
            case R.id.visiable_number_switchbutton:
                // Checked maps to "2" and unchecked to "1", the same rule findview uses to restore
                // the switch. The cache is updated only after the server answers errcode 0.
                final String shownum_mode = isChecked ? "2" : "1";
                Map<String, String> ps = new HashMap<String, String>();
                ps.put("password", UserDataCache.getSingle().getPassword());
                ps.put("username", UserDataCache.getSingle().getAccount());
                ps.put("shownum_mode", shownum_mode);
                HttpRequest.getSingle().post("apisc/changeShowNumMode", ps, String.class, new HttpCallBackListener() {
                    @Override
                    public void onBack(HttpResult httpResult) {
                        if (httpResult.errcode == 0) {
                            UserDataCache.getSingle().getUserInfo().shownum_mode = shownum_mode;
                            Log.i("lyf", "shownum_mode " + shownum_mode);
                        } else {
                            ToastUtil.show(httpResult.errmsg);
                            // On failure the switch is flipped back with its listener detached, so
                            // the revert does not start a second request; the listener is then
                            // attached again.
                            visiable_button_switch.setOnCheckedChangeListener(null);
                            visiable_button_switch.setChecked(!isChecked);
                            visiable_button_switch.setOnCheckedChangeListener(MoreActivity.this);
                        }
                    }
                });
                break;
            case R.id.auto_direct_switchbutton:
                if (isChecked) {
                    editor.putBoolean("wifi_auto_direct", true);
                    editor.commit();
                } else {
                    editor.putBoolean("wifi_auto_direct", false);
                    editor.commit();
                }
                break;
            default:
                break;
        }

    }
}
