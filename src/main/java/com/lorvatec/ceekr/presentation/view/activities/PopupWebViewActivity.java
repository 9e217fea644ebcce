/*
 * Shows one page in a WebView as a pop-up screen and treats pages on the portal host differently
 * from the rest. A portal start page is loaded with buildHeaders and keeps the "Android"
 * JavaScript bridge; any other page loses the bridge. The portal page's response headers, kept by
 * keepResponseHeaders, decide whether the filter, search and notification items and the posting
 * button menu appear. Portal links open in a new instance of this screen, a page reached with
 * success=true closes it with RESULT_OK, and a failed load shows an offline page that
 * swipe-to-refresh retries.
 */
package com.lorvatec.ceekr.presentation.view.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.presentation.model.FilterModel;
import com.lorvatec.ceekr.presentation.view.CustomFontTextView;
import com.lorvatec.ceekr.presentation.view.items.filter.FilterAdapter;
import com.lorvatec.ceekr.util.CeekrGlobals;
import com.lorvatec.ceekr.util.Logger;
import com.lorvatec.ceekr.util.ProfileJsBridge;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds on WebFeedActivity: it uses the inherited fields config, responseHeaders, errorUrl,
 * progressBar, toolbar and swipeRefresh, and overrides the page hooks and populateFilters.
 */
public class PopupWebViewActivity extends WebFeedActivity
{
	private TextView toolbarText;
	private WebView popupWebView;
	/**
	 * Empty means no failed load is waiting; onRefresh retries a non-empty value once and then
	 * clears it.
	 */
	private String failedUrl = "";
	/**
	 * Kept from onCreate because the chrome client reads "categoryName" from it on every progress
	 * update.
	 */
	private Intent intent;
	private FloatingActionMenu fabMenu;
	private String logTag = PopupWebViewActivity.class.getName();
	/**
	 * The menu button's own icon, captured at the end of onCreate and put back whenever the menu
	 * closes.
	 */
	private Drawable fabIconDrawable;
	/**
	 * The "url" extra this screen started with; only this URL's response headers are kept.
	 */
	private String portalUrl;

