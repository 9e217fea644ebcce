/*
 * Lists the services a portal offers, binding each row to a ServiceOverviewOffered.Value through
 * data binding. The holder binds on creation, binds again on attach only if its binding is null,
 * and unbinds on detach. Tapping a row toggles its description: the holder reads the description's
 * current visibility to choose show or hide, and animateVisibility runs a short slide that
 * switches visibility at the start of a show or at the end of a hide.
 */
package com.lorvatec.ceekr.presentation.view.items.portalDetail;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.databinding.PortalServiceOverviewBinding;
import com.lorvatec.ceekr.presentation.model.portal.PortalDetail;

import java.util.ArrayList;

public class PortalServicesOfferedAdapter extends RecyclerView.Adapter<PortalServicesOfferedAdapter.PortalServicesOfferedViewHolder> {

    /**
     * Held as given, not copied, and never replaced after construction.
     */
    private ArrayList<PortalDetail.ServiceOverview.ServiceOverviewOffered.Value> portalServicesOffered;

    public PortalServicesOfferedAdapter(ArrayList<PortalDetail.ServiceOverview.ServiceOverviewOffered.Value> portalServicesOffered) {
        this.portalServicesOffered = portalServicesOffered;
    }

    @Override
    public int getItemCount() {
        return portalServicesOffered.size();
    }

    @Override
    public void onBindViewHolder(PortalServicesOfferedViewHolder holder, int position) {
        PortalDetail.ServiceOverview.ServiceOverviewOffered.Value servicesOffered = portalServicesOffered.get(position);
        holder.binding.setOffered(servicesOffered);
    }

    @Override
    public PortalServicesOfferedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_portal_services_offered, new FrameLayout(parent.getContext()), false);
        return new PortalServicesOfferedViewHolder(view);
    }

    @Override
    public void onViewAttachedToWindow(PortalServicesOfferedViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        holder.bind();
    }

    @Override
    public void onViewDetachedFromWindow(PortalServicesOfferedViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.unbind();
    }

    class PortalServicesOfferedViewHolder extends RecyclerView.ViewHolder{

        private PortalServiceOverviewBinding binding;

        PortalServicesOfferedViewHolder(View view){
            super(view);
            bind();
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only GONE counts as hidden; a description that is INVISIBLE is treated as
                    // shown, and a tap runs the hide animation on it.
                    boolean show = binding.description.getVisibility() == View.GONE;
                    animateVisibility(binding.description,show);
                }
            });
        }

        void unbind(){
            if (binding != null){
                binding.unbind();
            }
        }

        /**
         * Show makes the view visible before sliding it down from one height above; for example, a
         * 120 px description starts at -120 and ends at 0. Hide slides it up by its height and
         * sets GONE only when the animation ends, so it stays drawn while moving. The animation
         * moves only the drawing, not the layout.
         */
        private void animateVisibility(final View view,boolean show){
            Animation animation;
            if (show) {
                // On the first show, a view that has never been laid out reports height 0, so it
                // appears without sliding.
                animation = new TranslateAnimation(0, 0, -view.getHeight(), 0);
                view.setVisibility(View.VISIBLE);
            }else
                {
                animation = new TranslateAnimation(0, 0, 0, -view.getHeight());
                animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                //ignore
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                 view.setVisibility(View.GONE);
                 }
                @Override
                    public void onAnimationRepeat(Animation animation) {
                        //ignore
                    }
                });
            }
            // 100 ms with a mild acceleration (factor 0.5), starting slow and ending faster.
            animation.setDuration(100);
            animation.setInterpolator(new AccelerateInterpolator(0.5f));
            view.startAnimation(animation);
        }

        void bind(){
            if (binding == null){
                // Created once per holder; an attach after a detach reuses this binding rather
                // than binding again.
                binding = (PortalServiceOverviewBinding) DataBindingUtil.bind(itemView);
            }
        }
    }
}
