/*
 * Shows a portal's social service entries as a RecyclerView list, with each row bound by data
 * binding to one Social entry. Tapping a row opens that entry's link in PopupWebViewActivity, or
 * shows a short toast when the link is null or empty. The static "portal_social_icon" binding
 * adapter picks a grey icon and a shared circular background from the service name. Each holder
 * binds its view once, when it is created. The adapter calls ensureBinding on attach and unbinds
 * on detach, and onBindViewHolder hides the spacer on the last row only.
 */
package com.lorvatec.ceekr.presentation.view.items.portalDetail;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.databinding.PortalSocialBinding;
import com.lorvatec.ceekr.presentation.model.portal.PortalDetail;
import com.lorvatec.ceekr.presentation.view.activities.PopupWebViewActivity;
import com.lorvatec.ceekr.util.ToastUtils;

import java.util.ArrayList;

public class PortalSocialShareAdapter extends RecyclerView.Adapter<PortalSocialShareAdapter.PortalSocialShareViewHolder> {

    /**
     * Kept as the caller passed it, so getItemCount and onBindViewHolder read the caller's list
     * directly.
     */
    private final ArrayList<PortalDetail.PortalServices.Social> socialServices;

    public PortalSocialShareAdapter(final ArrayList<PortalDetail.PortalServices.Social> socialServices) {
        this.socialServices = socialServices;
    }

    @android.databinding.BindingAdapter("portal_social_icon")
    public static void setPortalSocialIcon(final ImageView view, final String social_service) {

        // Names match exactly and are case-sensitive. Any other name leaves the view's image and
        // background as they were, and a null name throws NullPointerException from the string
        // switch.
        switch (social_service) {
            case "facebook": {
                view.setImageResource(R.drawable.ic_facebook_grey);
                // Every matched case sets this same circular background; only the icon differs.
                view.setBackground(view.getContext().getResources().getDrawable(R.drawable.circle_portal_social_share));
                break;
            }
            case "twitter": {
                view.setImageResource(R.drawable.ic_twitter_grey);
                view.setBackground(view.getContext().getResources().getDrawable(R.drawable.circle_portal_social_share));
                break;
            }
            case "instagram": {
                view.setImageResource(R.drawable.ic_instagram_grey);
                view.setBackground(view.getContext().getResources().getDrawable(R.drawable.circle_portal_social_share));
                break;
            }
            case "linkedin": {
                view.setImageResource(R.drawable.ic_linked_in_grey);
                view.setBackground(view.getContext().getResources().getDrawable(R.drawable.circle_portal_social_share));
                break;
            }
            case "youtube": {
                view.setImageResource(R.drawable.ic_youtube_grey);
                view.setBackground(view.getContext().getResources().getDrawable(R.drawable.circle_portal_social_share));
                break;
            }
        }

    }

    /**
     * Keeps the generated binding for one row, so the adapter can set the Social entry and reach
     * the spacer view through it.
     */
    class PortalSocialShareViewHolder extends RecyclerView.ViewHolder {

        private PortalSocialBinding binding;

        PortalSocialShareViewHolder(final View view) {
            super(view);
            // The binding must exist before onBindViewHolder runs, because that method writes
            // holder.binding without checking it for null.
            ensureBinding();
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the entry bound at click time, so a recycled holder opens the link of
                    // whatever row it now shows.
                    String url = binding.getSocial().getLinks();
                    if (url != null && !url.isEmpty()) {
                        openPortalLink(v.getContext(), url);
                    } else {
                        ToastUtils.show(view.getContext(), v.getContext().getResources().getString(R.string.link_is_not_available), Toast.LENGTH_SHORT);
                    }
                }
            });

        }

        /**
         * Unbinds but keeps the field set, so a later ensureBinding call finds it non-null and
         * does not bind again.
         */
        void releaseBinding() {
            if (binding != null) {
                binding.unbind();
            }
        }

        private void openPortalLink(Context context, String url) {
            // The link travels to the web view activity under the extra key "url".
            context.startActivity(new Intent(context, PopupWebViewActivity.class).putExtra("url", url));
        }

        void ensureBinding() {
            if (binding == null) {
                binding = DataBindingUtil.bind(itemView);

            }
        }
    }

    @Override
    public int getItemCount() {
        return socialServices.size();
    }

    @Override
    public void onBindViewHolder(final PortalSocialShareViewHolder holder, final int position) {
        final PortalDetail.PortalServices.Social social = socialServices.get(position);
        holder.binding.setSocial(social);
        // Both branches are needed because holders are recycled. With 3 items, position 2 hides
        // the spacer and positions 0 and 1 show it, so a holder reused from the last row gets its
        // spacer back.
        if (position == socialServices.size() - 1) {
            holder.binding.spacer.setVisibility(View.GONE);
        } else {
            holder.binding.spacer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public PortalSocialShareViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // A throwaway FrameLayout parent with attach set to false gives the row FrameLayout layout
        // params without adding it to any view.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_portal_share, new FrameLayout(parent.getContext()), false);
        return new PortalSocialShareViewHolder(v);
    }

    @Override
    public void onViewAttachedToWindow(final PortalSocialShareViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        holder.ensureBinding();
    }

    @Override
    public void onViewDetachedFromWindow(final PortalSocialShareViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.releaseBinding();
    }

}
