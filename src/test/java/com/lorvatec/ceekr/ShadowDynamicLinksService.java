package com.lorvatec.ceekr;

import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.firebase.dynamiclinks.internal.zze;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;

/**
 * Stands in for Firebase Dynamic Links' short-link server (the SDK's service, zze): keeps the
 * request the SDK would send and answers with a short link, for the test and the driver alike.
 */
@Implements(zze.class)
public class ShadowDynamicLinksService {
    public static Bundle requested;

    @Implementation
    public Task<ShortDynamicLink> zza(Bundle parameters) {
        requested = parameters;
        return Tasks.forResult(new ShortDynamicLink() {
            public Uri getShortLink() {
                return Uri.parse("https://ceekr.page.link/inv1");
            }

            public Uri getPreviewLink() {
                return Uri.parse("https://ceekr.page.link/inv1?d=1");
            }

            public List<? extends Warning> getWarnings() {
                return Collections.emptyList();
            }
        });
    }
}
