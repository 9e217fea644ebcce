/*
 * Opens PortalActivity through openPortal, by nicename or by id, and checks header texts, tabs,
 * the info tab's overview bindings, following, becoming a contributor, and the web pop-up opened
 * from the title. The shown overview is found by taking the data binding of the first child in
 * portal_overview_container. Switching between about, services and contact goes through
 * PortalDetailBottomSheet, which must be dismissed after each pick. Asynchronous updates are
 * awaited by waitFor conditions that call settle before they read views.
 */
package com.lorvatec.ceekr.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.databinding.PortalOverviewBinding;
import com.lorvatec.ceekr.databinding.PortalServiceBinding;
import com.lorvatec.ceekr.presentation.view.activities.PortalActivity;
import com.lorvatec.ceekr.presentation.view.activities.PortalMessagingActivity;
import com.lorvatec.ceekr.presentation.view.activities.PopupWebViewActivity;
import com.lorvatec.ceekr.presentation.view.fragments.portalDetail.PortalDetailBottomSheet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PortalPageTest extends PortalTestSupport {

    /** Header, tabs and the about overview of a portal opened by its nicename; becoming a contributor. */
    @Test
    public void showsPortalAndBecomesContributor() {
        PortalActivity activity = openPortal("open-minds");
        assertEquals("Open Minds", activity.binding.ratingText.getText().toString());
        assertEquals("First Principles", activity.binding.locationText.getText().toString());
        assertEquals("Following", activity.binding.nameText.getText().toString());
        // Carol has no role on the portal, so there is no Manage tab.
        assertEquals(4, activity.binding.tabs.getTabCount());
        // Four tabs are expected for a user with no role; index 3 is then the info tab that
        // openInfoTab selects.
        assertEquals("Posts", activity.binding.tabs.getTabAt(0).getText().toString());
        assertEquals("Followers", activity.binding.tabs.getTabAt(2).getText().toString());

        PortalOverviewBinding about = openInfoTab(activity);
        assertEquals("A home for people who start from first principles.", about.titleText.getText().toString());
        assertEquals("Support Open Minds", about.websiteText.getText().toString());
        assertEquals(3, about.eventsList.getAdapter().getItemCount());
        assertEquals(2, about.postsList.getAdapter().getItemCount());

        // Service row 1 is the contributor action; its title changes only once the server has
        // stored the role.
        View contributor = row(about.servicesList, 1);
        assertEquals("Become a contributor", title(contributor));
        contributor.performClick();
        // Roles are keyed by the user id as a string, so the lookup uses String.valueOf(CAROL).
        waitFor(() -> "Contributor".equals(server.state.portal(1).roles.get(String.valueOf(CAROL))));
        waitFor(() -> "You are a contributor".equals(title(row(about.servicesList, 1))));

        // The title opens the portal's page on the web site.
        activity.binding.titleText.performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(PopupWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/open-minds", web.getStringExtra("url"));
    }

    /** The portal's page in the pop-up says in its headers that it offers filters and the posting FAB. */
    @Test
    public void itsWebPageOffersFiltersAndThePostingFab() {
        PortalActivity activity = openPortal("open-minds");
        activity.binding.titleText.performClick();
        PopupWebViewActivity popup = Robolectric.buildActivity(PopupWebViewActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        WebView webView = popup.findViewById(R.id.webview);
        // The URL the pop-up last asked the WebView to load is then fed to the client by hand,
        // request first and finish second, as a device would report them, because Robolectric's
        // WebView does not fetch pages; settle lets their effects reach the views.
        String url = shadowOf(webView).getLastLoadedUrl();
        // The device's WebView asks the client for the page, then reports it finished.
        shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, url);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        settle();

        assertEquals(View.VISIBLE, popup.findViewById(R.id.fab_menu).getVisibility());
        assertTrue(popup.filterMenuItem.isVisible());
        // A filter item opens the portal's filtered page on the site.
        popup.onOptionsItemSelected(popup.filterMenuItem);
        row(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view_filter), 1).performClick();
        // The filtered page is started from the application context, so its intent is taken from
        // the application's shadow, not from the pop-up's.
        Intent events = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Only the prefix is checked; the token value after it is not asserted.
        assertTrue(events.getStringExtra("url").startsWith(server.baseUrl() + "/open-minds/events?access_token="));
        popup.findViewById(R.id.fab_ask_question).performClick();
        // The ask-question FAB starts its form for a result, so the intent is read from the
        // for-result queue.
        Intent form = shadowOf(popup).getNextStartedActivityForResult().intent;
        assertEquals(server.baseUrl() + "/questions/create", form.getStringExtra("url"));
        assertEquals("Ask question", form.getStringExtra("categoryName"));
    }

    /** The follow button follows and unfollows; the server's follower list follows it. */
    @Test
    public void followAndUnfollow() {
        PortalActivity activity = openPortal("3");
        assertEquals("Following", activity.binding.nameText.getText().toString());

        activity.binding.nameText.performClick();
        // Server state is awaited first, then the button text, with settle called on each poll so
        // the UI update can arrive.
        waitFor(() -> !server.state.portal(3).followers.contains(CAROL));
        waitFor(() -> {
            settle();
            return "Follow".equals(activity.binding.nameText.getText().toString());
        });

        activity.binding.nameText.performClick();
        waitFor(() -> server.state.portal(3).followers.contains(CAROL));
        waitFor(() -> {
            settle();
            return "Following".equals(activity.binding.nameText.getText().toString());
        });
    }

    /** The overview sheet switches the info tab to services, then to contact, whose email opens the contact form. */
    @Test
    public void servicesAndContactOverview() {
        PortalActivity activity = openPortal("1");
        openInfoTab(activity);

        pickOverview(activity, 1);
        assertEquals("Services", ((TextView) activity.findViewById(R.id.tv_overview_type)).getText().toString());
        ViewDataBinding services = shownOverview(activity);
        settle();
        List<String> shown = shownTexts(services.getRoot());
        assertTrue(shown.contains("Study circles, reading lists and mentoring."));
        // Service entries are rendered with a leading space and a bullet character, so the texts
        // are matched with that prefix.
        assertTrue(shown.contains(" \u2022 Study circles"));
        assertTrue(shown.contains(" \u2022 Mentoring"));
        // The empty-services text may exist in the layout but hidden, and shownTexts leaves out
        // hidden views.
        assertFalse(shown.contains("No services listed yet"));

        pickOverview(activity, 2);
        ViewDataBinding contact = shownOverview(activity);
        settle();
        // An exact list: the contact overview must show these three texts and no other visible
        // text.
        assertEquals(Arrays.asList("+1 555 0100", "hello@open-minds.test", "https://open-minds.test"), shownTexts(contact.getRoot()));
        // The rows are phone, email and web, in that order.
        ((ViewGroup) ((ViewGroup) contact.getRoot()).getChildAt(0)).getChildAt(1).performClick();
        // The tap above went to child 1 of the root's first child, the email row, and it opens the
        // in-app contact form carrying the portal and user extras.
        Intent form = shadowOf(activity).getNextStartedActivity();
        assertEquals(PortalMessagingActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("1", form.getStringExtra("bundle_portalId"));
        assertEquals("carol@ceekr.test", form.getStringExtra("bundle_useremail"));
        assertEquals("Carol Diaz", form.getStringExtra("bundle_username"));
    }

    /** An unknown portal is reported and the page closes. */
    @Test
    public void unknownPortalCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PortalActivity.class).putExtra("bundle_portalId", "no-such-portal");
        PortalActivity activity = Robolectric.buildActivity(PortalActivity.class, intent).setup().get();
        waitFor(activity::isFinishing);
        assertEquals("Portal not found", ShadowToast.getTextOfLatestToast());
    }

    private static PortalOverviewBinding openInfoTab(PortalActivity activity) {
        // Selects the last tab: with 4 tabs, that is index 3.
        activity.binding.tabs.getTabAt(activity.binding.tabs.getTabCount() - 1).select();
        // settle runs before each check because the overview is attached only after the tab switch
        // has been processed.
        waitFor(() -> {
            settle();
            return shownOverview(activity) instanceof PortalOverviewBinding;
        });
        return (PortalOverviewBinding) shownOverview(activity);
    }

    /** Opens the overview sheet from the info tab and picks a row (0 about, 1 services, 2 contact). */
    private static void pickOverview(PortalActivity activity, int position) {
        activity.findViewById(R.id.tv_overview_type).performClick();
        settle();
        // The sheet is found by its fragment tag after settle has committed the transaction that
        // shows it.
        PortalDetailBottomSheet sheet = (PortalDetailBottomSheet) activity.getSupportFragmentManager().findFragmentByTag("portal_overview");
        row((RecyclerView) sheet.getView(), position).performClick();
        settle();
        // A pick is expected to dismiss the sheet, so it is no longer added.
        assertFalse(sheet.isAdded());
    }

    private static ViewDataBinding shownOverview(PortalActivity activity) {
        ViewGroup container = activity.findViewById(R.id.portal_overview_container);
        // Returns null when the container is absent or empty, and also when its first child has no
        // data binding, so callers can poll with instanceof.
        return container == null || container.getChildCount() == 0 ? null : DataBindingUtil.getBinding(container.getChildAt(0));
    }

    /** The texts of the shown text views under root, in layout order. */
    private static List<String> shownTexts(View root) {
        List<String> texts = new ArrayList<>();
        // isShown is false when the view or any ancestor is hidden, so text under a hidden group
        // is skipped even though the group itself is still walked; a TextView is not a ViewGroup,
        // so a hidden one adds nothing.
        if (root.isShown() && root instanceof TextView) {
            texts.add(((TextView) root).getText().toString());
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(shownTexts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }

    private static String title(View serviceRow) {
        // The row's binding is read and cast, so the row must be the root of a
        // PortalServiceBinding; a row from any other layout fails the cast.
        return ((PortalServiceBinding) DataBindingUtil.getBinding(serviceRow)).title.getText().toString();
    }
}
