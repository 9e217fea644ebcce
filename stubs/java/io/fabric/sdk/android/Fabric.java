// Stand-in for the Fabric SDK (io.fabric.sdk.android), which no registry serves here.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

/**
 * Keeps the kits the app starts with; nothing is sent anywhere.
 */
public class Fabric {
    private static volatile Fabric singleton;

    private final Context context;
    private final List<Kit> kits;

    private Fabric(Context context, List<Kit> kits) {
        this.context = context;
        this.kits = kits;
    }

    public static Fabric with(Context context, Kit... kits) {
        synchronized (Fabric.class) {
            if (singleton == null) {
                singleton = new Fabric(context.getApplicationContext(), Arrays.asList(kits));
            }
        }
        return singleton;
    }
}