	private void setUpWebView(PopupWebViewActivity activity)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			popupWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}
		else
		{
			popupWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		WebSettings settings = popupWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		// Appends a fixed marker to the default user agent for every request from this WebView.
		settings.setUserAgentString(settings.getUserAgentString() + " mooAndroid/1.0");
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// Exposed to page scripts as "Android"; onCreate removes it again for start pages off the
		// portal host.
		popupWebView.addJavascriptInterface(new ProfileJsBridge(this), "Android");
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();

		// Assigned here because onPageStarted calls showProgress, which uses it, as soon as the
		// first load begins.
		progressBar = (ProgressBar) findViewById(R.id.web_progress);
		popupWebView.setWebChromeClient(new WebChromeClient()
		{

			@Override
			public void onProgressChanged(WebView view, int progress)
			{

				super.onProgressChanged(view, progress);
				// If removing "|" and the fixed word leaves nothing, the "categoryName" extra is
				// shown. The three form screens keep their title as set. Otherwise a title without
				// ".com" is shown with "|", the fixed word and "-" removed, so "Events - Week"
				// becomes "Events  Week".
				if (view.getTitle() == null || view.getTitle().replace("|", "").replace("Ceekr", "").isEmpty())
				{
					toolbarText.setText(intent.getStringExtra("categoryName"));
				}
				else if ("Ask question".equals(intent.getStringExtra("categoryName")) || "Add Event/Course".equals(intent.getStringExtra("categoryName")) || "Create a Post".equals(intent.getStringExtra("categoryName")))
				{
					Logger.logVerbose("TAG", "onProgressChanged: Do nothing");
				}
				else if (!view.getTitle().contains(".com"))
				{
					toolbarText.setText(view.getTitle().replace("|", "").replace("Ceekr", "").replace("-", ""));
				}

				if (progress == 100)
				{
					revealWebView(view);
				}
			}
		});
		popupWebView.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageFinished(WebView view, String url)
			{
				Logger.logVerbose(logTag, "onPageFinished: " + url);
				onWebPageFinished();
				invalidateOptionsMenu();
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url)
			{
				// The portal page's response headers say whether it can be filtered and posted to.
				if (url.equals(portalUrl) && isPortalUrl(url))
				{
					keepResponseHeaders(url);
				}
				// Returning null lets the WebView fetch every resource itself; the headers are
				// only recorded alongside.
				return null;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				Logger.logVerbose(logTag, "onPageStarted: " + url);
				toolbarText.setText(toolbarText.getText().toString());
				showProgress();
				// Hidden on every page start until onWebPageFinished decides again from the
				// headers.
				fabMenu.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
										String description, String failingUrl)
			{
				// errorUrl keeps the page that was open at the first error, while failedUrl always
				// holds the latest failing address.
				if (errorUrl.isEmpty())
				{
					errorUrl = popupWebView.getUrl();
				}
				failedUrl = failingUrl;
				// The offline page is itself a load, so it also passes through onPageStarted and
				// onPageFinished.
				popupWebView.loadUrl("file:///android_asset/offline.html");
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				Logger.logVerbose(logTag, "shouldOverrideUrlLoading: " + url);
				// A form that was sent lands on the feed with success=true: the opener reloads it.
				if (url.contains("everyone?success=true") || url.contains("everyone/?success=true"))
				{
					// The opener receives RESULT_OK, as do the screens opened from
					// handleFabItemClick with code 101.
					setResult(RESULT_OK);
					finish();
					return true;
				}
				// A URL containing the portal domain text, or any link at all when this screen's
				// start page is on the portal host, opens in a new stacked instance with a blank
				// title. Returning false lets the WebView follow other links in place.
				if (url.contains(config.portalDomain) || isPortalUrl(portalUrl))
				{
					startActivity(new Intent(PopupWebViewActivity.this, PopupWebViewActivity.class).putExtra("url", url).putExtra("categoryName", ""));
					return true;
				}
				return false;

			}
		});

	}

	/**
	 * True only for an http or https URL whose host matches the portal domain's host, ignoring
	 * case. A null URL, a null domain or a missing host gives false, and so does an ftp URL on the
	 * portal host.
	 */
	private boolean isPortalUrl(String url)
	{
		if (url == null || config.portalDomain == null)
		{
			return false;
		}
		Uri target = Uri.parse(url);
		String host = target.getHost();
		String scheme = target.getScheme();
		String portalHost = Uri.parse(config.portalDomain).getHost();
		return host != null && portalHost != null && host.equalsIgnoreCase(portalHost)
				&& ("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme));
	}

	/**
	 * An open button menu is closed without animation, and its icon restored, before the screen
	 * finishes.
	 */
	private void closeScreen()
	{
		if (fabMenu.isOpened())
		{
			fabMenu.getMenuIconView().setImageDrawable(fabIconDrawable);
			fabMenu.close(false);
		}

		finish();
	}

	/**
	 * The URL is the portal domain plus the path under the clicked button's key in
	 * config.fabPaths; an unknown button id opens the bare domain. A missing key throws
	 * JSONException and nothing opens. The button's label becomes the new screen's title.
	 */
	public void handleFabItemClick(View view)
	{
		String domain = config.portalDomain;
		String url = domain;
		try
		{
			switch (view.getId())
			{
				case R.id.fab_add_event:
					url = domain + config.fabPaths.getString("add_event");
					break;
				case R.id.fab_ask_question:
					url = domain + config.fabPaths.getString("ask_question");
					break;
				case R.id.fab_create_post:
					url = domain + config.fabPaths.getString("create_post");
					break;
			}
			startActivityForResult(new Intent(this, PopupWebViewActivity.class).putExtra("url", url)
					.putExtra("categoryName", ((FloatingActionButton) view).getLabelText()), 101);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed()
	{
		// Going back in history clears the kept headers first, so onWebPageFinished hides the
		// button menu and the filter item is hidden before the previous page shows.
		if (popupWebView.canGoBack())
		{
			responseHeaders = null;
			onWebPageFinished();
			if (filterMenuItem != null)
			{
				filterMenuItem.setVisible(false);
			}
			popupWebView.goBack();
		}
		else
		{
			closeScreen();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		CeekrGlobals.getInstance().isLoggedIn();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_web_view);

		popupWebView = (WebView) findViewById(R.id.webview);
		// setUpWebView runs before toolbarText and intent are assigned; that order works because
		// its callbacks use them only once the first load starts, further down.
		setUpWebView(this);
		toolbarText = (CustomFontTextView) this.findViewById(R.id.tool_bar_text);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		this.setSupportActionBar(toolbar);
		setUpActionBar(getSupportActionBar());
		setActionBarTitle("");
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		fabMenu = (FloatingActionMenu) findViewById(R.id.fab_menu);
		// Stays hidden until a finished page's headers allow posting.
		fabMenu.setVisibility(View.GONE);
		toolbar.setNavigationOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				closeScreen();
			}
		});

		intent = getIntent();
		if (intent != null)
		{
			portalUrl = intent.getStringExtra("url");
			// The filter items open their pages under the portal's address.
			currentBaseUrl = extractBasePath(portalUrl);

			String category = intent.getStringExtra("categoryName");
			toolbarText.setText(intent.getStringExtra("categoryName"));
			// A portal start page gets the extra headers from buildHeaders; any other page,
			// including a null URL, loses the "Android" bridge before loading.
			if (isPortalUrl(portalUrl))
			{
				popupWebView.loadUrl(portalUrl, buildHeaders());
			}
			else
			{
				popupWebView.removeJavascriptInterface("Android");
				popupWebView.loadUrl(portalUrl);
			}
		}
		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				// The spinner stops at once. A waiting failed URL is retried once, with headers
				// when it is on the portal host; otherwise the current page reloads.
				swipeRefresh.setRefreshing(false);
				if (!failedUrl.isEmpty())
				{
					if (isPortalUrl(failedUrl)) popupWebView.loadUrl(failedUrl, buildHeaders());
					else popupWebView.loadUrl(failedUrl);
					failedUrl = "";
				}
				else popupWebView.reload();
			}
		});
		fabIconDrawable = fabMenu.getMenuIconView().getDrawable();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		notificationMenuItem = menu.findItem(R.id.action_notifications);

		// The notification icon must be a LayerDrawable for the badge count to be drawn on it.
		LayerDrawable icon = (LayerDrawable) notificationMenuItem.getIcon();
		setBadgeCount(this, icon, notificationCount);
		searchMenuItem = menu.findItem(R.id.action_search);
		filterMenuItem = menu.findItem(R.id.action_filter);

		// Recomputed on every invalidateOptionsMenu from onPageFinished. A can_filter_mobile
		// header of "1" shows the filter, search and notification items; any other value, or a
		// missing header, hides all three.
		boolean canFilter = false;
		if (responseHeaders != null && responseHeaders.containsKey("can_filter_mobile"))
		{
			if (responseHeaders.get("can_filter_mobile").equals("1"))
			{
				canFilter = true;
			}
		}

		filterMenuItem.setVisible(canFilter);
		searchMenuItem.setVisible(canFilter);
		notificationMenuItem.setVisible(canFilter);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onWebPageFinished()
	{
		// Follows the same rule as the menu: can_post_mobile "1" shows the button menu, and
		// anything else hides it.
		int addVisibility = View.GONE;
		if (responseHeaders != null && responseHeaders.containsKey("can_post_mobile"))
		{
			if (responseHeaders.get("can_post_mobile").equals("1"))
			{
				addVisibility = View.VISIBLE;
			}
		}

		fabMenu.setVisibility(addVisibility);
	}

	@Override
	protected void onWebPageStarted()
	{
		if (fabMenu != null && fabMenu.getVisibility() == View.VISIBLE)
		{
			fabMenu.setVisibility(View.GONE);
		}
	}

	@Override
	public void showProgress()
	{
		// Alpha is reset because revealWebView fades the bar to 0.
		progressBar.setAlpha(1.0f);
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onWebPageReady()
	{
		// Looked up again and given its listeners; the button swaps between the close icon when
		// open and the saved icon when closed.
		fabMenu = (FloatingActionMenu) findViewById(R.id.fab_menu);
		fabMenu.setClosedOnTouchOutside(true);
		fabMenu.setIconAnimated(false);
		fabMenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener()
		{
			@Override
			public void onMenuToggle(boolean opened)
			{
				// Closing the menu by a touch outside it also passes through here, so the saved
				// icon comes back in that case too.
				if (!opened)
				{
					fabMenu.getMenuIconView().setImageDrawable(fabIconDrawable);
				}
			}
		});
		fabMenu.setOnMenuButtonClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (fabMenu.isOpened())
				{
					fabMenu.getMenuIconView().setImageDrawable(fabIconDrawable);
					fabMenu.close(false);
				}
				else
				{
					fabMenu.getMenuIconView().setImageDrawable(getResources().getDrawable(R.drawable.ic_close_fab));
					fabMenu.open(false);
				}
			}
		});
	}

	public void revealWebView(WebView view)
	{

		// The bar becomes invisible at once, while the WebView fades to full opacity over 300 ms
		// after a 150 ms delay.
		progressBar.setVisibility(View.INVISIBLE);
		popupWebView.animate().alpha(1).setDuration(300).setStartDelay(150);
		progressBar.animate().alpha(0).setDuration(60);
	}

	@Override
	public void populateFilters(Context context, String basePortalUrl, WebView webView)
	{
		// Builds one FilterModel per config.filters entry, numbered from 1. Entry 0 gets id 1 and
		// the URL basePortalUrl + its business_page_url + "?access_token=" + the session's access
		// token. An entry missing a key stops the loop, and the filters built before it are still
		// shown.
		int numberOfFilters = config.filters.length();
		ArrayList<FilterModel> filterModels = new ArrayList<>();
		if (numberOfFilters > 0)
		{
			try
			{

				for (int i = 0; i < config.filters.length(); i++)
				{
					JSONObject jsonObject = config.filters.getJSONObject(i);
					String title = jsonObject.getString("label");
					String url = basePortalUrl + jsonObject.getString("business_page_url") + "?access_token=" + getUserSession().getAccess_token();
					String iconUrl = jsonObject.getString("icon");
					filterModels.add(new FilterModel(i + 1, title, url, iconUrl));
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		// The adapter is set every time, even with no filters, replacing any earlier one.
		FilterAdapter filterAdapter = new FilterAdapter(context, filterModels, filterSheet, webView);
		filterRecycler.setAdapter(filterAdapter);
	}

}
