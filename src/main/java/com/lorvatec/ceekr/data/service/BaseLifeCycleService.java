/*
 * Base for started services: onCreate calls the subclass's start(), onDestroy calls its stop(),
 * and onStartCommand only logs and asks the system to restart the service after it is killed.
 */
package com.lorvatec.ceekr.data.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lorvatec.ceekr.util.Logger;

abstract public class BaseLifeCycleService extends Service {
    /**
     * Never assigned in this class, so onBind returns null unless code in this package sets it.
     */
    IBinder binder;
    protected final String className;

    {
        // Instance initializer runs before any constructor body, so className, the concrete
        // subclass name, is ready as a log tag in every callback.
        className = this.getClass().getName();
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Only bound services need to implement this
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        start();
        Logger.logDebug(className, "onCreate(): Service Started.");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stop();
        Logger.logDebug(className, "Service Stopped.");
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        Logger.logDebug(className, "onStarCommand(): Received id " + startId + ": " + intent);
        return START_STICKY;
    }

    abstract public void start();

    abstract public void stop();

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }
}
