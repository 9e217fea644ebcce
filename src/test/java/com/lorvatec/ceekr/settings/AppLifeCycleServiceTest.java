/*
 * Starting the launch screen must also start the lifecycle service; built from that intent, the
 * service asks to be restarted (START_STICKY) and stops itself once the app's task is removed.
 */
package com.lorvatec.ceekr.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;

import com.lorvatec.ceekr.AppTestBase;
import com.lorvatec.ceekr.data.service.AppLifeCycleService;
import com.lorvatec.ceekr.presentation.view.activities.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The app lifecycle service: started with the app, it stops itself when the task is removed. */
public class AppLifeCycleServiceTest extends AppTestBase {

    @Test
    public void theLauncherStartsTheServiceWhichStopsWithTheTask() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AppLifeCycleService.class.getName(), started.getComponent().getClassName());

        AppLifeCycleService service = Robolectric.buildService(AppLifeCycleService.class, started).create().get();
        assertEquals(Service.START_STICKY, service.onStartCommand(started, 0, 1));
        service.onTaskRemoved(new Intent());
        // onTaskRemoved must end in the service's own stopSelf.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
