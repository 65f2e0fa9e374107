package com.iCancerHelp.ichframework.restcomm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The video-call service; it runs while a user with the video module is signed in. */
public class RestcommService extends Service {
    private static RestcommService instance;

    public static RestcommService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
