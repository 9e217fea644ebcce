/*
 * Loads one of two lists for a user and shows it in one RecyclerView. onCreateView picks the
 * request by kind, and onSuccess parses the response's result array with Gson into connections or
 * portals. Follow toggles sent by PortalsAdapter come back through the same callback under
 * REQUEST_FOLLOW, and onSuccess then updates or removes the tapped row. The progress bar is hidden
 * when any request ends. contentView's clickability is cleared after follow responses and after
 * any error.
 */
package com.lorvatec.ceekr.presentation.view.fragments.profile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.callback.RequestCallback;
import com.lorvatec.ceekr.data.net.ApiEndpoints;
import com.lorvatec.ceekr.data.net.ApiManager;
import com.lorvatec.ceekr.presentation.model.Portal;
import com.lorvatec.ceekr.presentation.model.UserConnection;
import com.lorvatec.ceekr.presentation.view.activities.SessionAwareActivity;
import com.lorvatec.ceekr.presentation.view.activities.UserProfileActivity;
import com.lorvatec.ceekr.presentation.view.items.userProfile.PortalsAdapter;
import com.lorvatec.ceekr.util.CeekrGlobals;
import com.lorvatec.ceekr.util.ImageLoader2;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A profile tab listing a user's connections ("connections") or followed portals ("portals"); the
 * portals can be followed and unfollowed from here.
 */
public class UserListFragment extends Fragment implements RequestCallback {

    private static final String ARG_USER_ID = "bundle_user_id";
    private static final String ARG_KIND = "bundle_list_type";
    /**
     * Request codes tell onSuccess which response arrived, so they must stay distinct from
     * REQUEST_FOLLOW.
     */
    private static final int REQUEST_CONNECTIONS = 1;
    private static final int REQUEST_PORTALS = 2;
    /** The code PortalsAdapter sends its follow requests with. */
    private static final int REQUEST_FOLLOW = 4;

    /**
     * The list's container; PortalsAdapter makes it clickable while a follow request runs, so taps
     * on the rows do nothing meanwhile.
     */
    public View contentView;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView emptyText;
    /**
     * Set only when portals load; follow responses read the tapped row's position from it.
     */
    private PortalsAdapter portalsAdapter;

