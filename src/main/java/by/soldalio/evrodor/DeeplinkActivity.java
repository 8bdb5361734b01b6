package by.soldalio.evrodor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evrodor.android.deeplink.DeepLinkHelper;
import com.evrodor.android.deeplink.DeepLinkUtil;

/**
 * Entry point of deep links and push notifications: reads the link through DeepLinkHelper and
 * hands it to MainActivity under EXTRA_DEEP_LINK_DATA.
 */
public class DeeplinkActivity extends Activity implements DeepLinkHelper.DeepLinkListener {

    private static final String URI_SCHEME = "evrodor";

    private DeepLinkHelper mDeepLinkHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDeepLinkHelper = new DeepLinkHelper(this, URI_SCHEME);
        mDeepLinkHelper.onCreate(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The helper clears the data of getIntent() once handled, so it must be this intent.
        setIntent(intent);
        mDeepLinkHelper.onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mDeepLinkHelper.onStart();
    }

    @Override
    public void onHandleDeepLink(DeepLinkUtil.DeepLinkData data) {
        startMainActivity(data);
    }

    @Override
    public void onNoDeepLink() {
        startMainActivity(null);
    }

    private void startMainActivity(DeepLinkUtil.DeepLinkData data) {
        Intent intent = new Intent(this, MainActivity.class);
        // A running MainActivity is brought to the front and gets the link in onNewIntent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (data != null) {
            intent.putExtra(MainActivity.EXTRA_DEEP_LINK_DATA, data);
        }
        startActivity(intent);
        // This activity only forwards, so it closes once MainActivity is started.
        finish();
    }
}
