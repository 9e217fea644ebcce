package com.lorvatec.ceekr.search;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorvatec.ceekr.AppTestBase;
import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.domain.interactor.IdentifyingUser;
import com.lorvatec.ceekr.presentation.view.activities.SearchResultsDetailActivity;
import com.lorvatec.ceekr.presentation.view.items.search.SearchResultsPagerAdapter;
import com.lorvatec.ceekr.util.CeekrGlobals;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * What the search tests share: signing in through IdentifyingUser and reaching the result rows of
 * a tab of the detailed results.
 */
abstract class SearchTestSupport extends AppTestBase {

    static void login(String email, String password) {
        IdentifyingUser identifying = CeekrGlobals.getInstance().getIdentifying();
        identifying.setCredentials(email, password);
        identifying.execute();
        String id = String.valueOf(server.state.userByEmail(email).id);
        waitFor(() -> CeekrGlobals.getInstance().isLoggedIn() && CeekrGlobals.getInstance().getToken() != null
                && id.equals(CeekrGlobals.getInstance().getToken().getUser_id()));
        // Drops the screen that IdentifyingUser starts, so the tests see their own next screens.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    static void layOut() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The result list of the tab at position, once its search has answered. */
    static RecyclerView results(SearchResultsDetailActivity activity, int position) {
        waitFor(() -> {
            SearchResultsPagerAdapter pages = (SearchResultsPagerAdapter) activity.viewPager.getAdapter();
            return pages.getCachedFragment(position) != null && pages.getCachedFragment(position).getView() != null
                    && pages.getCachedFragment(position).getView().findViewById(R.id.progress).getVisibility() == View.GONE;
        });
        return (RecyclerView) ((SearchResultsPagerAdapter) activity.viewPager.getAdapter())
                .getCachedFragment(position).getView().findViewById(R.id.rv_search_results);
    }

    static View row(RecyclerView list, int position) {
        layOut();
        return list.getLayoutManager().findViewByPosition(position);
    }
}
