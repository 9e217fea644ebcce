/*
 * Shows portals as RecyclerView rows, each with an avatar, a name, a category line and a follow
 * toggle. Taps become either a jump to a portal screen or a follow or unfollow request. The
 * adapter and its holders share one mutable portal list and read rows from it by adapter position
 * at click time. A follow tap records the row in clickedPosition and the portal on the holder,
 * then posts a JSON request through the ApiManager and shows the progress bar. The button's look
 * changes only later, through applyFollowStatus or a rebind from the portal's followed flag.
 */
package com.lorvatec.ceekr.presentation.view.items.userProfile;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.data.net.ApiEndpoints;
import com.lorvatec.ceekr.data.net.ApiManager;
import com.lorvatec.ceekr.presentation.model.Portal;
import com.lorvatec.ceekr.presentation.view.CustomFontTextView;
import com.lorvatec.ceekr.presentation.view.fragments.profile.UserListFragment;
import com.lorvatec.ceekr.presentation.view.activities.PopupWebViewActivity;
import com.lorvatec.ceekr.presentation.view.activities.PortalActivity;
import com.lorvatec.ceekr.presentation.view.activities.SessionAwareActivity;
import com.lorvatec.ceekr.util.Logger;
import com.lorvatec.ceekr.util.NetworkUtils;
import com.lorvatec.ceekr.util.ToastUtils;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PortalsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "com.lorvatec.ceekr.presentation.view.items.userProfile.PortalsAdapter";

    /**
     * Serves as context for images, resources and new activities, and is cast to
     * SessionAwareActivity when request headers are built, so the activity passed in must be one
     * or a follow tap throws ClassCastException.
     */
    private Activity mContext;
    private final ApiManager apiManager;
    /**
     * The caller's own list, not a copy, so removals made here are visible to whoever passed it
     * in.
     */
    public final ArrayList<Portal> portals;
    /**
     * Written on every follow tap that has an adapter position, before the dialog or request. It
     * is public so code outside the adapter can tell which row a follow request came from.
     */
    public int clickedPosition;
    /**
     * Made visible when a follow request starts and handed to the ApiManager with that request.
     */
    private final ProgressBar progressBar;
    private final UserListFragment fragment;

    public PortalsAdapter(final Activity context, final ArrayList<Portal> portals, final ApiManager apiManager, final ProgressBar progressBar, final UserListFragment fragment) {
        this.mContext = context;
        this.portals = portals;
        this.apiManager = apiManager;
        this.progressBar = progressBar;
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.portal_item, parent, false);
        return new PortalViewHolder(view);
    }

    /**
     * Uses the placeholder both while loading and on failure, so a bad URL leaves the default
     * avatar; NO_CACHE skips the disk cache and fetches from the network on every bind.
     */
    private void loadImageFromServer(String image_address, CircleImageView imageView, int placeholder) {

        RequestCreator creator = Picasso.with(mContext).load(image_address);
        creator.placeholder(placeholder);
        creator.networkPolicy(NetworkPolicy.NO_CACHE);
        creator.error(placeholder);
        creator.into(imageView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final Portal portal = portals.get(position);
        PortalViewHolder viewHolder = (PortalViewHolder) holder;

        final String imageurl = portal.getImage();
        // For a null or empty URL, any pending Picasso load on this recycled view is cancelled
        // first, so an earlier row's image cannot arrive later and overwrite the default avatar.
        if(imageurl!=null && !imageurl.equals("")) {
            loadImageFromServer(imageurl, viewHolder.avatarView, R.drawable.default_avatar_inverted);
        } else {
            Picasso.with(mContext).cancelRequest(viewHolder.avatarView);
            viewHolder.avatarView.setImageResource(R.drawable.default_avatar_inverted);
        }

        viewHolder.titleView.setText(portal.getPortalname());
        Logger.logError("Position : ", "" +position);
        // Portal rows never show the connections line.
        viewHolder.connectionsView.setVisibility(View.GONE);

        viewHolder.subtitleView.setText(portal.getCategoryName());
        viewHolder.subtitleView.setVisibility(View.VISIBLE);

        // The button is restyled from the model on every bind, so a recycled holder never keeps
        // another row's follow state.
        boolean following = portal.getIsFollowed();
        updatePortalFollwedUI(viewHolder.followButton, following);
    }

    private void openPortalActivity(String portalId) {
        Intent intent = new Intent(mContext, PortalActivity.class);
        intent.putExtra("bundle_portalId", portalId);
        mContext.startActivity(intent);
    }


    @Override
    public int getItemCount() {
        return portals.size();
    }

    /**
     * Listeners are attached once in the constructor and find their row through getAdapterPosition
     * at click time, so they stay correct after the holder is reused for another position.
     */
    public class PortalViewHolder extends RecyclerView.ViewHolder {

        private final CircleImageView avatarView;
        private final CustomFontTextView titleView;
        private final CustomFontTextView subtitleView;
        public final CustomFontTextView followButton;
        private final CustomFontTextView connectionsView;
        /**
         * Set only by a follow tap and null until then; updateFollowStatus and applyFollowStatus
         * both read it, so they expect a follow tap to have happened on this holder first.
         */
        public Portal portal;

        private AlertDialog unfollowDialog;

        public PortalViewHolder(final View view) {
            super(view);
            avatarView = (CircleImageView) view.findViewById(R.id.imageItem);
            titleView = (CustomFontTextView) view.findViewById(R.id.tv_onboard__item_title);
            subtitleView = (CustomFontTextView) view.findViewById(R.id.tv_onboard_item_subtitle);
            followButton = (CustomFontTextView) view.findViewById(R.id.tv_follow);
            connectionsView = (CustomFontTextView) view.findViewById(R.id.tv_connections);
            initClickListeners();
        }

        /**
         * anyRole switches to the message for portals where the user holds roles. The dialog
         * cannot be cancelled, so only its two buttons close it, and only the affirmative one
         * sends the unfollow ("0"). The negative listener reads unfollowDialog at click time,
         * after create has assigned it.
         */
        private void showUnfollowDialog(boolean anyRole) {

            String msg = mContext.getString(R.string.msg_unfollow_portal);

            if (anyRole) {
                msg = mContext.getString(R.string.msg_unfollow_portal_assigned_roles);
            }

            unfollowDialog = null;
            final AlertDialog.Builder builder =
                    new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.AppThemeDialog));
            builder.setMessage(msg);
            builder.setCancelable(false);
            builder.setNegativeButton(mContext.getString(R.string.logout_action_negation),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            unfollowDialog.dismiss();
                        }
                    });
            builder.setPositiveButton(mContext.getString(R.string.logout_action_affirmative),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            updateFollowStatus("0");
                        }
                    });
            unfollowDialog = builder.create();
            unfollowDialog.show();
        }

        /**
         * Callers pass "1" to follow and "0" to unfollow. The JSON body carries the portal id and
         * that status. If building it throws, the request is still sent with whatever fields were
         * added. When offline, only a toast appears and no request is made.
         */
        private void updateFollowStatus(String status) {

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.accumulate("business_id", portal.getPortalId());
                jsonObject.accumulate("followstatus", status);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Map params = new HashMap();
            params.put("business_id", portal.getPortalId());
            params.put("followstatus", status);

            if (NetworkUtils.isNetworkAvailable(mContext)) {
                progressBar.setVisibility(View.VISIBLE);
                fragment.contentView.setClickable(true);
                apiManager.sendJsonRequest(1, ApiEndpoints.followUnfollowUrl, 4,
                        ((SessionAwareActivity) mContext).getCustomHeaders(), jsonObject, progressBar);
            } else {
                ToastUtils.show(mContext, mContext.getResources().getString(R.string.connect_error), 0);
            }
        }

        private void initClickListeners() {
            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // NO_POSITION means the row is being removed or no longer bound; such taps are
                    // ignored, so clickedPosition is not overwritten.
                    final int adapterPosition = getAdapterPosition();
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    clickedPosition = adapterPosition;
                    portal = portals.get(clickedPosition);
                    // An unfollow needs confirmation, a follow goes straight out; a blocked user
                    // who is not following gets a toast and no request.
                    if (portal.getIsFollowed()) {
                        showUnfollowDialog(portal.getAnyRole());
                    } else {
                        if (portal.am_i_blocked_on_portal) {
                            ToastUtils.show(outerAdapter().mContext, mContext.getString(R.string.not_authorised), 0);
                        } else {
                            updateFollowStatus("1");
                        }
                    }
                }
            });

            // Opens the portal screen; if the position is stale, getAdapterPosition returns -1,
            // portals.get(-1) throws, and the exception is only logged.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    try {
                        Portal portalData = portals.get(getAdapterPosition());
                        String id = portalData.getPortalId();
                        openPortalActivity(id);
                    } catch (Exception e){
                        Logger.logError("PortalsAdaoter", e.toString());
                    }
                }
            });
        }

        /**
         * Removes from the shared list and redraws every row; a position outside 0..size-1 throws
         * IndexOutOfBoundsException.
         */
        public void removePortalAt(final int position) {
            portals.remove(position);
            notifyDataSetChanged();
        }

        /**
         * Only "1" counts as followed, and any other value unfollows; a null value throws. Both
         * the model and this holder's button are updated, so later binds show the same state.
         */
        public void applyFollowStatus(String statusValue) {
            boolean follow = statusValue.equals("1");
            portal.setIsFollowed(follow);

            updatePortalFollwedUI(followButton, follow);
        }

        final PortalsAdapter outerAdapter() {
            return PortalsAdapter.this;
        }
    }

    /**
     * A null url gives an error toast instead of opening the web view; CLEAR_TOP reuses an
     * existing web view instance on the back stack.
     */
    private void openUrlLink(String url) {
        if (url != null) {
            Intent intent = new Intent(mContext, PopupWebViewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("url", url);
            mContext.startActivity(intent);
        }
        else {
            ToastUtils.show(mContext, "Error:url not defined", 0);
        }
    }

    /**
     * Followed rows get the light background, dark text and the "following" label; unfollowed rows
     * get the reverse. Binding and applyFollowStatus both route through here, so the two paths
     * look the same.
     */
    private void updatePortalFollwedUI(CustomFontTextView followButton, boolean follow) {
        if (follow) {
            followButton.setTextColor(mContext.getResources().getColor(R.color.interest_topic_dark_theme));
            followButton.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_corners_light_selector));
             followButton.setText(mContext.getString(R.string.following));
        } else {
            followButton.setTextColor(mContext.getResources().getColor(R.color.interest_topic_light_theme));
            followButton.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_corners_dark_selector));
            followButton.setText(mContext.getString(R.string.follow));
        }
    }

}
