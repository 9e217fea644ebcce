/*
 * Lists interest entries as named tiles and opens the page for an interest in a web popup when it
 * is tapped. Rows at positions 0 to 4 get fixed background drawables. Later rows go back to the
 * image and scale type the row layout was inflated with, which each holder records when it is
 * created so that a recycled view can be reset. A tap reads a URL prefix from the settings JSON of
 * the global app config, appends a colon and the entry id, and passes the result to openUrl.
 */
package com.lorvatec.ceekr.presentation.view.items.discover;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.presentation.model.DiscoverData;
import com.lorvatec.ceekr.presentation.view.CustomFontTextView;
import com.lorvatec.ceekr.presentation.view.activities.DiscoverActivity;
import com.lorvatec.ceekr.presentation.view.activities.PopupWebViewActivity;
import com.lorvatec.ceekr.util.AppConfig;
import com.lorvatec.ceekr.util.CeekrGlobals;
import com.lorvatec.ceekr.util.ToastUtils;

import java.util.ArrayList;

import org.json.JSONException;

public class DiscoverInterestAdapter extends
        RecyclerView.Adapter<DiscoverInterestAdapter.InterestViewHolder> {
    private final ArrayList<DiscoverData.List> interestsList;
    /**
     * Typed as DiscoverActivity rather than Context; it is used to start activities and to show
     * the error toast.
     */
    private final DiscoverActivity mContext;

    public DiscoverInterestAdapter(DiscoverActivity mContext,
                                   final ArrayList<DiscoverData.List> interestsList) {
        this.mContext = mContext;
        this.interestsList = interestsList;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of throwing.
        return (interestsList != null) ? interestsList.size() : 0;
    }

    @Override
    public void onBindViewHolder(InterestViewHolder holder, int position) {
        DiscoverData.List item = interestsList.get(position);

        holder.nameText.setText(item.getName());

        // Only positions 0 to 4 get a fixed background and centre-crop scaling; from position 5 on
        // the image view shows the layout's own image and scaling.
        switch (position) {
            case 0:
                holder.icon.setImageResource(R.drawable.ic_discover_interest_back_0);
                holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                break;
            case 1:
                holder.icon.setImageResource(R.drawable.ic_discover_interest_back_1);
                holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                break;
            case 2:
                holder.icon.setImageResource(R.drawable.ic_discover_interest_back_2);
                holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                break;
            case 3:
                holder.icon.setImageResource(R.drawable.ic_discover_interest_back_3);
                holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                break;
            case 4:
                holder.icon.setImageResource(R.drawable.ic_discover_interest_back_4);
                holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                break;
            default:
                // This branch is needed because holders are recycled: without it, a view that last
                // showed position 2 would keep background 2 and CENTER_CROP when it is rebound to
                // position 7.
                holder.icon.setImageDrawable(holder.defaultIcon);
                holder.icon.setScaleType(holder.defaultScaleType);
                break;
        }
    }

    @SuppressWarnings("FieldCanBeLocal")
    public class InterestViewHolder extends RecyclerView.ViewHolder {
        private final CustomFontTextView nameText;
        private final ImageView icon;
        private final Drawable defaultIcon;
        private final ImageView.ScaleType defaultScaleType;

        InterestViewHolder(View view) {
            super(view);
            nameText = (CustomFontTextView) view.findViewById(R.id.tv_discover_interest);
            icon = (ImageView) view.findViewById(R.id.iv_disover_interest);
            // Read before any bind changes the image, so these hold the layout's own drawable and
            // scale type for the default branch in onBindViewHolder.
            defaultIcon = icon.getDrawable();
            defaultScaleType = icon.getScaleType();
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The config is fetched at tap time, so any change made to the global config
                    // after the adapter was built is visible here.
                    AppConfig configApp = CeekrGlobals.getInstance().getConfig();
                    DiscoverData.List currentList = interestsList.get(getAdapterPosition());

                    try {
                        // The URL is baseUrl, then the user_interest setting, then ":" and the id;
                        // with a setting of "/i" and an id of 42 it is baseUrl followed by
                        // "/i:42".
                        String url = configApp.baseUrl
                                + configApp.settings.getString("user_interest")
                                + ":"
                                + currentList.getId();
                        openUrl(url);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        private void openUrl(String url) {
            // The URL is built by string concatenation, so it is never null on the tap path; the
            // toast branch applies only if openUrl is called directly with null.
            if (url != null) {
                Intent i = new Intent(mContext.getBaseContext(), PopupWebViewActivity.class);
                // CLEAR_TOP: if a PopupWebViewActivity is already in the task, the activities
                // above it are cleared instead of another popup being stacked on top.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("url", url);
                mContext.startActivity(i);
            } else {
                ToastUtils.show(mContext, "Error:url not defined", Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public DiscoverInterestAdapter.InterestViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // still passed so that the layout params are resolved.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_discover_interests, parent, false);

        return new DiscoverInterestAdapter.InterestViewHolder(itemView);
    }

}
