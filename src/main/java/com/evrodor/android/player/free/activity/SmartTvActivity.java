/*
 * Hosts the player screen: a TZWebView running the web app, plus an ExoPlayer PlayerView driven by
 * PlayerController. onCreate inflates the layout and wires two JavaScript interfaces into the web
 * view. It then either restores the saved web state or loads a page chosen from the deep-link
 * payload sent by DeeplinkActivity. Lifecycle callbacks forward to PlayerController and
 * LifecycleDelegate. The WebAppCallback methods pass credentials, playback positions, payments and
 * close requests from the web side on to them.
 */
package com.evrodor.android.player.free.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;

import com.google.android.exoplayer2.ui.PlayerView;
import com.evrodor.android.deeplink.model.CatalogDeeplink;
import com.evrodor.android.deeplink.model.CatalogItemDeeplink;
import com.evrodor.android.player.free.R;
import com.evrodor.android.player.free.TZApp;
import com.evrodor.android.player.free.deeplink.model.AcampaignDeeplink;
import com.evrodor.android.player.free.deeplink.model.XiaomiItemDeeplink;
import com.evrodor.android.player.free.delegate.base.LifecycleDelegate;
import com.evrodor.android.player.free.delegate.impl.LifecycleDelegateImpl;
import com.evrodor.android.player.free.dialog.DialogHelper;
import com.evrodor.android.player.free.hybrid.javasript.model.Payment;
import com.evrodor.android.player.free.hybrid.webview.TZWebView;
import com.evrodor.android.player.free.web.bridge.JsBridge;
import com.evrodor.android.player.free.web.bridge.PlayerJsInterface;
import com.evrodor.android.player.free.web.callback.WebAppCallback;
import com.evrodor.android.player.free.web.player.PlayerController;

/**
 * Main player activity which contain player web view and hybrid JavaScript
 *
 */
public class SmartTvActivity extends Activity implements WebAppCallback {

