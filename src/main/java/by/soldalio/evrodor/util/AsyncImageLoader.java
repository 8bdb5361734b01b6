/*
 * Wraps the Universal Image Loader singleton in a lazily created app-wide instance whose
 * constructor configures the library once. loadImageById builds an image URL from IMAGE_SERVER, a
 * size folder, the id and the jpg suffix. It shows a ProgressBar found beside the ImageView, loads
 * the bitmap, sets it on the view and reports to a LoadCallback. loadImagePath displays images
 * with the login drawable as placeholder. clearMemoryCache cancels display tasks for the views in
 * loadViews and empties the library's memory cache.
 */
package by.soldalio.evrodor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import by.soldalio.evrodor.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.HashSet;
import java.util.Set;

public class AsyncImageLoader{

    /**
     * Created by getInstance; the context from the first call is the one kept.
     */
    private static AsyncImageLoader INSTANCE;

    private DisplayImageOptions mLoginOptions;
    /**
     * Prefix for loadImageById URLs, followed by the size folder, "/", the id, "." and
     * IMAGE_FILE_SUFFIX.
     */
    public final static String IMAGE_SERVER = "http://media.example/cache/";
    public final static String IMAGE_FILE_SUFFIX = "jpg";

    private Context mContext;

    /**
     * Views removed from on load completion or failure and cancelled and emptied by
     * clearMemoryCache.
     */
    private Set<ImageView> loadViews = new HashSet<ImageView>();

    private AsyncImageLoader(Context context) {

        // Library-wide defaults: transparent while loading, black for an empty URI or a failure,
        // cached in memory and on disk, with the view reset before each load.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .showImageOnLoading(android.R.color.transparent)
                .showImageForEmptyUri(android.R.color.black)
                .showImageOnFail(android.R.color.black)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .resetViewBeforeLoading(true)
                .build();

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Square limit for decoded images kept in the memory cache, taken as the larger of a third
        // of the width and the full height, over five; on a 1080x1920 screen, max(360, 1920) / 5 =
        // 384, so 384x384.
        int w = Math.max(metrics.widthPixels / 3, metrics.heightPixels) / 5;
        int h = w;

        ImageLoaderConfiguration defaultconfig = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheSizePercentage(15)
                .memoryCacheExtraOptions(w, h)
                .defaultDisplayImageOptions(defaultOptions)
                .threadPoolSize(4)
                .build();

        // Configures the global ImageLoader; this runs only once because the constructor is
        // reached only through getInstance.
        ImageLoader.getInstance().init(defaultconfig);
        // The disk cache is emptied at start-up, so images cached by earlier runs are downloaded
        // again.
        ImageLoader.getInstance().clearDiskCache();
        ImageLoader.getInstance().clearDiskCache();
        // Login images skip the memory cache and use R.drawable.login while loading, for an empty
        // URI and on failure.
        mLoginOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .showImageOnLoading(R.drawable.login)
                .showImageForEmptyUri(R.drawable.login)
                .showImageOnFail(R.drawable.login)
                .build();
        mContext = context;
    }


    /**
     * Double-checked lock so that concurrent first calls create only one instance; later calls
     * ignore their context.
     */
    public static AsyncImageLoader getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (AsyncImageLoader.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AsyncImageLoader(context);
                }
            }
        }
        return INSTANCE;
    }

    public void clearMemoryCache() {
        // Cancels pending display tasks before the caches are cleared, so no task keeps going for
        // a tracked view.
        for (ImageView view: loadViews) {
            ImageLoader.getInstance().cancelDisplayTask(view);
        }
        loadViews.clear();
        ImageLoader.getInstance().clearMemoryCache();
    }

    /**
     * displayImage binds the result to the view itself, with the login options in place of the
     * defaults.
     */
    public synchronized void loadImagePath(String path, final ImageView imageView) {
            ImageLoader.getInstance().displayImage(path, imageView, mLoginOptions);
    }


    /**
     * Caller must pass a non-null loadCallback, and an ImageView whose parent is a ViewGroup,
     * since getProgressBar casts the parent.
     */
    public void loadImageById(final long imageId, int width, int height, final ImageView imageView, final LoadCallback loadCallback) {

        String sizeFolder = ImageSizeUtil.getImagePathByViewSize(width, height);
        // For id 42 the URL is IMAGE_SERVER + folder + "/42.jpg", where the folder comes from
        // ImageSizeUtil for the given size.
        String imageUrl = IMAGE_SERVER + sizeFolder + "/" + imageId + "." + IMAGE_FILE_SUFFIX;
        ImageSize size = new ImageSize(width, height);
        showProgress(imageView);
        // loadImage does not bind the bitmap to a view, so the listener sets it on imageView
        // itself.
        ImageLoader.getInstance().loadImage(imageUrl, size, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                hideProgress(imageView);

                imageView.setImageBitmap(loadedImage);
                // Called on every success with no null check on the callback.
                loadCallback.onSuccess(loadedImage);
                loadViews.remove(imageView);
            }

            @Override
            public void onLoadingFailed(String uri, View view, FailReason failReason) {
                // Failure handling runs only when the listener gets a non-null view; it clears the
                // image, hides the progress bar and calls onError.
                if (view != null) {
                    loadViews.remove(imageView);
                    clearImageView(imageView);
                    imageView.setImageResource(android.R.color.transparent);
                    loadCallback.onError();
                }
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                imageView.setImageResource(android.R.color.transparent);

            }
        });
    }

    public void clearImageView(ImageView mImagePreview) {

        mImagePreview.setImageResource(android.R.color.transparent);

        hideProgress(mImagePreview);
    }

    private void hideProgress(final ImageView mImagePreview) {
        ProgressBar progressBar = getProgressBar(mImagePreview);
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    private void showProgress(ImageView mImagePreview) {
        ProgressBar progressBar = getProgressBar(mImagePreview);
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The ProgressBar is looked up by id inside the ImageView's parent, and the result may be
     * null, which both callers check.
     */
    private ProgressBar getProgressBar(ImageView mImagePreview) {
        ViewGroup vg = (ViewGroup) mImagePreview.getParent();
        return  (ProgressBar) vg.findViewById(R.id.loadImageProgressBar);
    }

    /**
     * Goes through the library's default options set in the constructor.
     */
    public void loadImage(String url, SimpleImageLoadingListener simpleImageLoadingListener) {

        ImageLoader.getInstance().loadImage(url, simpleImageLoadingListener);
    }

    public interface LoadCallback {
        void onSuccess(Bitmap bitmap);
        void onError();
    }
}
