/*
 * Loads the current user's interests and shows them in a RecyclerView, with a TextView as the
 * empty-state message. The caller must supply both views through setRecyclerView and setTextView
 * before the response arrives, since both callbacks use them. A non-empty reply replaces the list
 * contents and installs a new UserInterestsAdapter. An empty reply shows the message and clears
 * any list already shown, and a server error reply shows the message and rebinds the current list.
 */
package com.lorvatec.ceekr.domain.interactor;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lorvatec.ceekr.CeekrApplication;
import com.lorvatec.ceekr.callback.RequestCallback;
import com.lorvatec.ceekr.data.net.ApiEndpoints;
import com.lorvatec.ceekr.data.net.ApiManager;
import com.lorvatec.ceekr.presentation.model.InterestModel;
import com.lorvatec.ceekr.presentation.view.activities.BaseActivity;
import com.lorvatec.ceekr.presentation.view.activities.MainActivity;
import com.lorvatec.ceekr.presentation.view.items.interest.UserInterestsAdapter;
import com.lorvatec.ceekr.util.Logger;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

import java.util.ArrayList;
import java.util.Arrays;

public class UserInterestsInteractor extends BaseInteractor {

    private RecyclerView recyclerView;
    private TextView textView;
    /**
     * List handed to every adapter created here, so clearing it in clearAndNotify empties what the
     * adapter displays.
     */
    private ArrayList<InterestModel> interests;
    private UserInterestsAdapter adapter;

    public UserInterestsInteractor(CeekrApplication application, MainActivity activity) {
        super(activity);
        // The list starts empty so the first response can clear and fill it.
        interests = new ArrayList<>();
    }

    @Override
    public void execute() {
        // No request is sent without a signed-in user; the context must be a BaseActivity.
        if (((BaseActivity) aActivity).getCurrentUser() == null) {
            return;
        }
        new ApiManager(aActivity, new RequestCallback() {
            @Override
            public void onSuccess(String response, int requestCode) {
                // Gson reads the response as a JSON array of InterestModel; GsonInstrumentation
                // wraps that same Gson call.
                InterestModel[] interestArray = GsonInstrumentation.fromJson(new Gson(), response,
                        InterestModel[].class);
                if (interestArray.length == 0) {
                    textView.setVisibility(View.VISIBLE);
                    // Clearing is skipped when no adapter is bound or the list is already empty,
                    // so either way the message shows over an empty view.
                    if (recyclerView.getAdapter() != null && interests != null && interests.size() > 0) {
                        clearAndNotify(interests, recyclerView.getAdapter());
                    }
                } else {
                    textView.setVisibility(View.GONE);
                    interests.clear();
                    interests.addAll(Arrays.asList(interestArray));
                    adapter = new UserInterestsAdapter(aActivity, interests);
                    recyclerView.setAdapter(adapter);
                }
            }

            @Override
            public void onError(VolleyError error, int requestCode) {

                NetworkResponse networkResponse = error.networkResponse;
                // Without a response body the server was not reached, so only a log is written and
                // the views are left as they are.
                if (networkResponse == null || networkResponse.data == null) {  // This happens when server not responding
                    Logger.logError("ceekrdebugSomething went wrong!", error.toString());
                    return;
                }
                // Received error from Server
                textView.setVisibility(View.VISIBLE);
                // The adapter is rebuilt over the previous list, so earlier interests stay visible
                // beside the message.
                adapter = new UserInterestsAdapter(aActivity, interests);
                recyclerView.setAdapter(adapter);
            }
        }).sendJsonRequest(Request.Method.GET, ApiEndpoints.interestsUrl,
                1000, getCustomHeaders(), null, null);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    /**
     * Empties the list in place and tells the adapter to redraw; the screen changes only if that
     * adapter is backed by the same list.
     */
    public void clearAndNotify(ArrayList<InterestModel> list, RecyclerView.Adapter adapter) {
        list.clear();
        adapter.notifyDataSetChanged();
    }
}
