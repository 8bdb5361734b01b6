/*
 * Cell that shows a native image ad at the ad's own aspect ratio, with a label image filling the
 * leftover width and a progress overlay while loading. bindAdToView reads the ad image's
 * width-to-height ratio and binds the ad into the container. onMeasure then splits the given width
 * between banner and label using that ratio. toggleProgressView swaps between the overlay and the
 * ad and clears the container's image view, so it has to run before bindAdToView, which sets that
 * image view again.
 */
package by.soldalio.evrodor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import by.soldalio.evrodor.R;

import com.yandex.mobile.ads.nativeads.NativeAdAssets;
import com.yandex.mobile.ads.nativeads.NativeAdException;
import com.yandex.mobile.ads.nativeads.NativeAdImage;
import com.yandex.mobile.ads.nativeads.NativeImageAd;
import com.yandex.mobile.ads.nativeads.NativeImageAdView;

public class VideoPreviewAdCell extends LinearLayout {

    private NativeImageAdView mImageAdView;

    /**
     * Banner width over height; stays 1.6 until an ad with an image is bound.
     */
    private float mBannerAspectRatio = 1.6f;
    private ImageView mBannerImage;
    private ImageView mLabelImage;
    private RelativeLayout mProgressBarLayout;

    public VideoPreviewAdCell(Context context) {
        super(context);
    }

    public VideoPreviewAdCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoPreviewAdCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        Log.d("AdCellHelper","onFinishInflate()");
        super.onFinishInflate();
        mImageAdView = (NativeImageAdView) findViewById(R.id.native_image_ad_container);
        mBannerImage = (ImageView) findViewById(R.id.content_image);
        mLabelImage = (ImageView) findViewById(R.id.ad_cell_label);
        mProgressBarLayout = (RelativeLayout) findViewById(R.id.loadingProgressBar);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the spec sizes as they are, whatever their mode.
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        Log.d("AdCellHelper","width=" + width + " height=" + height);
        setMeasuredDimension(width, height);
        // With width 500, height 200 and ratio 1.6, the banner gets 320 and the label 180. At
        // width 300 the banner would need 320, so it is cut to 300 and the label gets 0. At width
        // 335 the label's 15 is under a tenth of the height, so the label is hidden.
        int contentWidth = (int) (height * mBannerAspectRatio);
        int labelWidth = width - contentWidth;
        // onMeasure only ever hides the label; toggleProgressView is what shows it again.
        if (labelWidth < 0) {
            contentWidth = width;
            labelWidth = 0;
            mLabelImage.setVisibility(View.GONE);
        } else if ((float)labelWidth / height < 0.1f){
            // no room for label
            mLabelImage.setVisibility(View.GONE);
        }
        mImageAdView.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        mBannerImage.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        mLabelImage.measure(MeasureSpec.makeMeasureSpec(labelWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        // The progress overlay always spans the full cell.
        mProgressBarLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public void toggleProgressView(boolean visible) {
        mLabelImage.setVisibility(visible ? GONE : VISIBLE);
        mImageAdView.setVisibility(visible ? GONE : VISIBLE);
        mImageAdView.setImageView(null);
        mProgressBarLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    public boolean bindAdToView(NativeImageAd nativeImageAd) {
        NativeAdAssets nativeAdAssets = nativeImageAd.getAdAssets();
        final NativeAdImage ad = nativeAdAssets.getImage();
        boolean loadedOk = true;
        if (ad != null) {
            // A 600 by 300 image gives a ratio of 2.0, which the next measure pass uses.
            mBannerAspectRatio = (float) ad.getWidth() / (float) ad.getHeight();
            mImageAdView.setImageView(mBannerImage);
            try {
                nativeImageAd.bindImageAd(mImageAdView);
                Log.d("AdCellHelper","Ad image bound. Aspect ratio: " + mBannerAspectRatio);
            } catch (NativeAdException e) {
                loadedOk = false;
                Log.d("AdCellHelper","NativeAdException " + e.getMessage());
            }
        } else {
            loadedOk = false;
            Log.d("AdCellHelper","No image in the ad");
        }
        // False when the ad has no image or bindImageAd throws NativeAdException; both cases are
        // only logged.
        return loadedOk;
    }
}
