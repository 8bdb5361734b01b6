/*
 * Entry activity that turns an incoming intent into a launch of SmartTvActivity and then finishes.
 * A launcher (ACTION_MAIN) intent opens the player with no payload and autoplay switched off. Any
 * other intent goes to DeeplinkParser first. If the parser yields nothing, the intent's data URI
 * is handed to d_2 together with deeplinkCallback, whose onReceive wraps the given id in a
 * XiaomiItemDeeplink.
 */
package com.evrodor.android.player.free.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.evrodor.android.player.free.deeplink.model.XiaomiItemDeeplink;
import com.evrodor.android.player.free.logging.AppLogger;
import com.evrodor.android.player.free.parsing.DeeplinkParser;
import com.evrodor.android.player.free.web.bridge.JsBridge;

import e.a.b.d_2;

public class DeeplinkActivity extends Activity{
	DeeplinkParser deeplinkParser;

	/**
	 * Launches with the static autoplay flag on, using an id that arrives through onReceive rather
	 * than from the parser.
	 */
	d_2.e_2 deeplinkCallback = new d_2.e_2(){

		@Override
		public void onReceive(long id) {
			JsBridge.setAutoplayEnabled(true);
			startCatalogActivity(new XiaomiItemDeeplink(id));
		}
	};


	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		deeplinkParser = new DeeplinkParser(this);
		Intent intent = getIntent();
		AppLogger.debug("DeeplinkActivity",
				"onCreate() received intent: " + intent);
		if (intent != null) {
			if (isMainIntent(intent)) {
				JsBridge.setAutoplayEnabled(false);
				startCatalogActivity(null);
			}
		} else {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that onStart and the flag check in startCatalogActivity
		// see this intent, not the first one.
		setIntent(intent);
		AppLogger.debug("DeeplinkActivity",
				"onNewIntent() received intent: " + intent);
		if (intent != null) {
			if (isMainIntent(intent)) {
				JsBridge.setAutoplayEnabled(false);
				startCatalogActivity(null);
			}else {
				Parcelable data = deeplinkParser.parse(intent);
				if (data != null) {
					startCatalogActivity(data);
				}
			}
		}
	}

	@Override protected void onStart() {
		super.onStart();
		Intent intent = getIntent();
		AppLogger.debug("DeeplinkActivity",
				"onStart() received intent: " + intent);
		if (intent != null) {
			if (!isMainIntent(intent)) {
				Parcelable data = deeplinkParser.parse(intent);
				if (data != null) {
					startCatalogActivity(data);
				}else {
					// The parser found nothing, so the raw data URI is passed on with
					// deeplinkCallback, and no launch happens on this path.
					d_2.f().a(deeplinkCallback,intent.getData(),this);
				}
			} else {
				startCatalogActivity(null);
			}
		} else {
			finish();
		}
	}

	private boolean isMainIntent(Intent intent) {
		return Intent.ACTION_MAIN.equalsIgnoreCase(intent.getAction());
	}

	private void startCatalogActivity(Parcelable data) {
		AppLogger.debug("DeeplinkActivity",
				"startCatalogActivity() received data: " + data);
		Intent intent = new Intent(this, SmartTvActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		// For ACTION_VIEW starts the player opens in a fresh task that clears any existing one;
		// other actions reuse the current task.
		if (Intent.ACTION_VIEW.equalsIgnoreCase(getIntent().getAction())) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		}
		if (data != null) {
			intent.putExtra(SmartTvActivity.EXTRA_DEEP_LINK_DATA, data);
		}
		startActivity(intent);
		// Finishes this entry activity once the player has been started.
		finish();
	}
}
