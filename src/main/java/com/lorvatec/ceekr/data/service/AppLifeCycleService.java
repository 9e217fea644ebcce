/*
 * Started service that logs when it is created and when the app's task is removed from recents. It
 * then stops itself, so the base class's onDestroy runs and calls the empty stop().
 */
package com.lorvatec.ceekr.data.service;

import android.content.Intent;

import com.lorvatec.ceekr.util.Logger;

public class AppLifeCycleService extends BaseLifeCycleService {
    @Override
    public void start() {
        Logger.logError(className, " App Started");
    }

    @Override
    public void stop() {

    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Logger.logError(className, " App Stopped");
        super.onTaskRemoved(rootIntent);
        stopSelf();
    }
}
