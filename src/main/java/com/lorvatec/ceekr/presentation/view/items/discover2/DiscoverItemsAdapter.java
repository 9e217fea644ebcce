/*
 * Shows a list of DiscoverEntry objects as data-bound cards in a RecyclerView and sends card taps
 * to an activity. The adapter keeps the caller's list by reference and reads it on every bind and
 * count. Each view holder creates its binding once and registers itself as the layout's item
 * listener, which the layout calls through openUrl. Attach and detach events forward to the
 * holder's bind and unbind.
 */
package com.lorvatec.ceekr.presentation.view.items.discover2;

import android.content.Intent;
import android.databinding.BindingAdapter;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.databinding.DiscoverItemBinding;
import com.lorvatec.ceekr.discover.DiscoverEntry;
import com.lorvatec.ceekr.presentation.view.activities.AllInterestsActivity;
import com.lorvatec.ceekr.presentation.view.activities.PopupWebViewActivity;
import com.lorvatec.ceekr.util.CeekrGlobals;

import java.util.ArrayList;

public class DiscoverItemsAdapter extends RecyclerView.Adapter<DiscoverItemsAdapter.DiscoverItemViewHolder> {

    /**
     * Held by reference and never changed here; the caller's later edits show up only once the
     * adapter is notified.
     */
    private final ArrayList<DiscoverEntry> discoverItems;

    public DiscoverItemsAdapter(ArrayList<DiscoverEntry> discoverItems) {
        this.discoverItems = discoverItems;
    }

    @Override
    public DiscoverItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against a throwaway FrameLayout with attachToRoot false gives the card root
        // FrameLayout layout params without attaching it anywhere.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_discover_card, new FrameLayout(parent.getContext()), false);

        return new DiscoverItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DiscoverItemViewHolder holder, int position) {
        DiscoverEntry discoverEntry = discoverItems.get(position);
        // The binding is already set because the holder's constructor called bind(), so this call
        // cannot hit a null binding.
        holder.binding.setDiscoverItem(discoverEntry);
    }

    @Override
    public void onViewAttachedToWindow(DiscoverItemViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        // bind() does nothing when the holder already has a binding, so it only creates one for a
        // holder whose binding is still null.
        holder.bind();
    }

    @Override
    public void onViewDetachedFromWindow(DiscoverItemViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        holder.unbind();
    }

    @Override
    public int getItemCount() {
        return discoverItems.size();
    }

    public class DiscoverItemViewHolder extends RecyclerView.ViewHolder {

        private DiscoverItemBinding binding;

        DiscoverItemViewHolder(View itemView) {
            super(itemView);

            bind();
        }

        void unbind() {
            if (binding != null) {
                binding.unbind();
            }
        }

        void bind() {
            if (binding == null) {
                // Created at most once per holder; registering the holder as item listener lets
                // the layout's click expressions reach openUrl.
                binding = DataBindingUtil.bind(itemView);
                binding.setItemListener(this);
            }
        }

        /**
         * url must be non-null. The interests card's url (the configured base URL plus
         * "/interests") opens AllInterestsActivity with no extras. Any other url opens
         * PopupWebViewActivity with it under "url".
         */
        public void openUrl(String url) {
            Intent intentToLaunch;
            // The match is an exact string compare, so a url with a trailing slash or query, such
            // as ".../interests?x=1", goes to the web view branch.
            if (url.equals(CeekrGlobals.getInstance().getConfig().e + "/interests"))
                intentToLaunch = new Intent(binding.cardView.getContext(), AllInterestsActivity.class);
            else {
                intentToLaunch = new Intent(binding.cardView.getContext(), PopupWebViewActivity.class);
                intentToLaunch.putExtra("url", url);
            }
            binding.cardView.getContext().startActivity(intentToLaunch);
        }
    }

    /**
     * Data binding calls this for a FrameLayout whose layout sets the backgroundImage attribute;
     * the int is a drawable resource id used as the background.
     */
    @BindingAdapter("backgroundImage")
    public static void loadImage(FrameLayout view, int icon) {
        view.setBackgroundResource(icon);
    }
}
