/*
 * Shows a banner image whose URI comes from the starting intent and, once it loads, records an ad
 * hit. The hit goes through the app API when the reference URL is empty or points at the API host,
 * and otherwise as a plain GET to that URL on a new thread. Tapping the banner stores its action
 * data in a static result intent, marks the class active and finishes with RESULT_AD_CLICKED; the
 * close button or a failed image load finishes with RESULT_AD_IGNORED. The result code carries no
 * data, so callers read it through the static getters, which outlive the activity until
 * setActive(false) clears the intent.
 */
package by.soldalio.evrodor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import by.soldalio.evrodor.api.v3.EvroDorApiAdapter;
import by.soldalio.evrodor.api.v3.pojo.BaseApiResponse;
import by.soldalio.evrodor.util.AsyncImageLoader;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Activity for ad banner in tizers
 */
public class AdCampaignActivity extends Activity {

    public static final String EXTRA_CAMPAIGN_BANNER_REF_URL = "campaign_banner_ref_url";
    public static final String EXTRA_CAMPAIGN_BANNER_ACTION = "banner_action";
    public static final String EXTRA_CAMPAIGN_ACTION_ID = "action_id";
    public static final String EXTRA_CAMPAIGN_TARIFF_ID = "tariff_id";
    public static final String EXTRA_BANNER_URI = "banner_uri";
    public static final String EXTRA_CAMPAIGN_ID = "campaign_id";
    public static final String EXTRA_CAMPAIGN_NAME = "campaign_name";
    public static final String ACTION_OPEN_MOVIE = "openMovieDetail";
    public static final String ACTION_OPEN_CATEGORY = "openCategory";
    public static final String ACTION_OPEN_TARIFF = "openTariff";
    /**
     * Result codes passed to setResult; neither comes with a data intent.
     */
    public static final int RESULT_AD_CLICKED = 10080;
    public static final int RESULT_AD_IGNORED = 10090;

    /**
     * Static so the click outcome survives after this activity finishes; only a banner tap sets it
     * here, and callers reset it through setActive.
     */
    private static boolean bIsActive = false;
    private static Intent resultIntent = null;
    /**
     * Holds the name from the most recently created instance and is not cleared when the activity
     * finishes.
     */
    private static String campaignName = null;

    private ImageView mBannerView;
    private ImageButton mCloseAdCampaign;

    private String bannerAction;
    /**
     * -1 when the starting intent lacks the extra, and the same for tariffId.
     */
    int actionId;
    int tariffId;
    private String bannerRefUrl;
    private String campaignId;

    private View.OnClickListener clickBannerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AdCampaignActivity.setActive(true);
            // A fresh intent replaces any earlier one; it is kept in the static field rather than
            // given to setResult.
            resultIntent = new Intent();
            resultIntent.putExtra(EXTRA_CAMPAIGN_BANNER_ACTION, bannerAction);
            resultIntent.putExtra(EXTRA_CAMPAIGN_ACTION_ID, actionId);
            resultIntent.putExtra(EXTRA_CAMPAIGN_TARIFF_ID, tariffId);
            setResult(RESULT_AD_CLICKED);
            finish();
        }
    };

    private View.OnClickListener closeBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setResult(RESULT_AD_IGNORED);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_campaign);

        mBannerView = (ImageView) findViewById(R.id.adCampaignBannerView);
        mCloseAdCampaign = (ImageButton) findViewById(R.id.btnCloseAdCampaign);
        mBannerView.setOnClickListener(clickBannerListener);
        mCloseAdCampaign.setOnClickListener(closeBtnListener);

        campaignId = getIntent().getStringExtra(EXTRA_CAMPAIGN_ID);
        campaignName = getIntent().getStringExtra(EXTRA_CAMPAIGN_NAME);
        bannerAction = getIntent().getStringExtra(EXTRA_CAMPAIGN_BANNER_ACTION);
        actionId = getIntent().getIntExtra(EXTRA_CAMPAIGN_ACTION_ID, -1);
        tariffId = getIntent().getIntExtra(EXTRA_CAMPAIGN_TARIFF_ID, -1);

        bannerRefUrl = getIntent().getStringExtra(EXTRA_CAMPAIGN_BANNER_REF_URL);

        // The hit is recorded only after the image has loaded, so a banner that fails to load is
        // never counted.
        AsyncImageLoader.getInstance(this).loadImage(getIntent().getStringExtra(EXTRA_BANNER_URI), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                mBannerView.setImageBitmap(loadedImage);
                // A null or empty reference URL, or one containing the API host, uses the API
                // call; the else branch therefore always has a non-empty URL.
                if(bannerRefUrl == null || bannerRefUrl.length() == 0 || bannerRefUrl.contains("api.vendor.example")){
                    // Sends the cookie from getAuthOrFakeCookie with the campaign id; both
                    // callbacks are empty, so the outcome of the hit is ignored.
                    EvroDorApiAdapter.getApi().registerAdCampaignHit(EvroDorApiAdapter.getAuthOrFakeCookie(AdCampaignActivity.this), campaignId).enqueue(new Callback<BaseApiResponse>() {
                        @Override
                        public void onResponse(Response<BaseApiResponse> response, Retrofit retrofit) {
                        }

                        @Override
                        public void onFailure(Throwable t) {
                        }
                    });
                }else if(bannerRefUrl != null && bannerRefUrl.length() > 0) {
                    // The hit is sent and its answer read off the main thread, where no network call may run.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                URL url = new URL(bannerRefUrl);
                                HttpURLConnection request = (HttpURLConnection) url.openConnection();
                                request.setRequestMethod("GET");
                                request.setConnectTimeout(3000);
                                // Reading the response code makes the request actually go out; the
                                // body is never read, and connecting may take at most 3000 ms.
                                request.getResponseCode();
                                request.disconnect();
                            } catch (IOException e) {
                                // Failures are only printed; the banner stays on screen either
                                // way.
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // With no image there is nothing to show, so the ad counts as ignored.
                setResult(RESULT_AD_IGNORED);
                finish();
            }
        });
    }


    public static boolean isActive() {
        return bIsActive;
    }

    /**
     * Clearing the flag also drops the stored result intent, so getResultIntent returns null until
     * the next banner tap.
     */
    public static void setActive(boolean bActive) {
        AdCampaignActivity.bIsActive = bActive;
        if(!bActive) AdCampaignActivity.clearResultIntent();
     }

    public static void clearResultIntent() {
        AdCampaignActivity.resultIntent = null;
    }

    public static Intent getResultIntent() { return AdCampaignActivity.resultIntent; }

    public static String getCampaignName() {
        return campaignName;
    }

}
