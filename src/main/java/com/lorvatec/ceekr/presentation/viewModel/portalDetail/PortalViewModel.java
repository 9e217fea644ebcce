/*
 * Loads one portal's details and toggles its follow state through ApiManager, with this view model
 * as the RequestCallback for both requests. Responses are told apart by request code: 61 for the
 * portal load and 4 for follow. Each send shows progress first, and every response, whether
 * success or error, hides it. A loaded portal is parsed with Gson and posted to portalDetail,
 * while a successful follow flips the stored flag and posts it to followed. toggleFollow reads the
 * loaded detail, so a load must have succeeded before it is called.
 */
package com.lorvatec.ceekr.presentation.viewModel.portalDetail;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lorvatec.ceekr.callback.RequestCallback;
import com.lorvatec.ceekr.data.net.ApiEndpoints;
import com.lorvatec.ceekr.data.net.ApiManager;
import com.lorvatec.ceekr.presentation.model.portal.PortalDetail;
import com.lorvatec.ceekr.presentation.viewModel.CeekrViewModel;
import com.lorvatec.ceekr.util.Logger;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.Instrumented;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class PortalViewModel extends CeekrViewModel implements RequestCallback {

    /**
     * Receives the parsed portal on success and null when the load request fails, so observers
     * must handle a null value.
     */
    private MutableLiveData<PortalDetail> portalDetail;

    private MutableLiveData<Boolean> followed;
    /**
     * Created lazily by currentTimestamp with GONE as its first value, and handed to ApiManager
     * with every request.
     */
    private MutableLiveData<Integer> progressVisibility;
    private ApiManager apiManager;
    private Application application;

    public PortalViewModel(@NonNull Application application) {
        super(application);
        portalDetail = new MutableLiveData<>();
        followed = new MutableLiveData<>();
        this.application = application;
    }

    public LiveData<PortalDetail> loadPortal(String portal_id){
        String url = ApiEndpoints.portalViewUrl;
        // For example, an id of "42" gives the portal view URL followed by "?id=42".
        url = url + "?id=" + portal_id;
        // Calling currentTimestamp here, instead of using the field, guarantees that
        // progressVisibility exists before it is passed to ApiManager below.
        currentTimestamp().setValue(View.VISIBLE);
        // One ApiManager is created on first use and reused by both loadPortal and toggleFollow.
        if (apiManager == null){
            apiManager = new ApiManager(application.getBaseContext(), this);
        }
        apiManager.sendJsonRequestWithLiveData(Request.Method.GET,
                url,
                61,
                getCustomHeaders(),
                null,
                progressVisibility);
        // Returns the same LiveData on every call; its value arrives later in onSuccess or
        // onError.
        return portalDetail;
    }

    /**
     * Returns the progress-visibility LiveData, creating it with View.GONE on the first call.
     */
    public MutableLiveData<Integer> currentTimestamp(){
        if (progressVisibility == null){
            progressVisibility = new MutableLiveData<>();
            progressVisibility.setValue(View.GONE);
        }
        return progressVisibility;
    }

    public LiveData<Boolean> getFollowed(){
        return followed;
    }

    @Override
    public void onSuccess(String response, int requestCode) {
        Logger.logError("StringResponse", response);
        switch (requestCode){
            // portal details loaded
            case 61:
                progressVisibility.setValue(View.GONE);
                try {
                    final JSONObject jResponse = new JSONObject(response);
                    // optBoolean yields false when "success" is missing, so in that case nothing
                    // is posted and observers keep the previous portal.
                    if (jResponse.optBoolean("success")) {
                        JSONObject jResult = jResponse.optJSONObject("result");
                        // The "result" object is serialized back to a string so that Gson can map
                        // it onto PortalDetail.
                        final PortalDetail portalDetail = new Gson().fromJson(jResult.toString(), PortalDetail.class);
                        this.portalDetail.setValue(portalDetail);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // follow status changed
            case 4:
                progressVisibility.setValue(View.GONE);
                try {
                    final JSONObject jResponse = new JSONObject(response);
                    if (jResponse.optBoolean("success")) {
                        PortalDetail portalDetail = this.portalDetail.getValue();
                        // A follow response that arrives before any portal has loaded is ignored.
                        if(portalDetail!=null){
                            // Inverts the locally stored flag instead of reading a state from the
                            // response; mutating the object in place notifies only followed, not
                            // portalDetail observers.
                            portalDetail.getBasicInfo().setIsFollowed(!portalDetail.getBasicInfo().getIsFollowed());
                            followed.setValue(portalDetail.getBasicInfo().getIsFollowed());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        // Hides progress for any failed request, but only a failed portal load posts null; a
        // failed follow leaves followed unchanged.
        progressVisibility.setValue(View.GONE);
        switch (requestCode){
            case 61:
                this.portalDetail.setValue(null);
                break;
            default:
                break;
        }

    }

    public void toggleFollow(boolean followed){
        currentTimestamp().setValue(View.VISIBLE);
        if (apiManager == null){
            apiManager = new ApiManager(application.getBaseContext(), this);
        }

        JSONObject jsonObject = new JSONObject();
        try {
            // Requires portalDetail to already hold a loaded value, because getValue() is
            // dereferenced directly.
            jsonObject.accumulate("business_id", portalDetail.getValue().getBasicInfo().getPortalId());
            // Sends the inverse of the state passed in, so followed = true sends followstatus
            // false (unfollow), and false sends true.
            jsonObject.accumulate("followstatus", !followed);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        apiManager.sendJsonRequestWithLiveData(Request.Method.POST,
                ApiEndpoints.followUnfollowUrl,
                4,
                getCustomHeaders(),
                jsonObject,
                progressVisibility);
    }
}
