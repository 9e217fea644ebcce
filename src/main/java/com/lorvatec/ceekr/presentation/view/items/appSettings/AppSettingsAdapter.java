/*
 * Shows notification settings as a list of categories, each row holding a title and its own nested
 * list. Every bind builds a fresh NotificationSettingsAdapter for that category, passing the row
 * position, the shared ApiManager and the ProgressBar so each setting row can send its own update
 * request. categoryPosition is written from the nested adapter when a toggle changes, and
 * ParentViewHolder.revertCheckedItem reaches into the nested list to undo that row's toggle.
 */
package com.lorvatec.ceekr.presentation.view.items.appSettings;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.data.net.ApiManager;
import com.lorvatec.ceekr.presentation.model.NotificationSettingsParent;
import com.lorvatec.ceekr.presentation.view.CustomFontTextView;
import com.lorvatec.ceekr.presentation.view.activities.AppSettingsActivity;

import java.util.ArrayList;

public class AppSettingsAdapter extends RecyclerView.Adapter<AppSettingsAdapter.ParentViewHolder> {

    public final ArrayList<NotificationSettingsParent> parentArraylist;
    /**
     * Public and written by NotificationSettingsAdapter when a toggle changes, recording which
     * category row holds the pending change.
     */
    public int categoryPosition;
    private final AppSettingsActivity mContext;
    private final ProgressBar progressBar;
    private final ApiManager apiManager;


    public AppSettingsAdapter(AppSettingsActivity context,
                              ArrayList<NotificationSettingsParent> parentArraylist,
                              ApiManager apiManager,
                              ProgressBar progressBar) {
        this.mContext= context;
        this.parentArraylist = parentArraylist;
        this.progressBar = progressBar;
        this.apiManager = apiManager;
    }

    /**
     * Scales dp by screen density and truncates: 8 dp at density 1.5 gives 12, while 3 dp at 1.5
     * gives 4.5, cast down to 4.
     */
    private int dpAsPixels(int dp) {
        return (int) (dp * mContext.getResources().getDisplayMetrics().density);
    }

    @Override
    public int getItemCount() {
        return parentArraylist.size();
    }

    @Override
    public void onBindViewHolder(ParentViewHolder holder, int position) {
        NotificationSettingsParent parent = parentArraylist.get(position);
        holder.titleView.setText(parent.getSettingsTitle());
        // A category with no settings gets no nested adapter, so a recycled holder's earlier
        // adapter is cleared.
        if(parent.getNotificationSettings().size() > 0){
            // A new nested adapter per bind starts with fresh row state, and its categoryPosition
            // is this row's position, which ties later toggle changes back to this category.
            NotificationSettingsAdapter notifSettingsAdapter = new NotificationSettingsAdapter(mContext,parent.getNotificationSettings(),position,
                    apiManager, progressBar);
            holder.recyclerView.setAdapter(notifSettingsAdapter);
        } else {
            holder.recyclerView.setAdapter(null);
        }
    }

    @Override
    public ParentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_notification_settings_parent, parent, false);
        return new ParentViewHolder(view);
    }

    public class ParentViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView recyclerView;
        private CustomFontTextView titleView;

        ParentViewHolder(View itemView) {
            super(itemView);
            titleView = (CustomFontTextView) itemView.findViewById(R.id.notification_setting_title);
            setupRecycler(itemView);
        }

        private void setupRecycler(View itemView) {
            recyclerView = (RecyclerView) itemView.findViewById(R.id.rv_notification_settings);
            // Each holder needs its own LinearLayoutManager, since a layout manager can be
            // attached to only one RecyclerView.
            LinearLayoutManager l = new LinearLayoutManager(mContext);
            recyclerView.setLayoutManager(l);
        }

        /**
         * Reverts the row whose position the nested adapter last recorded in checkedPosition.
         * Nothing happens when the list has no adapter, or when that row has no laid-out holder,
         * for example after it has scrolled out of view.
         */
        public void revertCheckedItem(){
            NotificationSettingsAdapter rowAdapter = (NotificationSettingsAdapter) recyclerView.getAdapter();
            if (rowAdapter == null) {
                return;
            }
            NotificationSettingsAdapter.SettingViewHolder holder =
                    (NotificationSettingsAdapter.SettingViewHolder)recyclerView
                            .findViewHolderForLayoutPosition(rowAdapter.checkedPosition);
            if (holder != null) {
                holder.revertToggle();
            }
        }
    }
}
