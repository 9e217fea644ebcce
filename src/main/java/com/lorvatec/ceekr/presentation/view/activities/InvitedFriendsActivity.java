/*
 * Shows the people the current user has invited, fetched from the referrals endpoint, with a
 * search box that filters the list. onCreate builds the views, then checks connectivity: if the
 * check succeeds it sends a GET tagged with request code 56, and if it fails it leaves the screen.
 * onSuccess turns the response's result array into InvitedFriend objects with Gson and shows
 * either the list or a no-friends message. The search listener is attached only after the adapter
 * exists. onResume empties the search box each time the screen returns.
 */
package com.lorvatec.ceekr.presentation.view.activities;

import android.app.SearchManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.callback.RequestCallback;
import com.lorvatec.ceekr.data.net.ApiEndpoints;
import com.lorvatec.ceekr.data.net.ApiManager;
import com.lorvatec.ceekr.presentation.model.InvitedFriend;
import com.lorvatec.ceekr.presentation.view.CustomFontTextView;
import com.lorvatec.ceekr.presentation.view.items.invitedFriends.InvitedFriendsAdapter;
import com.lorvatec.ceekr.util.Logger;
import com.lorvatec.ceekr.util.NetworkUtils;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class InvitedFriendsActivity extends SessionAwareActivity implements RequestCallback{

	private static final String TAG = InvitedFriendsActivity.class.getSimpleName();
	private InvitedFriendsActivity activity;
	private Toolbar toolbar;
	private ActionBar actionBar;
	private ProgressBar progressBar;
	private ApiManager apiManager;
	private RecyclerView recyclerView;
	/**
	 * Rebuilt from each successful response that contains at least one friend.
	 */
	private ArrayList<InvitedFriend> invitedFriends;
	/**
	 * Stays null until a non-empty list arrives; the search listener is attached only after it is
	 * set.
	 */
	private InvitedFriendsAdapter friendsAdapter;
	private SearchView searchView;
	private RelativeLayout friendsContainer,rootView;
	private CustomFontTextView noFriendsText;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invited_friends);
		activity = this;
		initViews();
		// Created after initViews because the connection callback uses both this manager and
		// progressBar.
		apiManager = new ApiManager(activity,InvitedFriendsActivity.this);

		checkForceUpdateOnResume();
	}

	private void checkForceUpdateOnResume() {
		NetworkUtils.checkConnection(activity, new NetworkUtils.ConnectionCallback() {
			@Override public void onConnectionResult(boolean success) {
				if(success){
					progressBar.setVisibility(View.VISIBLE);
					// The 56 must match the case in onSuccess; the progress bar is also handed to
					// ApiManager.
					apiManager.sendJsonRequest(Request.Method.GET,ApiEndpoints.referralsListingUrl,
						56,activity.getCustomHeaders(),null,progressBar);
				}else{
					// Without a connection the screen closes instead of showing an empty list.
					onBackPressed();
				}
			}
		});

	}

	private void initViews() {
		rootView = (RelativeLayout) findViewById(R.id.root_view);
		progressBar = (ProgressBar) findViewById(R.id.progress_friends);
		friendsContainer = (RelativeLayout) findViewById(R.id.rl_invited_friends);
		// The action bar title must be set before applyToolbarFont, which finds the title TextView
		// by matching that text.
		setupToolbar();
		setupSearchView();
		recyclerView = (RecyclerView)findViewById(R.id.rv_invited_friends);
		setupRecyclerView();
		noFriendsText = (CustomFontTextView)findViewById(R.id.tv_no_friends);
	}

	private void setupRecyclerView() {
		recyclerView = (RecyclerView)findViewById(R.id.rv_invited_friends);
		LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
		// Anchors the list to the bottom, so a short list sits at the bottom of the view.
		layoutManager.setStackFromEnd(true);
		recyclerView.setLayoutManager(layoutManager);
	}

	private void setupSearchView() {
		searchView = (SearchView)findViewById(R.id.et_invited_friends);
		Typeface titleFont =
			Typeface.createFromAsset(getAssets(), "fonts/opensans_regular.ttf");
		TextView searchTextView = (TextView) searchView.findViewById(R.id.search_src_text);
		searchTextView.setTypeface(titleFont);
		searchTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		searchTextView.setTextColor(activity.getResources().getColor(R.color.oil));
		// Shows the search field expanded rather than as a collapsed icon.
		searchView.setIconified(false);
		final ImageView searchViewIcon = (ImageView)
			searchView.findViewById(R.id.search_mag_icon);
		searchViewIcon.setImageResource(R.drawable.ic_bar_search);
		searchViewIcon.setPadding(0, 0, 0, 0);
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		// Uses the searchable configuration declared for this activity's component.
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		searchView.findViewById(R.id.search_plate);
		searchViewIcon.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
	}

	private void setupToolbar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setupActionBar(toolbar);
		applyToolbarFont(toolbar);
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() != android.R.id.home) {
			return super.onOptionsItemSelected(item);
		}
		onBackPressed();
		return true;
	}

	@Override protected void onResume() {
		super.onResume();
		if(searchView!=null){
			// Setting the text to empty without submitting fires onQueryTextChange with "" once
			// the listener exists, which resets the filter to the full list.
			searchView.setQuery("",false);
			searchView.clearFocus();
		}
	}

	/**
	 * Same lookup as the toolbar styling elsewhere: the first TextView whose text equals the title
	 * gets 16sp semibold, and the loop stops.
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
		String title = activity.getResources().getString(R.string.friends_invited);
		actionBar.setTitle(title);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
	}

	@Override public void onSuccess(String response,int requestCode) {
		Logger.logError("StringResponse", response);
		switch(requestCode){
			case 56:
				try {
					JSONObject jsonObject = new JSONObject(response);
					if(jsonObject.optBoolean("success")){
						JSONArray friends = jsonObject.optJSONArray("result");
						Gson gson = new Gson();
						// Gson maps each element of the result array to one InvitedFriend.
						InvitedFriend[] friendList = gson.fromJson(friends.toString(),
							InvitedFriend[].class);
						// An empty array hides the list container and shows the no-friends text
						// instead.
						if(friendList.length>0){
							friendsContainer.setVisibility(View.VISIBLE);
							// Copied into an ArrayList because Arrays.asList returns a fixed-size
							// view.
							invitedFriends = new ArrayList<>(Arrays.asList(friendList));
							showFriends(invitedFriends);
						}else{
							friendsContainer.setVisibility(View.GONE);
							noFriendsText.setVisibility(View.VISIBLE);
						}
					}
				} catch (JSONException e) {
					Logger.logError(TAG,e.toString());
				}
				break;
		}

		// Runs after every response, including ones whose body failed to parse.
		progressBar.setVisibility(View.GONE);
	}

	@Override public void onError(VolleyError error, int requestCode) {

	}

	/**
	 * Each call creates a fresh adapter, replacing any earlier one, and then binds search to it.
	 */
	private void showFriends(ArrayList<InvitedFriend> invitedFriends) {
		friendsAdapter = new InvitedFriendsAdapter(activity,invitedFriends);
		recyclerView.setAdapter(friendsAdapter);
		setupSearchListener();
	}

	/**
	 * Both submit and each keystroke filter through the adapter; returning false leaves
	 * SearchView's default handling in place.
	 */
	private void setupSearchListener() {
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override public boolean onQueryTextSubmit(String s) {
				friendsAdapter.getFilter().filter(s);
				return false;
			}

			@Override public boolean onQueryTextChange(String s) {
				friendsAdapter.getFilter().filter(s);
				return false;
			}
		});
	}
}
