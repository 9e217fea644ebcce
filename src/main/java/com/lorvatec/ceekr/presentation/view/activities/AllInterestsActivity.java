/*
 * Loads all interests with a GET, shows them in a divided vertical list and handles the follow
 * answers that come back from the adapter. One ApiManager is shared with AllInterestsAdapter, so
 * both kinds of request land in this activity's onSuccess or onError, told apart by request code.
 * A follow answer updates the tapped row's holder or, when the row is off screen, its model. The
 * progress bar is shown before the load and hidden after every answer.
 */
package com.lorvatec.ceekr.presentation.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.callback.RequestCallback;
import com.lorvatec.ceekr.data.net.ApiEndpoints;
import com.lorvatec.ceekr.data.net.ApiManager;
import com.lorvatec.ceekr.presentation.model.InterestModel;
import com.lorvatec.ceekr.presentation.view.items.interest.AllInterestsAdapter;
import com.lorvatec.ceekr.util.Logger;
import com.lorvatec.ceekr.util.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists every interest with its follow button; tapping a row opens the interest's page, a long
 * press its topics. Request code 0 loads the interests, 1 is the follow or unfollow sent by
 * AllInterestsAdapter.
 */
public class AllInterestsActivity extends SessionAwareActivity implements RequestCallback {

    public View rootLayout;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private ApiManager apiManager;
    private AllInterestsAdapter interestsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_interests);
        rootLayout = findViewById(R.id.layout_root);
        progressBar = (ProgressBar) findViewById(R.id.progress_all_interests);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setUpActionBar(getSupportActionBar());
        setTitle(R.string.action_all_interests_list);

        recyclerView = (RecyclerView) findViewById(R.id.rv_all_interests);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, layoutManager.getOrientation()));

        // Attached rows are recycled views, so each attach sets the long-click listener again, and
        // the row's position is looked up only when it is pressed.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View row) {
                        InterestModel interest = interestsAdapter.interestsList.get(recyclerView.getChildAdapterPosition(row));
                        // The interest id must be a decimal string, since it is parsed into the
                        // int extra interest_id; the name goes along as categoryName.
                        startActivity(new Intent(AllInterestsActivity.this, TopicsActivity.class)
                                .putExtra("interest_id", Integer.parseInt(interest.getId()))
                                .putExtra("categoryName", interest.getName()));
                        // Returning true consumes the long press, so no click follows it.
                        return true;
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
        // Passed to the adapter as well, so its follow requests report back to this activity.
        apiManager = new ApiManager(this, this);
        progressBar.setVisibility(View.VISIBLE);
        apiManager.sendRequest(Request.Method.GET, ApiEndpoints.allInterestsUrl, 0, getCustomHeaders(), null, null, progressBar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSuccess(String response, int requestCode) {
        switch (requestCode) {
            // interests list
            case 0:
                InterestModel[] interestModels = new Gson().fromJson(response, InterestModel[].class);
                // The array is copied into an ArrayList, since Arrays.asList alone gives a
                // fixed-size list. A new adapter is made on every load.
                interestsAdapter = new AllInterestsAdapter(this, new ArrayList<>(Arrays.asList(interestModels)), apiManager, progressBar, true);
                recyclerView.setAdapter(interestsAdapter);
                break;
            // interest subscription
            case 1:
                // The root is made non-clickable when a follow answer arrives, as it is in
                // onError.
                rootLayout.setClickable(false);
                Logger.logDebug("SubscribeInterest", response);
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    if (jsonResponse.optBoolean("success")) {
                        // A success answer must carry a result object; its status string becomes
                        // the row's following value.
                        String followStatus = jsonResponse.optJSONObject("result").optString("status");
                        AllInterestsAdapter.AllInterestsViewHolder vh = (AllInterestsAdapter.AllInterestsViewHolder) recyclerView.findViewHolderForAdapterPosition(interestsAdapter.clickedPosition);
                        // A row scrolled out of view has no holder; it is rebound from the model.
                        if (vh != null) {
                            vh.updateFollowState(followStatus);
                        } else {
                            interestsAdapter.interestsList.get(interestsAdapter.clickedPosition).setFollowing(followStatus);
                        }
                    } else {
                        // An answer without success shows its message, or nothing when the message
                        // is missing or empty.
                        String errorMessage = jsonResponse.optString("message");
                        if (!errorMessage.isEmpty()) {
                            ToastUtils.show(this, errorMessage, Toast.LENGTH_SHORT);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        // Runs after either code, including after a parse failure, so the bar does not stay up
        // after a successful response.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        // A failure of either request only hides the bar and clears the root's clickable state. No
        // message is shown and the list stays as it was.
        progressBar.setVisibility(View.GONE);
        rootLayout.setClickable(false);
    }
}
