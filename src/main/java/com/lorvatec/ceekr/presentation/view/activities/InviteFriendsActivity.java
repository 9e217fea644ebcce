/*
 * Lets the user share an invite link carrying their referral code, and opens the list of friends
 * already invited. The code is read from shared settings; if it is missing, a GET tagged with
 * request code 27 asks the server, and onSuccess caches whatever comes back. A send tap with no
 * code sets sharePending and fetches; when the code arrives, onSuccess replays the tap through
 * performClick so the share goes ahead. With a code in hand, checkForceUpdateOnResume builds a
 * long dynamic link locally, and shareDynamicLink shortens it asynchronously before handing it to
 * the share sheet.
 */
package com.lorvatec.ceekr.presentation.view.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.callback.RequestCallback;
import com.lorvatec.ceekr.data.net.ApiEndpoints;
import com.lorvatec.ceekr.data.net.ApiManager;
import com.lorvatec.ceekr.presentation.view.CustomFontTextView;
import com.lorvatec.ceekr.util.CeekrGlobals;
import com.lorvatec.ceekr.util.Logger;
import com.lorvatec.ceekr.util.NetworkUtils;
import com.lorvatec.ceekr.util.ShareUtils;
import com.lorvatec.ceekr.util.ToastUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own button clicks and network callbacks, so every ApiManager result for this screen
 * arrives in onSuccess or onError, told apart by request code.
 */
