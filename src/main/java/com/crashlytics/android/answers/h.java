/*
 * Forwards events to a measurement class found by reflection, so it only works when that class is
 * on the app's class loader. The static b(Context) loads the class, calls its getInstance(Context)
 * and looks up logEventInternal(String, String, Bundle). If any of these steps fails, it returns
 * null instead of an instance. The two-argument a logs with the origin "fab".
 */
package com.crashlytics.android.answers;

import android.content.Context;
import android.os.Bundle;

import java.lang.reflect.Method;

public class h implements m {
    private final Object b;
    private final Method a;

    public h(Object appMeasurement, Method logEventMethod) {
        this.b = appMeasurement;
        this.a = logEventMethod;
    }

    /**
     * Returns null instead of throwing when the class cannot be loaded, which lets b(Context)
     * treat a missing library as no logger.
     */
    private static Class a(Context context) {
        try {
            ClassLoader loader = context.getClassLoader();
            return loader.loadClass("com.google.android.gms.measurement.AppMeasurement");
        } catch (Exception e) {
            return null;
        }
    }

    public static m b(Context context) {
        Class appMeasurementClass = a(context);
        if(appMeasurementClass == null) {
            return null;
        } else {
            Object instance = a(context, appMeasurementClass);
            if(instance == null) {
                return null;
            } else {
                Method logEventMethod = b(context, appMeasurementClass);
                return logEventMethod == null?null:new h(instance, logEventMethod);
            }
        }
    }

    private static Object a(Context context, Class appMeasurementClass) {
        try {
            // getInstance is static, so the class object passed to invoke as the receiver is
            // ignored.
            Method getInstanceMethod = appMeasurementClass.getDeclaredMethod("getInstance", new Class[]{Context.class});
            return getInstanceMethod.invoke(appMeasurementClass, new Object[]{context});
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void a(String name, Bundle params) {
        this.a("fab", name, params);
    }

    @Override
    public void a(String origin, String name, Bundle params) {
        try {
            // Any exception from reflection or from the target method is dropped, so a failed log
            // gives the caller no signal.
            this.a.invoke(this.b, new Object[]{origin, name, params});
        } catch (Exception e) {
        }

    }

    /**
     * getDeclaredMethod finds only methods declared on that class itself, not inherited ones.
     */
    private static Method b(Context context, Class appMeasurementClass) {
        try {
            return appMeasurementClass.getDeclaredMethod("logEventInternal", new Class[]{String.class, String.class, Bundle.class});
        } catch (Exception e) {
            return null;
        }
    }
}
