package com.lorvatec.ceekr.presentation.view.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.callback.RequestCallback;
import com.lorvatec.ceekr.data.net.ApiEndpoints;
import com.lorvatec.ceekr.data.net.ApiManager;
import com.lorvatec.ceekr.domain.pojo.Me;
import com.lorvatec.ceekr.presentation.model.ConnectionRequest;
import com.lorvatec.ceekr.presentation.view.items.ConnectRequestDialog;
import com.lorvatec.ceekr.util.CeekrGlobals;
import com.lorvatec.ceekr.util.ImageLoader2;
import com.lorvatec.ceekr.util.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Connection requests in two tabs: received ones, to accept or decline, and sent ones, to cancel.
 * Each answer goes through ConnectRequestDialog.
 */
public class ConnectionRequestsActivity extends SessionAwareActivity implements RequestCallback {

    private static final int REQUEST_RECEIVED = 21;
    private static final int REQUEST_SENT = 22;
    /** The codes ConnectRequestDialog sends its requests with. */
    private static final int REQUEST_ACCEPT_FRIEND = 16;
    private static final int REQUEST_REJECT_FRIEND = 17;
    private static final int REQUEST_CANCEL_FRIEND = 18;

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView emptyText;
    private ApiManager apiManager;
    private ConnectRequestDialog connectRequestDialog;
    private final ArrayList<ConnectionRequest> requests = new ArrayList<>();
    private final RequestsAdapter adapter = new RequestsAdapter();
    private boolean showingReceived = true;
    private int clickedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connection_requests);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setUpActionBar(getSupportActionBar());
        getSupportActionBar().setTitle(getString(R.string.connection_requests));
        recyclerView = (RecyclerView) findViewById(R.id.rv_requests);
        progressBar = (ProgressBar) findViewById(R.id.progress_requests);
        emptyText = (TextView) findViewById(R.id.tv_no_requests);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        apiManager = new ApiManager(this, this);
        connectRequestDialog = new ConnectRequestDialog(this, apiManager, progressBar);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs_requests);
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.received)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.sent)));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showingReceived = tab.getPosition() == 0;
                loadRequests();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        loadRequests();
    }

    private void loadRequests() {
        requests.clear();
        adapter.notifyDataSetChanged();
        emptyText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        if (showingReceived) {
            apiManager.sendJsonRequest(Request.Method.GET, ApiEndpoints.receivedFriendRequestUrl, REQUEST_RECEIVED,
                    getCustomHeaders(), null, progressBar);
        } else {
            apiManager.sendJsonRequest(Request.Method.GET, ApiEndpoints.sentFriendRequestUrl, REQUEST_SENT,
                    getCustomHeaders(), null, progressBar);
        }
    }

    /**
     * The request as the dialog's user: status 2 (received, answered by its request id) or 1 (sent,
     * cancelled by the user id).
     */
    private Me toDialogUser(ConnectionRequest request) {
        Me me = new Me();
        me.setId(request.getId());
        me.setName(request.getName());
        Me.Avatar avatar = new Me.Avatar();
        avatar.setAvatar100(request.getAvatar() != null ? request.getAvatar().getAvatar100() : null);
        me.setAvatar(avatar);
        me.setCeekrStatus(showingReceived ? 2 : 1);
        me.setRequestId(Integer.valueOf(request.getRequestId()));
        return me;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSuccess(String response, int requestCode) {
        progressBar.setVisibility(View.GONE);
        try {
            JSONObject json = new JSONObject(response);
            switch (requestCode) {
                case REQUEST_RECEIVED:
                case REQUEST_SENT:
                    // An answer for the tab no longer shown is dropped.
                    if ((requestCode == REQUEST_RECEIVED) != showingReceived) {
                        return;
                    }
                    ConnectionRequest[] list = CeekrGlobals.getInstance().getGson().fromJson(
                            json.getJSONArray("result").toString(), ConnectionRequest[].class);
                    requests.addAll(Arrays.asList(list));
                    adapter.notifyDataSetChanged();
                    emptyText.setVisibility(requests.isEmpty() ? View.VISIBLE : View.GONE);
                    break;
                case REQUEST_ACCEPT_FRIEND:
                case REQUEST_REJECT_FRIEND:
                case REQUEST_CANCEL_FRIEND:
                    connectRequestDialog.dialog.dismiss();
                    requests.remove(clickedPosition);
                    adapter.notifyItemRemoved(clickedPosition);
                    emptyText.setVisibility(requests.isEmpty() ? View.VISIBLE : View.GONE);
                    ToastUtils.show(this, json.optString("message"), Toast.LENGTH_SHORT);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        progressBar.setVisibility(View.GONE);
        if (connectRequestDialog.progressBar != null) {
            connectRequestDialog.progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Rows of avatar, name and message; the row's button opens the dialog for that request.
     */
    private class RequestsAdapter extends RecyclerView.Adapter<RequestsAdapter.Holder> {

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.portal_item, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            ConnectionRequest request = requests.get(position);
            Activity activity = ConnectionRequestsActivity.this;
            ImageLoader2.loadImage(activity, request.getAvatar() != null ? request.getAvatar().getAvatar100() : null,
                    holder.avatarView, R.drawable.default_avatar_inverted);
            holder.nameView.setText(request.getName());
            holder.messageView.setText(request.getMessage());
            holder.button.setText(getString(showingReceived ? R.string.respond_to_request : R.string.text_cancel));
            holder.button.setTextColor(getResources().getColor(R.color.interest_topic_light_theme));
            holder.button.setBackground(getResources().getDrawable(R.drawable.rounded_corners_dark_selector));
        }

        @Override
        public int getItemCount() {
            return requests.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final CircleImageView avatarView;
            final TextView nameView;
            final TextView messageView;
            final TextView button;

            Holder(View view) {
                super(view);
                avatarView = (CircleImageView) view.findViewById(R.id.imageItem);
                nameView = (TextView) view.findViewById(R.id.tv_onboard__item_title);
                messageView = (TextView) view.findViewById(R.id.tv_onboard_item_subtitle);
                button = (TextView) view.findViewById(R.id.tv_follow);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                            return;
                        }
                        clickedPosition = getAdapterPosition();
                        connectRequestDialog.showConnectDialog(toDialogUser(requests.get(clickedPosition)), null);
                    }
                });
            }
        }
    }
}