public class InviteFriendsActivity extends SessionAwareActivity implements View.OnClickListener,
	RequestCallback {

	private static final String TAG = InviteFriendsActivity.class.getSimpleName();
	/**
	 * Self-reference used wherever a Context or callback target is needed, including inside
	 * anonymous listeners.
	 */
	private InviteFriendsActivity activity;
	private Toolbar toolbar;
	private ActionBar actionBar;
	private CustomFontTextView sendInvitationButton,trackInvitesButton;
	/**
	 * Null and empty both mean "not known yet"; onCreate, onClick and onSuccess all test the two
	 * together.
	 */
	private String referralCode;
	private ProgressBar progressBar;
	/**
	 * Set only when send is tapped before a code exists; onSuccess reads it to decide whether to
	 * replay the tap.
	 */
	private boolean sharePending;
	/**
	 * Made clickable while a short link is being built and reset when that task completes.
	 */
	private RelativeLayout rootLayout;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_friends);
		activity = this;
		findViews();
		applyToolbarFont(toolbar);
		setListeners();
		// Default is null, so a first run with nothing cached falls through to the fetch below.
		referralCode=CeekrGlobals.getInstance().getSharedSettings().getString("referral_code",null);
		// This fetch shows no spinner and leaves sharePending false, so its result only fills the
		// cache.
		if(referralCode==null||referralCode.isEmpty())
		fetchReferralCode();
	}

	private void findViews() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		rootLayout = (RelativeLayout) findViewById(R.id.rl_root_clickable);
		// The toolbar must be bound here before applyToolbarFont runs in onCreate, since that
		// method looks for the title text set by setupActionBar.
		setupActionBar(toolbar);
		sendInvitationButton=(CustomFontTextView)findViewById(R.id.btn_send_invitation);
		trackInvitesButton=(CustomFontTextView)findViewById(R.id.btn_track_invites);
	}

	private void fetchReferralCode() {
		ApiManager apiManager = new ApiManager(activity, InviteFriendsActivity.this);
		// With no network nothing is sent and no message is shown; the user finds out only on
		// tapping send.
		if (NetworkUtils.isNetworkAvailable(activity)) {
			// The 27 must match the case in onSuccess, or the reply is ignored.
			apiManager.sendJsonRequest(Request.Method.GET,
				ApiEndpoints.currentUserUrl + "?field=referral_code", 27, activity.getCustomHeaders(),
				null, null);
		}
	}
	/**
	 * Builds the long link without a network call; for example, a referralCode of "AB12" yields a
	 * deep link of webBaseUrl + "/home?referred_by=AB12", wrapped with the dynamic link domain and
	 * platform parameters.
	 */
	private String checkForceUpdateOnResume() {
		FirebaseDynamicLinks dynamicLinks = FirebaseDynamicLinks.getInstance();
		DynamicLink.Builder builder = dynamicLinks.createDynamicLink();
		builder.setLink(Uri.parse(CeekrGlobals.getInstance().getConfig().webBaseUrl
			+"/home?referred_by="+referralCode));
		builder.setDynamicLinkDomain(getString(R.string.dynamic_link_domain));
		// Android and iOS parameters are given the same identifier string.
		DynamicLink.AndroidParameters.Builder androidParameters = new DynamicLink.AndroidParameters
			.Builder("com.lorvatec.ceekr");
		builder.setAndroidParameters(androidParameters.build());
		DynamicLink.IosParameters.Builder iosParameters = new DynamicLink.IosParameters
			.Builder("com.lorvatec.ceekr");
		iosParameters.setAppStoreId("APP_STORE_ID");
		builder.setIosParameters(iosParameters.build());
		// Title, description and image supply the preview shown when the link is pasted into chat
		// or social apps.
		DynamicLink.SocialMetaTagParameters.Builder socialParameters = new DynamicLink.SocialMetaTagParameters.Builder();
		socialParameters.setTitle("Invitation");
		socialParameters.setDescription("Trust me, this might change your life.");
		socialParameters.setImageUrl(Uri.parse(CeekrGlobals.getInstance().getConfig().webBaseUrl + "/img/invitelogo.png"));
		builder.setSocialMetaTagParameters(socialParameters.build());
		String myDynamicLink = builder.buildDynamicLink().getUri().toString();
		return myDynamicLink;
	}

	private void openInvitedFriends() {
		Intent invitedFriendsIntent = new Intent(activity, InvitedFriendsActivity.class);
		startActivity(invitedFriendsIntent);
	}
	private void setListeners() {
		sendInvitationButton.setOnClickListener(this);
		trackInvitesButton.setOnClickListener(this);
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_send_invitation:
				if (referralCode == null || referralCode.isEmpty()) {
					sharePending = true;
					if (NetworkUtils.isNetworkAvailable(activity)) {
						// Shown while the code is fetched; if the reply lets the tap be replayed,
						// shareDynamicLink keeps the spinner visible.
						progressBar.setVisibility(View.VISIBLE);
						fetchReferralCode();
					} else
						ToastUtils.show(activity, activity.getResources().getString(R.string.connect_error),
							Toast.LENGTH_SHORT);
				} else {
					String myDynamicLink = checkForceUpdateOnResume();

					if (myDynamicLink != null) {
						shareDynamicLink(myDynamicLink);
					} else {
						ToastUtils.show(activity, "Can not share dynamic link , try again", Toast.LENGTH_SHORT);
					}
				}
				break;
			case R.id.btn_track_invites:
				openInvitedFriends();
				break;
		}
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		// Only the toolbar's up arrow is handled here; every other item goes to the superclass.
		if (item.getItemId() != android.R.id.home) {
			return super.onOptionsItemSelected(item);
		}
		// The up arrow behaves as back, returning to whichever screen opened this one.
		super.onBackPressed();
		return true;
	}

	@Override protected void onResume() {
		super.onResume();

	}

	/**
	 * Walks the toolbar's children until it finds the TextView whose text equals the title, then
	 * restyles it to 16sp semibold and stops; if no child matches, nothing changes.
	 */
	private void applyToolbarFont(Toolbar toolbar) {
		// Typeface for toolbar title
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			View view = toolbar.getChildAt(i);
			if (view instanceof TextView) {
				TextView textView = (TextView) view;
				Typeface titleFont =
					Typeface.createFromAsset(activity.getAssets(), "fonts/opensans_semibold.ttf");
				if (textView.getText().equals(toolbar.getTitle())) {
					textView.setTypeface(titleFont);
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					break;
				}
			}
		}
	}

	private void setupActionBar(Toolbar toolbar) {
		setSupportActionBar(toolbar);  // bind toolbar to action bar
		actionBar = getSupportActionBar();
		actionBar.setHomeAsUpIndicator(R.drawable.ic_back_android);
		String title = getResources().getString(R.string.invite_share);
		actionBar.setTitle(title);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
	}

	@Override public void onSuccess(String response, int requestCode) {
		Logger.logError("StringResponse", response);
		switch (requestCode) {
			case 27:
				try {
					JSONObject jsonObject = new JSONObject(response);
					// A false or missing success flag stores nothing, and the spinner is hidden
					// below.
					if (jsonObject.optBoolean("success")) {
						JSONObject resultObject = jsonObject.optJSONObject("result");
						// optString gives an empty string when the key is absent, which the next
						// check treats as no code.
						referralCode = resultObject.optString("referral_code");
						if (referralCode != null && !referralCode.isEmpty()) {
							CeekrGlobals.getInstance()
								.getSharedSettings()
								.edit()
								.putString("referral_code", referralCode)
								.apply();

							// The replayed click re-enters onClick with a code now set, so it
							// builds and shares the link; returning early leaves the spinner to
							// shareDynamicLink.
							if (sharePending) {
								sendInvitationButton.performClick();
								return;
							}
						}
					}
				} catch (JSONException e) {
					Logger.logError(TAG, e.toString());
				}
				break;
		}

		// Hides the spinner after every response that does not replay a share, including one
		// whose body failed to parse.
		progressBar.setVisibility(View.GONE);
	}

	@Override public void onError(VolleyError error, int requestCode) {

	}
	/*******
	 * Dynamic Share Link
	 */


	public void shareDynamicLink(String myDynamicLink ) {
		progressBar.setVisibility(View.VISIBLE);
		rootLayout.setClickable(true);
		FirebaseDynamicLinks dynamicLinks = FirebaseDynamicLinks.getInstance();
		DynamicLink.Builder builder = dynamicLinks.createDynamicLink();
		// Passing the finished long link asks the service only to shorten it, rather than
		// composing a link from parameters again.
		builder.setLongLink((Uri.parse(myDynamicLink)));
		Task<ShortDynamicLink> shortLinkTask = builder.buildShortDynamicLink();

		// Registering with the activity makes this an activity-scoped listener, which Play
		// services removes when the activity stops.
		shortLinkTask.addOnCompleteListener(this, new OnCompleteListener<ShortDynamicLink>() {
			@Override public void onComplete(@NonNull Task<ShortDynamicLink> task) {
				// The spinner and root are released before the success check, so a failed task
				// also clears them.
				progressBar.setVisibility(View.GONE);
				rootLayout.setClickable(false);
				// On failure the user sees no message; the screen just returns to idle.
				if (task.isSuccessful()) {
					// Short link created
					Uri shortLink = task.getResult().getShortLink();
					Uri flowchartLink = task.getResult().getPreviewLink();
					Logger.logError("ShortLink = ", shortLink.toString());
					Logger.logError("flowchartLink = ", flowchartLink.toString());
					// The sharer's user name starts the message, and the short link goes to
					// ShareUtils as a separate argument.
					String inviteText = getCurrentUser().getUserName()+" wants you to join Ceekr,the only platform for Self-Discovery.";
					ShareUtils.share(activity,inviteText,shortLink.toString());
				}
			}
		});


	}



}
