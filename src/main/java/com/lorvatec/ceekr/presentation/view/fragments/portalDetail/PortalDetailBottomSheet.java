/*
 * Shows a bottom sheet made of a single RecyclerView, filled by PortalOverviewAdapter with the
 * overview type from the arguments and this sheet. close() makes dismiss() available to code that
 * holds the sheet.
 */
package com.lorvatec.ceekr.presentation.view.fragments.portalDetail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.presentation.view.items.portalDetail.PortalOverviewAdapter;

/**
 * The overview sheet: about, services and contact, with the shown one marked. A choice goes to
 * PortalActivity.selectOverview, then the sheet closes.
 */
public class PortalDetailBottomSheet extends BottomSheetDialogFragment {

    private static final String BUNDLE_OVERVIEW_TYPE = "bundle_overview_type";

    /**
     * The type passed here is the one the adapter is given; onCreateView needs these arguments, so
     * the sheet should be created through this method.
     */
    public static PortalDetailBottomSheet newInstance(String overviewType) {
        PortalDetailBottomSheet bottomSheet = new PortalDetailBottomSheet();
        Bundle args = new Bundle();
        args.putString(BUNDLE_OVERVIEW_TYPE, overviewType);
        bottomSheet.setArguments(args);
        return bottomSheet;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout's root is the RecyclerView itself, so the inflated view is cast and returned
        // directly.
        RecyclerView overviewList = (RecyclerView) inflater.inflate(R.layout.fragment_portal_detail_bottom_sheet, container, false);
        overviewList.setAdapter(new PortalOverviewAdapter(getActivity(), getArguments().getString(BUNDLE_OVERVIEW_TYPE), this));
        return overviewList;
    }

    /**
     * Public wrapper so callers outside the fragment can dismiss the sheet.
     */
    public void close() {
        dismiss();
    }
}
