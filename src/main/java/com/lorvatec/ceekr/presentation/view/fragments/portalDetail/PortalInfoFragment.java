/*
 * Shows one overview of a portal at a time inside a single container. The about overview is added
 * as a child fragment, while services and contact are data-bound layouts inflated straight into
 * the container. onCreateView reads the portal detail from the arguments and finds the title and
 * container views, so it must run before showOverview. Tapping the title opens the bottom sheet
 * with the type now shown. The contact layout calls back into the three click handlers, which
 * start messaging, dial a number or hand a link to the activity.
 */
package com.lorvatec.ceekr.presentation.view.fragments.portalDetail;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.databinding.ContactOverviewBinding;
import com.lorvatec.ceekr.databinding.ServiceOverviewBinding;
import com.lorvatec.ceekr.domain.pojo.Token;
import com.lorvatec.ceekr.presentation.model.portal.PortalDetail;
import com.lorvatec.ceekr.presentation.view.CustomFontTextView;
import com.lorvatec.ceekr.presentation.view.activities.PortalActivity;
import com.lorvatec.ceekr.presentation.view.activities.PortalMessagingActivity;

/**
 * The info tab: one overview of the portal at a time (about, services or contact). Its header
 * opens the overview sheet, whose choice comes back through PortalActivity.selectOverview.
 */
public class PortalInfoFragment extends Fragment implements ContactActionsHandler {

    private static final String BUNDLE_PORTAL_DETAIL = "bundle_portal_detail";

    private PortalDetail portalDetail;
    /**
     * The first view shows about; this string is also what showOverview falls back to for any type
     * it does not recognise.
     */
    private String overviewType = "portal_overview_about";
    private CustomFontTextView overviewTitle;
    private FrameLayout overviewContainer;

    public static PortalInfoFragment newInstance(PortalDetail portalDetail) {
        PortalInfoFragment fragment = new PortalInfoFragment();
        Bundle args = new Bundle();
        args.putParcelable(BUNDLE_PORTAL_DETAIL, portalDetail);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_portal_info, container, false);
        // The arguments exist only when the fragment was made through newInstance; otherwise
        // getArguments() is null and this line throws.
        portalDetail = getArguments().getParcelable(BUNDLE_PORTAL_DETAIL);
        overviewTitle = view.findViewById(R.id.tv_overview_type);
        overviewContainer = view.findViewById(R.id.portal_overview_container);
        // The sheet is shown with the fragment manager this fragment belongs to, not the child
        // manager that holds the about overview.
        overviewTitle.setOnClickListener(v -> PortalDetailBottomSheet.newInstance(overviewType).show(getFragmentManager(), "portal_overview"));
        // The field outlives the view, so a recreated view shows the last chosen type again.
        showOverview(overviewType);
        return view;
    }

    /**
     * Replaces the shown overview with the one of this type; an unknown type shows about.
     */
    public void showOverview(String overviewType) {
        this.overviewType = overviewType;
        FragmentManager fragmentManager = getChildFragmentManager();
        // Only the about overview is a fragment, so at most that one is found here; services and
        // contact are plain views.
        Fragment about = fragmentManager.findFragmentById(R.id.portal_overview_container);
        if (about != null) {
            // commitNow removes the fragment at once, so the container is empty before the new
            // content goes in.
            fragmentManager.beginTransaction().remove(about).commitNow();
        }
        // Clears a services or contact layout left from the previous call.
        overviewContainer.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();
        if (overviewType.equals("portal_overview_services")) {
            overviewTitle.setText(R.string.services);
            // The layout is not attached on inflation; it is added to the container two lines
            // below.
            ServiceOverviewBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_portal_overview_services, overviewContainer, false);
            binding.setServiceOverview(portalDetail.getServiceOverview());
            overviewContainer.addView(binding.getRoot());
        } else if (overviewType.equals("portal_overview_contact")) {
            overviewTitle.setText(R.string.contact);
            ContactOverviewBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_portal_overview_contact, overviewContainer, false);
            binding.setContactOverview(portalDetail.getContactOverview());
            // The contact layout's click bindings call this fragment's ContactActionsHandler
            // methods.
            binding.setPresenter(this);
            overviewContainer.addView(binding.getRoot());
        } else {
            overviewTitle.setText(R.string.about_portal);
            // A plain commit runs later, so the about fragment fills the container only once the
            // transaction executes.
            fragmentManager.beginTransaction().add(R.id.portal_overview_container, PortalOverviewAboutFragment.newInstance(portalDetail)).commit();
        }
    }

    /**
     * Opens the contact form for this portal, filled with the signed-in user's name and email.
     */
    @Override
    public void onEmailClick(String email) {
        // The cast requires the host to be PortalActivity.
        Token user = ((PortalActivity) getActivity()).getCurrentUser();
        Intent intent = new Intent(getActivity(), PortalMessagingActivity.class);
        intent.putExtra("bundle_username", user.getUserName());
        intent.putExtra("bundle_useremail", user.getUserEmail());
        intent.putExtra("bundle_portalId", portalDetail.getBasicInfo().getPortalId());
        startActivity(intent);
    }

    @Override
    public void onPhoneClick(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in and places no call, so no call
        // permission is needed.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    /**
     * Opening the link is left to PortalActivity.
     */
    @Override
    public void onWebClick(String web) {
        ((PortalActivity) getActivity()).openUrl(web);
    }
}
