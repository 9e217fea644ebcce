/*
 * Lists either a portal's low-priority services or its request-role actions, never both. Whichever
 * list has been set decides the count, the bound model and the click action, and portalServices
 * wins when both are set. Rows are drawn through a PortalServiceBinding that is created once per
 * holder and unbound on detach, while the static binding adapter picks each row's icon from its
 * type string. Clicks open a URL in PopupWebViewActivity or, for contributor roles, call into the
 * hosting PortalActivity, so the item context must be a PortalActivity.
 */
package com.lorvatec.ceekr.presentation.view.items.portalDetail;

import android.content.Context;
import android.content.Intent;
import android.databinding.BindingAdapter;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.databinding.PortalServiceBinding;
import com.lorvatec.ceekr.presentation.model.portal.PortalDetail;
import com.lorvatec.ceekr.presentation.view.activities.PopupWebViewActivity;
import com.lorvatec.ceekr.presentation.view.activities.PortalActivity;
import com.lorvatec.ceekr.util.ToastUtils;

import java.util.ArrayList;

public class PortalServicesAdapter extends RecyclerView.Adapter<PortalServicesAdapter.PortalServicesViewHolder> {

    private ArrayList<PortalDetail.PortalServices.Services.LowPriority> portalServices;
    private ArrayList<PortalDetail.PortalServices.RequestRole> requestRoles;

    @BindingAdapter({"portal_service_icon"})
    public static void setPortalServiceIcon(ImageView imageView, String type){
        switch (type){
            case "digital_donation":
                imageView.setImageResource(R.drawable.ic_donate);
                break;
            case "digital_payment":
                imageView.setImageResource(R.drawable.ic_digital_payment);
                break;
            case "e_shop":
                imageView.setImageResource(R.drawable.ic_shop);
                break;
            case "newsletter_subscription":
                imageView.setImageResource(R.drawable.ic_email);
                break;
            case "calendar":
                imageView.setImageResource(R.drawable.ic_event);
                break;
            case "webinar":
                imageView.setImageResource(R.drawable.ic_webinar);
                break;
            case "RequestRole":
                imageView.setImageResource(R.drawable.ic_request_role);
                break;
            case "BecomeContributor":
                imageView.setImageResource(R.drawable.ic_become_contr);
                break;
            case "AlreadyContributor":
                imageView.setImageResource(R.drawable.ic_become_contr);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // portalServices takes precedence when both lists are set, and with neither set the list
        // is empty.
        return portalServices != null ? portalServices.size() : requestRoles != null ? requestRoles.size() : 0;
    }

    /**
     * Neither setter notifies observers, so a new list is picked up only on the next layout pass
     * or an explicit notify from the caller.
     */
    public void setPortalServices(ArrayList<PortalDetail.PortalServices.Services.LowPriority> portalServices) {
        this.portalServices = portalServices;
    }

    public void setRequestRoles(ArrayList<PortalDetail.PortalServices.RequestRole> requestRoles) {
        this.requestRoles = requestRoles;
    }

    @Override
    public void onBindViewHolder(PortalServicesViewHolder holder, int position) {
        if (portalServices != null){
            PortalDetail.PortalServices.Services.LowPriority lowPriority = portalServices.get(position);
            holder.binding.setLowPriority(lowPriority);
        }else {
            PortalDetail.PortalServices.RequestRole requestRole = requestRoles.get(position);
            // Overwrites the title on the model itself with a localized string chosen by type; any
            // other type keeps the title it came with.
            if (requestRole.getType().equals("BecomeContributor")) {
                requestRole.setTitle(holder.itemView.getContext().getResources().getString(R.string.become_a_contributor));
            }else if (requestRole.getType().equals("AlreadyContributor")){
                requestRole.setTitle(holder.itemView.getContext().getResources().getString(R.string.you_are_contributor));
            }else if (requestRole.getType().equals("RequestRole")){
                requestRole.setTitle(holder.itemView.getContext().getResources().getString(R.string.request_role));
            }
            holder.binding.setRequestRole(requestRole);
        }
    }

    @Override
    public PortalServicesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_portal_services_and_request, new FrameLayout(parent.getContext()), false);
        return new PortalServicesViewHolder(view);
    }

    @Override
    public void onViewAttachedToWindow(PortalServicesViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        holder.bind();
    }

    @Override
    public void onViewDetachedFromWindow(PortalServicesViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.unbind();
    }

    class PortalServicesViewHolder extends RecyclerView.ViewHolder{

        private PortalServiceBinding binding;

        PortalServicesViewHolder(View view){
            super(view);
            bind();
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The mode is checked at click time from the adapter's fields, by the same
                    // rule that getItemCount and onBindViewHolder use.
                    if (portalServices != null) {
                        openUrl(v.getContext(), binding.getLowPriority().getServiceUrl());
                    }else {
                        // BecomeContributor checks the portal's block flag first: a blocked user
                        // gets a not_authorised toast and everyone else goes to becomeContributor
                        // on the activity. AlreadyContributor switches the activity's pager to
                        // item 3.
                        if (binding.getRequestRole().getType().equals("BecomeContributor")) {
                            if (((PortalActivity)view.getContext()).portalDetail.getBasicInfo().isAmIBlockedOnPortal()){
                                ToastUtils.show(view.getContext(), view.getContext().getString(R.string.not_authorised), Toast.LENGTH_SHORT);
                            }else {
                                ((PortalActivity)view.getContext()).becomeContributor(view.getContext());
                            }
                        }else if (binding.getRequestRole().getType().equals("AlreadyContributor")){
                            ((PortalActivity) view.getContext()).binding.pager.setCurrentItem(3);
                        }else {
                            // Every other role type, RequestRole included, opens the role's links
                            // URL.
                            openUrl(v.getContext(), binding.getRequestRole().getLinks());
                        }
                    }
                }
            });
        }

        void unbind(){
            if (binding != null){
                binding.unbind();
            }
        }

        public void openUrl(Context context, String url) {
            // The URL is handed to PopupWebViewActivity under the "url" extra.
            context.startActivity(new Intent(context, PopupWebViewActivity.class).putExtra("url", url));
        }

        void bind(){
            if (binding == null){
                // Only the first call creates the binding; later attach calls keep the same
                // object, even after unbind.
                binding = (PortalServiceBinding) DataBindingUtil.bind(itemView);
            }
        }
    }
}
