/*
 * Service that, on each start, triggers a full contact load and a load of the first 100 contacts,
 * then asks not to be restarted.
 */
package com.bralevo.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 启动时读取通讯录
 */
public class ContactService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        T9Service.getInstance().queryContactAll();
        T9Service.getInstance().queryContact(1, 100);
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service
        // until it is started again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
