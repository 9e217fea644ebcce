/*
 * Lists similar portals in a RecyclerView with data binding. Tapping a row starts PortalActivity
 * for that portal, passing its id under "bundle_portalId". The static "set_portal_image" binding
 * adapter loads each portal image with Picasso into the bound ImageView. Each holder binds once
 * when created; the adapter calls ensureBinding on attach and unbinds on detach.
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

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.databinding.SimilarPortalBinding;
import com.lorvatec.ceekr.presentation.model.portal.PortalDetail;
import com.lorvatec.ceekr.presentation.view.activities.PortalActivity;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class SimlarPortalsAdapter extends RecyclerView.Adapter<SimlarPortalsAdapter.SimilarPortalViewHolder> {

    /**
     * Held as passed in; row count and row data come straight from this list.
     */
    private ArrayList<PortalDetail.SimilarPortal> similarPortals;

    public SimlarPortalsAdapter(ArrayList<PortalDetail.SimilarPortal> similarPortals) {
        this.similarPortals = similarPortals;
    }

    @BindingAdapter("set_portal_image")
    public static void setImageUrl(ImageView view, String image_uri) {

        // A null URI starts no request, so a recycled view keeps whatever image it showed before.
        if(image_uri != null) {

            final RequestCreator requestCreator = Picasso.with(view.getContext()).load(image_uri);
            // The same default avatar is shown while loading and when the load fails.
            requestCreator.placeholder(R.drawable.default_avatar_inverted);
            // NO_CACHE skips the disk cache, so each bind fetches the image from the network
            // again.
            requestCreator.networkPolicy(NetworkPolicy.NO_CACHE);
            requestCreator.error(R.drawable.default_avatar_inverted);
            requestCreator.into(view);

        }

    }

    /**
     * Owns the row's binding; onBindViewHolder sets the SimilarPortal on it directly.
     */
    public class SimilarPortalViewHolder extends RecyclerView.ViewHolder {

        private SimilarPortalBinding binding;

        SimilarPortalViewHolder(final View view) {
            super(view);
            ensureBinding();
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the portal bound at click time, so a recycled holder opens the portal
                    // it currently displays.
                    openPortal(v.getContext(), binding.getSimilarPortal().getPortalId());

                }
            });

        }

        /**
         * Unbinds without clearing the field, so ensureBinding later sees a binding and skips
         * binding again.
         */
        void releaseBinding() {
            if (binding != null) {
                binding.unbind();
            }
        }

        private void openPortal(Context context, String portalId) {
            Intent intent = new Intent(context, PortalActivity.class);
            intent.putExtra("bundle_portalId", portalId);
            context.startActivity(intent);
        }

        void ensureBinding() {
            if (binding == null) {
                binding = DataBindingUtil.bind(itemView);

            }
        }
    }

    @Override
    public int getItemCount() {
        return similarPortals.size();
    }

    @Override
    public void onBindViewHolder(final SimilarPortalViewHolder holder, final int position) {
        final PortalDetail.SimilarPortal similarPortal = similarPortals.get(position);
        // Only sets the variable; no immediate executePendingBindings call is made here.
        holder.binding.setSimilarPortal(similarPortal);
    }

    @Override
    public SimilarPortalViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // The detached FrameLayout parent supplies layout params without attaching the row to any
        // view.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_similar_portals, new FrameLayout(parent.getContext()), false);
        return new SimilarPortalViewHolder(v);
    }

    @Override
    public void onViewAttachedToWindow(final SimilarPortalViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        holder.ensureBinding();
    }

    @Override
    public void onViewDetachedFromWindow(final SimilarPortalViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.releaseBinding();
    }

}
