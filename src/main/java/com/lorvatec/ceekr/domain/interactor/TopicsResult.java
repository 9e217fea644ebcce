/*
 * Loads the topics of one interest into a RecyclerView and posts the user's selection back. The
 * caller must inject the RecyclerView, ProgressBar, empty TextView and MenuItem through the
 * setters before loadTopics, since its callbacks use them. loadTopics fills the topics list from
 * the GET reply and binds a TopicsAdapter over it. saveTopics later reads the same list, collects
 * the ids of entries whose select value is 1, and postSelectedTopics sends them with the interest
 * id. A successful save opens AllInterestsActivity; error statuses 401 and 402 route to the
 * inherited onLogout and onRefresh.
 */
package com.lorvatec.ceekr.domain.interactor;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lorvatec.ceekr.CeekrApplication;
import com.lorvatec.ceekr.callback.RequestCallback;
import com.lorvatec.ceekr.data.net.ApiEndpoints;
import com.lorvatec.ceekr.data.net.ApiManager;
import com.lorvatec.ceekr.domain.pojo.Error;
import com.lorvatec.ceekr.presentation.model.TopicModel;
import com.lorvatec.ceekr.presentation.view.activities.AllInterestsActivity;
import com.lorvatec.ceekr.presentation.view.activities.BaseActivity;
import com.lorvatec.ceekr.presentation.view.items.topic.TopicsAdapter;
import com.lorvatec.ceekr.util.CeekrGlobals;
import com.lorvatec.ceekr.util.Logger;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Interactor class is used to Fetch the json response of topics list from server
 * and handle the response. After fetching the topic list from JSON data
 * the bind it the to view using TopicsAdapter.
 */
public class TopicsResult extends BaseInteractor {

    private final String logTag = TopicsResult.class.getName();
    private final CeekrApplication application;
    /**
     * Replaced by a new empty list on each loadTopics. The adapter receives this same list, so
     * saveTopics reads the TopicModel objects that the adapter was given.
     */
    private ArrayList<TopicModel> topics;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView emptyView;
    private MenuItem menuItem;

    public TopicsResult(CeekrApplication application, Activity activity) {
        super(activity);
        this.application = application;
    }

    /**
     * This method is initiate call server for subscribed topic details
     *
     * @param interestId the id of interest for which details of subscribed topic is fetched
     */
    public void loadTopics(int interestId) {
        // A null access_token ends the call before the list is reset, so any earlier list stays in
        // place.
        String token = ((BaseActivity) aActivity).getToken().getAccess_token();
        if (token == null) return;
        topics = new ArrayList<>();

        // Built from topicUrl, the interest id and "/y"; for example, interest 7 gives topicUrl +
        // "/7/y".
        String url = ApiEndpoints.topicUrl + "/" + interestId + "/y";

        ApiManager apiManager = new ApiManager(this.application, new RequestCallback() {
            @Override
            public void onSuccess(String response, int requestId) {
                Gson gson = new Gson();
                // The reply must be a JSON array of topics, which maps directly onto TopicModel[].
                TopicModel[] topicList = GsonInstrumentation.fromJson(gson, response, TopicModel[].class);
                progressBar.setVisibility(View.GONE);
                /**
                 * If the count of topic list is 0 the include an empty view
                 * if not bind the topic list to the view
                 */
                if (topicList.length == 0) {
                    emptyView.setVisibility(TextView.VISIBLE);
                    menuItem.setVisible(false);
                } else {
                    topics.addAll(Arrays.asList(topicList));
                }
                // The adapter is set in both branches, so an empty reply still replaces any
                // previous adapter with one over an empty list.
                TopicsAdapter mTopicsAdapter = new TopicsAdapter(aActivity, topics);
                recyclerView.setAdapter(mTopicsAdapter);
            }

            @Override
            public void onError(VolleyError error, int requestId) {
                // The menu item is hidden on every error, while the progress bar and empty view
                // change only when the server answered with a body.
                menuItem.setVisible(false);
                NetworkResponse response = error.networkResponse;
                if (response != null && response.data != null) {
                    progressBar.setVisibility(View.GONE);
                    emptyView.setVisibility(TextView.VISIBLE);
                    Logger.logVerbose(logTag, "onErrorResponse: " + response.statusCode);
                } else {
                    Logger.logError("ceekrdebug Something went wrong!", error.toString());
                }
            }
        });

        apiManager.sendJsonRequest(Request.Method.GET, url, 1000, getCustomHeaders(), null, progressBar);
    }

