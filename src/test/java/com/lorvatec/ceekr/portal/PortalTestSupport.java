package com.lorvatec.ceekr.portal;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorvatec.ceekr.AppTestBase;
import com.lorvatec.ceekr.domain.interactor.IdentifyingUser;
import com.lorvatec.ceekr.presentation.view.activities.PortalActivity;
import com.lorvatec.ceekr.util.CeekrGlobals;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * What the portal tests share: Carol (id 3, follows portals 1 and 3, no role on them) signed in,
 * a portal opened as the router does, and a clock that moves so that bindings and layouts run.
 */
abstract class PortalTestSupport extends AppTestBase {

    static final int CAROL = 3;

    @Before
    public void signIn() {
        IdentifyingUser identifying = CeekrGlobals.getInstance().getIdentifying();
        identifying.setCredentials("carol@ceekr.test", "secret56");
        identifying.execute();
        waitFor(() -> CeekrGlobals.getInstance().isLoggedIn());
    }

    /** Opens the portal (id or nicename) and waits until its header is bound. */
    static PortalActivity openPortal(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PortalActivity.class).putExtra("bundle_portalId", id);
        PortalActivity activity = Robolectric.buildActivity(PortalActivity.class, intent).setup().get();
        waitFor(() -> {
            settle();
            return activity.portalDetail != null && activity.binding.ratingText.length() > 0;
        });
        return activity;
    }

    /** Runs bindings (posted per frame) and layout passes. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static View row(RecyclerView list, int position) {
        settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
