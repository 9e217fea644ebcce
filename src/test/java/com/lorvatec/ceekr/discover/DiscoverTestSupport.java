package com.lorvatec.ceekr.discover;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorvatec.ceekr.AppTestBase;
import com.lorvatec.ceekr.domain.interactor.IdentifyingUser;
import com.lorvatec.ceekr.util.CeekrGlobals;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * What the discover, interest and onboarding tests share: signing in through IdentifyingUser and
 * reaching the rows of a list once it is laid out.
 */
abstract class DiscoverTestSupport extends AppTestBase {

    static void login(String email, String password) {
        IdentifyingUser identifying = CeekrGlobals.getInstance().getIdentifying();
        identifying.setCredentials(email, password);
        identifying.execute();
        waitFor(() -> CeekrGlobals.getInstance().isLoggedIn());
        // Drops the login screen that IdentifyingUser starts, so the tests see their own next screens.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    /** The row at position of a list, after the screen has laid out. */
    static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.getLayoutManager().findViewByPosition(position);
    }

    static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }
}
