/*
 * Shows discover filters as rows with an icon and a label, and opens a web popup for the filter
 * that is tapped. The constructor keeps the caller's list and fetches the global app config once.
 * onCreateViewHolder inflates a row, the holder's constructor attaches the click listener, and
 * onBindViewHolder fills in the icon and label for a position. The click handler looks up the
 * filter by the holder's adapter position at tap time, so it reads whichever entry sits at that
 * position when tapped.
 */
package com.lorvatec.ceekr.presentation.view.items.discover;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.presentation.model.DiscoverModel;
import com.lorvatec.ceekr.presentation.view.CustomFontTextView;
import com.lorvatec.ceekr.presentation.view.activities.PopupWebViewActivity;
import com.lorvatec.ceekr.util.AppConfig;
import com.lorvatec.ceekr.util.CeekrGlobals;

import java.util.ArrayList;

public class DiscoverFiltersAdapter extends RecyclerView.Adapter<DiscoverFiltersAdapter.FilterViewHolder> {
    private final Context context;
    private final ArrayList<DiscoverModel.DiscoverFilter> discoverFilters;
    private final AppConfig configApp;
    public int clickedPosition;

    public DiscoverFiltersAdapter(Context context, final ArrayList<DiscoverModel.DiscoverFilter> discoverFilters) {
        this.context = context;
        this.discoverFilters = discoverFilters;
        // The config object is fetched once and kept here; each click reads its baseUrl field when
        // it fires.
        configApp = CeekrGlobals.getInstance().getConfig();
    }

    @Override
    public int getItemCount() {
        // No null check is done here, so the list given to the constructor must not be null.
        return (discoverFilters.size());
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {
        DiscoverModel.DiscoverFilter item = discoverFilters.get(position);

        // The icon string is resolved by name as a drawable in this app's package, so "ic_news"
        // maps to R.drawable.ic_news; getIdentifier returns 0 when no drawable has that name.
        holder.icon.setImageResource(context.getResources().getIdentifier(item.getIcon(), "drawable", context.getPackageName()));
        holder.label.setText(item.getLabel());

    }

    @Override
    public DiscoverFiltersAdapter.FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_discover_filters, parent, false);
        return new DiscoverFiltersAdapter.FilterViewHolder(itemView);
    }

    @SuppressWarnings("FieldCanBeLocal")
    public class FilterViewHolder extends RecyclerView.ViewHolder {
        private final CustomFontTextView label;
        private final ImageView icon;

        FilterViewHolder(View view) {
            super(view);
            label = (CustomFontTextView) view.findViewById(R.id.tv_discover_filter);
            icon = (ImageView) view.findViewById(R.id.iv_discover_filter);
            // The listener is attached once per holder, not on each bind, so a recycled row keeps
            // a single listener that resolves its position only when tapped.
            bindClickListener();
        }

        private void bindClickListener() {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DiscoverModel.DiscoverFilter currentFilter
                            = discoverFilters.get(getAdapterPosition());

                    // The config base URL and the filter's url are joined with no separator added,
                    // so the slash between them must come from one of the two values; the filter
                    // label is passed as categoryName.
                    context.startActivity(new Intent(context, PopupWebViewActivity.class)
                            .putExtra("url", configApp.baseUrl + currentFilter.getUrl())
                            .putExtra("categoryName", currentFilter.getLabel()));

                }
            });
        }
    }
}
