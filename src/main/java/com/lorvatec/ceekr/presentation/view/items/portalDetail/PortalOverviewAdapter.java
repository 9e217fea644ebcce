/*
 * Shows a fixed menu of three portal sections (about, services and contact) and marks as selected
 * the one whose key equals the type passed to the constructor. Rows are drawn through data
 * binding: the holder binds when it is built, binds again on attach only if its binding is null,
 * and unbinds on detach. Clicking a row reads its PortalOverview from the binding, asks the
 * hosting PortalActivity to select that section and closes the bottom sheet, so the context must
 * be a PortalActivity.
 */
package com.lorvatec.ceekr.presentation.view.items.portalDetail;

import android.databinding.DataBindingUtil;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.databinding.PortalOverviewItemBinding;
import com.lorvatec.ceekr.presentation.model.portal.PortalOverview;
import com.lorvatec.ceekr.presentation.view.activities.PortalActivity;
import com.lorvatec.ceekr.presentation.view.fragments.portalDetail.PortalDetailBottomSheet;

import java.util.ArrayList;

public class PortalOverviewAdapter extends RecyclerView.Adapter<PortalOverviewAdapter.PortalOverviewViewHolder> {

    private final FragmentActivity context;
    private final PortalDetailBottomSheet bottomSheet;
    /**
     * Filled once in the constructor and never changed afterwards, so the item count is always
     * three.
     */
    private ArrayList<PortalOverview> portalOverviewList;

    public PortalOverviewAdapter(FragmentActivity context, String portalOverviewType, PortalDetailBottomSheet bottomSheet) {
        this.context = context;
        this.bottomSheet = bottomSheet;
        portalOverviewList = new ArrayList<>();
        setPortalOverviewType(portalOverviewType);
    }

    private void setPortalOverviewType(String portalOverviewType) {
        // A key matching one of the three entries selects exactly that entry, and an unknown key
        // selects none; for example, "portal_overview_services" gives the flags false, true,
        // false.
        portalOverviewList.add(new PortalOverview("portal_overview_about", context.getString(R.string.about_portal), portalOverviewType.equals("portal_overview_about")));
        portalOverviewList.add(new PortalOverview("portal_overview_services", context.getString(R.string.services), portalOverviewType.equals("portal_overview_services")));
        portalOverviewList.add(new PortalOverview("portal_overview_contact", context.getString(R.string.contact), portalOverviewType.equals("portal_overview_contact")));
    }

    @Override
    public int getItemCount() {
        return portalOverviewList.size();
    }

    @Override
    public void onBindViewHolder(PortalOverviewViewHolder holder, int position) {
        PortalOverview portalOverview = portalOverviewList.get(position);
        holder.binding.setOverview(portalOverview);
    }

    @Override
    public PortalOverviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_portal_overview, new FrameLayout(parent.getContext()), false);
        return new PortalOverviewViewHolder(view);
    }

    @Override
    public void onViewAttachedToWindow(PortalOverviewViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // bind creates a binding only when none exists, so reattaching reuses the binding made in
        // the constructor.
        holder.bind();
    }

    @Override
    public void onViewDetachedFromWindow(PortalOverviewViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.unbind();
    }

    class PortalOverviewViewHolder extends RecyclerView.ViewHolder{

        private PortalOverviewItemBinding binding;

        PortalOverviewViewHolder(View view){
            super(view);
            bind();
            view.setOnClickListener(v -> {
                // The model is read from the binding at click time, so it is the overview last set
                // by onBindViewHolder.
                PortalOverview portalOverview = binding.getOverview();
                ((PortalActivity)context).selectOverview(portalOverview.getOverviewType());
                bottomSheet.close();
            });
        }

        void unbind(){
            if(binding != null){
                binding.unbind();
            }
        }

        void bind(){
            if(binding == null){
                binding = (PortalOverviewItemBinding) DataBindingUtil.bind(itemView);
            }
        }
    }
}