    public static UserListFragment newInstance(String userId, String kind) {
        UserListFragment fragment = new UserListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_USER_ID, userId);
        args.putString(ARG_KIND, kind);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_list, container, false);
        contentView = view.findViewById(R.id.rl_user_list);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_users);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_user_list);
        emptyText = (TextView) view.findViewById(R.id.tv_empty_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        ApiManager apiManager = new ApiManager(getActivity(), this);
        // The id is encoded because it goes into a query string.
        String userId = Uri.encode(getArguments().getString(ARG_USER_ID));
        progressBar.setVisibility(View.VISIBLE);
        // Any kind other than "portals", null included, loads connections.
        if ("portals".equals(getArguments().getString(ARG_KIND))) {
            apiManager.sendJsonRequest(Request.Method.GET, ApiEndpoints.followingPortalsUrl + "?user_id=" + userId,
                    REQUEST_PORTALS, headers(), null, progressBar);
        } else {
            apiManager.sendJsonRequest(Request.Method.GET, ApiEndpoints.connectionsListUrl + "?user_id=" + userId,
                    REQUEST_CONNECTIONS, headers(), null, progressBar);
        }
        return view;
    }

    private Map<String, String> headers() {
        // The cast requires the host to be a SessionAwareActivity; its headers go with every
        // request.
        return ((SessionAwareActivity) getActivity()).getCustomHeaders();
    }

    @Override
    public void onSuccess(String response, int requestCode) {
        // A reply may arrive after the fragment is detached; getActivity() is then null and the
        // views must not be touched.
        if (getActivity() == null) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        try {
            switch (requestCode) {
                case REQUEST_CONNECTIONS:
                    UserConnection[] users = CeekrGlobals.getInstance().getGson().fromJson(
                            result(response).toString(), UserConnection[].class);
                    recyclerView.setAdapter(new ConnectionsAdapter(getActivity(), new ArrayList<>(Arrays.asList(users))));
                    // The empty text shows only for a zero-length array.
                    emptyText.setVisibility(users.length == 0 ? View.VISIBLE : View.GONE);
                    break;
                case REQUEST_PORTALS:
                    Portal[] portals = CeekrGlobals.getInstance().getGson().fromJson(
                            result(response).toString(), Portal[].class);
                    portalsAdapter = new PortalsAdapter(getActivity(), new ArrayList<>(Arrays.asList(portals)),
                            new ApiManager(getActivity(), this), progressBar, this);
                    recyclerView.setAdapter(portalsAdapter);
                    emptyText.setVisibility(portals.length == 0 ? View.VISIBLE : View.GONE);
                    break;
                case REQUEST_FOLLOW:
                    // Releases the touch block that PortalsAdapter set while the follow request
                    // ran.
                    contentView.setClickable(false);
                    // optBoolean gives false when "success" is missing, so the row is left as it
                    // was.
                    if (new JSONObject(response).optBoolean("success")) {
                        PortalsAdapter.PortalViewHolder holder = (PortalsAdapter.PortalViewHolder)
                                recyclerView.findViewHolderForAdapterPosition(portalsAdapter.clickedPosition);
                        if (holder != null) {
                            // The model still holds the old state, so the new one is its opposite.
                            String status = holder.portal.getIsFollowed() ? "0" : "1";
                            String ownId = ((SessionAwareActivity) getActivity()).getCurrentUser().getUser_id();
                            // The user's own list holds only followed portals.
                            if (status.equals("0") && getArguments().getString(ARG_USER_ID).equals(ownId)) {
                                // For example, unfollowing in one's own list drops the row, while
                                // in another user's list the row stays and shows "0".
                                holder.removePortalAt(portalsAdapter.clickedPosition);
                            } else {
                                holder.applyFollowStatus(status);
                            }
                        }
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        if (getActivity() == null) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        // Any failed request also releases the touch block; the list is left as it was.
        contentView.setClickable(false);
    }

    private static JSONArray result(String response) throws JSONException {
        // Both list endpoints wrap their array in "result"; getJSONArray throws if the key is
        // missing or not an array.
        return new JSONObject(response).getJSONArray("result");
    }

    /**
     * Connections as rows of avatar, name and connection count; a tap opens that user's profile.
     */
    private static class ConnectionsAdapter extends RecyclerView.Adapter<ConnectionsAdapter.Holder> {

        private final Activity context;
        private final ArrayList<UserConnection> users;

        ConnectionsAdapter(Activity context, ArrayList<UserConnection> users) {
            this.context = context;
            this.users = users;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Reuses the portal row layout; Holder hides its follow button.
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.portal_item, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            final UserConnection user = users.get(position);
            // Without an avatar object a null URL is passed, together with the default drawable.
            ImageLoader2.loadImage(context, user.getAvatar() != null ? user.getAvatar().getAvatar100() : null,
                    holder.avatarView, R.drawable.default_avatar_inverted);
            holder.nameView.setText(user.getName());
            // The count is formatted as text into the profile_connections_count string.
            holder.subtitleView.setText(context.getString(R.string.profile_connections_count,
                    String.valueOf(user.getCountConnection())));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, UserProfileActivity.class);
                    String ownId = ((SessionAwareActivity) context).getCurrentUser().getUser_id();
                    // Your own row opens with type "user" and others with "ceekr"; getId() must
                    // not be null, or equals throws.
                    intent.putExtra("bundle_user_type", user.getId().equals(ownId) ? "user" : "ceekr");
                    intent.putExtra("bundle_user_id", user.getId());
                    context.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return users.size();
        }

        static class Holder extends RecyclerView.ViewHolder {
            final CircleImageView avatarView;
            final TextView nameView;
            final TextView subtitleView;

            Holder(View view) {
                super(view);
                avatarView = (CircleImageView) view.findViewById(R.id.imageItem);
                nameView = (TextView) view.findViewById(R.id.tv_onboard__item_title);
                subtitleView = (TextView) view.findViewById(R.id.tv_onboard_item_subtitle);
                // Connections cannot be followed from this list, so the follow control is hidden.
                view.findViewById(R.id.tv_follow).setVisibility(View.GONE);
            }
        }
    }
}
