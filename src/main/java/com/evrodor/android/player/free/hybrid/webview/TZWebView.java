/*
 * This WebView sets itself up in its constructor in a fixed order: settings first, then
 * third-party cookies, then hiding the soft keyboard. Pages come from the bundled asset
 * index.html, with an optional query string. Native code runs script in the page by loading
 * javascript: URLs. Key presses are caught before WebView handles them: Escape-down goes to the
 * close callback, and keys found in the shared name map go to the page through JsBridge.
 */
package com.evrodor.android.player.free.hybrid.webview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evrodor.android.player.free.web.script.JsBridge;
import com.evrodor.android.player.free.web.callback.WebAppCallback;
import com.evrodor.android.player.free.util.AppLogger;

import java.util.Map;

public class TZWebView extends WebView {

    /**
     * This map is static, so every instance shares it. It maps Android key codes to the names the
     * page receives in key events.
     */
    private static final Map<Integer, String> keyEventNames = new KeyEventMap();

    private WebAppCallback closeAppCallback;

    public TZWebView(Context context) {
        this(context, null);
    }

    public TZWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureSettings();
        allowThirdPartyCookies();
        hideKeyboard();
    }


    /**
     * Скрывает экранную клавиатуру
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
    }

    private void allowThirdPartyCookies() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(TZWebView.this, true);
        }
    }

    private void configureSettings() {
        // A scale of 0 lets WebView choose its default zoom. Together with the wide viewport and
        // overview mode set below, this fits the page to the screen width.
        this.setInitialScale(0);
        this.setVerticalScrollBarEnabled(false);

        WebSettings webSettings = this.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSaveFormData(false);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }

        webSettings.setDatabaseEnabled(true);

        setWebContentsDebuggingEnabled(false);

        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        String databasePath = this.getContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(databasePath);
        webSettings.setAppCacheEnabled(true);

    }

    /**
     * This static wrapper calls the platform method only on KitKat and later, so callers need no
     * version check.
     */
    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(enabled);
        }
    }


    public void loadIndexPage() {
        loadUrl("file:///android_asset/www/index.html");
    }


    /**
     * The script is prefixed with "javascript:" and loaded as a URL, so it runs in the current
     * page. Each call is logged first.
     */
    public void runJavascript(String jslib) {
        String javascript = "javascript:" + jslib;
        AppLogger.log("TZWebView", javascript);
        loadUrl(javascript);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        AppLogger.log("TZWebView", "Received key event: " + event);
        final int action = event.getAction();
        final int keyCode = event.getKeyCode();
        // An Escape press calls the close callback and consumes the event, so setCloseAppCallback
        // must be called before such a key arrives.
        if (action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ESCAPE){
            closeAppCallback.close();
            return true;
        }
        // This is a linear search of the key map. Any action other than ACTION_DOWN is sent as
        // keyup, and a matched key is consumed.
        for (Map.Entry<Integer, String> entry : keyEventNames.entrySet()) {
            final int code = entry.getKey();
            final String name = entry.getValue();
            if (code == keyCode) {
                JsBridge.dispatchEvent(this, (action == KeyEvent.ACTION_DOWN) ? "keydown" : "keyup", name);
                return true;
            }
        }
        // Unmapped keys are reported as unhandled without calling super, so WebView's own key
        // handling never sees them.
        return false;
    }

    public void setCloseAppCallback(WebAppCallback closeApp){
        closeAppCallback = closeApp;
    }

    public void loadIndexWithQuery(String query) {
        // The query must not be null. Both "a=1" and "?a=1" produce index.html?a=1, and an empty
        // string produces index.html?.
        loadUrl("file:///android_asset/www/index.html" + (query.startsWith("?") ? query : "?" + query));
    }
}