	private static final String TAG = "DeeplinkActivity";
	public static final String EXTRA_DEEP_LINK_DATA = "DEEP_LINK_DATA";
	private TZWebView webView;
	private PlayerView playerView;
	private PlayerController playerController;
	private LifecycleDelegate lifecycleDelegate;
	/**
	 * Set only after setContentView succeeds; while it is false, webView, playerController and
	 * lifecycleDelegate stay null, so key dispatch and the lifecycle callbacks check it first.
	 */
	private boolean contentReady;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Once content exists, keys go to the web app first, and only events it does not consume
		// fall through to the default handling.
		if(contentReady){
			if(webView.dispatchKeyEvent(event)){
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.main_activity);
			contentReady = true;
		} catch (Exception ex) {
			DialogHelper.showDialog(this,getString(R.string.dialog_no_webview_title),
					getString(R.string.dialog_no_webview_message), getString(R.string.dialog_no_webview_button_text),
					(dialog, which) -> {
						finish();
					}).show();
			return;
		}
		playerView = findViewById(R.id.player_view);
		webView = findViewById(R.id.web_view);
		lifecycleDelegate = new LifecycleDelegateImpl(this);
		lifecycleDelegate.restoreState(savedInstanceState);
		playerController = new PlayerController(webView,playerView,lifecycleDelegate);
		webView.setCloseAppCallback(this);
		// The page reaches these objects under the JavaScript names JavaInterface and
		// AndroidPlayerInterface.
		webView.addJavascriptInterface(new JsBridge(this, this), "JavaInterface");
		webView.addJavascriptInterface(new PlayerJsInterface(playerController), "AndroidPlayerInterface");
		// Colour 0 is fully transparent ARGB, so views beneath the web view can show through.
		webView.setBackgroundColor(0);
		webView.setWebViewClient(new TzWebViewClient(this));
		// A saved state means the page was already open, so its history is restored instead of
		// reloading it or re-applying the deep link.
		if (savedInstanceState != null) {
			webView.restoreState(savedInstanceState);
		} else {
			openDefaultPage();
		}
	}

	/**
	 * Falls back to the plain index page when there is no payload or when handleDeepLink loaded
	 * nothing, for example a CatalogDeeplink with action openCategoryList.
	 */
	protected void openDefaultPage() {
		Intent intent = getIntent();
		boolean isWeblinkHandled = false;
		if (intent != null) {
			Parcelable deeplinkData = intent.getParcelableExtra(EXTRA_DEEP_LINK_DATA);
			if (deeplinkData != null) {
				isWeblinkHandled = handleDeepLink(deeplinkData);
			}
		}
		if (!isWeblinkHandled) {
			webView.loadIndexPage();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// Unlike openDefaultPage, nothing is loaded when the payload is missing or unhandled, so
		// the current page stays.
		Parcelable deeplinkData = intent.getParcelableExtra(EXTRA_DEEP_LINK_DATA);
		if (deeplinkData != null) {
			handleDeepLink(deeplinkData);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if(contentReady) {
			lifecycleDelegate.pause();
			playerController.pause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(contentReady) {
			lifecycleDelegate.resume();
			playerController.resume();
		}
	}

	@Override
	final protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(contentReady) {
			lifecycleDelegate.saveState(outState);
			webView.saveState(outState);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if(contentReady) {
			playerController.start();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(contentReady) {
			playerController.stop();
		}
	}

	/**
	 * Maps each payload type to an index-page query and returns true only when it loaded one.
	 * Autoplay is cleared first and re-enabled only for XiaomiItemDeeplink. For example, item id 7
	 * loads ?id=7&autoplay=true, a CatalogItemDeeplink with id 7 loads ?id=7, and campaign 3 loads
	 * ?acid=3.
	 */
	private boolean handleDeepLink(Parcelable deeplinkData) {
		JsBridge.setAutoplayEnabled(false);
		if (deeplinkData == null) {
			return false;
		}
		if (deeplinkData instanceof AcampaignDeeplink) {
			long campaignId = ((AcampaignDeeplink) deeplinkData).getCampaignId();
			webView.loadIndexWithQuery("?acid=" + campaignId);
			return true;
		} else if (deeplinkData instanceof XiaomiItemDeeplink) {
			long itemId = ((XiaomiItemDeeplink) deeplinkData).getItemId();
			JsBridge.setAutoplayEnabled(true);
			webView.loadIndexWithQuery("?id=" + itemId + "&autoplay=true");
			return true;
		} else if (deeplinkData instanceof CatalogItemDeeplink) {
			CatalogItemDeeplink deepLink = (CatalogItemDeeplink) deeplinkData;
			long itemId = deepLink.getItemId();

			webView.loadIndexWithQuery("?id=" + itemId);
			return true;
		} else if (deeplinkData instanceof CatalogDeeplink) {
			CatalogDeeplink deepLink = (CatalogDeeplink) deeplinkData;
			String actionType = deepLink.getActionType();

			Log.d(TAG, "Handle deep link: ActionType=" + actionType);

			// Action names compare case-insensitively; only openMovieDetail loads a page, while
			// the other actions and unknown ones return false.
			if ("openCategoryList".equalsIgnoreCase(actionType)) {
				return false;
			} else if ("openTagList".equalsIgnoreCase(actionType)) {
				long actionData = deepLink.getObjectId();
				String itemTitle = deepLink.getListTitle();
				return false;
			} else if ("openMovieDetail".equalsIgnoreCase(actionType)) {
				long actionData = deepLink.getObjectId();
				webView.loadIndexWithQuery("?id=" + actionData);
				return true;
			}
			return false;
		}
		return false;
	}


	@Override
	public void setWebDebuggingEnabled(boolean enabled) {
		TZWebView.setWebContentsDebuggingEnabled(enabled);
	}

	@Override
	public void saveCredentials(String email, String token) {
		TZApp.getInstance().saveCredentials(email, token);
		lifecycleDelegate.saveCredentials(email,token);
	}

	@Override
	public void savePlaybackPosition(long currentPosition, boolean finished) {
		// Positions are saved only while playback is unfinished; a finished report stores nothing.
		if(!finished) {
			lifecycleDelegate.savePlaybackPosition(currentPosition);
		}
	}

	@Override
	public void handlePayment(Payment payment) {
		lifecycleDelegate.processPayment(payment);
	}

	@Override
	public void closeApp() {
		// Reports RESULT_OK with an empty intent to any caller before finishing.
		setResult(Activity.RESULT_OK, new Intent());
		finish();
	}
}