    public void saveTopics(int interestId) {

        JSONObject jsonParams = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        // Only entries with select equal to 1 are sent, and any other value counts as unselected.
        // An empty selection still posts an empty topics array.
        for (TopicModel mTopicModel : this.topics) {
            if (mTopicModel.getSelect() == 1) {
                jsonArray.put(mTopicModel.getId());
            }
        }
        try {
            // On a fresh Android JSONObject, accumulate just inserts each value, giving a body
            // like {"interest":7,"topics":[3,5]}.
            jsonParams.accumulate("interest", interestId);
            jsonParams.accumulate("topics", jsonArray);
        } catch (JSONException e) {
            // A JSONException is only printed, and the request is still posted with whatever keys
            // were set.
            e.printStackTrace();
        }
        postSelectedTopics(jsonParams);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void setEmptyView(TextView emptyView) {
        this.emptyView = emptyView;
    }

    private void postSelectedTopics(JSONObject jsonParams) {

        // jsonParams becomes the JSON body, and the headers come from getCustomHeaders through the
        // getHeaders override below.
        JsonObjectRequest axsPostRequest = new JsonObjectRequest(Request.Method.POST, ApiEndpoints.subscribeUrl, jsonParams,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // optBoolean gives false when success is missing or cannot be read as a
                        // boolean, so such replies show the failure toast.
                        if (response.optBoolean("success")) {
                            // finish removes this screen, so pressing back from
                            // AllInterestsActivity does not return to topic selection.
                            aActivity.startActivity(new Intent(((Activity) aActivity).getBaseContext(), AllInterestsActivity.class));
                            ((Activity) aActivity).finish();
                        } else {
                            Toast.makeText(aActivity, "Selected topics couldn't be saved.", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // This generic toast shows on every error, before the status handling
                        // below, so a 400 shows two toasts in turn.
                        Toast.makeText(aActivity, "Selected topics can't be saved at this time. Please try again later.", Toast.LENGTH_SHORT).show();
                        NetworkResponse response = error.networkResponse;
                        if (response != null && response.data != null) {
                            switch (response.statusCode) {
                                case 400:
                                    //Error in user entered details
                                    Gson gson = CeekrGlobals.getInstance().getGson();
                                    String error_message = new String(error.networkResponse.data);
                                    Error mError = GsonInstrumentation.fromJson(gson, error_message, Error.class);
                                    Toast.makeText(application.getApplicationContext(), mError.getMessage(), Toast.LENGTH_LONG).show();
                                    break;
                                case 401:
                                    // 401 goes to the inherited logout handling instead of a
                                    // message.
                                    onLogout();
                                    break;
                                case 402:
                                    // 402 calls onRefresh with null instead of logging out.
                                    onRefresh(null);
                                    break;
                                default:
                                    // Any other status that has a body is only logged, with its
                                    // code.
                                    Logger.logVerbose(logTag, "onErrorResponse: " + response.statusCode);
                                    break;
                            }
                        } else {
                            Logger.logError("ceekrdebug Something went wrong!", error.toString());
                        }
                    }
                }

        ) {

            /**
             * Passing some request headers
             * * */
            @Override
            public Map<String, String> getHeaders() {
                return getCustomHeaders();
            }
        };

        CeekrGlobals.getInstance().getRequestQueue().add(axsPostRequest);
    }

    public void setMenuItem(MenuItem menuItem) {
        this.menuItem = menuItem;
    }
}
