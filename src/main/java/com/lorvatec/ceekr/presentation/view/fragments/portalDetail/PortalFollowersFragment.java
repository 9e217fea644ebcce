/*
 * Lists a portal's followers and lets the user block or unblock each one. onCreateView reads the
 * portal id and the block permission, attaches the inner adapter and sends the load. ApiManager
 * answers in onSuccess, where a load replaces the shared followers list and a block reply starts a
 * new load, so button labels follow the server's state rather than a local toggle. The adapter
 * reads the fragment's followers and canBlock directly, and requests need a SessionAwareActivity
 * host for their headers.
 */
package com.lorvatec.ceekr.presentation.view.fragments.portalDetail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.callback.RequestCallback;
import com.lorvatec.ceekr.data.net.ApiEndpoints;
import com.lorvatec.ceekr.data.net.ApiManager;
import com.lorvatec.ceekr.presentation.model.UserConnection;
import com.lorvatec.ceekr.presentation.view.activities.SessionAwareActivity;
import com.lorvatec.ceekr.util.CeekrGlobals;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The followers tab: the portal's followers, each with a block toggle when the user may block
 * portal users. Request code 64 loads the list, 63 blocks or unblocks one follower.
 */
public class PortalFollowersFragment extends Fragment implements RequestCallback {

    private static final String BUNDLE_PORTAL_ID = "bundle_portalId";
    private static final String BUNDLE_CAN_BLOCK = "bundle_can_block";

    /**
     * Shared with the adapter; it is emptied and refilled in place on every load.
     */
    private final ArrayList<UserConnection> followers = new ArrayList<>();
    /**
     * Created with the fragment and attached in onCreateView, before any followers are loaded.
     */
    private final FollowersAdapter adapter = new FollowersAdapter();
    private String portalId;
    /**
     * When false, every row hides its block button.
     */
    private boolean canBlock;
    private ApiManager apiManager;

    public static PortalFollowersFragment newInstance(String portalId, boolean canBlock) {
        PortalFollowersFragment fragment = new PortalFollowersFragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_PORTAL_ID, portalId);
        args.putBoolean(BUNDLE_CAN_BLOCK, canBlock);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView followerList = (RecyclerView) inflater.inflate(R.layout.fragment_portal_followers, container, false);
        portalId = getArguments().getString(BUNDLE_PORTAL_ID);
        canBlock = getArguments().getBoolean(BUNDLE_CAN_BLOCK);
        followerList.setAdapter(adapter);
        apiManager = new ApiManager(getActivity(), this);
        // The list stays empty until the reply to request 64 arrives.
        loadFollowers();
        return followerList;
    }

    private void loadFollowers() {
        // The portal id is sent in the query string, and the request has no body.
        apiManager.sendJsonRequest(Request.Method.GET, ApiEndpoints.portalFollowersListUrl + "?id=" + portalId, 64,
                ((SessionAwareActivity) getActivity()).getCustomHeaders(), null, null);
    }

    /**
     * Sends the wanted state: a blocked follower is unblocked, any other one blocked.
     */
    private void toggleBlock(UserConnection follower) {
        JSONObject body = new JSONObject();
        try {
            // On a new object, accumulate stores each key once, the same as put.
            body.accumulate("business_id", portalId);
            body.accumulate("user_id", follower.getId());
            // Sends the opposite of the current state; for example, a blocked follower (true) is
            // sent false.
            body.accumulate("am_i_blocked_on_portal", !follower.getAmIBlockedOnPortal());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent even if building the body failed, with whatever keys were added.
        apiManager.sendJsonRequest(Request.Method.POST, ApiEndpoints.portalBlockUserUrl, 63,
                ((SessionAwareActivity) getActivity()).getCustomHeaders(), body, null);
    }

    @Override
    public void onSuccess(String response, int requestCode) {
        switch (requestCode) {
            // followers loaded
            case 64:
                try {
                    JSONObject jResponse = new JSONObject(response);
                    // A missing "result" array throws JSONException, which leaves the current list
                    // unchanged.
                    UserConnection[] result = CeekrGlobals.getInstance().getGson()
                            .fromJson(jResponse.getJSONArray("result").toString(), UserConnection[].class);
                    followers.clear();
                    followers.addAll(Arrays.asList(result));
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // a follower blocked or unblocked: the list is read again
            case 63:
                // The reply can arrive after the fragment is detached, and loadFollowers casts
                // getActivity(), so the reload is skipped then.
                if (getActivity() != null) {
                    loadFollowers();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        // ApiManager has already shown the server's message.
    }

    class FollowersAdapter extends RecyclerView.Adapter<FollowerViewHolder> {

        @Override
        public FollowerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FollowerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_portal_follower, parent, false));
        }

        @Override
        public void onBindViewHolder(FollowerViewHolder holder, int position) {
            // Final so the click lambda captures this follower object rather than a position that
            // recycling could change.
            final UserConnection follower = followers.get(position);
            holder.name.setText(follower.getName());
            holder.block.setVisibility(canBlock ? View.VISIBLE : View.GONE);
            // The label shows the action a tap would take: "unblock" for a blocked follower,
            // "block" otherwise.
            holder.block.setText(follower.getAmIBlockedOnPortal() ? R.string.unblock : R.string.portal_block);
            // Each bind replaces the listener, so a recycled row acts on the follower it currently
            // shows.
            holder.block.setOnClickListener(v -> toggleBlock(follower));
        }

        @Override
        public int getItemCount() {
            return followers.size();
        }
    }

    /**
     * Static holder that looks up the two text views once, when the row is created.
     */
    static class FollowerViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView block;

        FollowerViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_follower_name);
            block = itemView.findViewById(R.id.tv_follower_block);
        }
    }
}
