package com.zbar.zxing;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zbar.lib.ZbarManager;

/**
 * 解码一帧，识别到内容时向handler发送what=0、Bundle里"text"为结果的消息
 */
public class DecodeRunable implements Runnable {
    private final Handler handler;
    private final DecodeData decodeData;
    private final boolean rotate90;

    public DecodeRunable(Handler handler, DecodeData decodeData, boolean rotate90) {
        this.handler = handler;
        this.decodeData = decodeData;
        this.rotate90 = rotate90;
    }

    @Override
    public void run() {
        String text = ZbarManager.decode(ZxingTools.source(decodeData, rotate90));
        if (text != null && !Thread.currentThread().isInterrupted()) {
            Message msg = handler.obtainMessage(0);
            Bundle bundle = new Bundle();
            bundle.putString("text", text);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }
}
