/*
 * Broadcast receiver for push intents. A bind-result intent stores userId and channelId, joined by
 * a comma, in AppCache and sends them to the server with the account name; a message intent
 * becomes a PushMsgInfo stamped with the current time and is added to PushMsg. Other actions are
 * ignored.
 */
package com.bralevo.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushConstants;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 推送接收：绑定结果保存并上传，消息保存到消息列表
 */
public class MyPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (PushConstants.ACTION_RECEIVE.equals(intent.getAction())) {
            String userId = intent.getStringExtra(PushConstants.EXTRA_USER_ID);
            String channelId = intent.getStringExtra(PushConstants.EXTRA_CHANNEL_ID);
            // Stored as userId,channelId; a missing extra becomes the text null in that part.
            AppCache.getSingle().setBaiduPush(userId + "," + channelId);
            uploadPushToken(userId, channelId);
        } else if (PushConstants.ACTION_MESSAGE.equals(intent.getAction())) {
            PushMsgInfo info = new PushMsgInfo();
            info.title = intent.getStringExtra(PushConstants.EXTRA_TITLE);
            info.description = intent.getStringExtra(PushConstants.EXTRA_DESCRIPTION);
            info.serverMsgId = intent.getStringExtra(PushConstants.EXTRA_MSG_ID);
            // The time is when the message arrives here, not when it was sent.
            info.time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
            PushMsg.getSingle().addPushMsg(info);
        }
    }

    /**
     * 上传推送绑定的userId和channelId
     */
    public static void uploadPushToken(String userId, String channelId) {
        Map<String, String> ps = new HashMap<>();
        ps.put("username", UserDataCache.getSingle().getAccount());
        ps.put("userid", userId);
        ps.put("channelid", channelId);
        // The empty callback means the upload result is not checked.
        HttpRequest.getSingle().post("apisc/pushtoken", ps, String.class, new HttpCallBackListener() {
            @Override
            public void onBack(HttpResult httpResult) {
            }
        });
    }
}
