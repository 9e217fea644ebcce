/*
 * Shows a list of interests as RecyclerView rows, each with its name, an optional summary and a
 * follow/following label. Tapping the label works out the new follow flag, builds JSON parameters
 * and sends a subscribe request through the shared ApiManager while the shared progress bar is
 * shown. When the adapter is built as clickable, tapping the rest of the row opens
 * PopupWebViewActivity at an interest URL that carries the user's access token. Each follow tap
 * stores its position and model in public fields, and updateFollowState later reads that stored
 * model.
 */
package com.lorvatec.ceekr.presentation.view.items.interest;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.data.net.ApiEndpoints;
import com.lorvatec.ceekr.data.net.ApiManager;
import com.lorvatec.ceekr.presentation.model.InterestModel;
import com.lorvatec.ceekr.presentation.view.CustomFontTextView;
import com.lorvatec.ceekr.presentation.view.activities.AllInterestsActivity;
import com.lorvatec.ceekr.presentation.view.activities.BaseActivity;
import com.lorvatec.ceekr.presentation.view.activities.PopupWebViewActivity;
import com.lorvatec.ceekr.presentation.view.activities.ProceedOnBoardActivity;
import com.lorvatec.ceekr.presentation.view.activities.SessionAwareActivity;
import com.lorvatec.ceekr.util.AppConfig;
import com.lorvatec.ceekr.util.CeekrGlobals;
import com.lorvatec.ceekr.util.NetworkUtils;
import com.lorvatec.ceekr.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AllInterestsAdapter extends RecyclerView.Adapter<AllInterestsAdapter.AllInterestsViewHolder> {

    /**
     * The list is held by reference, not copied, so the caller and the adapter see the same items.
     */
    public final ArrayList<InterestModel> interestsList;
    private final Context context;
    /**
     * Written on each follow tap; both this and interestItem point at the last row whose follow
     * label was tapped.
     */
    public int clickedPosition;
    public InterestModel interestItem;
    private final ApiManager apiManager;
    private final AppConfig configApp;
    private final ProgressBar pProgressBar;
    /**
     * Read only when a holder is created, so a row gets the row-tap listener only if this was true
     * when the adapter was built.
     */
    private final boolean clickable;

    public AllInterestsAdapter(Context context, ArrayList<InterestModel> interests, ApiManager apiManager, ProgressBar progressBar, boolean touchable) {
        this.context = context;
        this.interestsList = interests;
        configApp = CeekrGlobals.getInstance().getConfig();
        this.apiManager = apiManager;
        this.pProgressBar = progressBar;
        this.clickable = touchable;
    }

    public class AllInterestsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CustomFontTextView title;
        private final CustomFontTextView followView;
        private final CustomFontTextView descView;

        AllInterestsViewHolder(View view) {
            super(view);
            title = (CustomFontTextView) view.findViewById(R.id.interest_title);
            followView = (CustomFontTextView) view.findViewById(R.id.tv_follow);
            descView = (CustomFontTextView) view.findViewById(R.id.interest_desc);
            setupListeners();
        }

        @Override
        public void onClick(View view) {
            // Only the follow label is routed here; row taps have their own listener in
            // setupListeners.
            if(view.getId() == R.id.tv_follow) {
                clickedPosition = getAdapterPosition();
                interestItem = interestsList.get(clickedPosition);
                // The flag sent is the opposite of the current one. Example: current "1" sends "0"
                // and leaves the model unchanged; any other value sends "1" and sets the model to
                // "1" at once.
                String isFollowing = "1";

                if(interestItem.getFollowing().equals("1")) {
                    isFollowing = "0";
                } else {
                    interestItem.setFollowing("1");
                }

                JSONObject params = new JSONObject();
                try  {
                    params.accumulate("interest", interestItem.getId());
                    params.accumulate("isFollowing", isFollowing);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Holds the same two values as the JSON body in a string map.
                Map<String, String> urlParams = new HashMap<>();
                urlParams.put("interest", interestItem.getId());
                urlParams.put("isFollowing", isFollowing);

                if(NetworkUtils.isNetworkAvailable(context)) {
                    pProgressBar.setVisibility(View.VISIBLE);
                    // Only these two host activity types get their root layout set clickable
                    // before the request; any other host skips this step.
                    if (context instanceof ProceedOnBoardActivity) {
                        ((ProceedOnBoardActivity) context).rootLayout.setClickable(true);
                    } else if (context instanceof AllInterestsActivity) {
                        ((AllInterestsActivity) context).rootLayout.setClickable(true);
                    }
                    // The host context must be a SessionAwareActivity, or the cast that supplies
                    // the request headers throws ClassCastException.
                    apiManager.sendJsonRequest(1,
                            ApiEndpoints.subscribeUrl,
                            1,
                            ((SessionAwareActivity)context).getCustomHeaders(), params, pProgressBar);
                } else {
                    // With no network, only a short toast is shown and no request is sent.
                    ToastUtils.show(context, context.getResources().getString(R.string.connect_error), Toast.LENGTH_SHORT);
                }
            }
        }

        private void setupListeners() {
            if(clickable) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The row id must parse as an int, or parseInt throws
                        // NumberFormatException before the URL is built.
                        InterestModel topic = interestsList.get(getAdapterPosition());
                        int interestId = Integer.parseInt(topic.getId());
                        try {
                            // The URL is the base URL, then the "user_interest" endpoint, then ":"
                            // and the id, then the access token as a query parameter. Example: id
                            // "42" ends with ":42?access_token=" followed by the token. If the
                            // config has no "user_interest" key, the JSONException is only printed
                            // and nothing opens.
                            String interestsUrl = configApp.baseUrl+ configApp.endpoints.getString("user_interest")
                                                    +":"+interestId+"?access_token="+
                                                    ((BaseActivity)context).getCurrentUser().getAccess_token();
                            context.startActivity(new Intent(context, PopupWebViewActivity.class).putExtra("url",interestsUrl).putExtra("categoryName",topic.getName()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            followView.setOnClickListener(this);
        }

        /**
         * Requires an earlier follow tap, since interestItem is set only in onClick; it restyles
         * this holder's label and then writes the flag to that stored model.
         */
        public void updateFollowState(String following) {
            updateItemUI(followView, following);
            interestItem.setFollowing(following);
        }
    }

    @Override
    public int getItemCount() {
        return interestsList.size();
    }

    @Override
    public void onBindViewHolder(AllInterestsViewHolder holder, int position) {

        InterestModel item = interestsList.get(position);

        holder.title.setText(item.getName());
        updateItemUI(holder.followView,item.getFollowing());

        // Both branches set visibility because holders are reused, so a row without a summary must
        // hide a description left over from a previous bind.
        if(item.getSummary()!=null && !item.getSummary().isEmpty()) {
            holder.descView.setVisibility(View.VISIBLE);
            holder.descView.setText(item.getSummary());
        } else {
            holder.descView.setVisibility(View.GONE);
        }
    }

    @Override
    public AllInterestsAdapter.AllInterestsViewHolder onCreateViewHolder(ViewGroup parent,
                                                                       int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.all_interests_item, parent, false);

        return new AllInterestsViewHolder(itemView);
    }

    /**
     * Any value other than "1", including "0" or an empty string, gets the "follow" style. A null
     * value throws on equals.
     */
    public void updateItemUI(CustomFontTextView item,String isFollowing) {
        if(isFollowing.equals("1")) {
            item.setTextColor(this.context.getResources().getColor(R.color.interest_topic_dark_theme));
            item.setBackground(this.context.getResources().getDrawable(R.drawable.rounded_corners_light_selector));
            item.setText(this.context.getString(R.string.following));
        } else {
            item.setTextColor(context.getResources().getColor(R.color.interest_topic_light_theme));
            item.setBackground(this.context.getResources().getDrawable(R.drawable.rounded_corners_dark_selector));
            item.setText(this.context.getString(R.string.follow));
        }
    }
}
